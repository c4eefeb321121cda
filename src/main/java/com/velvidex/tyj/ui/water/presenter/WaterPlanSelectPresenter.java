/*
 * Tells the server that the user has made the first connection from the plan select screen, then
 * passes the user's skip choice back to the activity.
 */
package com.velvidex.tyj.ui.water.presenter;

import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.water.activity.WaterPlanSelectActivity;
import com.velvidex.tyj.util.net.HttpRequest;

public class WaterPlanSelectPresenter extends MvpPresenter<WaterPlanSelectActivity> {
    public WaterPlanSelectPresenter(WaterPlanSelectActivity activity) {
        super(activity);
    }

    /**
     * isSkip is never sent with the request; it is only handed back to the activity after success.
     */
    public void postFirstConnected(boolean isSkip) {
        HttpRequest.getApiService().postFirstConnected()
                .compose(getView().withLoadingDialog(BaseBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>(getView(), true, false) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        // Runs only on success, so after a failure the activity never gets
                        // updatePostFirstConnect.
                        getView().updatePostFirstConnect(isSkip);
                    }
                });
    }
}
