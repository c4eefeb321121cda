/*
 * Renders a QR code bitmap for a piece of text by filling background, colour and logo options into
 * one RenderOption and passing it to AwesomeQrRenderer. getSyncQrCode is the public entry point:
 * it fixes the background image and doubles the border width, then hands off to createCode.
 * createCode decodes its images from resources on every call and returns the renderer's bitmap.
 */
package com.velvidex.tyj.util.qrcode.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.velvidex.tyj.R
import com.velvidex.tyj.util.qrcode.AwesomeQrRenderer
import com.velvidex.tyj.util.qrcode.option.RenderOption
import com.velvidex.tyj.util.qrcode.option.background.StillBackground
import com.velvidex.tyj.util.qrcode.option.color.Color
import com.velvidex.tyj.util.qrcode.option.logo.Logo

class QrCodeUtil {

    companion object {

        @JvmStatic
        @Throws(Exception::class)
        fun getSyncQrCode(resources: Resources, content: String, logoSrc: Int, borderWidth: Int): Bitmap {
            // The border width is doubled before it is passed on, so 3 becomes 6. Zero or a
            // negative value stays non-positive and is replaced by 2 in createCode.
            return createCode(R.mipmap.bg_white_400_400, resources, logoSrc, content, borderWidth * 2)
        }

        @Throws(Exception::class)
        private fun createCode(bgSrc: Int,
                               resources: Resources,
                               logoSrc: Int,
                               content: String,
                               borderWidth: Int): Bitmap {

            val background = StillBackground().apply {
                bitmap = BitmapFactory.decodeResource(resources, bgSrc)
                // Only the 200 by 200 region that starts at the bitmap's origin is used as the
                // background.
                clippingRect = Rect(0, 0, 200, 200)
                alpha = 0.7f
            }

            val color = Color().apply {
                light = 0xffffffffL.toInt()
                dark = 0xff000000L.toInt()
                this.background = 0xffffffffL.toInt()
                auto = true
            }

            val logo = Logo().apply {
                // -1 means "no logo". A transparent image is decoded instead, so the Logo always
                // has a bitmap.
                if (logoSrc != -1) {
                    bitmap = BitmapFactory.decodeResource(resources, logoSrc)
                } else {
                    bitmap = BitmapFactory.decodeResource(resources, R.mipmap.bg_transparent_400_400)
                }
                borderRadius = 0
                this.borderWidth = 0
                // This scale is 0.125, relative to the code's size.
                scale = 0.25f / 2
                clippingRect = RectF(0f, 0f, 200f, 200f)
            }

            val option = RenderOption().apply {
                this.content = content
                size = 800
                // Non-positive widths fall back to 2. For example, getSyncQrCode(…, 0) reaches
                // this line as 0 and renders with 2.
                this.borderWidth = if (borderWidth > 0) borderWidth else 2
                this.ecl = ErrorCorrectionLevel.L
                patternScale = 0.6f
                roundedPatterns = true
                clearBorder = true
                this.color = color
                this.background = background
                this.logo = logo
            }
            // The !! throws if the renderer produces no bitmap. Callers are told to expect an
            // Exception.
            return AwesomeQrRenderer.render(option).bitmap!!
        }
    }
}
