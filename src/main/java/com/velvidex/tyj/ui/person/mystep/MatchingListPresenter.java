/*
 * Loads one page of the province ranking per call and hands the result to MatchingListActivity.
 * The request is shown with a loading dialog and bound to the activity's lifecycle. The requested
 * page index travels with a successful result; on error the refresh state is ended as failed.
 */
package com.velvidex.tyj.ui.person.mystep;

import com.velvidex.tyj.entry.step.UserStepRankBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.util.net.HttpRequest;

// 配对列表
public class MatchingListPresenter extends MvpPresenter<MatchingListActivity> {

	public MatchingListPresenter(MatchingListActivity view) {
		super(view);
	}

	/**
	 * pageIndex is final so the success callback can tell the activity which page answered.
	 */
	void getUserStepRankList(int pageSize, final int pageIndex, String province) {
		// The type value sent with every request is the constant "0".
		String fromType = "0";
		HttpRequest.getApiService().postUserStepRank(fromType, province, pageIndex,pageSize)
				.compose(getView().withLoadingDialog(UserStepRankBean.class))
				.compose(getView().bindToLifecycle())
				.subscribe(new ApiSubscriber<UserStepRankBean>(getView(),true,false) {
					@Override
					public void onSuccess(UserStepRankBean data) {
						getView().postUserStepRankSuc(data, pageIndex);
					}

					@Override
					public void onError(Throwable ex) {
						super.onError(ex);
						getView().finishRefreshStatusOnErr();
					}
				});
	}

}
