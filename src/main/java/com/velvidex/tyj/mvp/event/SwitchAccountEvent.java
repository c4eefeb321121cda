/*
 * Sets type at construction; dscription stays null unless it is set later.
 */
package com.velvidex.tyj.mvp.event;

/**
 * 切换账号通知
 */
public class SwitchAccountEvent extends MsgBase {

    public SwitchAccountEvent(int type) {
        setType(type);
    }
}
