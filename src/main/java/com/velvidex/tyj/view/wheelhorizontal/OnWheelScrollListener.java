package com.velvidex.tyj.view.wheelhorizontal;

/**
 * Told when an AbstractWheel starts moving and when it has stopped on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
