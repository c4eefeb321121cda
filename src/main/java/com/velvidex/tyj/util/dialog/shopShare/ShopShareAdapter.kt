/*
 * Lists one row per product image of the given bean, and each row only toggles a selection flag.
 * The selected index lives in mCurrIndex. updateCurrIndex changes it and forces a rebind, and the
 * inner holder reads it directly to compare against its own position. The row count comes from
 * productImg, so the bean and that list must be non-null before the adapter is attached.
 */
package com.velvidex.tyj.util.dialog.shopShare

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.velvidex.tyj.R
import com.velvidex.tyj.app.TyjApp
import com.velvidex.tyj.entry.shop.ShopShareBean
import com.velvidex.tyj.util.Logger
import com.velvidex.tyj.util.QrCodeUtlis2
import com.velvidex.tyj.util.helper.InviteHelper
import com.velvidex.tyj.view.meter.SizeUtil

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShopShareAdapter(private val context: Context, private val shopShareBean: ShopShareBean?) : RecyclerView.Adapter<ShopShareAdapter.ShopShareHolder>() {

    /**
     * Index of the selected row; it starts at 0, so the first row shows the flag before any
     * update.
     */
    private var mCurrIndex = 0

    /**
     * A repeat of the current index is ignored. Otherwise the index is stored and every row is
     * rebound, since both the old and the new row must change their flag. No range check is made,
     * so an index outside the list leaves every flag hidden.
     */
    fun updateCurrIndex(tempIndex: Int) {
        if (tempIndex == mCurrIndex)
            return
        mCurrIndex = tempIndex
        notifyDataSetChanged()
    }

    private var mDsForGetQr: Disposable? = null

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ShopShareHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.fragment_shop_share, parent, false)
        return ShopShareHolder(view)
    }

    @Override
    override fun getItemCount(): Int {
        // The count is the number of product images; a null bean or a null list throws
        // NullPointerException instead of returning 0.
        return shopShareBean?.productImg?.size?: throw java.lang.NullPointerException()
    }

    @Override
    override fun onBindViewHolder(@NonNull holder: ShopShareHolder, position: Int) {
        // The position is not passed on; the holder compares its own position instead.
        holder.updateUi(shopShareBean)
    }

    //生成二维码
    private fun getQrCode(inviteUrl: String, ivForQr: ImageView) {
        mDsForGetQr = Flowable.just(inviteUrl)
                .subscribeOn(Schedulers.io())
                .map {
                    val mInviteIcon: Bitmap? = BitmapFactory.decodeResource(
                            TyjApp.getInstance().resources, R.mipmap.logo_corner
                    )
                    val widthof: Int = SizeUtil.Dp2Px(context, 150f).toInt()
                    val bitmap: Bitmap? =
                            QrCodeUtlis2.syncEncodeQRCode(
                                    inviteUrl,
                                    widthof, context.resources.getColor(R.color.text_color_48586D),
                                    Color.WHITE, mInviteIcon
                            )
                    Logger.i(InviteHelper::class.java, inviteUrl)
                    bitmap
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bitmap -> ivForQr.setImageBitmap(bitmap) }
    }

    inner class ShopShareHolder(@NonNull view: View) : RecyclerView.ViewHolder(view) {
        val ivShareSelectFlag=view.findViewById<ImageView>(R.id.ivShareSelectFlag)

        fun updateUi(shopShareBean: ShopShareBean?) {
            // The flag is shown only for the row at the selected index. INVISIBLE rather than GONE
            // keeps its space, so every row has the same layout.
            ivShareSelectFlag.visibility=if (position==mCurrIndex) View.VISIBLE else View.INVISIBLE
        }
    }
}
