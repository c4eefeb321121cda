package com.velvidex.tyj.view.lightguide;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * View measurements and tints for the guide overlays and icon buttons.
 */
public class ViewUtils {

    /**
     * The view's laid-out width, or the width it measures to when it has not been laid out yet.
     */
    public static int getViewWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /**
     * The view's laid-out height, or the height it measures to when it has not been laid out yet.
     */
    public static int getViewHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * Bounds of child in parent's coordinates. child has to lie inside parent.
     */
    public static Rect getLocationInView(View parent, View child) {
        Rect rect = new Rect(0, 0, child.getWidth(), child.getHeight());
        View view = child;
        while (view != parent && view.getParent() instanceof View) {
            rect.offset(view.getLeft() - view.getScrollX(), view.getTop() - view.getScrollY());
            view = (View) view.getParent();
        }
        return rect;
    }

    /**
     * Tints the icon in normalColorRes, and in pressedColorRes while it is pressed.
     */
    public static void tintAdapted(ImageView imageView, int normalColorRes, int pressedColorRes) {
        int normal = ContextCompat.getColor(imageView.getContext(), normalColorRes);
        int pressed = ContextCompat.getColor(imageView.getContext(), pressedColorRes);
        imageView.setImageTintList(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressed, normal}));
    }
}
