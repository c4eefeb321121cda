package com.velvidex.tyj.entry;

/**
 * Whether a step challenge's target counts per day (DAY) or over the whole run (ALL), from
 * HcChallengeInfoDTO.targetType.
 */
public enum TargetType {
    DAY, ALL;

    public static TargetType getType(int targetType) {
        return targetType == 1 ? ALL : DAY;
    }
}
