/*
 * Returns statement text for one cardId together with its media entries, which are held as a list
 * of the nested HcChallengeStatementMedia type. The accessors only store and return, and the lists
 * are handed out by reference.
 */
package com.velvidex.tyj.entry;

import java.util.List;

public class HcChallengeStatementResult extends Result {

    private String cardId;
    private String statementContent;

    // 素材列表
    private List<HcChallengeStatementMedia> mediaList;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getStatementContent() {
        return statementContent;
    }

    public void setStatementContent(String statementContent) {
        this.statementContent = statementContent;
    }

    public List<HcChallengeStatementMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<HcChallengeStatementMedia> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * Static nested, so it is built without an outer instance. Each entry carries its own id and
     * cardId, which are not checked against the outer cardId.
     */
    public static class HcChallengeStatementMedia {

        private String id;
        // 案例ID
        private String cardId;
        /**
         * Holds entries of its own type, so media can nest into a tree; any traversal or
         * serializer descends each level, and an entry placed inside its own list would nest
         * without end.
         */
        private List<HcChallengeStatementMedia> mediaList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public List<HcChallengeStatementMedia> getMediaList() {
            return mediaList;
        }

        public void setMediaList(List<HcChallengeStatementMedia> mediaList) {
            this.mediaList = mediaList;
        }
    }

}
