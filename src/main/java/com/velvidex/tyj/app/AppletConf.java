package com.velvidex.tyj.app;

/**
 * 微信小程序配置
 */
public class AppletConf {

    /**
     * 小程序原始 ID
     */
    public static final String ORIGINAL_ID = "gh_0000000000000";
}
