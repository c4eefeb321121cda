package com.velvidex.tyj.entry;

/**
 * The invite link for a challenge card.
 */
public class InviteUrlDTO extends BaseBean {
    private String inviteUrl;

    public String getInviteUrl() {
        return inviteUrl;
    }
}
