/*
 * Shows one product card of a share screen and shares a screenshot of it to WeChat. The card is
 * filled once in onViewCreated from a JSON ShopShareBean and an image index, which come from the
 * arguments that newInstance writes. Two RxBus subscriptions are set up there and bound with
 * bindToLifecycle. A ShopShareQrEvent puts its QR bitmap into the card. A ShopShareEvent whose
 * currIndex matches this fragment's index asks for storage permissions, then calls starScreenShot,
 * which saves the card container as a JPEG at ShareView.SHARE_FILEPATH, hands that path to
 * ShareView and reports the share through ShareUtils.
 */
package com.velvidex.tyj.ui.main.shop.share

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.velvidex.tyj.base.BaseActivity
import com.velvidex.tyj.base.BaseFragment
import com.velvidex.tyj.base.DirMgr
import com.velvidex.tyj.entry.shop.ShopShareBean
import com.velvidex.tyj.entry.shop.event.ShopShareEvent
import com.velvidex.tyj.entry.shop.event.ShopShareQrEvent
import com.velvidex.tyj.ep.wxapi.WechatHelper
import com.velvidex.tyj.mvp.event.MsgBase
import com.velvidex.tyj.mvp.rxbus.RxBus
import com.velvidex.tyj.util.GlideImageLoader
import com.velvidex.tyj.util.ImageUtil
import com.velvidex.tyj.util.Logger
import com.velvidex.tyj.util.ScreenShot
import com.velvidex.tyj.util.ToastUtil
import com.velvidex.tyj.util.manager.UserManager
import com.velvidex.tyj.util.share.ShareUtils
import com.velvidex.tyj.view.ShareView
import com.velvidex.tyj.view.TyjDialogs
import com.velvidex.tyj.view.UserHeaderView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class ShopShareChildNewFragment : BaseFragment() {

    /**
     * Parsed from the "json" argument in onViewCreated; stays null when that argument is missing,
     * and every field read below then yields null.
     */
    private var shopShareBean: ShopShareBean? = null
    /**
     * Picks which productImg entry is shown and decides whether a ShopShareEvent is meant for this
     * instance; null only when there are no arguments.
     */
    var mCurrIndex: Int? = null
    private var mDsDorShare: Disposable? = null
    /**
     * Selection marker that is hidden while the fragment is paused and while the card is being
     * captured, so it never ends up in the screenshot.
     */
    private var ivShareSelectFlag: ImageView? = null
    private var mDsDorQr: Disposable? = null

    override fun onPause() {
        super.onPause()
        ivShareSelectFlag?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        ivShareSelectFlag?.visibility = View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.velvidex.tyj.R.layout.fragment_shop_share_new, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 when the key is absent, so a bundle without "currIndex" selects
        // the first image.
        mCurrIndex = arguments?.getInt("currIndex")
        ivShareSelectFlag = view.findViewById(com.velvidex.tyj.R.id.ivShareSelectFlag)
        val gson = Gson()
        shopShareBean = arguments?.getString("json")?.run { gson.fromJson(this, ShopShareBean::class.java) }
        // Index into the bean's image list, for example mCurrIndex 2 shows the third entry's img;
        // a null index or null bean gives a null url.
        val url = mCurrIndex?.run { shopShareBean?.productImg?.get(this)?.img }
        GlideImageLoader.display(url, requireView().findViewById(com.velvidex.tyj.R.id.ivShareImg))
        requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareTitle).text = shopShareBean?.productName
        requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareIntegral).text = shopShareBean?.productIntegral
        requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvSharePrice).text = shopShareBean?.productPrice
        // The string resource's placeholder is filled with the original price through
        // String.format; context!! throws if the fragment is detached.
        requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareOriginalPrice).text = context!!.getString(com.velvidex.tyj.R.string.text_shop_share_original_price).format(shopShareBean?.productOriginalPrice)
        requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareOriginalPrice).run {
            paint.apply {
                // Adds strike-through while keeping the other paint flags.
                flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
        requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvSharePrice).run {
            paint.apply {
                isFakeBoldText = true
            }
        }
        when{
            // An empty price or "0" means points only: the price, the connector and the price tips
            // are hidden, and the points text grows to 22sp and turns bold. For example, price "0"
            // with points "100" shows just the points.
            TextUtils.isEmpty(shopShareBean?.productPrice) || shopShareBean?.productPrice.equals("0") ->{
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvSharePrice).visibility = View.GONE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareAnd).visibility = View.GONE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvSharePriceTips).visibility = View.GONE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareIntegral).textSize = 22F
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareIntegral).paint.apply {
                    isFakeBoldText = true
                }
            }

        }
        when{
            // Runs after the price check, so when both values are empty or "0" the price, points
            // and connector are all hidden.
            TextUtils.isEmpty(shopShareBean?.productIntegral) || shopShareBean?.productIntegral.equals("0") ->{
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareIntegral).visibility = View.GONE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareAnd).visibility = View.GONE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareIntegralTips).visibility = View.GONE
            }
        }
        when{
            // The struck-through original price is hidden under the same empty or "0" rule.
            TextUtils.isEmpty(shopShareBean?.productOriginalPrice) || shopShareBean?.productOriginalPrice.equals("0")->{
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareOriginalPrice).visibility = View.GONE
            }
        }
        val endTimeStr = shopShareBean?.endTime
        // timeStatus "0" hides the overlay and time text; "1" and "2" show endTime followed by a
        // start or an end suffix; "3" shows a fixed ended text. Any other value, null included,
        // leaves both views as the layout defines them.
        when(shopShareBean?.timeStatus){
            "0"->{
                requireView().findViewById<ImageView>(com.velvidex.tyj.R.id.ivShareImgBg).visibility  =  View.GONE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareEndTime).visibility = View.GONE
            }
            "1"->{
                requireView().findViewById<ImageView>(com.velvidex.tyj.R.id.ivShareImgBg).visibility  =  View.VISIBLE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareEndTime).visibility = View.VISIBLE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareEndTime).text = "$endTimeStr"+"开始"
            }

            "2"->{
                requireView().findViewById<ImageView>(com.velvidex.tyj.R.id.ivShareImgBg).visibility  =  View.VISIBLE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareEndTime).visibility = View.VISIBLE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareEndTime).text = "$endTimeStr"+"结束"
                Log.d("endTimeStr ","$endTimeStr"+"结束")
            }
            "3" ->{
                requireView().findViewById<ImageView>(com.velvidex.tyj.R.id.ivShareImgBg).visibility  =  View.VISIBLE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareEndTime).visibility = View.VISIBLE
                requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareEndTime).text = "${"已经结束"}"
            }
        }
        // The avatar and nickname come from the logged-in user, so the shared image carries the
        // sharer's identity; userInfo is used without a null check.
        val userInfo = UserManager.Instance().userInfo
        requireView().findViewById<UserHeaderView>(com.velvidex.tyj.R.id.ivUserHeaderView).bindData(userInfo.photo, userInfo.ifKol)
        requireView().findViewById<TextView>(com.velvidex.tyj.R.id.tvShareUserName).text = userInfo.nickname

        // Subscribing only after the views exist lets the QR handler find ivShareQr.
        registerWeChatShare()
    }

    private fun registerWeChatShare() {
        // Every bus object is mapped either to itself or to a fresh MsgBase, then filtered by type
        // and cast, so only ShopShareEvent reaches subscribe. subscribeOn and observeOn deliver it
        // on the main thread.
        mDsDorShare = RxBus.getInstance().toObservable().map { t: Any? ->
            (t as? ShopShareEvent) ?: MsgBase()
        }.filter { shopShareEvent: Any? ->
            shopShareEvent is ShopShareEvent
        }.map { msgBase: Any? ->
            msgBase as ShopShareEvent
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())//生命周期管理
            .subscribe { event: ShopShareEvent? ->
                try {
                    // The share buttons sit outside this fragment, so the event carries an index
                    // and only the page whose mCurrIndex equals it reacts.
                    if (event != null && mCurrIndex == event.currIndex) {
                        // On grant the capture starts with the event's clickType; on refusal a
                        // dialog about SD card permission is shown. Exceptions thrown while
                        // handling the event are printed rather than ending the subscription.
                        rxPermissions.request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                            .subscribe { granted: Boolean ->
                                if (granted) {
                                    starScreenShot(event.clickType)
                                } else {
                                    TyjDialogs.showDialogPermissionSDCard(activity)
                                }
                            }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        // Same type-filtering chain as above, for QR events; unlike share events, these are not
        // checked against mCurrIndex.
        mDsDorQr = RxBus.getInstance().toObservable().map {
            t: Any? ->
            Log.d("lht---","第一步")
            (t as? ShopShareQrEvent) ?: MsgBase()
        }.filter { shopShareEvent: Any? ->
            Log.d("lht---","第一步")
            shopShareEvent is ShopShareQrEvent
        }.map{
            msgBase: Any? ->
            Log.d("lht---","第2步")

            msgBase as ShopShareQrEvent
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())//生命周期管理
            .subscribe { event:ShopShareQrEvent? ->
                try {
                    // Sets the event's bitmap into ivShareQr; requireView throws when the view is
                    // gone, and the catch below logs that.
                    if (event != null) {
                        Log.d("lht----------","收到了二维码的数据"+"event")
                        (requireView().findViewById<ImageView>(com.velvidex.tyj.R.id.ivShareQr)).setImageBitmap(event.qrBitMap)
                    }

                }catch (e: Exception) {
                    Log.d("lht----------","收到了二维码的数据"+"event----"+e.message)
                    e.printStackTrace()
                }
            }

    }


    /**
     * 进行截图
     */
    internal fun starScreenShot(clickType: ShareView.ClickType) {
        // Returns silently when WeChat is not available.
        if (!WechatHelper.getInstance().isAvailable()) {
            return
        }
        if (!DirMgr.hasSDCard(requireContext())) {
            ToastUtil.showShort(requireContext(), "找不到SdCard")
            return
        }
        // Hidden before capture so the marker is absent from the image; it is shown again only
        // after saving succeeds.
        ivShareSelectFlag?.visibility = View.GONE
        // Flowable.just evaluates its argument immediately, so the bitmap is taken from
        // mLlShareContainer on the calling thread; only the JPEG save in map runs on the io
        // scheduler.
        Flowable.just(ScreenShot.loadBitmapFromView(requireView().findViewById(com.velvidex.tyj.R.id.mLlShareContainer)))
                .subscribeOn(Schedulers.io())
                .map(object : Function<Bitmap, String> {
                    @Throws(Exception::class)
                    override fun apply(bitmap: Bitmap): String {
                        Logger.d("这是在io线程做的屏幕截图")
                        val path = ShareView.SHARE_FILEPATH
                        val success: Boolean = ImageUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)
                        // An empty string marks a failed save; doOnNext checks it before sharing.
                        return if (success) path else ""
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { path ->
                    view?.findViewById<LinearLayout>(com.velvidex.tyj.R.id.mLlShareContainer)?.destroyDrawingCache()
                    // After a failed save nothing is shared and the marker stays hidden. The
                    // drawing cache above is cleared in both cases.
                    if (TextUtils.isEmpty(path)) {
                        return@doOnNext
                    }
                    ivShareSelectFlag?.visibility = View.VISIBLE
                    // Only WECHAT and WECHATMOMENT share; any other clickType saves the file but
                    // does nothing with it.
                    when (clickType) {
                        ShareView.ClickType.WECHAT -> {
                            ShareView(this@ShopShareChildNewFragment.requireContext()).shareToWeChat(path)
                            // Reports the share with the product name; the two calls differ only
                            // in the last argument, 0 here and 1 for moments. The cast to
                            // BaseActivity throws if the host is another activity.
                            ShareUtils.getShareUtilsInstance().postShareData(this@ShopShareChildNewFragment.activity as BaseActivity,"分享商品:"+shopShareBean?.productName,"",8,0)
                        }
                        ShareView.ClickType.WECHATMOMENT -> {
                            ShareView(this@ShopShareChildNewFragment.requireContext()).shareToWeChatMoment(path)
                            ShareUtils.getShareUtilsInstance().postShareData(this@ShopShareChildNewFragment.activity as BaseActivity,"分享商品:"+shopShareBean?.productName,"",8,1)

                        }
                        else -> {
                        }
                    }
                }.subscribe({}, { e: Throwable -> e.printStackTrace() })
    }

    companion object {
        /**
         * Writes the "json" and "currIndex" keys that onViewCreated reads back.
         */
        fun newInstance(json:String,currIndex:Int): ShopShareChildNewFragment {
            val args = Bundle()
            val fragment = ShopShareChildNewFragment()
            args.putString("json",json)
            args.putInt("currIndex",currIndex)
            fragment.arguments = args
            return fragment
        }
    }
}
