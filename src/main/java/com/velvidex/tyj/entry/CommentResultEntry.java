/*
 * Holds either a Pager of comments or a single comment; each comment carries its author's id,
 * name, photo and ifKol code, the text, a reply flag with the replied-to nickname, and the
 * creation time as a string.
 */
package com.velvidex.tyj.entry;

/**
 * A page of comments (commentList), or the comment just saved (datas).
 */
public class CommentResultEntry extends Result {
    private Pager<CommentDTO> commentList;
    private CommentDTO datas;

    public Pager<CommentDTO> getCommentList() {
        return commentList;
    }

    public CommentDTO getDatas() {
        return datas;
    }

    /**
     * Does not implement Serializable, so a comment cannot go through Java serialization as it is;
     * all its fields are read-only.
     */
    public static class CommentDTO {
        private String id;
        private String userId;
        private String nickname;
        private String photo;
        private int ifKol;
        private String content;
        /**
         * A primitive int, so an absent reply flag reads as 0.
         */
        private int ifReply;
        private String replyedNickname;
        private String createTime;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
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

        public String getContent() {
            return content;
        }

        public int getIfReply() {
            return ifReply;
        }

        public String getReplyedNickname() {
            return replyedNickname;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
