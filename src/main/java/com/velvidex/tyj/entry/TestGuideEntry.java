package com.velvidex.tyj.entry;

/**
 * A page of the health test guide: title, subtitle and picture.
 */
public class TestGuideEntry {
    private String title;
    private String subTitle;
    private int drawableId;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public TestGuideEntry(String title, String subTitle, int drawableId) {
        this.title = title;
        this.subTitle = subTitle;
        this.drawableId = drawableId;
    }
}
