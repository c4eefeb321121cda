/*
 * There are setters only and no getters, so status and usrInfo are read through serialization;
 * usrInfo keeps that spelling.
 */
package com.velvidex.tyj.mvp.event;

import com.velvidex.tyj.entry.UserInfoEntry;

/**
 * 登录状态变化，转成 JSON 通知 H5 页面
 */
public class MsgLoginStatus extends MsgBase {

    private int status;
    private UserInfoEntry usrInfo;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUsrInfo(UserInfoEntry usrInfo) {
        this.usrInfo = usrInfo;
    }
}
