package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * A picture of a clock-in record.
 */
public class HcChallengeClockMedia implements Serializable {
    private String clockImage;

    public String getClockImage() {
        return clockImage;
    }
}
