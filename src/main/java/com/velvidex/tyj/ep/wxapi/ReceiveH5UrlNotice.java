/*
 * Abstract WechatNotice<H5URLResult> that completes the same way as the bind notice. onComplete
 * forwards the result to the subclass's toNext and only then calls clearData on the WechatHelper
 * singleton.
 */
package com.velvidex.tyj.ep.wxapi;

import com.velvidex.tyj.entry.H5URLResult;

/**
 * 接收Url回调
 */
public abstract class ReceiveH5UrlNotice implements WechatNotice<H5URLResult> {

    @Override
    public abstract void hadCode(String code);

    @Override
    public abstract void toNext(H5URLResult h5URLResult);

    @Override
    public void onComplete(H5URLResult h5URLResult) {
        toNext(h5URLResult);
        WechatHelper.getInstance().clearData();
    }
}
