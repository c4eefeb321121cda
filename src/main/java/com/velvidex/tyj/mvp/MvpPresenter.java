/*
 * Base presenter holding one view reference, set by the constructor or attachView and cleared by
 * detachView. The loading-dialog helpers reach the view only while that reference is non-null.
 */
package com.velvidex.tyj.mvp;

import com.velvidex.tyj.network.IView;

public abstract class MvpPresenter<V extends IView> {

    private V mView;

    /**
     * True only between attachView and detachView; the constructor leaves it false even though it
     * sets the view.
     */
    private boolean isAttachView = false;

    public MvpPresenter(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    public void attachView(V view) {
        mView = view;
        isAttachView = true;
    }

    public void detachView() {
        mView = null;
        isAttachView = false;
    }

    public boolean isAttachView() {
        return isAttachView;
    }

    public void showLoadingDialogIfNotShow(String msg) {
        if (getView() != null) {
            getView().showLoadDialog();
        }
    }

    public void hideLoadingDialogIfShow() {
        if (getView() != null) {
            getView().hideLoadDialog();
        }
    }
}
