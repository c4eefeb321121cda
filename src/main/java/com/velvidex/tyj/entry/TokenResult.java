package com.velvidex.tyj.entry;

/**
 * Login token from the WeChat gateway.
 */
public class TokenResult extends Result {
    private String token;

    public String getToken() {
        return token;
    }
}
