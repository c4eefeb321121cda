/*
 * Pairs a start-only presenter with a view that reports whether it is active.
 */
package com.velvidex.tyj.mvp.common;

import com.velvidex.tyj.mvp.BasePresenter;
import com.velvidex.tyj.mvp.BaseView;

public interface CommonContract {

    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<Presenter> {

        boolean isActive();
    }
}
