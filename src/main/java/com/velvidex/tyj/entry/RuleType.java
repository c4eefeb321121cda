/*
 * Maps three rule kinds to fixed ints, and getType does the reverse lookup.
 */
package com.velvidex.tyj.entry;

public enum RuleType {
    SELF(0), // 默认
    MULTI(1), // 多人
    PK(2); // PK

    private int value;

    RuleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown input never throws. getType(7) finds no match and returns SELF, the same as
     * getType(0).
     */
    public static RuleType getType(int value) {
        if (value == RuleType.SELF.getValue()) {
            return RuleType.SELF;
        } else if (value == RuleType.PK.getValue()) {
            return RuleType.PK;
        } else if (value == RuleType.MULTI.getValue()) {
            return RuleType.MULTI;
        }
        return RuleType.SELF;
    }

}
