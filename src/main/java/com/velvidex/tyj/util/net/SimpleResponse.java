package com.velvidex.tyj.util.net;

/**
 * 带外层包装的响应：code、msg 与实体 t
 */
public class SimpleResponse<T> {

    private int code;
    private String msg;
    private T t;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getT() {
        return t;
    }
}
