/*
 * Receives string messages from Flutter on one named channel, turns each into a FlutterMsgBean and
 * switches on its integer event code. The native actions are opening screens, returning user data,
 * forwarding analytics events, toggling a loading dialog, opening a challenge and sharing an
 * image. Image sharing runs in three stages: toShareImg parses the JSON and decodes the base64
 * picture, a storage permission request follows, then starScreenShot writes the bitmap on an io
 * thread and hands the saved path to ShareUtils on the main thread. The host activity supplies
 * context to every branch that touches the UI.
 */
package com.velvidex.tyj.ui.flutter.plugin

import android.Manifest
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.velvidex.tyj.R
import com.velvidex.tyj.app.EnvConfig
import com.velvidex.tyj.base.BaseActivity
import com.velvidex.tyj.base.DirMgr
import com.velvidex.tyj.entry.HcChallengeInfoDTO
import com.velvidex.tyj.entry.flutterEvent.FlutterMsgBean
import com.velvidex.tyj.entry.flutterEvent.YouMengFlutterEventBean
import com.velvidex.tyj.ui.common.WebViewActivity
import com.velvidex.tyj.util.ChallengeNavigationUtil
import com.velvidex.tyj.util.DialogUtils
import com.velvidex.tyj.util.ImageUtil
import com.velvidex.tyj.util.IntentUtils
import com.velvidex.tyj.util.JSONUtil
import com.velvidex.tyj.util.Logger
import com.velvidex.tyj.util.MethodCommon
import com.velvidex.tyj.util.ToastUtil
import com.velvidex.tyj.util.YouMengEventUtil
import com.velvidex.tyj.util.manager.UserManager
import com.velvidex.tyj.util.share.ShareUtils
import com.velvidex.tyj.view.ShareView
import com.velvidex.tyj.view.TyjDialogs

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StringCodec
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * Built only through registerWith. Init makes this instance the channel's handler, so a second
 * instance on the same messenger takes over this channel name from the first.
 */
class BasicMessageChannelPlugin private constructor(private val messenger: BinaryMessenger,private val activity : BaseActivity) : BasicMessageChannel.MessageHandler<String> {
    /**
     * One channel serves both directions: incoming messages reach onMessage, and outgoing ones
     * leave through send.
     */
    private val messageChannel: BasicMessageChannel<String>


    init {
        // The channel name must match the Dart side exactly. StringCodec carries every message as
        // a UTF-8 string, which is why payloads are JSON text.
        messageChannel = BasicMessageChannel(messenger, "tyj_flutter_native_channel", StringCodec.INSTANCE)
        messageChannel.setMessageHandler(this)
    }

    /**
     * Null or empty messages are dropped without a reply. Only the getUserInfo and catPoints
     * branches call reply; any other code, including codes with no branch here such as 7 or 13, is
     * never answered.
     */
    override fun onMessage(message: String?, reply: BasicMessageChannel.Reply<String>) {
        Log.d("lht", message)
        if (!TextUtils.isEmpty(message)) {
            val eventBean = Gson().fromJson(message!!, FlutterMsgBean::class.java)
            Log.d("lht---", "flutter 调用了原生方法 eventBean==" + eventBean.eventName!!)
            when (eventBean.eventName) {
                FlutterMsgConf.openNativeView -> {
                    // 打开原生界面  参数1 原生界面的路由   参数2 来自flutter 的数据
                    IntentUtils().openNativeView(activity, eventBean.className,eventBean.params.toString(),10086)
                }
                FlutterMsgConf.toProductDetail -> {
                    // params becomes the productId query value and the H5 token becomes extoken,
                    // both after the # so they belong to the page's hash route.
                    WebViewActivity.start(
                            activity,"${EnvConfig.ENV.appConnect.front_url}/tyjMall/index.html#/goodsDetails?productId=${eventBean.params}&extoken=${UserManager.Instance().tokenToH5}")
                }
                FlutterMsgConf.getUserInfo -> {
                    Log.d("lht---", "flutter 调用了原生方法 getUserInfo")
                    // The reply payload is the current user's Flutter-facing info serialized to
                    // JSON.
                    reply.reply(Gson().toJson(UserManager.Instance().flutterUserInfo))
                }
                FlutterMsgConf.catPoints -> {
                    // The acknowledgement goes out before parsing, so Flutter receives it even if
                    // the nested params fail below.
                    reply.reply("原生Android已经收到埋点信息！" + message)


                    try {
                        // params holds a nested object; its toString text is parsed a second time
                        // to get the event name and parameters.
                        val jsonString = eventBean.params.toString()
                        println("walke BasicMessageChannelPlugin.onMessage() -----> jsonString=" + jsonString)
                        val feb = Gson().fromJson(jsonString, YouMengFlutterEventBean::class.java)
                        println("walke BasicMessageChannelPlugin.onMessage() -----> feb.eventName = " + feb.eventName + "   feb.eventParams = " + feb.eventParams)
                        YouMengEventUtil.sendEventMap(activity, feb.eventName, feb.eventParams)
                    } catch (e: Exception) {
                        Log.d("lht----", "e.message is " + e.message)
                        println("walke BasicMessageChannelPlugin.onMessage() -----> e.message is " + e.message)
                    }

                }
                // Pairs with missLoading: Flutter must send code 6 to close the dialog that code 5
                // opened.
                FlutterMsgConf.showLoading -> {
                    DialogUtils.showProgressDialog(activity, activity.getString(R.string.text_loading))
                }
                FlutterMsgConf.missLoading -> {
                    DialogUtils.hideProgressDialog()
                }
                FlutterMsgConf.nativeShareByLink -> {
                    Log.i("walke", "BasicMessageChannelPlugin.kt.onMessage: --->参考原JS交互：nativeShareByLink")
                    // The params text must be a JSON object with shareType and shareImg keys.
                    toShareImg(eventBean.params.toString())
                }
                FlutterMsgConf.openChallengeDetail->{
                    Log.i("walke", "BasicMessageChannelPlugin.kt.onMessage: --->参考原JS交互:linkPhoneForChallenge")
                    val hcChallengeInfoDTO = JSONUtil.parseToJavaBean(eventBean.params.toString(), HcChallengeInfoDTO::class.java)
                    // When parsing yields null, the Elvis branch shows a toast instead of
                    // navigating.
                    hcChallengeInfoDTO?.let {
                        ChallengeNavigationUtil.navigation(activity,it)
                    }?:activity.showShortToast("挑战赛已失效2")
                }
            }
        }
    }

    /**
     * getString throws JSONException if either key is missing. shareImg is base64 image data
     * decoded into bm, which may be null; starScreenShot checks for that. Saving waits for the
     * permission result: sharing starts only when granted is true, otherwise a dialog about the
     * storage permission is shown.
     */
    private fun toShareImg(jsonStr: String?) {

        if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
            val jsonObject = JSONObject(jsonStr)
            val shareType = jsonObject.getString("shareType")
            val base64Str = jsonObject.getString("shareImg")
            val bm = ImageUtil.stringToBitmap(base64Str)
            MethodCommon.stringtoBitmap(base64Str)
            val thread = Thread.currentThread()
            Log.d("lht", "nativeShareByLink: $jsonStr     " + "threadName : " + thread.name + "   bm : " + bm)
            // 保存分享图片前申请文件读写权限
            activity.rxPermissions.request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe { granted -> if (granted) starScreenShot(bm, shareType) else TyjDialogs.showDialogPermissionSDCard(activity) }


        }
    }

    /**
     * Returns early with a toast when the bitmap is null or no SD card is found. The save runs on
     * an io thread and the share on the main thread.
     */
    fun starScreenShot(bm: Bitmap?, shareType: String) {
        if (bm == null) {
            ToastUtil.showShort(activity, "bm== null")
            return
        }
        if (!DirMgr.hasSDCard(activity)) {
            ToastUtil.showShort(activity, "找不到SdCard")
            return
        }
        // subscribeOn(io) moves the map step, including the disk write, off the main thread.
        Flowable.just(bm)
                .subscribeOn(Schedulers.io())
                .map { bitmap ->
                    Logger.i("这是在io线程做的屏幕截图")
                    // The path is fixed, so each share overwrites the previous share.jpeg.
                    val savePath = DirMgr.WEIXIETONG_TEMP + "/share.jpeg"
                    val save = ImageUtil.saveBitmap(bitmap, savePath, Bitmap.CompressFormat.JPEG)
                    // An empty string marks a failed save, so no null travels through the stream.
                    if (!save) "" else savePath
                }.observeOn(AndroidSchedulers.mainThread()).doOnNext { savePath ->
                    Logger.i("这是在main线程做的UI操作")
                    // A failed save therefore skips both share calls.
                    if(TextUtils.isEmpty(savePath))return@doOnNext;
                    ShareUtils.getShareUtilsInstance()
                            .postShareData(activity, "分享日记", "", 14, shareType.toInt())
                    ShareUtils.getShareUtilsInstance()
                            .share(activity, shareType, ShareView.ShareType.IMGPATH, null, null, savePath, null)

                }.subscribe()
    }

    /**
     * 原生端发数据的方式--- 可以发消息给dart
     *
     * @param str
     * @param reply
     */
    internal fun send(str: String, reply: BasicMessageChannel.Reply<String>) {
        // Sends a string to Dart on the same channel; reply receives Dart's answer.
        messageChannel.send(str, reply)
    }


    companion object {
        /**
         * register安放在registerWith中
         * @param messenger
         * @return
         */
        internal fun registerWith(messenger: BinaryMessenger, activity: BaseActivity): BasicMessageChannelPlugin {
            // Each call builds a fresh instance, and its init registers that instance as the
            // channel handler.
            return BasicMessageChannelPlugin(messenger,activity)
        }
    }
}
