/*
 * Extends BaseBean with intAttribute, held as a String; callers must parse any number themselves.
 */
package com.velvidex.tyj.entry;

public class WaterRemindBean extends BaseBean {

    private String intAttribute;

    public String getIntAttribute() {
        return intAttribute;
    }

    public void setIntAttribute(String intAttribute) {
        this.intAttribute = intAttribute;
    }
}
