/*
 * Holds one image address with a getter and setter; it is Serializable, so the object can be
 * written out and read back whole.
 */
package com.velvidex.tyj.entry.local;

import java.io.Serializable;

/**
 * A picture for the full-screen preview.
 */
public class PreviewImageInfo implements Serializable {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
