/*
 * Posts the province chosen in SelectCityActivity to the server for the logged-in user and, on
 * success, hands control back to the activity through postUserLocationToServiceSuc.
 */
package com.velvidex.tyj.ui.person.mystep.selectCity;

import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;

class SelectCityPresenter extends MvpPresenter<SelectCityActivity> {

    SelectCityPresenter(SelectCityActivity mvpView) {
        super(mvpView);
    }

    void postUserLocationToService(final String province) {
        // When no user is logged in nothing is sent and the user gets no feedback.
        if (UserManager.Instance().isLogin()) {
            String userId = UserManager.Instance().getUserInfo().getUserId();
            // The two trailing arguments are always null here. The loading dialog covers the
            // request, and the lifecycle binding drops the result once the activity is destroyed.
            HttpRequest.getApiService().postInsertUserLocation(userId, province, null, null)
                    .compose(getView().withLoadingDialog(BaseBean.class))
                    .compose(getView().bindToLifecycle())
                    .subscribe(new ApiSubscriber<BaseBean>(getView(), true, false) {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            // Reached only on success; a failed request never triggers navigation.
                            getView().postUserLocationToServiceSuc(province);
                        }
                    });
        }
    }
}
