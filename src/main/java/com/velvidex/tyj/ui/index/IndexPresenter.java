/*
 * Loads everything the index screen shows and hands each result to IndexFragment through its
 * callbacks. Banner, tag, CMS/topic and first-page challenge responses are saved as JSON in shared
 * preferences, and getIndexDataFromSp replays them so the screen can fill in before fresh data
 * arrives. Most requests go through HttpRequest's api service, composed with the view's
 * loading-dialog and lifecycle transformers and received by an ApiSubscriber. The challenge list
 * and the step calls use RequestPost listeners instead. Steps flow postStep → getStepInfo. Water
 * status flows getUserWaterIndexStatus → postUserRecent when the cup is connected, and
 * postCupClock pushes a fresh status after a clock-in.
 */
package com.velvidex.tyj.ui.index;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.HpUserStepLogResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.entry.index.CheckJoinTeamBean;
import com.velvidex.tyj.entry.index.CmsAndTopicBean;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.entry.index.IndexTopicChallengeBean;
import com.velvidex.tyj.entry.index.sign.SignBean;
import com.velvidex.tyj.entry.index.tag.MyTagBean;
import com.velvidex.tyj.entry.index.water.WaterIndexStatusBean;
import com.velvidex.tyj.entry.index.water.WaterRecentBean;
import com.velvidex.tyj.entry.water.WaterIndexTotalBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;
import com.velvidex.tyj.step.StepUtil;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.ui.water.ble.LeDevice;
import com.velvidex.tyj.util.BannerLaunchUtils;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.manager.WaterDrinkManager;
import com.velvidex.tyj.util.net.HttpRequest;

public class IndexPresenter  extends MvpPresenter<IndexFragment> {

    /**
     * Cache keys for the last successful payloads. Each is written only by its own fetch method on
     * success and read back in getIndexDataFromSp.
     */
    private static final String SP_INDEX_BANNER = "sp_index_banner";
    private static final String SP_INDEX_TAG = "sp_index_tag";
    private static final String SP_INDEX_CMS = "sp_index_cms";
    private static final String SP_INDEX_CHALLENGE = "sp_index_challenge";

    /**
     * Created from the view's app in the constructor. It holds both the index cache and the resume
     * keys consumed by toLotteryOrQuestionnaire.
     */
    private SharedPreferencesUtil mSharedPreferencesUtil;
    /**
     * Shared by the cache writers and getIndexDataFromSp, so a cached string is always read back
     * with the same Gson that wrote it.
     */
    private Gson mGson = new Gson();

    IndexPresenter(IndexFragment v) {
        super(v);
        mSharedPreferencesUtil = new SharedPreferencesUtil(v.getApp());
    }

    /**
     * Each section is restored independently: a missing or empty key skips only that section, and
     * the rest still reach the view. The parsed bean is checked again before use, so JSON that
     * parses to nothing does not trigger a callback.
     */
    void getIndexDataFromSp() {
        String bannerJson = mSharedPreferencesUtil.getString(SP_INDEX_BANNER);
        String tagJson = mSharedPreferencesUtil.getString(SP_INDEX_TAG);
        String cmsJson = mSharedPreferencesUtil.getString(SP_INDEX_CMS);
        String challengeJson = mSharedPreferencesUtil.getString(SP_INDEX_CHALLENGE);

        if (!Empty.check(bannerJson)) {
            IndexBannerBean indexBannerBean = mGson.fromJson(bannerJson, IndexBannerBean.class);
            if (!Empty.check(indexBannerBean)) {
                getView().getBannerListSuc(indexBannerBean);
            }
        }
        if (!Empty.check(tagJson)) {
            MyTagBean myTagBean = mGson.fromJson(tagJson, MyTagBean.class);
            if (!Empty.check(myTagBean)) {
                getView().getUserTagSuc(myTagBean);
            }
        }
        if (!Empty.check(cmsJson)) {
            CmsAndTopicBean cmsAndTopicBean = mGson.fromJson(cmsJson, CmsAndTopicBean.class);
            if (!Empty.check(cmsAndTopicBean)) {
                getView().getCmsAndTopicSuc(cmsAndTopicBean);
            }
        }
        if (!Empty.check(challengeJson)) {
            IndexTopicChallengeBean indexTopicChallengeBean = mGson.fromJson(challengeJson, IndexTopicChallengeBean.class);
            if (!Empty.check(indexTopicChallengeBean)) {
                // Replayed as page 1 because getTopicList caches only the response whose pageNum
                // is 1.
                getView().getTopicListSuc(1, indexTopicChallengeBean);
            }
        }
    }

    /**
     * Shows the dialog explicitly and also composes withLoadingDialog. On failure the default
     * ApiSubscriber handling runs first, then getBannerListErr, so the view can react even if
     * nothing is cached.
     */
    void getBannerList() {
        getView().showLoadDialog();
        HttpRequest.getApiService()
                .getIndexBannerList(UrlConstants.HC_SERVERURL)
                .compose(getView().withLoadingDialog(IndexBannerBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexBannerBean>(getView(),true) {
                    @Override
                    public void onSuccess(IndexBannerBean resp) {
                        // The whole response is stored before the view is updated, so the next
                        // getIndexDataFromSp call shows these banners.
                        mSharedPreferencesUtil.saveString(SP_INDEX_BANNER, mGson.toJson(resp));
                        getView().getBannerListSuc(resp);
                    }
                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        getView().getBannerListErr();
                    }
                });
    }

    /**
     * Runs without a loading dialog. There is no onFail override, so a failure gets only
     * ApiSubscriber's default handling and the view keeps whatever the cache replay showed.
     */
    void getCmsAndTopic() {
        HttpRequest.getApiService()
                .getCmsAndTopicNew()
                .compose(getView().withoutLoadingDialog(CmsAndTopicBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<CmsAndTopicBean>(getView(), true) {
                    @Override
                    public void onSuccess(CmsAndTopicBean resp) {
                        mSharedPreferencesUtil.saveString(SP_INDEX_CMS, mGson.toJson(resp));
                        getView().getCmsAndTopicSuc(resp);
                    }
                });
    }

    /**
     * Paging is encoded by RequestData.getPageData. Every page goes to getTopicListSuc with its
     * pageNum so the view can tell a first load from an append. Any failure code goes to
     * getTopicListErr.
     */
    void getTopicList(int type, final int pageNum) {
        String params = RequestData.getPageData(type, pageNum);

        new RequestPost<IndexTopicChallengeBean>(getView().getActivity())
                .doGet(UrlConstants.INDEX_CHALLENGE_LIST_NEW, params, new HttpResultListener<IndexTopicChallengeBean>(getView().getActivity(), false) {
                    @Override
                    public void onSuccess(IndexTopicChallengeBean resp) {
                        // Only page 1 is cached; caching a later page would make the replay show a
                        // page-2 list as if it were page 1.
                        if (pageNum == 1) {
                            mSharedPreferencesUtil.saveString(SP_INDEX_CHALLENGE, mGson.toJson(resp));
                        }
                        getView().getTopicListSuc(pageNum, resp);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        getView().getTopicListErr();
                    }
                });
    }

    /**
     * Calls getUserId directly on the user info, so a user info must be present when this runs.
     */
    void getUserTag() {
        String userId = UserManager.Instance().getUserInfo().getUserId();
        HttpRequest.getApiService()
                .getMyTagList(userId)
                .compose(getView().withoutLoadingDialog(MyTagBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<MyTagBean>(getView(),true) {
                    @Override
                    public void onSuccess(MyTagBean resp) {
                        mSharedPreferencesUtil.saveString(SP_INDEX_TAG, mGson.toJson(resp));
                        getView().getUserTagSuc(resp);
                    }
                });
    }

    void getUserStep() {
        // The preference defaults to false, so steps are neither uploaded nor fetched until
        // "isStepPermission" has been stored as true.
        boolean isGranPermission = SPUtil.getInstance().getBoolean("isStepPermission", false);
        if (isGranPermission) {
            postStep();
        }
    }

    /**
     * Picks the step source from HeHaUtil: "0" reads StepUtil.getStepCount and "1" reads
     * HeHaUtil's step number. Any other value leaves baseStep at 0. The upload's success and error
     * paths both end in getStepInfo, so the displayed total is refreshed whether or not the upload
     * worked.
     */
    public void postStep() {
        FragmentActivity activity = getView().getActivity();
        String dataSource = HeHaUtil.Instance().getStepDataSource(activity);
        int baseStep = 0;
        if (dataSource.equals("0")) {
            baseStep = StepUtil.getStepCount(activity);
        } else if (dataSource.equals("1")) {
            baseStep = HeHaUtil.Instance().getHehaStepNumber();
        }

        // A count below 1 skips the upload entirely. For example, an unknown source yields 0, and
        // only today's total is fetched.
        if (baseStep < 1) {
            getStepInfo();
            return;
        }
        // The step count is sent as a string built by concatenation.
        String body = RequestData.saveUserStepData(activity, baseStep + "");
        new RequestPost<Result>(activity, UrlConstants.URL_SaveUserStep, body, null).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                Result resultObject = JSONUtil.parseToJavaBean(result, Result.class);
                // A non-zero result only shows the server's description; the flow still continues
                // to getStepInfo.
                if (resultObject.getResult() != 0) {
                    getView().showTs(resultObject.getDescription());
                }
                getStepInfo();
            }

            @Override
            public void onError(String error) {
                getStepInfo();
            }
        });
    }

    /**
     * Requests today's step log, using the current date formatted yyyy-MM-dd and the same data
     * source as postStep. Network errors are ignored, so the view keeps its previous total.
     */
    private void getStepInfo() {
        FragmentActivity activity = getView().getActivity();
        String dataSource = HeHaUtil.Instance().getStepDataSource(activity);
        String body = RequestData.stepDayData(TimeUtil.getStringDate("yyyy-MM-dd"), "0", "0", dataSource);
        new RequestPost<HpUserStepLogResult>(activity, UrlConstants.URL_StepDay, body).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HpUserStepLogResult stepLogResult = JSONUtil.parseToJavaBean(result, HpUserStepLogResult.class);
                // Result 0 with a null entity updates nothing. Any other result code only shows
                // its description.
                if (stepLogResult.getResult() == 0) {
                    if (stepLogResult.getEntity() != null) {
                        int stepTotal = stepLogResult.getEntity().getStepTotal();
                        getView().getStepInfoSuc(stepTotal);
                    }
                } else {
                    getView().showTs(stepLogResult.getDescription());
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Reports a banner click, then navigates through onBannerClick on both success and failure, so
     * a failed report never blocks the user. Only a successful report calls updateNewTag for the
     * banner at position.
     */
    void postClickIndexBanner(final int position,final int eventType,
                              final IndexBannerBean.BannerListBean bannerListBean) {
        HttpRequest.getApiService()
                .postClickIndexBanner(UrlConstants.HC_SERVERURL, bannerListBean.getEventId())
                .compose(getView().withLoadingDialog(BaseBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>(getView(),true, false) {
                    @Override
                    public void onSuccess(BaseBean resp) {
                        getView().updateNewTag(position,bannerListBean);
                        getView().onBannerClick(eventType, bannerListBean);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        getView().onBannerClick(eventType, bannerListBean);
                    }
                });
    }

    /**
     * Replays a banner action saved under sp_resume_operating and sp_resume_banner_type, where -1
     * means none is saved. This happens only for a logged-in user. Both keys are cleared
     * afterwards, so the action runs at most once. When the user is not logged in, the keys are
     * kept for a later call.
     */
    void toLotteryOrQuestionnaire() {
        if(UserManager.Instance().isLogin()){
            String leatOperating = mSharedPreferencesUtil.getString("sp_resume_operating","");
            int bannerType = mSharedPreferencesUtil.getInt("sp_resume_banner_type",-1);
            if(!TextUtils.isEmpty(leatOperating) && bannerType != -1){
                // Uses a new Gson rather than mGson; the JSON is a single BannerListBean, not a
                // whole cached response.
                IndexBannerBean.BannerListBean bannerListBean = new Gson().fromJson(leatOperating, IndexBannerBean.BannerListBean.class);
                if(bannerListBean != null){
                    BannerLaunchUtils  bannerLaunchUtils = new BannerLaunchUtils(getView().getActivity());
                    bannerLaunchUtils.onBannerClick(bannerType, bannerListBean);
                }
            }
            // Cleared even when the saved values were incomplete or parsed to null, so a bad entry
            // is not retried.
            mSharedPreferencesUtil.saveString("sp_resume_operating","");
            mSharedPreferencesUtil.saveInt("sp_resume_banner_type",-1);
        }
    }

    /**
     * Does nothing when the user is logged out. A failed request gets only the default
     * ApiSubscriber handling, so neither isJoinTeam nor isNotJoinTeam is called.
     */
    void ifJsonTeam(final String eventId, final String bussId) {
        if (UserManager.Instance().isLogin()) {
            String userId = UserManager.Instance().getUserInfo().getUserId();
            HttpRequest.getApiService()
                    .checkIfJoinTeam(UrlConstants.HC_SERVERURL, eventId, userId)
                    .compose(getView().withLoadingDialog(CheckJoinTeamBean.class))
                    .compose(getView().bindToLifecycle())
                    .subscribe(new ApiSubscriber<CheckJoinTeamBean>(getView(), true) {
                        @Override
                        public void onSuccess(CheckJoinTeamBean resp) {
                            // Login is re-checked when the response arrives. A user who logged out
                            // during the request is sent to isNotJoinTeam even if the flag is 1.
                            if (resp.getIfJoinTeam() == 1 && UserManager.Instance().isLogin()) {
                                getView().isJoinTeam(eventId, bussId, resp.getTeamId());
                            }else {
                                getView().isNotJoinTeam(eventId, bussId);
                            }
                        }

                        @Override
                        protected void onFail(NetError error) {
                            super.onFail(error);
                        }
                    });
        }
    }

    /**
     * A response without data leaves the water module as it was. Otherwise the module is shown and
     * the connection flag is saved per user. A connected cup (flag "1") chains postUserRecent to
     * fetch today's record; any other flag updates the view without one.
     */
    void getUserWaterIndexStatus() {
        HttpRequest.getApiService().getUserWaterIndexStatus()
                .compose(getView().withoutLoadingDialog(WaterIndexStatusBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterIndexStatusBean>(getView(), false,false) {
                    @Override
                    public void onSuccess(WaterIndexStatusBean resp) {

                        if (resp == null||resp.getData() == null)
                            return;
                        getView().showWaterModule();
                        WaterIndexStatusBean.DataBean statusBean = resp.getData();
                        String ifConnected = statusBean.getIfConnected();
                        String userId = UserManager.Instance().getUserInfo().getUserId();
                        WaterDrinkManager.Instance().saveUserIfConnected(userId,ifConnected);
                        // "1".equals also treats a null flag as not connected, instead of
                        // throwing.
                        if (!"1".equals(ifConnected)) {
                            getView().waterStatusUpdate(statusBean, null);
                        }else {
                            postUserRecent(statusBean);
                        }

                    }
                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // Error type -600 hides the module. Every other error still shows it, with
                        // an empty DataBean, so the view renders a default status.
                        if (error.getType() == -600){
                            getView().hideWaterModule();
                        }else {
                            getView().showWaterModule();
                            WaterIndexStatusBean.DataBean statusBean = new WaterIndexStatusBean.DataBean();
                            getView().waterStatusUpdate(statusBean, null);
                        }
                    }
                });
    }

    /**
     * Every path ends in waterStatusUpdate with the status from getUserWaterIndexStatus. On
     * success, today's record is cached under LoginEntry's user id before the view is updated. If
     * the response has no data, null is both cached and passed on.
     */
    private void postUserRecent( final WaterIndexStatusBean.DataBean statusBean) {
        HttpRequest.getApiService().postUserTodayRecent()
                .compose(getView().withoutLoadingDialog(WaterRecentBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterRecentBean>(getView(), false, false) {
                    @Override
                    public void onSuccess(WaterRecentBean resp) {

                        if (resp != null) {
                            WaterRecentBean.DataBean dataBean = resp.getData();
                            WaterDrinkManager.Instance().saveWaterDrinkInfo(LoginEntry.Instance().getUserId(), dataBean);
                            getView().waterStatusUpdate(statusBean, dataBean);
                        }else {
                            getView().waterStatusUpdate(statusBean, null);
                        }

                    }
                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        getView().waterStatusUpdate(statusBean, null);
                    }
                });
    }

    void postIndexCount() {
        // There is no failure override; on error the view keeps its current count.
        HttpRequest.getApiService().postWaterTotalCount()
                .compose(getView().withoutLoadingDialog(WaterIndexTotalBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterIndexTotalBean>(getView(), false, false) {
                    @Override
                    public void onSuccess(WaterIndexTotalBean resp) {
                        getView().waterUpdateCount(resp);
                    }
                });

    }


    /**
     * Ignores a null device. A second clock-in within Constants.WATER_CLOCK_PERIOD, as judged by
     * the app's isTwiceWaterClock, is dropped before any request is sent.
     */
    public void postCupClock(LeDevice leDevice){
        if (leDevice == null){
            Log.i("walke: "," IndexPresenter:  postCupClock:-------> leDevice==null");
            return;
        }

        if (getView().getApp().isTwiceWaterClock(Constants.WATER_CLOCK_PERIOD)){
            Log.i("walke: "," TyjApp:  isTwiceClick:-------> Constants.WATER_CLOCK_PERIOD ms内重复执行了");
            return;
        }
        // The device address is passed for two separate parameters, followed by the device name.
        HttpRequest.getApiService().postWaterClock("0",LoginEntry.Instance().getToken(),
                leDevice.getAddress(),leDevice.getAddress(),leDevice.getName())
                .compose(getView().withLoadingDialog(WaterRecentBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterRecentBean>(getView(),false) {
                    @Override
                    public void onSuccess(WaterRecentBean resp) {
                        if (resp == null)
                            return;
                        WaterRecentBean.DataBean dataBean = resp.getData();
                        String userId = LoginEntry.Instance().getUserId();
                        WaterDrinkManager.Instance().saveWaterDrinkInfo(userId,dataBean);
                        // A clock-in that got a response implies an active plan and a connected
                        // cup, so a status with both flags set to "1" is built locally instead of
                        // being fetched again.
                        WaterIndexStatusBean.DataBean statusBean = new WaterIndexStatusBean.DataBean();
                        statusBean.setIfActivePlan("1");
                        statusBean.setIfConnected("1");
                        getView().waterStatusUpdate(statusBean,dataBean);
                        // The points toast appears only when showPointTip is 0; the view update
                        // above happens either way.
                        if (resp.getData() != null && resp.getData().getShowPointTip()==0) {
                            ToastUtil.showTopShort(getView().getActivity(), "打卡成功\n获得20积分",R.mipmap.icon_water_success);
                        }
                    }

                    // Runs for every non-null response, including error results. It records the
                    // clock-in time through setLastWaterClockTime, and for result -102 it shows
                    // the server's description.
                    @Override
                    public void onNext(WaterRecentBean resp) {
                        super.onNext(resp);
                        if (resp == null)
                            return;
                        getView().getApp().setLastWaterClockTime(System.currentTimeMillis());
                        if (resp.getResult() == -102) {
                            getView().showShortToast(resp.getDescription() + "");
                            return;
                        }

                    }
                });
    }

    /**
     * The request path string is passed to ApiSubscriber along with the response. A success opens
     * the sign screen with the returned data.
     */
    void getSignStatus() {
        HttpRequest.getApiService().getSignStatusAndDiaryData()
                .compose(getView().withLoadingDialog(SignBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<SignBean>(getView(),false,
                        "rest/tycalendar/ifEnterCalendar") {
                    @Override
                    public void onSuccess(SignBean resp) {
                        getView().toSignActivity(resp);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // If showing the dialog with the error's own type and message throws, a
                        // fixed dialog of type 2 is shown instead.
                        try {
                            getView().showErrDialog(error.getType(),error.getMessage());
                        } catch (Exception e) {
                            getView().showErrDialog(2,"网络不给力");
                            e.printStackTrace();
                        }

                    }
                });
    }
}
