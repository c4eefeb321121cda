/*
 * Carries two share texts, one under friendShare and one under circleShare, each a title, a text
 * and a picture; both are read-only and null when unset.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * The texts and pictures for sharing a challenge to a friend or to the moments.
 */
public class HcChallengeInfoShareResult extends Result {
    private HcChallengeInfoShare friendShare;
    private HcChallengeInfoShare circleShare;

    public HcChallengeInfoShare getFriendShare() {
        return friendShare;
    }

    public HcChallengeInfoShare getCircleShare() {
        return circleShare;
    }

    /**
     * Serializable, so one share can be serialized whole.
     */
    public static class HcChallengeInfoShare implements Serializable {
        private String shareTitle;
        private String shareContent;
        private String sharePhoto;

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getSharePhoto() {
            return sharePhoto;
        }
    }
}
