/*
 * A province name plus a selected flag; only selected has a setter, so a picker can toggle it
 * while the name stays fixed.
 */
package com.velvidex.tyj.entry.step.city;

/**
 * A province of the ranking's region picker.
 */
public class ProvinceModel {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
