/*
 * Fetches today's recent drinking record for the plan page without a loading dialog. It always
 * reports back through waterDrinkStatusUpdate, passing null when the request fails.
 */
package com.velvidex.tyj.ui.water.presenter;

import com.velvidex.tyj.entry.index.water.WaterRecentBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.water.fragment.water_plan.WaterMyPlanFragment;
import com.velvidex.tyj.util.net.HttpRequest;

public class MyPlanPresenter extends MvpPresenter<WaterMyPlanFragment> {
    public MyPlanPresenter(WaterMyPlanFragment v) {
        super(v);
    }


    public void getWaterDrinkStatus() {
        // No dialog is shown here, so the page can refresh quietly.
        HttpRequest.getApiService().postUserTodayRecent()
                .compose(getView().withoutLoadingDialog(WaterRecentBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterRecentBean>(getView(), true, false) {
                    @Override
                    public void onSuccess(WaterRecentBean bean) {
                        getView().waterDrinkStatusUpdate(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Passing null on error means waterDrinkStatusUpdate must handle a null
                        // bean as well as a real one.
                        getView().waterDrinkStatusUpdate(null);
                    }
                });
    }

}
