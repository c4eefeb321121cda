/*
 * Sends the find screen's network requests for a HomeFindChildFragment: city lookup, the three
 * post feeds, likes, follows and recommended users. Each request comes from
 * HttpRequest.getApiService() and passes through a loading-dialog transformer and a lifecycle
 * binding supplied by the view before an ApiSubscriber receives it. All three feed requests
 * deliver to loadFindDynamicData, and city, feed and recommendation failures send null to the same
 * view callback. Like and follow results go only to the caller's ResultCallBack, and their
 * failures go only to ApiSubscriber's own onFail.
 */
package com.velvidex.tyj.ui.main.find;

import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.find.ConcernInfo;
import com.velvidex.tyj.entry.find.FindInfo;
import com.velvidex.tyj.entry.find.LocationInfo;
import com.velvidex.tyj.entry.find.LocationResult;
import com.velvidex.tyj.entry.find.RecommendUserInfo;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.net.HttpRequest;

/**
 * Issues the find-screen requests. Every request is bound to the view's lifecycle, and results are
 * delivered only while getView() is non-null.
 */
public class HomeFindChildPresenter extends MvpPresenter<HomeFindChildFragment> {
    /**
     * Each feed request asks for this many items per page.
     */
    private static final int PAGE_SIZE = 10;

    public HomeFindChildPresenter(HomeFindChildFragment baseView) {
        super(baseView);
    }

    /**
     * Reports success only. Nothing calls it when a request fails.
     */
    public interface ResultCallBack<D> {
        void onSuccess(D data);
    }

    /*
    * 获取城市名称：1.先在定位类里获取，如果获取不到则调用服务端接口获取
    *
    * */
    public void getCityName(LocationInfo locationInfo) {
        // The city from the location object is used when it is present. Only otherwise is the
        // server asked, with empty strings for both parameters. Either path ends in loadLocation,
        // which gets null when the server call fails.
        if (locationInfo == null || locationInfo.getCity() == null) {
            HttpRequest.getApiService().getLocation("", "")
                    .compose(getView().withoutLoadingDialog(LocationResult.class))
                    .compose(getView().bindToLifecycle())
                    .subscribe(new ApiSubscriber<LocationResult>(getView()) {
                        @Override
                        public void onSuccess(LocationResult result) {
                            // A successful response that is itself null is dropped, so
                            // loadLocation is not called at all in that case.
                            if (getView() != null && result != null) {
                                getView().loadLocation(result.getData());
                            }
                        }

                        @Override
                        protected void onFail(NetError e) {
                            super.onFail(e);
                            if (getView() != null) {
                                getView().loadLocation(null);
                            }
                        }
                    });
        } else {
            Logger.i("walke: ", " HomeFindChildPresenter_Concern:  getCityName:-------> sdk城市：" + locationInfo.getCity());
            if (getView() != null) {
                getView().loadLocation(locationInfo);
            }
        }

    }


    /*
     * 获取发现动态列表
     * */

    public void getDynamicList(int mPage) {
        // The third argument "find" is the only thing separating this request from the other feed
        // calls. The results go to the same view method.
        HttpRequest.getApiService()
                .getFindDynamicData(mPage, PAGE_SIZE, "find")
                .compose(getView().withoutLoadingDialog(FindInfo.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<FindInfo>(getView()) {
                    @Override
                    public void onSuccess(FindInfo model) {
                        if (getView() != null) {
                            getView().loadFindDynamicData(model);
                        }

                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.onFail(e);
                        if (getView() != null) {
                            getView().loadFindDynamicData(null);
                        }
                    }
                });
    }

    /*附近动态列表
     * */
    public void getDynamicNearList(int mPage, String city, String lon, String lat) {
        // Uses the same subscriber logic as getDynamicList, so the view cannot tell which feed
        // produced a given FindInfo.
        HttpRequest.getApiService()
                .getNearDynamicData(mPage, PAGE_SIZE, city, lon, lat)
                .compose(getView().withoutLoadingDialog(FindInfo.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<FindInfo>(getView()) {
                    @Override
                    public void onSuccess(FindInfo model) {
                        if (getView() != null) {
                            getView().loadFindDynamicData(model);
                        }

                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.onFail(e);
                        if (getView() != null) {
                            getView().loadFindDynamicData(null);
                        }
                    }
                });
    }

    /*
   *
   *
   *关注列表
   * */
    public void getDynamicFocusList(String userId, int mPage) {

        // The follow feed is scoped by userId and uses the same page size.
        HttpRequest.getApiService()
                .getDynamicFocusData(userId, mPage, PAGE_SIZE)
                .compose(getView().withoutLoadingDialog(FindInfo.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<FindInfo>(getView()) {
                    @Override
                    public void onSuccess(FindInfo model) {
                        if (getView() != null) {
                            getView().loadFindDynamicData(model);
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.onFail(e);
                        if (getView() != null) {
                            getView().loadFindDynamicData(null);
                        }
                    }
                });
    }

    /*
     * 点赞
     * */
    public void postClock(String msgId, int clockStatus, ResultCallBack<BaseBean> callBack) {
        // Unlike the feed requests, this one shows a loading dialog. A null callback is allowed
        // and simply means the result is discarded.
        HttpRequest.getApiService()
                .postDoLikeData(msgId, clockStatus)

                .compose(getView().withLoadingDialog(true, BaseBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>(getView()) {
                    @Override
                    public void onSuccess(BaseBean model) {
                        Logger.i("walke: ", " HomeFindChildPresenter_Concern:  onSuccess:-------> ");
                        if (callBack != null) {
                            callBack.onSuccess(model);
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        // Failures get only the default ApiSubscriber handling and never reach the
                        // caller.
                        super.onFail(e);
                    }
                });

    }

    /*
     * 获取高质量用户列表
     * */
    public void loadHighQualityUser() {
        // Also shows a loading dialog. On failure the view receives null, which the follow-feed
        // fragment treats as nothing to show and hides its top area.
        HttpRequest.getApiService().postHighQualityUser()
                .compose(getView().withLoadingDialog(true, RecommendUserInfo.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<RecommendUserInfo>(getView()) {
                    @Override
                    public void onSuccess(RecommendUserInfo model) {
                        Logger.i("walke: ", " HomeFindChildPresenter_Concern:  loadHighQualityUser:-------> ");
                        if (getView() != null) {
                            getView().loadHighQualityUserBack(model);
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.onFail(e);
                        Logger.i("walke: ", " HomeFindChildPresenter_Concern:  loadHighQualityUser:-------> error" + e.getMessage());
                        if (getView() != null) {
                            getView().loadHighQualityUserBack(null);
                        }

                    }
                });

    }

    /*
     * 关注这个人
     * */
    public void postConcern(String userId, int status, ResultCallBack<ConcernInfo> callBack) {
        Logger.i("walke: ", " HomeFindChildPresenter_Concern:  postConcern:-------> status=" + status);
        // The follow state is set from the status argument as given. The caller decides which
        // value follows and which cancels.
        HttpRequest.getApiService().followState(userId, status)
                .compose(getView().withLoadingDialog(true, ConcernInfo.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<ConcernInfo>(getView()) {
                    @Override
                    public void onSuccess(ConcernInfo model) {
                        if (callBack != null) {
                            callBack.onSuccess(model);
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.onFail(e);
                    }
                });
    }


}
