package com.velvidex.tyj.view.meter;

import android.content.Context;

/**
 * Unit conversion for the meter and share views.
 */
public class SizeUtil {

    public static int Dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
