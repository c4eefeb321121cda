/*
 * Carries a single string in shotUrl, null until setShotUrl runs.
 */
package com.velvidex.tyj.entry;

public class ShortUrlDTO extends BaseBean {
    private String shotUrl;

    public String getShotUrl() {
        return shotUrl;
    }

    public void setShotUrl(String shotUrl) {
        this.shotUrl = shotUrl;
    }
}
