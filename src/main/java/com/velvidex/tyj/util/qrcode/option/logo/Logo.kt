package com.velvidex.tyj.util.qrcode.option.logo

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * 中心 logo：取 bitmap 的 clippingRect 部分，边长为二维码的 scale 倍
 */
class Logo {
    var bitmap: Bitmap? = null
    var borderRadius: Int = 8
    var borderWidth: Int = 10
    var scale: Float = 0.2f
    var clippingRect: RectF? = null
}
