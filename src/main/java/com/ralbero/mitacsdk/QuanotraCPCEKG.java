package com.ralbero.mitacsdk;

/**
 * One CPC (heart rhythm coherence) measurement from the band: raw samples while measuring, and the
 * result in the final record.
 */
public class QuanotraCPCEKG {

    /**
     * Sent to the band as its ordinal; QuanotraQueueManager picks it with values()[param].
     */
    public enum TrainingType {
        EASY,
        NORMAL,
        HARD
    }

    public TrainingType trainingType;
    /** Raw EKG samples of this packet; empty in the final record. */
    public int[] samples = new int[0];
    public int heartRate;
    /** Coherence score 0-100, set in the final record. */
    public int coherence;
    public boolean isFinal;
}
