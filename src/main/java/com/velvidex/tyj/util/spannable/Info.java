/*
 * Plain holder for one line-break position in emoji text, read and written only through its
 * getters and setters.
 */
package com.velvidex.tyj.util.spannable;

/**
 * 表情换行位置：index 为插入换行处的字符位置，number 为此前的表情个数
 */
public class Info {

    private int index;
    private int number;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
