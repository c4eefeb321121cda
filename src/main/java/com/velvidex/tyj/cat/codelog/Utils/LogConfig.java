/*
 * Constants for log output: level values, the logcat tag, the log file size cap and backup count,
 * and two applog upload addresses. Both addresses come from the same expression, so they are
 * equal.
 */
package com.velvidex.tyj.cat.codelog.Utils;

import com.velvidex.tyj.app.UrlConstants;

public class LogConfig {
    // 日志输出级别：OFF不输出
    public static final int OFF = -1;
    public static final int ERROR = 4;
    public static final int INFO = 3;
    public static final int[] outputTargetList = new int[]{0, 1};

    // LOGCAT TAG
    public static final String NOVA_LOG_TAG = "NOVA_LOG";
    // 日志文件最大长度：400KB
    public static final long maxSize = 400 * 1024;
    // 备份文件数量
    public static final int backupIndex = 4;
    // 灰度环境applog地址
    public static final String API_APPLOG_BETA = UrlConstants.Event_SERVERURL + "/broker-service/applog";
    // 线上环境applog地址
    public static final String API_APPLOG_ONLINE =UrlConstants.Event_SERVERURL + "/broker-service/applog";
}
