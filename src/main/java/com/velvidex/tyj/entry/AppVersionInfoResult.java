/*
 * Pairs a new-version flag with the details of the newer build: its code and name, download
 * address, notes and a force-update flag.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * Update check: hasNewVersion is 1 when versionInfo describes a newer build.
 */
public class AppVersionInfoResult extends Result {
    /**
     * A primitive int flag, so an absent value reads as 0.
     */
    private int hasNewVersion;
    private AppVersionInfo versionInfo;

    public int getHasNewVersion() {
        return hasNewVersion;
    }

    public AppVersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * The newer build, handed to the update screen.
     */
    public static class AppVersionInfo implements Serializable {
        /**
         * Held as a String, so comparing it with the installed version code needs parsing first.
         */
        private String versionCode;
        private String versionName;
        private String downloadUrl;
        private String content;
        /**
         * A primitive int, so an absent force flag reads as 0.
         */
        private int forceUpdate;

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getContent() {
            return content;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }
    }
}
