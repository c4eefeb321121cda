/*
 * Splash screen that waits for the user's consent, then starts step counting, a repeating alarm,
 * an automatic login and the cover image, and finally forwards to MainActivity. onCreate reads an
 * optional "to" query parameter from a VIEW deep link, which goHome passes on. If consent is not
 * yet stored, a dialog appears and its confirm path goes straight to goHome. A single Handler
 * drives both JPush alias retries and a once-per-second countdown held in recLen. The cover URL is
 * stored under "aosimg": the stored one is shown at launch, while a server request replaces,
 * preloads or clears it for later launches and makes a tap on the image open home plus a target
 * chosen by toWhichView.
 */
package com.velvidex.tyj.ui.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcOfficialEventDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.StarBeanResult;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;
import com.velvidex.tyj.step.AlarmManagerCastReceiver;
import com.velvidex.tyj.step.StepUtil;
import com.velvidex.tyj.tray.TrayAppPreferencesUtil;
import com.velvidex.tyj.ui.challenge.SetChallengeActivityV2;
import com.velvidex.tyj.ui.challenge.ShareWebViewActivity;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.login.RegisterAgreementActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanDetailActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanIndexActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.dialog.AgreeHelper;
import com.velvidex.tyj.view.dialog.MainAgreeDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {
    private static final String TAG = "Push";
    /**
     * Message codes for mHandler; MSG_SET_ALIAS carries the alias string in msg.obj.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_COUNT_DOWN = 1002;
    private static final int KEY_SMALL_HOME = 100;

    /**
     * Shows the cover image and becomes a tap target once getStarData receives a cover URL.
     */
    private ImageView mIv_bg;
    /**
     * Stays null unless the activity was opened by an ACTION_VIEW intent whose URI has a "to"
     * parameter; goHome forwards it as the "UriValue" extra.
     */
    private String mUriValue;

    /**
     * Shows the remaining seconds, and tapping it skips the rest of the countdown.
     */
    private TextView tvCountDown;

    /**
     * Result code 0 only logs success, 6002 reposts the same alias after a delay, and every other
     * code is only logged. Each timeout schedules another attempt, so retries keep going as long
     * as 6002 keeps coming back.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Logger.d(StartActivity.class, "StartActivity--Set tag and alias success");
                    //极光设置推送设置成功

                    break;
                case 6002:
                    Logger.d(StartActivity.class, "StartActivity--Failed to set alias and tags due to timeout. Try again after 3s.");
                    // 1000 * 3 = 3000 ms before MSG_SET_ALIAS runs again with the alias that just
                    // timed out.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 3);
                    break;
                default:
                    Logger.d(StartActivity.class, "StartActivity--Failed with errorCode = " + code);
                    break;
            }
        }
    };

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, the
     * main thread, which lets handleMessage update tvCountDown.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    logi("handleMessage(): JPush RegistrationID:"
                            + JPushInterface.getRegistrationID(getApplicationContext()));
                    // msg.obj is the String from setSwitchPush or a timeout retry, either a user
                    // id or ""; tags are passed as null.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_COUNT_DOWN:

                    // Trace from recLen 5: ticks show 5, 4, 3, 2, 1 one second apart, leaving
                    // recLen at 0, and the next tick calls goHome, about five seconds after the
                    // first. recLen is never reset, so a restarted countdown continues from where
                    // it stopped.
                    if (recLen >= 1) {
                        String strCountDown = recLen + "  跳过";
                        tvCountDown.setText(strCountDown);
                        recLen--;
                        sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                    } else {
                        // goHome returns early without consent, and then no further tick is
                        // posted, so the countdown just stops.
                        goHome();
                        logi("handleMessage(): MSG_COUNT_DOWN   " + recLen);
                    }
                    logi("handleMessage():  MSG_COUNT_DOWN 333   " + recLen);
                    break;
                default:
                    logi("handleMessage(): default msg - " + msg.what);
            }
        }
    };

    /**
     * Singleton captured when the activity is built; setSwitchPush reads its push switch and user
     * id.
     */
    private LoginEntry loginEntry = LoginEntry.Instance();

    /* 自定义 定时器 */
    private int recLen = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only reads the launch intent, so it can run before the layout is set.
        getExtraFromUri();
        setContentView(R.layout.activity_start);
        mIv_bg = (ImageView) f(R.id.start_ivBg);
        tvCountDown = (TextView) f(R.id.start_tvCountdown);
        // Hidden until consent is known; initData and showCountDown make it visible.
        tvCountDown.setVisibility(View.GONE);
        tvCountDown.setOnClickListener(view -> goHome());
        // Runs after the views are bound, because initData and the dialog path both use
        // tvCountDown and mIv_bg.
        getFirstAgreeStatus();
    }

    /**
     * Runs only when consent was already stored at launch. Accepting in the dialog goes to goHome
     * instead, so none of these steps run in this activity on that path. The cover image is
     * prepared last, after the login request is sent.
     */
    private void initData() {
        tvCountDown.setVisibility(View.VISIBLE);
        DirMgr.initDirs(this);
        StepUtil.startStepService(this);
        registerAlarmManager();
        postAutoLogin();
        prepareLoadImg();
    }

    private void getFirstAgreeStatus() {
        if (AppUtil.isAgree()) {
            initData();
            return;
        }
        // Title and message are passed as empty strings.
        final MainAgreeDialog agreeHelper = new MainAgreeDialog(this, "", "");
        // 设置点击屏幕Dialog不消失
        agreeHelper.setCanceledOnTouchOutside(false);
        // With both cancel options off, the dialog can only be closed through confirm or refuse.
        agreeHelper.setCancelable(false);
        agreeHelper.setmAgreeHelper(new AgreeHelper() {

            @Override
            public void clickConfirm() {
                //同意后设置主页弹出框不再弹出
                SPUtil.getInstance().saveBoolean("MAIN_AGREE_49", true);
                // Goes straight to the home screen, without starting the countdown or the other
                // steps in initData.
                goHome();
            }

            @Override
            public void clickRefuse() {
                // Refusing ends the whole process rather than only this activity.
                System.exit(0);
            }

            @Override
            public void clickAgreement(int type) {
                // Any type other than the user agreement opens the privacy policy page.
                if (type == AgreeHelper.TYPE_AGREEMENT_USER) {
                    RegisterAgreementActivity.start(StartActivity.this, Url_user, "《用户协议》", 1);
                } else {
                    RegisterAgreementActivity.start(StartActivity.this, Url_privacy, "《隐私权政策》", 1);
                }
            }
        });
        agreeHelper.show();
    }


    /*  唤起App获取参数 */
    private void getExtraFromUri() {
        // 获取跳转进来的Intent
        Intent intent = getIntent();
        String action = intent.getAction();
        // Launches from the app launcher are not ACTION_VIEW, so mUriValue stays null for them.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                mUriValue = uri.getQueryParameter("to");
            }
        }
    }


    private void prepareLoadImg() {

        // The same key is written by getStarData and reset by clearAosImg, so this reads the URL
        // saved by an earlier launch.
        String iamgePath = SPUtil.getInstance().getString("aosimg", "");
         /*
        图片下载需要时间，要判断本地是否已经有图片加载。
        如果本地没有缓存图片，前几次启动时直接跳转到首页。
         */
        if (TextUtils.isEmpty(iamgePath)
            ) {
            //本地无图片，直接跳转首页，然后进行图片预加载
            goHome();
        } else {
            //本地有图片，进行图片加载，加载本地图片
            showCountDown();
            // The existence check decides between showing the image now and only preloading it in
            // the background for a later launch.
            File imageFile = Glide.getPhotoCacheDir(this, iamgePath);
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            if (imageFile != null && imageFile.exists()) {
                Glide.with(this).load(iamgePath).apply(options).into(mIv_bg);
                Logger.d(StartActivity.class, "启动页封面图已存在，直接加载");
            } else {
                // Preloads with the application context so the download is not tied to this
                // activity, which may finish before it completes.
                Glide.with(TyjApp.getInstance()).load(iamgePath).apply(options).preload();
                Logger.d(StartActivity.class, "启动页封面图会在后台下载");
            }
        }
        //联网获取最新图片
        getStarData();
    }

    /**
     * Not bound to the lifecycle, so a response that arrives after the activity is destroyed is
     * still delivered and the latest cover URL is stored.
     */
    private void getStarData() {
        HttpRequest.getApiService()
                .getStarData()
                .compose(withoutLoadingDialog(StarBeanResult.class))
                .subscribe(new ApiSubscriber<StarBeanResult>(this) {
                    @Override
                    public void onSuccess(StarBeanResult starBeanResult) {
                        // A missing result or missing data clears the stored cover, so the next
                        // launch goes straight home.
                        if (starBeanResult != null && starBeanResult.getData() != null) {
                            StarBeanResult.DataBean data = starBeanResult.getData();
                            String aosImg = data.getAosImg();

                            // The new URL is saved before it is downloaded, so the next launch's
                            // prepareLoadImg uses it whether or not the preload finishes.
                            if (!TextUtils.isEmpty(aosImg)) {
                                //预加载最新的图片
                                SPUtil.getInstance().saveString("aosimg", aosImg);
                                // DATA caches the downloaded source data, unlike the RESOURCE
                                // strategy used when showing the stored image at launch.
                                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                                Glide.with(TyjApp.getInstance()).load(aosImg).apply(options).listener(
                                        new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model,
                                                                        Target<Drawable> target, boolean isFirstResource) {
                                                // Returning false lets Glide continue its normal
                                                // failure handling; the failure is not logged here.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model,
                                                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                Logger.d(StartActivity.class, "启动页已经下载好");
                                                // Returning false lets Glide handle the ready
                                                // resource as usual; only a log line is added.
                                                return false;
                                            }
                                        }
                                ).preload();
                                // The image accepts taps only after this response arrives. goHome
                                // starts MainActivity first, so the activity that toWhichView
                                // starts afterwards sits above the home screen. Both calls do
                                // nothing without consent.
                                mIv_bg.setOnClickListener(view -> {
                                    goHome();
                                    toWhichView(starBeanResult);
                                    Logger.i("友盟--331 启动页_点击 StartPage_Click");
                                    HashMap<String, String> hashMap = YouMengEventUtil.getEventBaseMap();
                                    // Example: jumpType 1, eventType 4, eventId "12" and eventName
                                    // "x" give "1-4-12-x".
                                    String s = data.getJumpType() + "-" + data.getEventType() + "-" + data.getEventId() + "-" + data.getEventName();
                                    hashMap.put("StartPage_params", s);
                                    logi(" StartPage_params = " + s);
                                    YouMengEventUtil.addMapEvent(StartActivity.this, "StartPage_Click", hashMap);
                                });
                            } else {
                                // An empty cover URL from the server removes the stored one, so
                                // later launches skip the countdown.
                                clearAosImg();

                            }
                        } else {
                            clearAosImg();
                        }
                    }
                });
    }

    /**
     * 清空启动页图片
     */
    public void clearAosImg() {
        // Does nothing when no URL is stored. Otherwise it deletes the cache file named after the
        // URL, if present, and resets the key to "".
        String originLocalImageUrl = SPUtil.getInstance().getString("aosimg", "");
        if (!TextUtils.isEmpty(originLocalImageUrl)) {
            //删除之前的本地图片缓存
            File imageFile = Glide.getPhotoCacheDir(TyjApp.getInstance(), originLocalImageUrl);
            if (imageFile != null && imageFile.exists()) {
                imageFile.delete();
                Logger.d(StartActivity.class, "已清空启动页图片");
            }
            SPUtil.getInstance().saveString("aosimg", "");
        }
    }

    /**
     * 显示倒计时
     **/
    private void showCountDown() {
        tvCountDown.setVisibility(View.VISIBLE);
        // The first tick is sent without delay, so the number appears at once.
        mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
    }

    /**
     * 启动页跳转
     *
     * @param result
     */
    private void toWhichView(StarBeanResult result) {
        // Without consent no target is opened, even from a tap.
        if (!AppUtil.isAgree()) {
            return;
        }
        StarBeanResult.DataBean bean = result.getData();
        // jumpType 0 or missing data means the cover has no target.
        if (bean == null || bean.getJumpType() == 0) {
            return;
        }
        int jumpType = bean.getJumpType();
        switch (jumpType) {
            case 1:
                // eventType picks the in-app screen: 3 health info detail, 4 topic, 5 challenge, 8
                // water plan. Other values open nothing.
                switch (bean.getEventType()) {
                    case 3: {

                        IndexBannerBean.BannerListBean cmsInfo = result.getCmsInfo();
                        if (cmsInfo == null) {
                            return;
                        }
                        String infoId = cmsInfo.getEventId();
                        String url = cmsInfo.getDetailUrl();

                        Intent intent = new Intent(this, HealthInfoDetailsActivity.class);
                        intent.putExtra("cmsInfoId", infoId);
                        intent.putExtra("baseUrl", EnvConfig.ENV.getAppConnect().getInfoUrl() + "/review");
                        // Example: a detailUrl of "/a/1" gives the info URL followed by
                        // "/review/a/1".
                        intent.putExtra("detailUrl", EnvConfig.ENV.getAppConnect().getInfoUrl() + "/review" + url);
                        startActivity(intent);

                        break;
                    }
                    case 4: {
                        // 话题
                        IndexBannerBean.BannerListBean topic = result.getTopic();
                        if (topic == null) {
                            return;
                        }

                        // Example: topic id 7 and type 2 end the URL with "&id=7&commentType=2"
                        // after the H5 token parameter.
                        WebTopicAndDynamicActivity.start(this, UrlConstants.TOPIC_DETAILS + "?extoken=" + UserManager.Instance().getTokenToH5() + "&id=" + topic.getId() + "&commentType="
                                + topic.getTopicType());
                        break;
                    }
                    case 5: {
                        IndexBannerBean.BannerListBean challengeCard = result.getChallengeCard();
                        if (challengeCard == null) {
                            return;
                        }

                        if (UserManager.Instance().isLogin()) {
                            // A missing ruleType passes 0, the setup screen's default, which the
                            // card it loads then replaces. Without a login this case opens nothing.
                            SetChallengeActivityV2.start(this, challengeCard.getId(), true, Empty.check(result.getRuleType()) ? 0 : Integer.valueOf(result.getRuleType()));
                        }

                        break;
                    }
                    case 8: {
                        // eventId "0" opens the plan detail for a logged-in user and the plan
                        // index otherwise.
                        if (TextUtils.equals(bean.getEventId(), "0")) {
                            if (LoginEntry.Instance().isLogin()) {
                                WaterPlanDetailActivity.toWaterPlanDetailActivity(this);
                            } else {
                                WaterPlanIndexActivity.toWaterPlanIndexActivity(this, true);
                            }
                        } else if (TextUtils.equals(bean.getEventId(), "1")) {
                        }
                        break;
                    }

                    default:
                }
                break;
            case 2://外链地址
                // Opens the external URL in a web screen titled with eventName, with an empty
                // event object attached.
                Intent webIntent = new Intent(this, ShareWebViewActivity.class);
                webIntent.putExtra("baseUrl", bean.getExternalUrl());
                webIntent.putExtra("title", bean.getEventName());
                webIntent.putExtra("event", new HcOfficialEventDTO());
                startActivity(webIntent);
                break;
            case 3: //APP内页
                if (!TextUtils.isEmpty(bean.getEventName())) {
                    // eventName is read as a class name followed by a comma. Only the text before
                    // the first comma, or the whole name if it has none, is used as the fully
                    // qualified Activity class. A name that does not resolve is logged and ignored.
                    int commaIndex = bean.getEventName().indexOf(",");
                    String toClass = commaIndex >= 0 ? bean.getEventName().substring(0, commaIndex) : bean.getEventName();

                    if (!TextUtils.isEmpty(toClass)) {
                        try {
                            // Only ClassNotFoundException is caught here.
                            Class<?> aClass = Class.forName(toClass);
                            startActivity(new Intent(this, aClass));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * 注册计步模块中的定时唤醒
     */
    private void registerAlarmManager() {
        PendingIntent alarmIntent;
        Intent intent = new Intent(this, AlarmManagerCastReceiver.class);
        // Request code 0 and flags 0 give the same PendingIntent on every launch, so setRepeating
        // replaces the earlier alarm instead of adding another.
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        final long INTERVAL_HOUR = AlarmManager.INTERVAL_HOUR * 2;// 2小时执行一次
        // The first alarm fires 10 s (10000 ms) from now and then repeats every 2 × 3,600,000 =
        // 7,200,000 ms, waking the device if needed.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 10, INTERVAL_HOUR, alarmIntent);
    }

    public void postAutoLogin() {

        final String deviceModel = MethodCommon.getDevice();
        String deviceUniqueId = MethodCommon.getDeviceId(this);
        String appVersion = MethodCommon.getVersionName(this);//获取App版本号

        // The device model, device id and app version are added to the shared common parameters; a
        // JSON error is only printed and the request still goes out.
        JSONObject commParams = RequestData.getCommonParams();
        try {
            commParams.put("deviceModel", deviceModel); //设备型号
            commParams.put("deviceUniqueId", deviceUniqueId);//唯一设备标识
            commParams.put("appVersion", appVersion); //App版本号
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new RequestPost<>(this).doPost(UrlConstants.URL_AUTO_LOGIN, commParams.toString(), new HttpResultListener<UserInfoEntry>(this, false) {
            @Override
            public void onSuccess(UserInfoEntry entry) {
                // Results that arrive once the activity is finishing, for example after goHome,
                // still run the login steps below.
                TrayAppPreferencesUtil.getInstance(StartActivity.this).setStepLoginStatus(true);

                // setSwitchPush reads loginEntry before UserManager stores the new entry on the
                // next line.
                setSwitchPush();
                // 保存用户数据
                UserManager.Instance().setUserInfo(entry);
                Intent intent = new Intent();
                intent.setAction("BroadCast_Login_Status_Change");
                // Tells other components through this broadcast action that the login state has
                // changed.
                sendBroadcast(intent);
                //友盟统计用户基础信息
                YouMengEventUtil.requestBaseInfo(StartActivity.this, entry.getToken());
            }

            @Override
            public void onFail(int number, String message) {
                // A failed auto-login resets the analytics map to a single "login" entry.
                TyjApp.getInstance().getYoumengMap().clear();
                TyjApp.getInstance().getYoumengMap().put("login", "未登录");
            }
        });
    }

    /**
     * Both branches go through MSG_SET_ALIAS so the JPush call runs on the handler. Push switch 1
     * sets the user id as alias, and any other value sets an empty alias.
     */
    public void setSwitchPush() {
        if (loginEntry.getPushSwitch() == 1) {       // 开启推送
            String userId = loginEntry.getUserId();
            Logger.d(StartActivity.class, "设置别名" + userId);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, loginEntry.getUserId()));
        } else {                                          //关闭推送
            Logger.e(StartActivity.class, "设置别名为空");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
        }
    }

    private void goHome() {
        // Reached from the countdown, the skip tap, the cover tap and the dialog's confirm path;
        // without consent all of these do nothing.
        if (!AppUtil.isAgree()) {
            return;
        }
        // 进入主界面
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        intent.putExtra("isShowVersionUpdate", true);
        intent.putExtra("UriValue", mUriValue);
        startActivity(intent);
        // The start time of the main screen is recorded before this activity finishes.
        TyjApp.mCreateMainTime = System.currentTimeMillis();
        finish();
        // Called right after startActivity and finish so the switch uses a fade instead of the
        // default animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtil.isAgree()) {
            // Removing before sending keeps a single countdown chain. The tick that showCountDown
            // posted during onCreate is still queued at this point and is replaced here.
            mHandler.removeMessages(MSG_COUNT_DOWN);
            mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the screen is in the background; recLen keeps its value for
        // onResume.
        mHandler.removeMessages(MSG_COUNT_DOWN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
