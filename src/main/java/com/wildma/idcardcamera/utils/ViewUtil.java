/*
 * Converts density-independent pixels to screen pixels using the display density.
 */
package com.wildma.idcardcamera.utils;

import android.app.Activity;

public class ViewUtil {

    public static float dpToPx(Activity activity, int dp) {
        return dp * activity.getResources().getDisplayMetrics().density;
    }
}
