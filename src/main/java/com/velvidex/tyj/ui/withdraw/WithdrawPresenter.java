/*
 * Fetches the user's earnings for WithdrawActivity and hands the result back to it. getUserMoney
 * posts through the API service without a loading dialog and binds the stream to the activity's
 * lifecycle. On success it calls getUserEarningMoneySuc.
 */
package com.velvidex.tyj.ui.withdraw;

import com.velvidex.tyj.entry.pay.withdraw.EarningMoneyBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.util.net.HttpRequest;

public class WithdrawPresenter extends MvpPresenter<WithdrawActivity> {
    public WithdrawPresenter(WithdrawActivity view) {
        super(view);
    }

    public void getUserMoney() {
        HttpRequest.getApiService().postEarningMoney().compose(getView().withoutLoadingDialog(EarningMoneyBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<EarningMoneyBean>(getView(), true) {
                    @Override
                    public void onSuccess(EarningMoneyBean object) {
                        getView().getUserEarningMoneySuc(object);
                    }
                });
    }
}
