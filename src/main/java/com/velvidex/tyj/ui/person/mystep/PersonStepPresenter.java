/*
 * Reads and saves the logged-in user's location for PersonStepActivity.
 * getUserLocationStatusFormNet fetches the stored location and calls hadUserLocation with its
 * province, or shouldGetUserLocation when the response has no data. postUserLocationToService
 * sends latitude, longitude and city code, then returns the province it was given to
 * postUserLocationToServiceSuc. Both calls do nothing, and call no view method, when no user is
 * logged in. Requests show a loading dialog and are bound to the view's lifecycle.
 */
package com.velvidex.tyj.ui.person.mystep;

import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.step.location.UserLocationInfoBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;

public class PersonStepPresenter extends MvpPresenter<PersonStepActivity> {

	public PersonStepPresenter(PersonStepActivity view) {
		super(view);
	}

	//得到用户位置信息
	void getUserLocationStatusFormNet() {
		// Without a login no request is made and neither callback fires.
		if (UserManager.Instance().isLogin()) {
			String userId = UserManager.Instance().getUserInfo().getUserId();
			HttpRequest.getApiService().postUserLocation(userId)
					.compose(getView().withLoadingDialog(UserLocationInfoBean.class))
					.compose(getView().bindToLifecycle())
					.subscribe(new ApiSubscriber<UserLocationInfoBean>(getView(),true,false) {
						@Override
						public void onSuccess(UserLocationInfoBean userLocationInfoBean) {
							// Missing data means no location has been stored, so the view is asked
							// to obtain one.
							if (userLocationInfoBean.getData() != null) {
								getView().hadUserLocation(userLocationInfoBean.getData().getProvince());
							} else {
								getView().shouldGetUserLocation();
							}
						}

						@Override
						protected void onFail(NetError error) {
							super.onFail(error);
						}
					});
		}
	}

	//上传位置信息
	void postUserLocationToService(final String province, String latitude, String longitude, String citycode) {
		if (UserManager.Instance().isLogin()) {
			String userId = UserManager.Instance().getUserInfo().getUserId();
			// The province is not part of the request; it is only passed back to the view on
			// success.
			HttpRequest.getApiService().postInsertUserLocation(userId, latitude, longitude, citycode)
					.compose(getView().withLoadingDialog(BaseBean.class))
					.compose(getView().bindToLifecycle())
					.subscribe(new ApiSubscriber<BaseBean>(getView(),true,false) {
						@Override
						public void onSuccess(BaseBean data) {
							getView().postUserLocationToServiceSuc(province);
						}
					});
		}
	}
}
