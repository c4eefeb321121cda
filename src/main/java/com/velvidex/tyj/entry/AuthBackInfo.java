package com.velvidex.tyj.entry;

/**
 * What the ID card upload read off the card.
 */
public class AuthBackInfo extends BaseBean {
    private AuthInfo data;

    public AuthInfo getData() {
        return data;
    }

    public static class AuthInfo {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
