/*
 * View contract that receives its presenter, typed by the parameter T.
 */
package com.velvidex.tyj.mvp;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
