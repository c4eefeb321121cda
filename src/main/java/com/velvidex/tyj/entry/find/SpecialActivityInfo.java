package com.velvidex.tyj.entry.find;

/**
 * The special activity entry of the recommended users list.
 */
public class SpecialActivityInfo {
    private int ifOpen;
    private String title;
    private String url;

    public int getIfOpen() {
        return ifOpen;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
