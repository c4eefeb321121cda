/*
 * Describes an image by its thumbnail URL and full-size URL, plus the on-screen size and position
 * of its thumbnail view, held in public int fields.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * An image the big-picture viewer opens, with where its thumbnail sits on screen.
 */
public class ImageInfo implements Serializable {
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    /**
     * These default to 0, so an unset size or position looks the same as a view sitting at the
     * left or top edge.
     */
    public int imageViewHeight;
    public int imageViewWidth;
    public int imageViewX;
    public int imageViewY;
}
