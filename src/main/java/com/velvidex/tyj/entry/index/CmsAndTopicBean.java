/*
 * Extends BaseBean with two lists for the home page: cmsList of CmsListBean articles and themeList
 * of ThemeListBean topics. ChallengeListBean is declared here too, but neither list's type holds
 * it. All nested types are read-only, and either list is null if none was set.
 */
package com.velvidex.tyj.entry.index;

import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.HcChallengeColumnDTO;
import com.velvidex.tyj.entry.challenge.ChallengeJoinerBean;

import java.util.List;

/**
 * The home page's articles and topics.
 */
public class CmsAndTopicBean extends BaseBean {
    private List<CmsListBean> cmsList;
    private List<ThemeListBean> themeList;

    public List<CmsListBean> getCmsList() {
        return cmsList;
    }

    public List<ThemeListBean> getThemeList() {
        return themeList;
    }

    /**
     * A challenge column of the home page, with its cover.
     */
    public static class ChallengeListBean extends HcChallengeColumnDTO {
        /**
         * coverUrl is added on top of the fields inherited from HcChallengeColumnDTO.
         */
        private String coverUrl;

        public String getCoverUrl() {
            return coverUrl;
        }
    }

    /**
     * An article entry: subject, summary, a detail page address and a cover address, plus
     * praiseCount and flowCount, ints that read 0 when unset.
     */
    public static class CmsListBean {
        private String id;
        private String subject;
        private String summary;
        private String detailUrl;
        private String surfaceUrl;
        private int praiseCount;
        private int flowCount;

        public String getId() {
            return id;
        }

        public String getSubject() {
            return subject;
        }

        public String getSummary() {
            return summary;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getSurfaceUrl() {
            return surfaceUrl;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public int getFlowCount() {
            return flowCount;
        }
    }

    /**
     * A topic entry. topicType is an int here, while IndexBannerBean.BannerListBean keeps its
     * topicType as a String. peopleNum is boxed and may be null, and commentList reuses
     * ChallengeJoinerBean.UserInfosBean, so its size need not equal peopleNum.
     */
    public static class ThemeListBean {
        private String id;
        private String topicTitle;
        private int topicType;
        /**
         * topicCover and coverUrl are two separate image addresses, and this class does not prefer
         * one over the other.
         */
        private String topicCover;
        private String coverUrl;
        private Integer peopleNum;
        private List<ChallengeJoinerBean.UserInfosBean> commentList;

        public String getId() {
            return id;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public int getTopicType() {
            return topicType;
        }

        public String getTopicCover() {
            return topicCover;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public Integer getPeopleNum() {
            return peopleNum;
        }

        public List<ChallengeJoinerBean.UserInfosBean> getCommentList() {
            return commentList;
        }
    }
}
