package com.velvidex.tyj.util.qrcode.option.background

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * 静态背景图：取 bitmap 的 clippingRect 部分，以 alpha 透明度铺满二维码
 */
class StillBackground {
    var bitmap: Bitmap? = null
    var clippingRect: Rect? = null
    var alpha: Float = 0.6f
}
