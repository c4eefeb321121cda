package com.velvidex.tyj.entry.find;

import com.velvidex.tyj.entry.BaseBean;

/**
 * The follow state after following or unfollowing (data).
 */
public class ConcernInfo extends BaseBean {
    private int data;

    public int getData() {
        return data;
    }
}
