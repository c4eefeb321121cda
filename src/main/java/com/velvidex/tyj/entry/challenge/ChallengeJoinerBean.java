/*
 * Extends BaseBean with a list of UserInfosBean and the int count numbers. numbers is a field of
 * its own, not the list's size, so the two can differ. UserInfosBean is Serializable and is reused
 * by CmsAndTopicBean and IndexBannerBean for their people lists.
 */
package com.velvidex.tyj.entry.challenge;

import com.velvidex.tyj.entry.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The latest joiners of a card (their photos) and how many joined.
 */
public class ChallengeJoinerBean extends BaseBean {
    private List<UserInfosBean> userInfos;
    private int numbers;

    public List<UserInfosBean> getUserInfos() {
        return userInfos;
    }

    public int getNumbers() {
        return numbers;
    }

    public static class UserInfosBean implements Serializable {
        private String id;
        private String nickname;
        private String photo;
        private int ifKol;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public int getIfKol() {
            return ifKol;
        }
    }
}
