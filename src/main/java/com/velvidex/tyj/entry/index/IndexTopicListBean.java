package com.velvidex.tyj.entry.index;

import com.velvidex.tyj.entry.BaseBean;

/**
 * Topics for the home page's topic cards.
 */
public class IndexTopicListBean extends BaseBean {
    /**
     * A topic (as CmsAndTopicBean's) with its author.
     */
    public static class ListBean extends CmsAndTopicBean.ThemeListBean {
        private String nickname;
        private String photo;

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
