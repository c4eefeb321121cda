package com.velvidex.tyj.view.lightguide;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measurements for the guide overlays.
 */
public class UiUtil {

    /**
     * The screen's width and height in pixels, in that order.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
