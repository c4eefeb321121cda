/*
 * Extends Result with a tool type code, a fractional speed rate and an integer speed step. The
 * getters and setters store values unchanged, and the numbers default to 0.
 */
package com.velvidex.tyj.entry;

public class UseToolResult extends Result {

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
