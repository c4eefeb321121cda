package com.velvidex.tyj.view.custompulltorefresh;

import com.chanven.lib.cptr.indicator.PtrIndicator;

/**
 * Told about each stage of a pull-to-refresh: prepare (the pull starts), begin (the refresh
 * runs), complete (refreshComplete was called), reset (the header is back out of sight), and
 * every change of the pull offset.
 */
public interface CustomPtrUIHandler {

    void onUIReset(CustomPtrFrameLayout frame);

    void onUIRefreshPrepare(CustomPtrFrameLayout frame);

    void onUIRefreshBegin(CustomPtrFrameLayout frame);

    void onUIRefreshComplete(CustomPtrFrameLayout frame);

    void onUIPositionChange(CustomPtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
