/*
 * Carries a page of article entries inside a Pager together with a url and a new-article count.
 * Each entry holds the article's ids, section, title, summary, links, pictures, counts, dates and
 * codes. The only writable part is each entry's checked mark.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * A page of articles of a section, a search or the user's collection.
 */
public class CmsSectionInfoResultEntry extends Result {
    private String url;
    private Pager<CmsInfoDTO> pager;
    /**
     * A primitive int, so an absent count reads as 0.
     */
    private int newCmsNum;

    public String getUrl() {
        return url;
    }

    public Pager<CmsInfoDTO> getPager() {
        return pager;
    }

    public int getNewCmsNum() {
        return newCmsNum;
    }

    /**
     * Serializable, and checked is not transient, so one entry is serialized whole with its mark.
     */
    public static class CmsInfoDTO implements Serializable {
        private String id;
        /**
         * id and infoId are kept as two fields, so code must not assume they hold the same value.
         */
        private String infoId;
        private String sectionId;
        private String sectionName;
        private String subject;
        private String summary;
        private String detailUrl;
        private String surfaceUrl;
        private String bigPhotoUrl;
        /**
         * photoFormat and status are Integer while the other codes are int, so these two can be
         * null and need a check before unboxing.
         */
        private Integer photoFormat;
        private int praiseCount;
        private int flowCount;
        private String pubDate;
        private int ifAuthorize;
        private Integer status;
        private String collectionTime;
        /**
         * False by default and changed only through setChecked; it lives on the entry, so a
         * freshly loaded page starts with nothing checked.
         */
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getInfoId() {
            return infoId;
        }

        public String getSectionId() {
            return sectionId;
        }

        public String getSectionName() {
            return sectionName;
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

        public String getBigPhotoUrl() {
            return bigPhotoUrl;
        }

        public Integer getPhotoFormat() {
            return photoFormat;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public int getFlowCount() {
            return flowCount;
        }

        public String getPubDate() {
            return pubDate;
        }

        public int getIfAuthorize() {
            return ifAuthorize;
        }

        public Integer getStatus() {
            return status;
        }

        public String getCollectionTime() {
            return collectionTime;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
