/*
 * Sends shares through ShareSDK to one of two WeChat platforms and reports each outcome with a
 * short toast on the calling activity. It also posts share records to the backend. The one
 * instance is reached through getShareUtilsInstance. share and shareImg build the same ShareParams
 * from the share type and the optional text fields, and both pick the platform from a string code.
 * They differ only in the listener they attach. The postShareDataWeb overloads copy the title, id
 * and content type out of two kinds of H5 bean and forward them to postShareData.
 */
package com.velvidex.tyj.util.share

import android.text.TextUtils
import android.util.Log

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.velvidex.tyj.base.BaseActivity
import com.velvidex.tyj.entry.BaseBean
import com.velvidex.tyj.entry.BaseH5Title
import com.velvidex.tyj.entry.share.H5ShareJsonBean
import com.velvidex.tyj.network.ApiSubscriber
import com.velvidex.tyj.network.NetError
import com.velvidex.tyj.util.Logger
import com.velvidex.tyj.util.ToastUtil
import com.velvidex.tyj.util.net.HttpRequest
import com.velvidex.tyj.view.ShareView
import com.velvidex.tyj.view.ShareView.ShareType

class ShareUtils private constructor() {

    companion object {
        /**
         * by lazy is synchronized by default, so the instance is created once, on first access,
         * even if several threads ask for it.
         */
        private val instance: ShareUtils by lazy { ShareUtils() }

        fun getShareUtilsInstance(): ShareUtils = instance
    }

    /**
     * shareUrl is read only for WEB_PAGE. imgSource is read as a local file path for IMGPATH and
     * as a remote URL for IMGURL. Any other type leaves the share type unset. Null or empty
     * strings are never copied into the params.
     */
    fun share(ba: BaseActivity, shareClass: String, shareEventType: ShareView.ShareType, title: String?, des: String?, imgSource: String?, shareUrl: String?) {
        val sp = Platform.ShareParams()
        when (shareEventType) {
            ShareType.WEB_PAGE -> {
                sp.setShareType(Platform.SHARE_WEBPAGE)
                if(!TextUtils.isEmpty(shareUrl)) sp.url = shareUrl
            }
            ShareType.IMGPATH -> {
                sp.shareType = Platform.SHARE_IMAGE
                if(!TextUtils.isEmpty(imgSource)) sp.imagePath = imgSource
            }
            ShareType.IMGURL -> {
                sp.shareType = Platform.SHARE_IMAGE
                if(!TextUtils.isEmpty(imgSource)) sp.imageUrl = imgSource
            }
            else -> {
            }
        }
        // Title and text are applied whatever the share type, but only when they are non-empty.
        if (!TextUtils.isEmpty(title)) {
            sp.title = title
        }
        if (!TextUtils.isEmpty(des)) {
            sp.text = des
        }

        var platform : Platform? = null
        // "0" selects Wechat and "1" selects WechatMoments. Any other code leaves platform null,
        // so both null-safe calls below are skipped and the user sees no toast.
        when (shareClass) {
            "0" -> platform = ShareSDK.getPlatform(Wechat.NAME)
            "1" -> platform = ShareSDK.getPlatform(WechatMoments.NAME)
        }
        
        // The listener is attached before share() is called so that it receives this share's
        // callbacks. The listener keeps a reference to ba so it can show toasts. On cancel it
        // shows the same toast as on error.
        platform?.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                ToastUtil.showShort(ba, "分享成功")
            }
            override fun onError(arg0: Platform, arg1: Int, throwable: Throwable) {
                ToastUtil.showShort(ba, "分享失败")
                throwable.printStackTrace()
                Logger.e("walke", "ShareUtils.onError--->${throwable.message}" )
            }
            override fun onCancel(cancelledPlatform: Platform, arg1: Int) {
                ToastUtil.showShort(ba, "分享失败")
                Logger.i("walke", "ShareUtils.kt.onCancel: --->分享失败：$cancelledPlatform" )
            }
        })
        platform?.share(sp)
    }

    /**
     * Takes the same inputs and builds the same ShareParams as share. Only the listener differs:
     * it is installed by the private overload below.
     */
    fun shareImg(ba: BaseActivity, shareClass: String, shareEventType: ShareType, title: String?, des: String?, imgSource: String?, shareUrl: String?) {
        val sp = Platform.ShareParams()
        when (shareEventType) {
            ShareType.WEB_PAGE -> {
                sp.setShareType(Platform.SHARE_WEBPAGE)
                if(!TextUtils.isEmpty(shareUrl)) sp.url = shareUrl
            }
            ShareType.IMGPATH -> {
                sp.shareType = Platform.SHARE_IMAGE
                if(!TextUtils.isEmpty(imgSource)) sp.imagePath = imgSource
            }
            ShareType.IMGURL -> {
                sp.shareType = Platform.SHARE_IMAGE
                if(!TextUtils.isEmpty(imgSource)) sp.imageUrl = imgSource
            }
            else -> {
            }
        }
        if (!TextUtils.isEmpty(title)) {
            sp.title = title
        }
        if (!TextUtils.isEmpty(des)) {
            sp.text = des
        }

        var platform : Platform? = null
        when (shareClass) {
            "0" -> platform = ShareSDK.getPlatform(Wechat.NAME)
            "1" -> platform = ShareSDK.getPlatform(WechatMoments.NAME)
        }
        // A null platform, from an unknown shareClass, is passed through, and the overload then
        // does nothing.
        shareImg(platform, ba, sp)
    }

    /**
     * Here errors show a toast without logging. Completion shows a toast as well.
     */
    private fun shareImg(mPlatform: Platform?, ba: BaseActivity, sp: Platform.ShareParams) {
        mPlatform?.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                ToastUtil.showShort(ba, "分享成功")
            }

            override fun onError(arg0: Platform, arg1: Int, arg2: Throwable) {
                ToastUtil.showShort(ba, "分享失败")
            }

            // A cancelled share produces no toast and no log.
            override fun onCancel(arg0: Platform, arg1: Int) {
            }
        })
        mPlatform?.share(sp)
    }

    /**
     * Null title or id are sent as empty strings. The request runs under the activity's
     * loading-dialog transformer, and on success the response is only logged.
     */
    fun postShareData(ba: BaseActivity, shareTitle: String?, shareCtxId: String?, ctxType: Int, shareWays: Int) {
        HttpRequest.getApiService().postShareData(shareTitle ?: "", shareCtxId ?: "", ctxType, shareWays)
                .compose(ba.withLoadingDialog(false, BaseBean::class.java))
                .subscribe(object : ApiSubscriber<BaseBean>(ba, false, false) {
                    override fun onSuccess(t: BaseBean?) {
                        Logger.i("walke", "postShareData onFail(): $t")
                    }
                    override fun onFail(error: NetError) {
                        // super.onFail is called first so the base subscriber's failure handling
                        // still runs before the message is logged.
                        super.onFail(error)
                        Logger.i("walke", "postShareData onFail(): ${error.message}")
                    }
                })
    }

    /**
     * Both overloads do the same thing and differ only in the bean type they read the three fields
     * from.
     */
    fun postShareDataWeb(ba: BaseActivity, h5Title: BaseH5Title, shareWays: Int) {
        val shareCtxTitle : String? = h5Title.shareCtxTitle
        val shareCtxId : String? = h5Title.shareCtxId
        val ctxType : Int = h5Title.ctxType
        Log.i("walke", "ShareUtils.kt.postShareDataWeb: --->shareTitle = $shareCtxTitle   shareCtxId = $shareCtxId     ctxType = $ctxType")
        postShareData(ba, shareCtxTitle, shareCtxId, ctxType, shareWays)
    }

    fun postShareDataWeb(ba: BaseActivity, h5Bean: H5ShareJsonBean, shareWays: Int) {
        val shareCtxTitle : String? = h5Bean.shareCtxTitle
        val shareCtxId : String? = h5Bean.shareCtxId
        val ctxType : Int = h5Bean.ctxType
        Log.i("walke", "ShareUtils.kt.postShareDataWeb: --->shareTitle = $shareCtxTitle   shareCtxId = $shareCtxId     ctxType = $ctxType")
        postShareData(ba, shareCtxTitle, shareCtxId, ctxType, shareWays)
    }

}
