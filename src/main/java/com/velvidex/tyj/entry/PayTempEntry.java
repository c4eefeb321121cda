/*
 * A selectable entry that keeps its own checked state through Android's Checkable interface,
 * together with an int resId and a payStyle string.
 */
package com.velvidex.tyj.entry;

import android.widget.Checkable;

public class PayTempEntry extends Result implements Checkable {
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        // Flips the state, so two calls restore it. A new entry starts unchecked because boolean
        // fields default to false.
        this.checked = !checked;
    }

    private boolean checked;
    private int resId;
    private String payStyle;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }
}
