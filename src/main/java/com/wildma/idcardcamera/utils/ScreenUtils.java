package com.wildma.idcardcamera.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static float getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    /**
     * How much taller than 16:9 the screen is not: 16/9 minus height/width. A screen longer than
     * 16:9 (such as 18:9) gives a negative value.
     */
    public static double isNormalWindows(Activity activity) {
        DisplayMetrics dm = metrics(activity);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return 16.0 / 9.0 - (double) longSide / shortSide;
    }

    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
