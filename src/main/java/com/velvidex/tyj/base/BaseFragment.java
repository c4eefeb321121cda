/*
 * Tracks the host BaseActivity, the root view and the resume state, and calls loadOnce at most
 * once: the first time the fragment is resumed, not hidden and has a true user-visible hint. Three
 * lifecycle paths reach that check, onResume, onHiddenChanged and setUserVisibleHint, so plain,
 * show/hide and pager-driven fragments are all covered. It also implements the IView callbacks
 * with toasts, loading dialogs and navigation to login and user pages. It builds Rx transformers
 * that apply the network schedulers and can show the loading dialog on subscribe.
 */
package com.velvidex.tyj.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.find.LocationInfo;
import com.velvidex.tyj.entry.pay.WechatPayBean;
import com.velvidex.tyj.entry.person.UserPageParams;
import com.velvidex.tyj.network.IModel;
import com.velvidex.tyj.network.IView;
import com.velvidex.tyj.network.XApi;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.DialogUtils;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.pay.WeChatPayUtils;
import com.velvidex.tyj.view.LoadingProgressDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.components.support.RxFragment;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

/**
 * Fragment 基类：持有所在的 BaseActivity、根视图与可见状态；首次对用户可见时调用一次 loadOnce()
 */
public class BaseFragment extends RxFragment implements IView {

    /**
     * Stays null when the host is not a BaseActivity.
     */
    protected BaseActivity mActivity;
    protected boolean isResume;
    private View mRootView;
    /**
     * Set once and never reset, so loadOnce does not run again even after the view is destroyed
     * and recreated.
     */
    private boolean isLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // A hidden fragment waits for onHiddenChanged(false) instead.
        if (!isHidden()) {
            tryLoadOnce();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            tryLoadOnce();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is resumed; in that case onResume performs the
        // load.
        if (isVisibleToUser && isResumed()) {
            tryLoadOnce();
        }
    }

    private void tryLoadOnce() {
        // getUserVisibleHint defaults to true, so a fragment whose hint is never set loads on its
        // first visible resume; the root view check keeps loadOnce from running before
        // onViewCreated.
        if (!isLoaded && getUserVisibleHint() && mRootView != null) {
            isLoaded = true;
            loadOnce();
        }
    }

    /**
     * 首次对用户可见时调用一次（懒加载）
     */
    public void loadOnce() {
    }

    /**
     * 上次创建的根视图，视图重建时可复用
     */
    public View getRootView() {
        return mRootView;
    }

    public <T extends View> T f(int id) {
        // Falls back to the stored root view when getView is null, for example after
        // onDestroyView, and returns null if no view was ever created. The cast is unchecked, so a
        // wrong target type fails where the result is assigned.
        View root = getView() != null ? getView() : mRootView;
        return root == null ? null : (T) root.findViewById(id);
    }

    public TyjApp getApp() {
        return TyjApp.getInstance();
    }

    public LocationInfo getLocationInfo() {
        return getApp().getLocationInfo();
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        getApp().setLocationInfo(locationInfo);
    }

    public RxPermissions getRxPermissions() {
        return new RxPermissions(getActivity());
    }

    public void logi(String msg) {
        Logger.i(getClass().getSimpleName(), "----->" + msg);
    }

    public void showShortToast(String msg) {
        // Does nothing once the fragment is detached and getContext is null.
        if (getContext() != null) {
            ToastUtil.showShort(getContext(), msg);
        }
    }

    @Override
    public void showTs(String msg) {
        showShortToast(msg);
    }

    public void showProgressDialog(String msg) {
        // Skipped when the fragment is detached or the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            LoadingProgressDialog.showProgressDialog(getActivity(), msg);
        }
    }

    public void hideProgressDialog() {
        LoadingProgressDialog.hideProgressDialog();
    }

    @Override
    public void showLoadDialog() {
        if (getActivity() != null) {
            DialogUtils.showProgressDialog(getActivity(), getString(R.string.text_loading));
        }
    }

    @Override
    public void hideLoadDialog() {
        DialogUtils.hideProgressDialog();
    }

    @Override
    public void toUserPage(String userId, UserPageParams params) {
        // The user id and the JSON of params are URL-encoded, while the token is appended
        // unencoded.
        String url = UrlConstants.USER_HOME + "?extoken=" + LoginEntry.Instance().getToken() + "&userid=" + Uri.encode(userId);
        if (params != null) {
            url = url + "&params=" + Uri.encode(new Gson().toJson(params));
        }
        WebViewActivity.start(getActivity(), url);
    }

    @Override
    public void getWeChatPayInfoSuc(WechatPayBean bean) {
        WeChatPayUtils.getInstance().pay(bean);
    }

    @Override
    public void toLogin() {
        toLogin(0);
    }

    public void toLogin(int requestCode) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
        intent.putExtra("key_to_home", true);
        // Started from the fragment, so the result, including request code 0 from toLogin(), comes
        // back to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
        // Plays the bottom-open animation as the login screen enters; 0 means no exit animation
        // for the current screen.
        getActivity().overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    @Override
    public void doLike3TimeToLogin() {
    }

    public <T extends IModel> FlowableTransformer<T, T> withoutLoadingDialog(final Class<T> clazz) {
        return withLoadingDialog(false, clazz);
    }

    public <T extends IModel> FlowableTransformer<T, T> withLoadingDialog(final Class<T> clazz) {
        return withLoadingDialog(true, clazz);
    }

    /**
     * Applies XApi's scheduler and API transformers, then shows the loading dialog on subscribe
     * when show is true. subscribeOn(mainThread) makes the subscription, and with it
     * showLoadDialog, happen on the main thread. Nothing here hides the dialog.
     */
    public <T extends IModel> FlowableTransformer<T, T> withLoadingDialog(final boolean show, final Class<T> clazz) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.compose(XApi.<T>getScheduler())
                        .compose(XApi.<T>getApiTransformer())
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                if (show) {
                                    showLoadDialog();
                                }
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
