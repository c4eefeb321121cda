package com.velvidex.tyj.app;

import java.io.InputStream;
import java.util.Properties;

/**
 * The environment the app runs against. Its settings come from the asset env.properties, read
 * through the application's assets; the JVM property "tyj.server" overrides the server address
 * there. Every base address is derived from that one server: url, hc_url, like_baseUrl and
 * infoUrl are the server itself, front_url is server + "/front", qiniu_url server + "/files/".
 * Read once, on first use.
 */
public class EnvConfig {

    public static final EnvConfig ENV = new EnvConfig();

    private Properties settings;
    private AppConnect appConnect;

    private synchronized Properties settings() {
        if (settings == null) {
            Properties p = new Properties();
            TyjApp app = TyjApp.getInstance();
            if (app != null) {
                try (InputStream in = app.getAssets().open("env.properties")) {
                    p.load(in);
                } catch (Exception e) {
                    // no asset: the system property must name the server
                }
            }
            String server = System.getProperty("tyj.server");
            if (server != null && !server.isEmpty()) {
                p.setProperty("server", server);
            }
            if (p.getProperty("server", "").isEmpty()) {
                throw new IllegalStateException("No server address: set tyj.server or ship assets/env.properties");
            }
            settings = p;
        }
        return settings;
    }

    public synchronized AppConnect getAppConnect() {
        if (appConnect == null) {
            appConnect = new AppConnect(settings());
        }
        return appConnect;
    }

    public int getStatus() {
        return Integer.parseInt(settings().getProperty("status", "0").trim());
    }

    /**
     * The addresses and ids of one environment.
     */
    public static class AppConnect {
        private final String server;
        private final Properties settings;

        AppConnect(Properties settings) {
            this.settings = settings;
            String s = settings.getProperty("server").trim();
            this.server = s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
        }

        public String getUrl() {
            return server;
        }

        public String getHc_url() {
            return server;
        }

        public String getFront_url() {
            return server + "/front";
        }

        public String getQiniu_url() {
            return server + "/files/";
        }

        public String getLike_baseUrl() {
            return server;
        }

        public String getInfoUrl() {
            return server;
        }

        public String getEvent_url() {
            return server;
        }

        public String getAppID() {
            return settings.getProperty("wxAppId", "");
        }

        public String getAppSecret() {
            return settings.getProperty("wxAppSecret", "");
        }

        public String getPartner() {
            return settings.getProperty("wxPartner", "");
        }

        public String getCatSystemName() {
            return settings.getProperty("catSystemName", "");
        }
    }
}
