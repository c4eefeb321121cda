/*
 * Single-line text view that shrinks its font until the text fits inside the padding. Construction
 * records the starting text size as the upper limit and copies the view's paint into a separate
 * paint used only for measuring. Text changes and width changes both call refitText, which steps
 * the size down from that limit. Before layout the width is zero, so fitting is skipped until
 * onSizeChanged reports a real width.
 */
package com.velvidex.tyj.ui

import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.widget.TextView

import com.velvidex.tyj.util.AppUtil

/**
 * Single-line TextView that shrinks its text size until the text fits the view width.
 */
class FitWidthTextView :TextView{

    /**
     * Upper bound in pixels, read after the superclass constructor has applied the styled
     * attributes.
     */
    var maxTextSize = 0f
    lateinit var textPaint: Paint
    val minTextSize = 8

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet? , defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        setSingleLine(true)
        gravity = gravity or Gravity.CENTER_VERTICAL
        textPaint = TextPaint()
        textPaint.set(paint)
        this.maxTextSize = textSize
        Log.i("devtag", "FitWidthTextView.kt.: 111--->maxTextSize =$maxTextSize   text=${text.toString()}   hash =$this")
    }


    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        Log.i("devtag", "FitWidthTextView.kt----->.onTextChanged:    text=${text.toString()}")
        refitText(text.toString(), this.width)
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    /**
     * Example: a width of 200 with 10 padding on each side leaves 180. Starting at 40 px, the size
     * drops by 1 until the text measures at most 180, and it stops at 8 even if the text still
     * overflows.
     */
    private fun refitText(text: String, textWidth: Int) {
        if (textWidth > 0) {
            val availableWidth = textWidth - paddingLeft - paddingRight
            var trySize = maxTextSize
            textPaint.textSize = trySize

            while (textPaint.measureText(text) > availableWidth) {
                trySize -= 1
                if (trySize <= minTextSize) {
                    trySize = minTextSize.toFloat()
                    break
                }
                textPaint.textSize = trySize

            }



            // The fitted size is in pixels but this setter takes scaled units, so it is converted
            // first.
            textSize =AppUtil.px2sp(context,trySize)

            Log.i("devtag", "FitWidthTextView.kt.refitText: textSize = ${textSize}   text=${this.text.toString()}")
            Log.i("devtag", "FitWidthTextView.kt.: ${"--->maxTextSize =$maxTextSize   text=${this.text.toString()}   hash =$this"}" )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        Log.i("devtag", "FitWidthTextView.kt----->.onSizeChanged:    text=${text.toString()}")
        super.onSizeChanged(w, h, oldw, oldh)
        // Only a width change can alter the fit, so height-only changes skip refitting.
        if (w != oldw) {
            Log.i("devtag", "FitWidthTextView.kt----->.onSizeChanged: h!=oldh   text=${text.toString()}")
            refitText(text.toString(), w)
        }
    }

}
