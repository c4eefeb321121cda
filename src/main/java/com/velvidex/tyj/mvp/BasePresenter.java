/*
 * Defines a presenter contract whose single method, start, begins its work.
 */
package com.velvidex.tyj.mvp;

public interface BasePresenter {
    void start();
}
