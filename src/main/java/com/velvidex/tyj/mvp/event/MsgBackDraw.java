/*
 * Event message carrying one flag that tells receivers whether drawing is allowed; the nested enum
 * is deprecated.
 */
package com.velvidex.tyj.mvp.event;

public class MsgBackDraw extends MsgBase {
    @Deprecated
    public enum DrawDoorType {
        Step, Image, Button
    }

    private boolean canDraw;

    public MsgBackDraw(boolean draw) {
        canDraw = draw;
    }

    public boolean isCanDraw() {
        return canDraw;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }
}
