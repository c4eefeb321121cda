/*
 * setClearIconVisible records whether the clear icon shows and sets the compound drawables: the
 * optional left icon, and the clear icon on the right. onTouchEvent uses that flag to treat a
 * finger lifted over the right end as a clear tap. The left icon stays null until
 * setClearIconVisibleAndSearchIcon runs; after that, every later setClearIconVisible keeps it.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.velvidex.tyj.R;

/**
 * EditText with a clear icon at its right end, shown while the screen says so. A tap on the icon
 * empties the text and tells the OncleanTextListener.
 */
public class ClearEditText extends AppCompatEditText {

    public interface OncleanTextListener {
        void onClean();
    }

    private final Drawable mClearIcon;
    private final Drawable mSearchIcon;
    private Drawable mLeftIcon;
    /**
     * Must match what is drawn, because onTouchEvent checks this flag, not the compound drawables.
     */
    private boolean mClearIconVisible;
    private OncleanTextListener mOncleanTextListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearIcon = ContextCompat.getDrawable(context, R.drawable.widget_ic_clear_text);
        mSearchIcon = ContextCompat.getDrawable(context, R.drawable.widget_ic_search);
    }

    public void setClearIconVisible(boolean visible) {
        mClearIconVisible = visible;
        // Intrinsic bounds show each icon at its own size.
        setCompoundDrawablesWithIntrinsicBounds(mLeftIcon, null, visible ? mClearIcon : null, null);
    }

    /**
     * Also puts a search icon at the left end.
     */
    public void setClearIconVisibleAndSearchIcon(boolean visible) {
        mLeftIcon = mSearchIcon;
        setClearIconVisible(visible);
    }

    public void setOncleanTextListener(OncleanTextListener oncleanTextListener) {
        mOncleanTextListener = oncleanTextListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the icon's left edge to the view's right edge, right padding
        // included. Only ACTION_UP counts, so down and move events still reach the EditText.
        if (mClearIconVisible && event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getIntrinsicWidth()) {
            setText("");
            if (mOncleanTextListener != null) {
                mOncleanTextListener.onClean();
            }
            // Consuming the release keeps the EditText from also handling it, for example by
            // moving the cursor.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
