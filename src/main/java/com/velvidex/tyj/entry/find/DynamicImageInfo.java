/*
 * Stores one image address with its pixel width and height, all settable. Width and height are
 * ints that read 0 when unset, so an aspect ratio taken from them divides by zero unless guarded.
 */
package com.velvidex.tyj.entry.find;

import java.io.Serializable;

/**
 * A picture of a feed post, with its size.
 */
public class DynamicImageInfo implements Serializable {
    private String imageUrl;
    private int width;
    private int height;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
