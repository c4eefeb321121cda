/*
 * Serves as the base for network result beans. Gson fills mCode from the JSON key result or code,
 * and description from description or msg, and the IModel methods map onto these two fields.
 * isAuthError, isBizError and isNull return false here, so a subclass that does not override them
 * never reports those errors.
 */
package com.velvidex.tyj.entry;

import com.google.gson.annotations.SerializedName;
import com.velvidex.tyj.network.IModel;

import java.io.Serializable;

public class BaseBean implements Serializable, IModel {

    private static final long serialVersionUID = 1L;
    /**
     * 网络请求code
     */
    @SerializedName(value = "result", alternate = "code")
    private int mCode;
    /**
     * 网络请求描述
     */
    @SerializedName(value = "description", alternate = "msg")
    private String description;

    // 请求成功时接口返回系统当前时间：
    private String systemTime;

    public String getDescription() {
        // Returns an empty string in place of null, so getErrorMsg never yields null.
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getResult() {
        return mCode;
    }

    @SerializedName(value = "result", alternate = "code")
    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Override
    public boolean isAuthError() {
        //token过期
        return false;

    }

    @Override
    public boolean isBizError() {
        //业务异常
        return false;
    }

    @Override
    public boolean isNull() {
        //空实体
        return false;
    }

    @Override
    public String getErrorMsg() {
        return getDescription();
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        setDescription(errorMsg);
    }

    @Override
    public void setErrCode(int errorCode) {
        // Writes the same field as setCode, so getResult, getCode and getErrCode all return this
        // value.
        this.mCode = errorCode;
    }

    @Override
    public int getErrCode() {
        return getCode();
    }
}
