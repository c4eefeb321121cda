/*
 * Appends a character filter to whatever filters the layout already set. Each insert or paste then
 * passes through it, and it keeps only visible ASCII characters.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText for passwords and codes: only printable ASCII without spaces gets in (letters,
 * digits, punctuation); anything else typed or pasted is dropped.
 */
public class EditTextPasswordCheck extends AppCompatEditText {

    public EditTextPasswordCheck(Context context) {
        this(context, null);
    }

    public EditTextPasswordCheck(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextPasswordCheck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InputFilter[] old = getFilters();
        // The filter goes after the existing ones rather than replacing them, so a maxLength from
        // XML still applies.
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Keeps 0x21 to 0x7E. The space (0x20), control characters, DEL (127) and
                    // anything non-ASCII fail the test.
                    if (c > ' ' && c < 127) {
                        kept.append(c);
                    } else {
                        dropped = true;
                    }
                }
                // Null tells Android to accept the source unchanged. Only when something was
                // dropped is the shortened text returned, so pasting "ab c" inserts "abc".
                return dropped ? kept.toString() : null;
            }
        };
        setFilters(filters);
    }
}
