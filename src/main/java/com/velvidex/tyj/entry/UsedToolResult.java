/*
 * Declares the same three fields as UseToolResult but shares no type with it beyond Result, so
 * converting between them means copying each field.
 */
package com.velvidex.tyj.entry;

public class UsedToolResult extends Result {

    private int toolType;
    private double speedRate;
    private int speedStep;

    public int getToolType() {
        return toolType;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    public double getSpeedRate() {
        return speedRate;
    }

    public void setSpeedRate(double speedRate) {
        this.speedRate = speedRate;
    }

    public int getSpeedStep() {
        return speedStep;
    }

    public void setSpeedStep(int speedStep) {
        this.speedStep = speedStep;
    }
}
