/*
 * Extends UserInfoEntry with an id and an ifConcern flag.
 */
package com.velvidex.tyj.entry.find;

import com.velvidex.tyj.entry.UserInfoEntry;

/**
 * description: 优质推荐 用户
 */

public class HightQualityUserInfo extends UserInfoEntry {
    private String id;
    /**
     * Starts at -1, not 0, so an unset value stays distinguishable from an explicit 0.
     */
    private int ifConcern = -1;

    public int getIfConcern() {
        return ifConcern;
    }

    public void setIfConcern(int ifConcern) {
        this.ifConcern = ifConcern;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
