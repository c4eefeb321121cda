/*
 * Maps the three challenge states to the int codes 0, 1 and 2 and back.
 */
package com.velvidex.tyj.entry;

public enum ChallengeStatus {
    BEFORE(0),
    ING(1),
    END(2);

    private int value = 0;

    ChallengeStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static ChallengeStatus getType(int type) {
        switch (type) {
            case 0:
                return BEFORE;
            case 1:
                return ING;
            case 2:
                return END;
        }
        // Any other code, such as -1 or 3, falls back to BEFORE.
        return ChallengeStatus.BEFORE;
    }
}
