/*
 * Pairs a subscribable presenter that has activate and complete actions with a view that reports
 * whether it is active, failures with a message, and a total file size.
 */
package com.velvidex.tyj.mvp.common;

import com.velvidex.tyj.mvp.BaseRxPresenter;
import com.velvidex.tyj.mvp.BaseView;

public interface SetContract {

    interface Presenter extends BaseRxPresenter {

        void activate();

        void complete();
    }

    interface View extends BaseView<Presenter> {

        boolean isActive();

        void onFail(String message);

        void updateFileSize(double totalSize);
    }
}
