/*
 * Response model contract with an error code and message, where ApiSubscriber treats code 0 as
 * success, plus business, auth and empty-data flags.
 */
package com.velvidex.tyj.network;

public interface IModel {
    boolean isBizError();


    /**
     * @return true 需要重新登录。false 不需要重新登录
     */
    boolean isAuthError();

    /**
     * 返回数据是否是空
     */
    boolean isNull();

    void setErrCode(int errCode);

    int getErrCode();

    void setErrorMsg(String errorMsg);

    String getErrorMsg();
}
