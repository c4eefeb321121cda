package com.velvidex.tyj.entry.js;

import java.util.List;

/**
 * What the web page gets back after picking pictures: a code, a text and the picture addresses.
 */
public class PicturesInfo {
    private int code;
    private String description;
    private List<String> imgs;

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
