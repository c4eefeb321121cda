/*
 * Holds one record linking a user id and a challenge id to a tool, with int type, status and step
 * values and two time strings, read and written only through plain getters and setters.
 * Implementing Serializable lets instances pass through Java object serialization. Because no
 * serialVersionUID is declared, the JVM derives one from the class shape, so adding, removing or
 * retyping a field makes copies serialized before the change fail to deserialize.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

public class HcMemberTool implements Serializable {

    private String id;
    private String userId;
    private String challengeId;
    /**
     * toolType, toolStatus and speedStep are primitives that read 0 when never set, so an unset
     * value cannot be told apart from a real 0.
     */
    private int toolType;
    private int toolStatus;
    private String userTime;
    private String impactDate;
    private int speedStep;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public int getToolType() {
        return toolType;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    public int getToolStatus() {
        return toolStatus;
    }

    public void setToolStatus(int toolStatus) {
        this.toolStatus = toolStatus;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    public String getImpactDate() {
        return impactDate;
    }

    public void setImpactDate(String impactDate) {
        this.impactDate = impactDate;
    }

    public int getSpeedStep() {
        return speedStep;
    }

    public void setSpeedStep(int speedStep) {
        this.speedStep = speedStep;
    }
}
