package com.velvidex.tyj.entry;

/**
 * A flag answer carried in resultCode.
 */
public class ResultCodeDTO extends BaseBean {
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
