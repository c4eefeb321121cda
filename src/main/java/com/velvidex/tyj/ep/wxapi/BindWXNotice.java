/*
 * Abstract WechatNotice<String>. Its onComplete passes the received string to toNext and then
 * calls clearData on the WechatHelper singleton.
 */
package com.velvidex.tyj.ep.wxapi;

/**
 * 绑定微信回调
 */
public abstract class BindWXNotice implements WechatNotice<String> {

    @Override
    public abstract void hadCode(String code);

    @Override
    public abstract void toNext(String unionID);

    @Override
    public void onComplete(String code) {
        toNext(code);
        // Runs after toNext, so the subclass's handler still sees the helper data before it is
        // cleared.
        WechatHelper.getInstance().clearData();
    }
}
