package com.ralbero.mitacsdk;

/**
 * One HRV measurement from the band: raw samples while measuring, and the result in the final
 * record.
 */
public class QuanotraHRVEKG {
    /** Raw EKG samples of this packet; empty in the final record. */
    public int[] samples = new int[0];
    public int heartRate;
    /** RMSSD in ms, set in the final record. */
    public int rmssd;
    /** Stress index 0-100, set in the final record. */
    public int stress;
    public boolean isFinal;
}
