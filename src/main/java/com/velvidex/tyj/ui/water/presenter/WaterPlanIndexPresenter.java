/*
 * Asks the server whether the current user is connected to the water plan and stores that answer
 * per user id through WaterDrinkManager. It then passes the answer to the index activity. A
 * failure either closes the activity or reports null, depending on the error type.
 */
package com.velvidex.tyj.ui.water.presenter;

import com.velvidex.tyj.entry.index.water.WaterIndexStatusBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.ui.water.activity.WaterPlanIndexActivity;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.manager.WaterDrinkManager;
import com.velvidex.tyj.util.net.HttpRequest;

public class WaterPlanIndexPresenter extends MvpPresenter<WaterPlanIndexActivity> {


    public WaterPlanIndexPresenter(WaterPlanIndexActivity v) {
        super(v);
    }

    public void getUserWaterIndexStatus() {
        HttpRequest.getApiService().getUserWaterIndexStatus()
                .compose(getView().withLoadingDialog(WaterIndexStatusBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterIndexStatusBean>(getView(), false, false) {

                    @Override
                    public void onSuccess(WaterIndexStatusBean bean) {
                        // An empty reply returns without calling the view, unlike a failure, which
                        // always calls back.
                        if (bean == null || bean.getData() == null) {
                            return;
                        }
                        String ifConnected = bean.getData().getIfConnected();
                        // The current user's info must be non-null here, or this line throws.
                        WaterDrinkManager.Instance().saveUserIfConnected(UserManager.Instance().getUserInfo().getUserId(), ifConnected);
                        getView().getUserWaterIndexStatusSuc(ifConnected);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // The error type -600 closes the activity instead of reporting a result.
                        if (error.getType() == -600) {
                            getView().finish();
                        } else {
                            // Every other failure reuses the success callback with null, so
                            // getUserWaterIndexStatusSuc must accept null.
                            getView().getUserWaterIndexStatusSuc(null);
                        }
                    }
                });
    }


}
