package com.velvidex.tyj.view.custompulltorefresh;

import android.view.View;

/**
 * What a pull does. By default a pull may start whenever the content is scrolled to its top.
 */
public abstract class CustomPtrDefaultHandler {

    public boolean checkCanDoRefresh(CustomPtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    public abstract void onRefreshBegin(CustomPtrFrameLayout frame);
}
