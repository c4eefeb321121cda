/*
 * Three profile groups are held as strings on the bean itself, not under data, and read only
 * through getters.
 */
package com.velvidex.tyj.entry.youmeng;

import com.velvidex.tyj.entry.BaseBean;

/**
 * The user's profile groups for the analytics events.
 */
public class YouMengInfo extends BaseBean {
    private String sex;
    private String ageRange;
    private String ifBiz;

    public String getSex() {
        return sex;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getIfBiz() {
        return ifBiz;
    }
}
