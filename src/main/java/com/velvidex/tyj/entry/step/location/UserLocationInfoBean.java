/*
 * The province is nested in a DataBean, so callers reach it through getData() and then
 * getProvince(), with getters only.
 */
package com.velvidex.tyj.entry.step.location;

import com.velvidex.tyj.entry.BaseBean;

/**
 * The province the user last reported (data.province).
 */
public class UserLocationInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String province;

        public String getProvince() {
            return province;
        }
    }
}
