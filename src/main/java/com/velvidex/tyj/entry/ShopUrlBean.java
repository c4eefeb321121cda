/*
 * Wraps a single address in the nested ShopUrlDTO, so callers read
 * getData().getMyNewOrderListUrl(); getData() returns null when no data was set, and the second
 * call then throws NullPointerException.
 */
package com.velvidex.tyj.entry;

/**
 * The shop's page addresses.
 */
public class ShopUrlBean extends BaseBean {
    private ShopUrlDTO data;

    public ShopUrlDTO getData() {
        return data;
    }

    public static class ShopUrlDTO {
        private String myNewOrderListUrl;

        public String getMyNewOrderListUrl() {
            return myNewOrderListUrl;
        }
    }
}
