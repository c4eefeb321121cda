/*
 * Maps banner card kinds to integer codes and display names, with lookups from a code back to a
 * constant or to its name.
 */
package com.velvidex.tyj.ui.index.banner;

/**
 * 首页类型
 */
public enum BannerType {

    TOPIC_CARD("话题卡", 4),

    INFORMATION_CARD("资讯卡", 3),

    CHALLENGE_CARD("挑战赛通用卡", 5),

    ACTIVITY_CARD("活动卡", 2);

    private String name;
    private int index;

    private BannerType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Scans values() in order and returns null when no constant has this code, as for 1.
     */
    public static BannerType getType(int index) {
        for (BannerType type : BannerType.values()) {
            if (type.getIndex() == index) {
                return type;
            }
        }
        return null;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Value is unboxed, so null throws NullPointerException; an unknown code gives an empty
     * string.
     */
    public static String getNameByValue(Integer value) {
        BannerType type = getType(value);
        if (type != null) {
            return type.getName();
        }
        return "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
