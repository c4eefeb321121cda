package com.velvidex.tyj.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ClearEditText for search boxes whose screens never switch the clear icon: the icon is shown
 * whenever there is text.
 */
public class ClearEditTextHasSpace extends ClearEditText {

    public ClearEditTextHasSpace(Context context) {
        this(context, null);
    }

    public ClearEditTextHasSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setClearIconVisible(text != null && text.length() > 0);
    }
}
