package com.velvidex.tyj.entry;

/**
 * The mini-program page link the WeChat gateway returns for a unionid.
 */
public class H5URLResult extends Result {
    private String redirect_url;

    public String getRedirect_url() {
        return redirect_url;
    }
}
