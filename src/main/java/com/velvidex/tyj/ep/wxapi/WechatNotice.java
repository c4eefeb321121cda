/*
 * Callback that receives WeChat authorization codes and results from WechatHelper.
 */
package com.velvidex.tyj.ep.wxapi;

public interface WechatNotice<T> {
    void toNext(T data);

    void onComplete(T data);

    void hadCode(String code);
}
