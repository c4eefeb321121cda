/*
 * Adds a single robotUrl string to Result, null until set.
 */
package com.velvidex.tyj.entry;

public class ReBotEntry extends Result {
    private String robotUrl;

    public String getRobotUrl() {
        return robotUrl;
    }

    public void setRobotUrl(String robotUrl) {
        this.robotUrl = robotUrl;
    }
}
