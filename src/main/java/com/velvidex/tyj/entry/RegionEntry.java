package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * A province, city or county with its pinyin for the letter index.
 */
public class RegionEntry implements Serializable {
    private String id;
    private String name;
    private String namePinyin;
    private String parentId;
    private String parentName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }
}
