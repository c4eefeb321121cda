/*
 * Appends a character filter after the layout's own filters, so every insert or paste is cleaned
 * before it reaches the field. Characters are tested one UTF-16 unit at a time.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText for names: typed or pasted emoji (characters outside the basic plane and other
 * symbols) are dropped, the rest is kept. The layout's own filters (maxLength) still apply.
 */
public class EditTextWithCheck extends AppCompatEditText {

    public EditTextWithCheck(Context context) {
        this(context, null);
    }

    public EditTextWithCheck(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithCheck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InputFilter[] old = getFilters();
        // The array is copied and extended rather than replaced, so earlier filters such as
        // maxLength keep running.
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Both halves of a supplementary character report SURROGATE, so the whole pair
                    // goes: "Li😀" becomes "Li". OTHER_SYMBOL catches single-unit symbols such as
                    // ☺, while letters, digits and punctuation pass.
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        dropped = true;
                    } else {
                        kept.append(c);
                    }
                }
                // Returning null accepts the source as is. The rebuilt string is returned only
                // when at least one character was removed.
                return dropped ? kept.toString() : null;
            }
        };
        setFilters(filters);
    }
}
