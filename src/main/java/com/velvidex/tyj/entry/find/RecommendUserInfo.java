/*
 * Extends BaseBean with a list of HightQualityUserInfo entries and one SpecialActivityInfo. Each
 * setter stores the given reference and each getter returns it, with no copying or null checks.
 */
package com.velvidex.tyj.entry.find;

import com.velvidex.tyj.entry.BaseBean;

import java.util.List;

/**
 * description: 优质好友
 */

public class RecommendUserInfo extends BaseBean {
    /**
     * Stays null until setList is called.
     */
    private List<HightQualityUserInfo> list;
    private SpecialActivityInfo specialActivity;

    public List<HightQualityUserInfo> getList() {
        return list;
    }

    public void setList(List<HightQualityUserInfo> list) {
        this.list = list;
    }

    public SpecialActivityInfo getSpecialActivity() {
        return specialActivity;
    }

    public void setSpecialActivity(SpecialActivityInfo specialActivity) {
        this.specialActivity = specialActivity;
    }
}
