package com.velvidex.tyj.entry;

/**
 * Upload token for the image host.
 */
public class QiniuTokenResultEntry extends Result {
    private String qiniuToken;

    public String getQiniuToken() {
        return qiniuToken;
    }
}
