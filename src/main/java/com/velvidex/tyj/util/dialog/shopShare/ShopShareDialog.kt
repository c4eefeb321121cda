/*
 * Shows a full-screen share dialog built from a ShopShareBean passed as a JSON argument. initView
 * parses the JSON and fills a ViewPager2 with one child fragment per product image. It also styles
 * the pager as padded cards and wires the close button and the two WeChat buttons. Share taps post
 * a ShopShareEvent with the current page and target over RxBus. The QR bitmap for productQrLink is
 * built on an io thread and posted as a ShopShareQrEvent, and its subscription is disposed in
 * onDestroyView.
 */
package com.velvidex.tyj.util.dialog.shopShare

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.gson.Gson
import com.velvidex.tyj.R
import com.velvidex.tyj.app.TyjApp
import com.velvidex.tyj.entry.shop.ShopShareBean
import com.velvidex.tyj.entry.shop.event.ShopShareEvent
import com.velvidex.tyj.entry.shop.event.ShopShareQrEvent
import com.velvidex.tyj.ep.wxapi.WechatHelper
import com.velvidex.tyj.mvp.rxbus.RxBus
import com.velvidex.tyj.ui.main.shop.share.ShopShareChildNewFragment
import com.velvidex.tyj.ui.water.transformer.CardTransformerV2
import com.velvidex.tyj.util.QrCodeUtlis2
import com.velvidex.tyj.util.ScreenUtil
import com.velvidex.tyj.view.CommonDialog
import com.velvidex.tyj.view.ShareView
import com.velvidex.tyj.view.indicator.BannerIndicator
import com.velvidex.tyj.view.meter.SizeUtil

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShopShareDialog : DialogFragment() {

    companion object {
        private val TAG = ShopShareDialog::class.java.name
        fun newInstance(json: String): ShopShareDialog {
            val f = Bundle()
            return ShopShareDialog().apply {
                f.putString("json", json)
                arguments = f
            }
        }

        fun showDialog(activity: FragmentActivity, json: String): ShopShareDialog {
            val manager = activity.supportFragmentManager
            // An instance already registered under TAG is reused as is, so a new json is ignored
            // while an earlier dialog exists. The add is skipped when the activity is finishing or
            // the fragment is already added.
            val dialogFragment = (manager.findFragmentByTag(TAG) ?: newInstance(json)) as ShopShareDialog
            if (!activity.isFinishing && !dialogFragment.isAdded) {
                manager.beginTransaction()
                        .add(dialogFragment, TAG)
                        .commitAllowingStateLoss()
            }
            return dialogFragment
        }
    }

    private var mDsForGetQr: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_shop_share, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is created, so the no-title full-screen
        // theme applies.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        try {


            val json = arguments?.getString("json")

            // Everything below runs inside the try. Any failure, such as a null or malformed json
            // or a null productImg, is logged, and the rest of the setup is skipped.
            val shopShareBean = Gson().fromJson(json, ShopShareBean::class.java)

            val fragmentStateAdapter = object : FragmentStateAdapter(this@ShopShareDialog) {
                override fun getItemCount(): Int {
                    return shopShareBean?.productImg?.size
                            ?: throw java.lang.NullPointerException()
                }

                override fun createFragment(position: Int): Fragment {
                    // Each page receives the full json together with its own position.
                    return ShopShareChildNewFragment.newInstance(
                            json
                                    ?: throw java.lang.NullPointerException(), position
                    )
                }
            }
            requireView().findViewById<ViewPager2>(R.id.vpShareContainer).adapter =
                    fragmentStateAdapter

            val size = shopShareBean.productImg?.size
                    ?: throw java.lang.NullPointerException()

            if (size > 1) {
                // Keeps pages alive off screen. With 4 images the limit is 3, so all pages exist
                // at once; with a single image the default is left.
                requireView().findViewById<ViewPager2>(R.id.vpShareContainer).offscreenPageLimit =
                        size - 1
            }

            requireView().findViewById<ViewPager2>(R.id.vpShareContainer).setPageTransformer(
                    CardTransformerV2(object : CardTransformerV2.onScaleChange {
                        override fun onChange(percent: Float, root: View?) {

                        }

                    })
            )
            // With a 1080 px wide screen, spaceWidth is 135 px on each side, leaving 810 px of
            // pager width for the page content.
            val width = ScreenUtil.getScreenWidth(requireContext())

            // 定义一个豁口宽度，它由左右两个部分组成
            // 每部分宽度占屏幕总宽度1/8
            val spaceWidth: Int = (width * 0.125).toInt()
            //设置padding
            requireView().findViewById<ViewPager2>(R.id.vpShareContainer)
                    .setPadding(spaceWidth, 0, spaceWidth, 0)

            requireView().findViewById<BannerIndicator>(R.id.BiShareIndicator).setUpWidthViewPager2(
                    requireView().findViewById<ViewPager2>(R.id.vpShareContainer)
            )

            requireView().findViewById<ImageView>(R.id.ivShareClose).setOnClickListener {
                dismiss()
            }

            requireView().findViewById<TextView>(R.id.tvShareWeChat).setOnClickListener {
                // Without an available WeChat client, the failure prompt is shown instead of
                // posting the event.
                if (!WechatHelper.getInstance().isAvailable) {
                    showShareFailDialog()
                } else {
                    // currentItem is read at tap time, so the event names the page that is visible
                    // when the button is pressed.
                    RxBus.getInstance().post(
                            ShopShareEvent(
                                    requireView().findViewById<ViewPager2>(R.id.vpShareContainer).currentItem,
                                    ShareView.ClickType.WECHAT
                            )
                    )
                }
            }
            requireView().findViewById<TextView>(R.id.tvShareWeChatCircle).setOnClickListener {
                if (!WechatHelper.getInstance().isAvailable) {
                    showShareFailDialog()
                } else {
                    RxBus.getInstance().post(
                            ShopShareEvent(
                                    requireView().findViewById<ViewPager2>(R.id.vpShareContainer).currentItem,
                                    ShareView.ClickType.WECHATMOMENT
                            )
                    )
                }
            }
            // QR generation starts last, after the pager and listeners are set up; a null link
            // produces no QR.
            longUrlToShort(shopShareBean.productQrLink)
        } catch (e: Exception) {
            Log.d("lht--", "e is ${e.message}")
        }
    }

    private fun showShareFailDialog() {
        val dialog = CommonDialog(context)
        // Back presses and outside touches are disabled, so the prompt can only be left through
        // its single button.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContent("分享失败，未安装微信客户端")
        dialog.setUniqueButton("我知道了") {
            dismiss()
            true
        }
        dialog.show()
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so its size is forced to fill the screen here.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        // Disposing before the view is torn down stops a pending QR result from being posted after
        // the dialog is gone.
        mDsForGetQr?.dispose()
        super.onDestroyView()
    }

    private fun longUrlToShort(longUrl: String?) {
        getQrCode(longUrl)
    }

    //生成二维码
    private fun getQrCode(inviteUrl: String?) {
        if(inviteUrl==null){
            return
        }
        // An empty string is filtered out, so no QR is built and no event is posted. Encoding runs
        // on the io scheduler, and the result is delivered on the main thread.
        mDsForGetQr = Flowable.just(inviteUrl)
                .filter { !TextUtils.isEmpty(it) }
                .subscribeOn(Schedulers.io())
                .map {
                    val mInviteIcon: Bitmap? = BitmapFactory.decodeResource(
                            TyjApp.getInstance().resources, R.mipmap.logo_corner
                    )
                    // The fragment may already be detached when this runs on the io thread,
                    // so the application context is used here.
                    val context = TyjApp.getInstance()
                    val color = ContextCompat.getColor(context, R.color.text_color_48586D)
                    // The QR is 150 dp wide, drawn in the given text color on white. Under RxJava
                    // 2 a null return from map becomes an error, so a failed encode reaches the
                    // error logger rather than the !! in the success branch.
                    return@map QrCodeUtlis2.syncEncodeQRCode(
                            inviteUrl,
                            SizeUtil.Dp2Px(context, 150f).toInt(), color,
                            Color.WHITE, mInviteIcon
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    RxBus.getInstance().post(ShopShareQrEvent(bitmap!!))
                    Log.d("lht----------", "发送了二维码的数据event")
                }, { e -> Log.d("lht--", "e is ${e.message}") })
    }
}
