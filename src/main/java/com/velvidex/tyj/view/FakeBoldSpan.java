package com.velvidex.tyj.view;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Bold look for any font, drawn by the paint's fake-bold stroke instead of a bold typeface.
 */
public class FakeBoldSpan extends CharacterStyle {

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setFakeBoldText(true);
    }
}
