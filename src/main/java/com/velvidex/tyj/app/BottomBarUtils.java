/*
 * Measures the navigation bar as the display's physical height minus its usable height; any
 * positive gap counts as a shown bar.
 */
package com.velvidex.tyj.app;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 底部虚拟导航栏工具
 */
public class BottomBarUtils {

    /**
     * 底部导航栏高度：屏幕真实高度减去可用高度
     */
    public static int getBottomStatusHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // Clamped at zero: a real height of 2340 and a usable height of 2210 give 130, while a
        // usable height above the real one gives 0.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    /**
     * 导航栏是否显示
     */
    public static boolean checkNavigationBarShow(Activity activity) {
        return getBottomStatusHeight(activity) > 0;
    }
}
