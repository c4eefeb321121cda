/*
 * Both flags are ints nested in data, so a caller goes through getData() first; their values are
 * given no meaning here.
 */
package com.velvidex.tyj.entry.water;

import com.velvidex.tyj.entry.BaseBean;

/**
 * Whether the user's ID card is checked and WeChat bound.
 */
public class AuthBindInfo extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int idcardChecked;
        private int bindingWeixinChecked;

        public int getIdcardChecked() {
            return idcardChecked;
        }

        public int getBindingWeixinChecked() {
            return bindingWeixinChecked;
        }
    }
}
