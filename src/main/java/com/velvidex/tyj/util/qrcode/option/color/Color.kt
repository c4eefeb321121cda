package com.velvidex.tyj.util.qrcode.option.color

/**
 * 二维码配色：light 为浅色码点，dark 为深色码点，background 为底色；
 * auto 为 true 且有背景图时，深色码点取背景图的平均色（加深）
 */
class Color {
    var light: Int = 0xffffffff.toInt()
    var dark: Int = 0xff000000.toInt()
    var background: Int = 0xffffffff.toInt()
    var auto: Boolean = false
}
