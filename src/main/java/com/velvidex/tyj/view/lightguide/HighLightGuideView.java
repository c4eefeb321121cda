package com.velvidex.tyj.view.lightguide;

import android.app.Activity;

/**
 * The small-home guide: the same overlay as MainHighLightGuideViewSecond, under the name its
 * screen uses. Its ClickListener hears btnClick for the guide's button and tipsShow for a tap
 * anywhere else.
 */
public class HighLightGuideView extends MainHighLightGuideViewSecond {

    private HighLightGuideView(Activity context) {
        super(context);
    }

    public static HighLightGuideView builder(Activity context) {
        return new HighLightGuideView(context);
    }
}
