package com.velvidex.tyj.entry;

/**
 * Sign-in state of the day: hasSigned, signedDay (days in a row) and lucky.
 */
public class PortalResultEntry extends Result {
    private int hasSigned;
    private int signedDay;
    private int lucky;

    public int getHasSigned() {
        return hasSigned;
    }

    public int getSignedDay() {
        return signedDay;
    }

    public int getLucky() {
        return lucky;
    }
}
