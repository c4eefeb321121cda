/*
 * errorMsg is also passed to super, so getMessage() and getErrorMsg() return the same string;
 * neither field changes after construction.
 */
package com.velvidex.tyj.network;

/**
 * 业务失败：服务器返回的错误码与描述
 */
public class ResponseError extends Exception {

    private int errorCode;
    private String errorMsg;

    public ResponseError(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
