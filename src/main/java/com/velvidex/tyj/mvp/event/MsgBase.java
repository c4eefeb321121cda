/*
 * Subclasses inherit type and dscription with their setters, so an event can be built empty and
 * filled in; Serializable lets it be written out.
 */
package com.velvidex.tyj.mvp.event;

import java.io.Serializable;

/**
 * RxBus 事件基类：type 区分事件，dscription 携带 JSON 等附加内容
 */
public class MsgBase implements Serializable {

    private int type;
    private String dscription;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDscription() {
        return dscription;
    }

    public void setDscription(String dscription) {
        this.dscription = dscription;
    }
}
