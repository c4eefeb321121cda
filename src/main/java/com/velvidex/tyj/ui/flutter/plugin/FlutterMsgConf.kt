/*
 * Integer event codes that onMessage in BasicMessageChannelPlugin matches against
 * FlutterMsgBean.eventName; the Dart side must send the same numbers.
 */
package com.velvidex.tyj.ui.flutter.plugin

class FlutterMsgConf {
    /**
     * Code 3 is not defined, and 7, 8, 9, 12 and 13 have no branch in onMessage.
     */
    companion object {
        const val openNativeView = 0; //打开原生界面
        const val toProductDetail = 1
        const val getUserInfo = 2
        const val catPoints = 4 //埋点
        const val showLoading = 5 //显示loading
        const val missLoading = 6 //隐藏loading
        const val reloadAllCells = 7 //刷新列表
        const val openCardDetail = 8 //打开卡片详情
        const val dateShareCard = 9 //分享梯子
        const val openChallengeDetail = 10 //打开挑战赛详情
        const val nativeShareByLink = 11//通过图片链接分享
        const val viewWillAppear = 12// 原生界面显示
        const val nativeSystemBack = 13// 系统返回按钮
    }
}
