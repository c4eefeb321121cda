/*
 * Widens letter spacing by inserting a non-breaking space after every character but the last. Each
 * inserted space is stretched or shrunk horizontally by (spacing + 1) / 10. setText keeps the
 * caller's text and getText returns it unspaced, while applySpacing hands the spaced version to
 * the superclass. setSpacing reapplies the spacing to the stored text.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class SpaceTextView extends AppCompatTextView {
    private float spacing = Spacing.NORMAL;
    private CharSequence originalText;

    public SpaceTextView(Context context) {
        super(context);
    }

    public SpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getSpacing() {
        return spacing;
    }
    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        originalText = text;
        applySpacing();
    }
    @Override
    public CharSequence getText() {
        return originalText;
    }

    private void applySpacing() {
        // Before any text is set there is nothing to space.
        if (originalText == null)
            return;
        // Only the characters are copied into the spaced text, so any spans in the given text are
        // dropped.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i));
            if (i+1 < originalText.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            // Example: "abc" becomes a, space, b, space, c, with spans on indices 1 and 3. With
            // spacing 0 each space is drawn at a tenth of its width, and spacing 9 gives full
            // width.
            for (int i = 1; i < builder.toString().length(); i+=2) {
                // Scale every inserted space by the spacing factor.
                finalText.setSpan(new ScaleXSpan((spacing+1)/10), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        super.setText(finalText, TextView.BufferType.SPANNABLE);
    }

    public class Spacing {
        public final static float NORMAL = 0;
    }

}
