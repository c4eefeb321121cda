/*
 * Draws an index strip of letters, one equal-height cell each, and turns the vertical touch
 * position into a letter. The last chosen index is kept in mChoose, so the listener hears each
 * letter once per change and the drawing highlights it. Releasing or cancelling clears the
 * highlight without a report.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Index strip beside a list: the letters in a column. Touching or sliding over a letter reports
 * it once to the OnTouchingLetterChangedListener, which jumps the list there.
 */
public class LetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mLetters = new String[0];
    /**
     * The highlighted cell, or -1 when no finger is down. It is also the last reported letter, so
     * touches that stay in that cell do nothing.
     */
    private int mChoose = -1;
    private OnTouchingLetterChangedListener mListener;

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The text size uses scaledDensity, so the letters follow the user's font-size setting
        // like sp text.
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetterIndex(String[] letters) {
        // Null becomes an empty array, so touch and draw can index without a null check. A new set
        // also clears any highlight.
        mLetters = letters == null ? new String[0] : letters;
        mChoose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.length == 0) {
            // With no letters the gesture is not consumed and passes on to other views.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            invalidate();
            return true;
        }
        // The touch height is mapped proportionally to a cell. For example, 26 letters in a 260-px
        // strip with y = 55 gives 5.5, which is index 5.
        int index = (int) (event.getY() / getHeight() * mLetters.length);
        // A finger dragged above or below the strip gives an index outside the array. Clamping
        // pins it to the first or last letter.
        index = Math.max(0, Math.min(index, mLetters.length - 1));
        if (index != mChoose) {
            mChoose = index;
            invalidate();
            if (mListener != null) {
                mListener.onTouchingLetterChanged(mLetters[index]);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.length == 0) {
            return;
        }
        // Cells divide the full height evenly, matching the mapping in onTouchEvent, so the drawn
        // letter is the one a touch reports.
        float cellHeight = getHeight() / (float) mLetters.length;
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? 0xFF18C8A1 : 0xFF48586D);
            // The baseline sits at the cell centre, moved down by half of ascent plus descent so
            // each letter is vertically centred in its cell.
            float baseline = cellHeight * i + cellHeight / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(mLetters[i], getWidth() / 2f, baseline, mPaint);
        }
    }
}
