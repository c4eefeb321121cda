/*
 * Holds a health-test progress record with getters only; isCompleted and hasSuccessHistory are int
 * flags, and the two tag lists use the UserTagDTO type of this package.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The user's latest health test as the profile carries it: progress, completion and result tags.
 */
public class HtAnswerProgressDTO implements Serializable {
    private String id;
    private int isCompleted;
    /**
     * A boxed Double that may be null, unlike the primitive double progress in
     * HtAnswerProgressResultEntry's nested class of the same name.
     */
    private Double progress;
    private int hasSuccessHistory;
    private int totalScore;
    private int scoreType;
    private List<UserTagDTO> stjkTags;
    private List<UserTagDTO> shxgTags;

    public String getId() {
        return id;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public Double getProgress() {
        return progress;
    }

    public int getHasSuccessHistory() {
        return hasSuccessHistory;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getScoreType() {
        return scoreType;
    }

    public List<UserTagDTO> getStjkTags() {
        return stjkTags;
    }

    public List<UserTagDTO> getShxgTags() {
        return shxgTags;
    }
}
