/*
 * Shifts an input screen's outer layout upward so that an EditText stays visible above the soft
 * keyboard. enable switches the window to resize mode and registers this object on the decor view,
 * so every layout pass calls changeLayout. changeLayout compares how much of the decor view the
 * keyboard hides with the space below the EditText, and sets a negative top padding on contentView
 * to lift it. It restores zero padding once the keyboard is gone. disable switches the window to
 * pan mode and unregisters the listener.
 */
package com.velvidex.tyj.ui.healthplan.water;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;

public class KeyboardPatch implements View.OnLayoutChangeListener{
    private final Activity activity;
    private final View contentView;
    private final EditText editText;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            changeLayout();
        }
    };
    /**
     * Window root, measured against the visible display frame to find how much the keyboard hides.
     */
    private final View decorView;
    //activity为当前界面，contentView为最外层布局，editText为可能被遮挡的输入框
    public KeyboardPatch(Activity activity, View contentView, EditText editText){
        this.activity = activity;
        decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
        this.editText = editText;
    }
    /**
     * Adjust-resize mode makes the window relayout when the keyboard opens or closes, which fires
     * onLayoutChange; the listener is only registered from KitKat upward.
     */
    public void enable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.addOnLayoutChangeListener(this);
        }
    }
    public void disable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.removeOnLayoutChangeListener(this);
        }
    }
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        changeLayout();
    }

    /**
     * Runs on every decor layout pass, so it must reach the same result when it runs repeatedly;
     * the current paddingTop tells whether the layout has already been lifted.
     */
    private void changeLayout() {
        final Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int height = decorView.getHeight();
        Log.i("walke", "onGlobalLayout: height=" + height+"    r.bottom="+r.bottom);
        // Pixels hidden below the visible frame, such as the keyboard height; this is 0 when
        // nothing is covered.
        int diff = height - r.bottom;
        int paddingTop = contentView.getPaddingTop();
        int[] location = new int[2];
        editText.getLocationInWindow(location);
        int editHeight = editText.getHeight();
        // Distance from the EditText's bottom edge to the bottom of the decor view.
        int y = height - location[1] - editHeight;
        Log.i( "walke: ", " KeyboardPatch:  onGlobalLayout:---111----> diff=" + diff+"  paddingTop="+paddingTop+"   y="+y+"   editTextHeight="+editHeight);
        if (diff != 0) { //键盘升起还是落下所触发的事件的区别
            if (paddingTop == 0) {//键盘升起，最外层布局还没有设置paddingTop所以值为0
                if (diff < y) {//此时软键盘覆盖的高度小于EditText到屏幕底部的高度，所以直接不做处理
                    return;
                }else if(diff > y){//如果大于的话 那么就需要加上相应的差值
                    diff = diff - y;
                }
                Log.i( "walke: ", " KeyboardPatch:  onGlobalLayout:---222----> diff=" + diff+"  paddingTop="+paddingTop+"   y="+y+"   editTextHeight="+editHeight);
                //为了保证完全显示EditText，把整个布局整体往上提
                contentView.setPadding(0, -diff-16, 0, 0);
            } else {//最外层布局已经设置了paddingTop，这里不为0
                // Once lifted, the padding is reset only when diff is negative; a positive diff
                // leaves the lift in place.
                if(diff < 0){
                    contentView.setPadding(0, 0, 0, 0);
                }
            }
        }else{
            Log.i( "walke", "onGlobalLayout: diff == 0" );
            // No covered area while still lifted means the keyboard has closed, so the content
            // drops back.
            if(paddingTop != 0){
                Log.i( "walke: ", " KeyboardPatch:  onGlobalLayout:---333----> diff=" + diff+"  paddingTop="+paddingTop+"   y="+y+"   editTextHeight="+editHeight);
                contentView.setPadding(0,  0, 0, 0);
            }
        }
    }
}
