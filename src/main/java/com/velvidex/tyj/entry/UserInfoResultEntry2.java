/*
 * Adds only the read-only inviteCode to BaseBean; it is null when unset.
 */
package com.velvidex.tyj.entry;

/**
 * The user's invite code.
 */
public class UserInfoResultEntry2 extends BaseBean {
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }
}
