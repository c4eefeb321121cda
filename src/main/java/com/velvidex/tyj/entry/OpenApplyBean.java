package com.velvidex.tyj.entry;

/**
 * The points an application to a challenge needs (data).
 */
public class OpenApplyBean extends BaseBean {
    private int data;

    public int getData() {
        return data;
    }
}
