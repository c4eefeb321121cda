/*
 * Height and weight arrive as strings while bmi is a boxed Double, so bmi can be null when absent,
 * and nothing here computes it from the other two.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * The user's last BMI test.
 */
public class UserBmiTest implements Serializable {
    private String height;
    private String weight;
    private Double bmi;

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public Double getBmi() {
        return bmi;
    }
}
