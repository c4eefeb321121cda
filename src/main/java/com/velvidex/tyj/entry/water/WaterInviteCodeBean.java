/*
 * inviteCode sits on the bean itself, not under data, and has a getter only.
 */
package com.velvidex.tyj.entry.water;

import com.velvidex.tyj.entry.BaseBean;

/**
 * The user's invite code.
 */
public class WaterInviteCodeBean extends BaseBean {
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }
}
