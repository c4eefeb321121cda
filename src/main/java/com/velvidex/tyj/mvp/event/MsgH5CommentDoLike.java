/*
 * Three counts with getters only, so they come from parsing; any count missing from the JSON stays
 * 0.
 */
package com.velvidex.tyj.mvp.event;

/**
 * H5 页面回传的动态点赞、评论数（由 JSON 解析）
 */
public class MsgH5CommentDoLike extends MsgBase {

    private int commentLike;
    private int commentNum;
    private int likeNum;

    public int getCommentLike() {
        return commentLike;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }
}
