/*
 * View contract used by network callbacks: toasts, showing and hiding the loading dialog,
 * navigation to a user page or to login, and delivery of payment info. ApiSubscriber calls toLogin
 * or doLike3TimeToLogin when a response code signals missing authorization.
 */
package com.velvidex.tyj.network;

import com.velvidex.tyj.entry.pay.WechatPayBean;
import com.velvidex.tyj.entry.person.UserPageParams;

public interface IView<P> {
    /**
     * 弹出Toast时使用此方法。
     *
     * @param msg 显示的文字内容
     */
    void showTs(String msg);

    /**
     * 显示进度条对话框。
     */
    void showLoadDialog();

    /**
     * 隐藏等待对话框。
     */
    void hideLoadDialog();

    /**
     * 跳转用户页面
     */
    void toUserPage(String webUrl, UserPageParams userPageParams);

    /**
     * 获取微信支付信息成功
     */
    void getWeChatPayInfoSuc(WechatPayBean wechatPayBean);

    /**
     * 去登陆
     */
    void toLogin();

    /**
     * 局部登陆
     */
    void doLike3TimeToLogin();
}
