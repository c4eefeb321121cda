/*
 * A ConstraintLayout that passes every touch event reaching its dispatchTouchEvent to an optional
 * listener before the normal dispatch. The listener can only observe the event, because the normal
 * dispatch result is returned whatever it does.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class WalkeConstraintLayout extends ConstraintLayout {
    public WalkeConstraintLayout(Context context) {
        super(context);
    }

    public WalkeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalkeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i("walke: ", " WalkeConstraintLayout:  dispatchTouchEvent:-------> ");
        // With no listener set, only the normal dispatch runs; the listener sees each event,
        // including ACTION_DOWN, before the children do.
        if (mDispatchTouchEvent != null) {
            mDispatchTouchEvent.touchEvent(this, ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    private OnDispatchTouchEvent mDispatchTouchEvent;

    /**
     * Passing null removes the listener.
     */
    public void setDispatchTouchEvent(OnDispatchTouchEvent event) {
        this.mDispatchTouchEvent = event;
    }

    public interface OnDispatchTouchEvent {
        void touchEvent(View viewgroup, MotionEvent ev);
    }
}
