/*
 * Message carrying a generated QR code bitmap for shop sharing.
 */
package com.velvidex.tyj.entry.shop.event

import android.graphics.Bitmap

import com.velvidex.tyj.mvp.event.MsgBase

class ShopShareQrEvent(

    val qrBitMap:Bitmap//二维码图片

) : MsgBase()
