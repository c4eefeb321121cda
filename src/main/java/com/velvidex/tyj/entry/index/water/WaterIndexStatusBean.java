/*
 * The four water plan switches sit in data, all held as strings with getters and setters, so a
 * caller can change one switch and keep the others.
 */
package com.velvidex.tyj.entry.index.water;

import com.velvidex.tyj.entry.BaseBean;

import java.io.Serializable;

/**
 * The user's water plan switches.
 */
public class WaterIndexStatusBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Only this inner DataBean implements Serializable, so it can be written out on its own, apart
     * from the wrapper.
     */
    public static class DataBean implements Serializable {
        /**
         * Switch values are text, not booleans, so compare them as strings.
         */
        private String ifActivePlan;
        private String ifConnected;
        private String voiceNotify;
        private String needNotify;

        public String getIfActivePlan() {
            return ifActivePlan;
        }

        public void setIfActivePlan(String ifActivePlan) {
            this.ifActivePlan = ifActivePlan;
        }

        public String getIfConnected() {
            return ifConnected;
        }

        public void setIfConnected(String ifConnected) {
            this.ifConnected = ifConnected;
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
}
