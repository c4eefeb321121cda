package com.velvidex.tyj.util;

import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸与视图位置
 */
public class ScreenUtil {

    /**
     * getLocationOnScreen 取值：视图左边、上边、底边（上边 + 高度）在屏幕上的坐标
     */
    public enum LocationType {
        X, Y, HEIGHT
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getLocationOnScreen(View view, LocationType type) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        switch (type) {
            case X:
                return location[0];
            case Y:
                return location[1];
            case HEIGHT:
            default:
                return location[1] + view.getHeight();
        }
    }

    /**
     * 视图底边在屏幕上的纵坐标
     */
    public static int getScreenViewBottomHeight(View view) {
        return getLocationOnScreen(view, LocationType.HEIGHT);
    }
}
