package com.velvidex.tyj.entry;

/**
 * What kind of content a reference id points at (resultCode) and its id.
 */
public class CommentTypeDTO extends BaseBean {
    private int resultCode;
    private String id;

    public int getResultCode() {
        return resultCode;
    }

    public String getId() {
        return id;
    }
}
