/*
 * Presenter contract with paired subscribe and unsubscribe lifecycle calls.
 */
package com.velvidex.tyj.mvp;

public interface BaseRxPresenter {

    /**
     * 订阅
     */
    void subscribe();

    /**
     * 解绑
     */
    void unsubscribe();
}
