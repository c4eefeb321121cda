/*
 * Loads the invite code and the account info for the income screen, and hands each result to the
 * fragment's matching success callback. Both requests show a loading dialog and are bound to the
 * fragment's lifecycle.
 */
package com.velvidex.tyj.ui.water.presenter;

import com.velvidex.tyj.entry.water.WaterAccountInfo;
import com.velvidex.tyj.entry.water.WaterInviteCodeBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.water.fragment.income.IncomeParentFragment;
import com.velvidex.tyj.util.net.HttpRequest;

public class IncomeParentPresenter extends MvpPresenter<IncomeParentFragment> {
    public IncomeParentPresenter(IncomeParentFragment v) {
        super(v);
    }


    /**
     * Only a successful reply reaches the fragment; on failure the fragment gets no callback from
     * here.
     */
    public void postWaterInviteCode() {
        HttpRequest.getApiService().postWaterInviteCode()
                .compose(getView().withLoadingDialog(WaterInviteCodeBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterInviteCodeBean>(getView(), false, false) {
                    @Override
                    public void onSuccess(WaterInviteCodeBean bean) {
                        getView().postWaterInviteCodeSuc(bean);
                    }

                });
    }


    public void postWaterAccountInfo() {
        // The constant 0 is the only argument sent with this request.
        HttpRequest.getApiService().postWaterAccountInfo(0)
                .compose(getView().withLoadingDialog(WaterAccountInfo.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterAccountInfo>(getView(), false, false) {
                    @Override
                    public void onSuccess(WaterAccountInfo bean) {
                        // On error the fragment gets no callback; the failure is left entirely to
                        // the ApiSubscriber base handling.
                        getView().postWaterAccountInfoSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
