package com.velvidex.tyj.cat.codelog;

import org.json.JSONObject;

/**
 * Supplies the identity fields that FileAppender adds to every uploaded log body.
 */
public interface IExtraLogInfo {
    String getUnionId();

    /**
     * 预留字段
     */
    JSONObject getOptionalData();

    /**
     * 日志配置的 appID
     */
    String getAppId();
}
