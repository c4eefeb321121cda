/*
 * Holds one emoji entry: its group name, its own name and an int resource id, plus an optional
 * path and a selection flag kept in this object.
 */
package com.velvidex.tyj.entry;

public class EmojiModel extends BaseBean{

    private String parentName;
    private String emojiName;
    private int resID;
    private String path;
    private boolean isSelect;

    /**
     * Only the three given fields are set here; path stays null and isSelect false until their
     * setters run.
     */
    public EmojiModel(String parentName, String emojiName, int resID) {
        this.parentName = parentName;
        this.emojiName = emojiName;
        this.resID = resID;
    }

    public String getParentName() {

        return parentName;
    }

    public void setParentName(String parentName) {

        this.parentName = parentName;
    }

    public String getEmojiName() {

        return emojiName;
    }

    public void setEmojiName(String emojiName) {

        this.emojiName = emojiName;
    }

    public int getResID() {

        return resID;
    }

    public void setResID(int resID) {

        this.resID = resID;
    }

    public String getPath() {

        return path;
    }

    public void setPath(String path) {

        this.path = path;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The boolean pair is named isSelect and setSelect, not getSelect.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }




}
