package com.velvidex.tyj.ui.web;

/**
 * Native actions that web pages can ask the app to perform. Most take their arguments as one raw
 * string, so parsing and checking are up to each implementation. The exceptions are nativePicture,
 * which takes an int image index, and updateBottomMenuStatus, which takes a boolean and a version.
 * Every method returns a boolean. Adding a method here means every implementing class must add it
 * too.
 */
public interface WebFunction {

    /**
     *   跳转首页
     */
    boolean jumpToIndex();

    /**
     * 跳转到激活卡片页面
     */
    boolean toBindIdCard();

    /**
     * 唤起微信支付
     */
    boolean nativeWechatPay(String param);

    /**
     *   拨打手机
     */
    boolean linkPhone(String mobile);

    /**
     *   打开登录页面
     */
    boolean clickToLogin(final String param) ;

    /**
     *    数据统计
     * @param eventid  日志id
     * @param param  {key:value,key1:value1}
     */
    boolean analytics(final String eventid, final String param);

    /**
     *    分享页面按钮
     * @param param  后续参数可能增加
     */
    boolean nativeShare(final String param) ;

    /**
     *   打开卡片详情
     * @param param   后续参数可能增加(暂时不用)
     */
    boolean openCardDetail(final String param);

    /**
     *   重新渲染native 的 bottomMenus
     * @param is_native  H5被native拉起为true 取缓存数据，否则默认为false
     */
    boolean updateBottomMenuStatus(final boolean  is_native, final String version);

    /**
     *   更改nativebar
     */
    boolean setNativeBarStyle(final String param);

    /**
     *   跳转容呼页面
     * @param url  跳转原生页面参数
     */
    boolean openNativeView(final String activity,final String url);

    /**
     *   拨打手机
     */
    boolean linkPhoneForChallenge(String mobile);

    /**
     *   数字键盘
     */
    boolean sendNumbers(final String param);

    /**
     *   分享卡片
     */
    boolean nativeShopShare(final String param);

    /**
     * 打开系统设置
     */
    boolean openSystemSetting() ;

    /**
     *   拉起小程序
     */
    boolean pullUpTheApplet(final String param) ;

    /**
     * 写入数据
     */
    boolean writeSpValue(String id, String param);

    /**
     * 读取数据
     */
    boolean readSpValue(String id);

    /**
     *   返回按钮
     */
    boolean nativeBack();

    /**
     *   公开课打开了分享窗口
     */
    boolean openShareWindow(String param);

    /**
     *   页面底部分享
     */
    boolean nativeShareDialog(String param);

    /**
     * swipe为false的页面，调用关闭js-sdk分享按钮
     */
    boolean nativeShareShotImg();

    /**
     * 分享aid
     * @param param   分享参数
     */
    boolean nativeShareByLink(String param);

    /**
     * 底部浮窗点击跳转cms详情
     */
    boolean cmsDetail(String id, String param);

    /**
     * 添加收货地址
     */
    boolean openAddressView();

    //=====积分商城页面JS方法====

    /**
     * 调用微信支付
     */
    boolean jfsc_nativeCallWxPay(String param);

    /**
     * 打开编辑评论的页面
     */
    boolean openEditCommentPage(String param);

    /**
     *   打开图片预览
     * @param id       点击的图片下标
     */
    boolean nativePicture(int id);

    /**
     * 求助界面拨打电话
     */
    boolean helpPhone(String param);

    /**
     * 打开小程序
     */
    boolean activityCardClick(String param);
}
