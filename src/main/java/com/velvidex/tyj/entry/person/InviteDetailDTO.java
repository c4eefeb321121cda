/*
 * The invite fields sit directly on this bean, not under a data object: a code, a nickname, a
 * count and a list of posters. Each SharePhotoListBean pairs an image with a link, an external
 * link, a jump type and a description, all read-only.
 */
package com.velvidex.tyj.entry.person;

import com.google.gson.annotations.SerializedName;
import com.velvidex.tyj.entry.BaseBean;

import java.util.List;

/**
 * The user's invite code page: code, count and the posters to share.
 */
public class InviteDetailDTO extends BaseBean {
    private String inviteCode;
    private String nickname;
    private int inviteNumber;
    /**
     * Null until filled; there is no empty default list.
     */
    private List<SharePhotoListBean> sharePhotoList;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getNickname() {
        return nickname;
    }

    public int getInviteNumber() {
        return inviteNumber;
    }

    public List<SharePhotoListBean> getSharePhotoList() {
        return sharePhotoList;
    }

    public static class SharePhotoListBean {
        private String id;
        private String photo;
        private String url;
        private String externalUrl;
        private int jumpType;
        /**
         * Gson fills this from key description, or descriptionX as an alternate, and writes it
         * back as description.
         */
        @SerializedName(value = "description", alternate = {"descriptionX"})
        private String descriptionX;

        public String getId() {
            return id;
        }

        public String getPhoto() {
            return photo;
        }

        public String getUrl() {
            return url;
        }

        public String getExternalUrl() {
            return externalUrl;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getDescriptionX() {
            return descriptionX;
        }
    }
}
