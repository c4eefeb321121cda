/*
 * Extends BaseBean with a single commentList field holding a ClockInMyDynamicDTO, which in turn
 * carries the entry list.
 */
package com.velvidex.tyj.entry;

public class ClockInMyDynamicResult extends BaseBean {

    private ClockInMyDynamicDTO commentList;

    public ClockInMyDynamicDTO getCommentList() {

        return commentList;
    }

    public void setCommentList(ClockInMyDynamicDTO commentList) {

        this.commentList = commentList;
    }
}
