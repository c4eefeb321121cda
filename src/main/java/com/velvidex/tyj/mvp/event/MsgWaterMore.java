/*
 * Event message carrying two string settings, one for whether to notify and one for voice
 * notification. Both are given at construction and can be replaced through the setters.
 */
package com.velvidex.tyj.mvp.event;

public class MsgWaterMore extends MsgBase {
    private String needNotify;
    private String voiceNotify;

    public MsgWaterMore(String needNotify, String voiceNotify) {
        this.needNotify = needNotify;
        this.voiceNotify = voiceNotify;
    }

    public String getVoiceNotify() {
        return voiceNotify;
    }

    public void setVoiceNotify(String voiceNotify) {
        this.voiceNotify = voiceNotify;
    }

    public String getNeedNotify() {
        return needNotify;
    }

    public void setNeedNotify(String needNotify) {
        this.needNotify = needNotify;
    }
}
