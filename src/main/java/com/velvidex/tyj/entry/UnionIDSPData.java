package com.velvidex.tyj.entry;

/**
 * The unionid last read, kept with the key of the user it belongs to.
 */
public class UnionIDSPData extends BaseSPData {
    private String mainKey;
    private String unionid;

    public String getMainKey() {
        return mainKey;
    }

    public void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
