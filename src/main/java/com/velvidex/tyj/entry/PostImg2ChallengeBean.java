/*
 * Adds one nullable Integer to BaseBean. If never set, getIntAttribute returns null, not 0.
 */
package com.velvidex.tyj.entry;

public class PostImg2ChallengeBean extends BaseBean {
    private Integer intAttribute;

    public Integer getIntAttribute() {
        return intAttribute;
    }

    public void setIntAttribute(Integer intAttribute) {
        this.intAttribute = intAttribute;
    }
}
