/*
 * Serializable holder for one token string, supplied at construction and replaceable later through
 * its setter.
 */
package com.velvidex.tyj.entry.js;

import java.io.Serializable;

public class TokenJsKeyBean implements Serializable {

    private String extoken;

    public String getExtoken() {
        return extoken;
    }

    public void setExtoken(String extoken) {
        this.extoken = extoken;
    }

    public TokenJsKeyBean(String extoken) {
        this.extoken = extoken;
    }
}
