package com.velvidex.tyj.util.qrcode.option

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.velvidex.tyj.util.qrcode.option.background.StillBackground
import com.velvidex.tyj.util.qrcode.option.color.Color
import com.velvidex.tyj.util.qrcode.option.logo.Logo

/**
 * 二维码渲染参数
 *
 * size 边长（像素）；borderWidth 四周留白；patternScale 码点占格子的比例；
 * roundedPatterns 码点画成圆点；clearBorder 留白处不画背景图
 */
class RenderOption {
    var content: String = ""
    var size: Int = 800
    var borderWidth: Int = 20
    var ecl: ErrorCorrectionLevel = ErrorCorrectionLevel.M
    var patternScale: Float = 0.4f
    var roundedPatterns: Boolean = false
    var clearBorder: Boolean = true
    var color: Color = Color()
    var background: StillBackground? = null
    var logo: Logo? = null
}
