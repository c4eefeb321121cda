/*
 * Runs the app's home screen: four fragments in a swipe-locked pager kept in step with a bottom
 * radio bar, plus push aliasing, location updates, analytics setup, version and agreement checks,
 * one-time guide overlays, and HeHa step-band connections. onCreate only builds views, subscribes
 * to account switches and asks for permissions. The rest is deferred to the first window focus,
 * once per instance: receivers, guide flags, crash and statistics setup, the pager, the version
 * and agreement checks, the alias and the deep-link extra. Tab methods move the pager and
 * pageChanges checks the matching radio button, so either side can drive the other. Shop and mine
 * need a login, go through request code 1100, and are replayed from mNowClick. onResume connects
 * the band, and finish and onDestroy release what it and the location SDK hold.
 */
package com.velvidex.tyj.ui.main;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ralbero.idtapi.IdtEventListener;
import com.ralbero.idtapi.IdtManager;
import com.ralbero.idtapi.IdtQueueManager;
import com.ralbero.idtapi.StepHistory;
import com.ralbero.mitacsdk.QuanotraEventListener;
import com.ralbero.mitacsdk.QuanotraManager;
import com.ralbero.mitacsdk.QuanotraQueueManager;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.cat.codelog.IExtraLogInfo;
import com.velvidex.tyj.cat.codelog.NovaCodeLog;
import com.velvidex.tyj.cat.crashreport.init.CrashReportData;
import com.velvidex.tyj.cat.crashreport.util.CatCrashReport;
import com.velvidex.tyj.cat.statistics.StatisticsService;
import com.velvidex.tyj.cat.statistics.impl.DefaultStatisticsService;
import com.velvidex.tyj.entry.AppVersionInfoResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserAgreeResultEntry;
import com.velvidex.tyj.entry.find.LocationResult;
import com.velvidex.tyj.mvp.event.MsgBase;
import com.velvidex.tyj.mvp.event.SwitchAccountEvent;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.common.AppVersionUpdateActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.flutter.FlutterEntryFragment;
import com.velvidex.tyj.ui.flutter.FlutterRouteConf;
import com.velvidex.tyj.ui.heha.HeHaDaoConnectIngActivity;
import com.velvidex.tyj.ui.heha.HeHaQiConnectIngActivity;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.ui.index.IndexFragment;
import com.velvidex.tyj.ui.login.DialogAgreeMentTipActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.main.find.HomeFindFragment;
import com.velvidex.tyj.ui.person.mystep.TYJIdtQueueManagerListener;
import com.velvidex.tyj.ui.person.mystep.TYJQuanotraQueueManagerListener;
import com.velvidex.tyj.util.AppManagerForGuide;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.DialogUtils;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.NoScrollerViewPager;
import com.velvidex.tyj.view.TyjDialogs;
import com.velvidex.tyj.view.listener.ViewPagerPageChangeListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.sugo.android.mpmetrics.SugoAPI;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用入口页--主Activity
 */
public class MainActivity extends BaseActivity implements TencentLocationListener {

    /**
     * Static so other screens reach it through getStatisticsService. It stays null until
     * initUserBehavior runs on the first window focus, and each new instance replaces it on its
     * own first focus.
     */
    public static StatisticsService m_service;
    /**
     * Default parameters for the statistics service. initUserBehavior assigns a fresh map here,
     * and the service's defaultParams reads this static field on each call, so it always sees the
     * latest map.
     */
    public static HashMap<String, String> m_map = new HashMap<String, String>();

    /**
     * Login singleton read at every check (isLogin, getUserId, getPushSwitch), so each check sees
     * logins or logouts made on other screens.
     */
    private LoginEntry loginEntry = LoginEntry.Instance();

    private static final String GUIDE_MAIN_HAS_SHOWN = "mainGuideHasShown";
    /**
     * Message code shared by the first alias request and by the 3 s retry after a timeout, so both
     * go through handleMessage the same way.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final String TAG = "Push";

    private List<Fragment> mFragments = new ArrayList<>();

    private RadioGroup mRg_bottom;
    private RadioButton mRb_index;
    private RadioButton mRb_find;
    private RadioButton mRb_shop;
    private RadioButton mRb_Course;
    private RadioButton mRb_mine;

    /**
     * The tab the user last asked for. Each tab method sets it before its login check, so
     * onActivityResult can replay that tab once the login screen returns. It starts on the home
     * tab.
     */
    private int mNowClick = R.id.rb_bottom_main;

    /**
     * Guide overlays live in ViewStubs, which can inflate only once. The is...Inflate flags set in
     * initView's inflate listeners guard every later inflate call.
     */
    private ViewStub mViewGuideFind;
    private ViewStub mViewGuidePersonal;

    /**
     * Pager positions 0 to 3 are the home, find, Flutter shop and personal fragments, in the order
     * initViewPager adds them. Tab methods and pageChanges both rely on these numbers.
     */
    private NoScrollerViewPager mVp_content;
    /**
     * Held as a field so the account-switch subscriber can tell this same Flutter page to reload.
     * It is created once, in initViewPager.
     */
    private FlutterEntryFragment mFlutterEntryFragment;
    /**
     * HeHa 相关
     */
    private IdtQueueManager mgrDao;
    private QuanotraQueueManager mgrQi;
    /**
     * Connection gate shared by both band listeners. A matching device that gets a connect call
     * clears it, so later scan hits start no second connection. Disconnect and error callbacks set
     * it again.
     */
    private boolean isCanConnect = true;
    /**
     * exitTime is when the back key last showed the exit toast. Starting at 0 puts the first press
     * outside the 2000 ms window.
     */
    private long exitTime = 0, lastTime = 0;

    private ConnectivityManager connectivityManager;
    /**
     * False until the first window focus. onWindowFocusChanged then sets it to true, so the
     * deferred setup runs once per activity instance.
     */
    private boolean isFirstStart;

    /*---------------------------------------------------------------------------------------*/


    public static StatisticsService getStatisticsService() {
        // Returns the shared statistics service, which is null if no MainActivity has reached its
        // first focus yet.
        return m_service;
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, any activities above an existing MainActivity are finished,
     * and that instance gets the intent in onNewIntent instead of being recreated. setFlags
     * replaces any flags already on a passed intent before SINGLE_TOP is added.
     */
    public static void backToMain(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /*---------------------- 推送Tag设置, start -------------------------------*/

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only MSG_SET_ALIAS is acted on. msg.obj is the alias string: the user id, or the
            // empty string when setSwitchPush finds push switched off.
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "MainActivity--Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.i(TAG, "MainActivity--Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Callback for every alias request. Code 6002 reposts the same alias after 3000 ms and keeps
     * doing so until a non-timeout code comes back. Code 0 and every other code are only logged,
     * so other failures are not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG, "MainActivity--Set tag and alias success");
                    break;
                case 6002:
                    Log.i(TAG, "MainActivity--Failed to set alias and tags due to timeout. Try again after 3s.");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 3);
                    break;
                default:
                    Log.e(TAG, "MainActivity--Failed with errorCode = " + code);
            }
        }

    };

    /*---------------------- 推送Tag设置, end -------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i(MainActivity.class , "onCreate()");
        // Reset here so the first-focus block in onWindowFocusChanged runs for this new instance.
        isFirstStart = false;

        initTransparentStatusBar();
        setContentView(R.layout.activity_main);
        setStatusBarDarkMode(true , this);
        AppManagerForGuide.getAppManager().addActivity(this);
        // Read now but used only on first focus, to decide whether postAppVersionCheck is called.
        isShowVersionUpdate = getIntent().getBooleanExtra("isShowVersionUpdate",false);

        // Must come before any tab method, initViewPager or guide call, since they all dereference
        // the views and stubs looked up here.
        initView();

        // Subscribed before the pager exists. That is why the subscriber null-checks
        // mFlutterEntryFragment: an account switch can arrive before first focus creates it.
        registerRxBusListener();

        // Shown on every creation. The runtime permission request in AppUtil.initPermission starts
        // only when the user taps the dialog's button.
        TyjDialogs.showDialogKnown(this , getString(R.string.permissions_title),
            getString(R.string.permissions_desc),
            v -> AppUtil.initPermission(MainActivity.this));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus arrives many times, for example after each dialog closes. The flag lets the block
        // below run only on the first gain of focus.
        if(hasFocus && !isFirstStart){
            isFirstStart = true;
            // Milliseconds from TyjApp.mCreateMainTime to the first focus, used for the log line
            // only.
            long createTime = System.currentTimeMillis()-TyjApp.mCreateMainTime;
            Logger.i(MainActivity.class , "createTime:"+createTime);

            // The receiver is registered here, not in onCreate. If the window never got focus it
            // is not registered, which is why onDestroy wraps unregisterReceiver in a try.
            registerBroadcastReceiver();
            // Loads the flags that tabFind, tabMine and the guide methods read. Until this runs
            // they stay false, so a tab reached earlier shows no guide.
            initGuideConf();
            initCAT();
            DialogUtils.showProgressDialog(this, getString(R.string.text_loading));
            // Builds the fragment list and posts the adapter. Guarded by the first-focus flag,
            // which matters because initViewPager appends to mFragments.
            initViewPager();
            // Clears the launcher icon badge count each time the screen first gains focus.
            ShortcutBadger.removeCount(MainActivity.this);

            if (isShowVersionUpdate) {
                // Sends the installed version code with an empty action. What the reply triggers
                // is handled in postAppVersionCheck's listener.
                postAppVersionCheck(AppUtil.getVersionCode(this), "");
            }

            if (loginEntry.isLogin()) {
                checkAgreement();
                // The alias is the user id. It goes through mHandler so a timeout retry from
                // mAliasCallback takes the same path.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, loginEntry.getUserId()));
                logi("onWindowFocusChanged ->检查用户是否确认协议、调用JPush API设置Alias");
            }
            // Runs 2000 ms later on a new main-thread handler, so it comes after the adapter post
            // from initViewPager.
            new Handler().postDelayed(this::getExtraFromUri, 2000);
        }
    }

    private void getExtraFromUri (){
        // Only "buyCup" opens a page, appending the H5 token as extoken, and hides the loading
        // dialog once the page is started. Any other value hides it straight away.
        if (getIntent().getStringExtra("UriValue") != null){
            showLoadDialog();
            String initUrl=getIntent().getStringExtra("UriValue");
            switch (initUrl){
                case "buyCup":
                    String urlPath = UrlConstants.FRONT_URL +"/waterplan/index.html#/waterCommodityDetails";
                    // The token goes after the hash route, e.g. FRONT_URL +
                    // "/waterplan/index.html#/waterCommodityDetails?extoken=" + token. The log
                    // line below prints only the path, without the token.
                    String urlBuy = urlPath +"?extoken="+ UserManager.Instance().getTokenToH5();
                    logi("getExtraFromUri: urlBuy="+urlPath);
                    WebViewActivity.start(MainActivity.this,urlBuy);
                    hideLoadDialog();
                    break;
                default:
                    hideLoadDialog();
                    break;
            }

        }
    }

    /**
     * Maps the pageName extra to a tab and ignores empty or unknown names. When logged out, a
     * "shopIndex" or "minePage" push only updates mNowClick, because tabShop and tabMine return
     * early when their button is not pressed.
     */
    private void disNewIntent ( Intent intent ) {
        String pageName = intent.getStringExtra("pageName");
        if (!TextUtils.isEmpty(pageName)) {
            switch (pageName) {
                case "mainPage":
                    tabIndex();
                    break;
                case "dynamicIndex":
                    tabFind();
                    break;
                case "shopIndex":
                    tabShop();
                    break;
                case "minePage":
                    tabMine();
                    break;
                default:
                    break;
            }
        }
    }

    private Disposable mDsPaySwitchTab;
    /**
     * RxBus 监听切换用户账号事件
     */
    private void registerRxBusListener() {
        // The map turns anything that is not a SwitchAccountEvent into a plain MsgBase, and the
        // filter then drops those, so the final cast cannot fail. bindToLifecycle ties the
        // subscription to this activity's lifecycle.
        mDsPaySwitchTab = RxBus.getInstance()
            .toObservable()
            .map(msgBase -> {
                if (msgBase instanceof SwitchAccountEvent) {
                    return (SwitchAccountEvent) msgBase;
                } else {
                    return new MsgBase();
                }
            }).filter(switchAccountEvent -> {
                return switchAccountEvent instanceof SwitchAccountEvent;
            }).map(switchAccountEvent -> (SwitchAccountEvent) switchAccountEvent)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(switchAccountEvent -> {
                //切换账号后，刷新Flutter页面数据
                if (switchAccountEvent != null) {
                    // Reloads only when the switch leaves a user logged in. Switching to a
                    // logged-out state leaves the Flutter page as it was.
                    if (UserManager.Instance()
                        .isLogin()) {
                        if (mFlutterEntryFragment != null) {
                            mFlutterEntryFragment.reloadPageAfterLogin();
                        }
                    }
                }
            });
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        logi("------------------------------------------------------------++++++++++++++++> ");
        // Created only if absent, with the "shopIndex" route and the H5 token as it stands at
        // first focus. A later login refreshes it through reloadPageAfterLogin, not here.
        if (mFlutterEntryFragment == null) {
            mFlutterEntryFragment = FlutterEntryFragment.Companion.newInstance("shopIndex", FlutterRouteConf.Companion.toFlutterData(UserManager.Instance().getTokenToH5()));
        }

        // With four pages and a limit of 4, every fragment stays attached once built, so switching
        // tabs never recreates a page.
        mVp_content.setOffscreenPageLimit(4);
        // The add order fixes the positions used elsewhere: 0 index, 1 find, 2 Flutter shop, 3
        // personal. Because the list is appended to, a second call would double it, and the
        // first-focus guard is what prevents that.
        mFragments.add(IndexFragment.newInstance());
        mFragments.add(HomeFindFragment.newInstance());
        mFragments.add(mFlutterEntryFragment);
        mFragments.add(HomePersonFragment.newInstance());
        // Each page selection calls pageChanges, so the bottom bar follows the pager whatever
        // moved it.
        mVp_content.addOnPageChangeListener(new ViewPagerPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageChanges(position);
            }
        });

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED, while
        // off-screen pages stay STARTED. getItem hands back the held instances rather than
        // building new ones.
        FragmentPagerAdapter fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        // Posting to the pager sets the adapter on a later main-loop pass instead of inside the
        // focus callback.
        mVp_content.post(()->{
            mVp_content.setAdapter(fragmentAdapter);
        });

    }

    private boolean isShowVersionUpdate;

    private boolean isShowIndexGuide = false;
    private boolean isShowShopGuide =false;
    private boolean isShowFindGuide = false;
    private boolean isShowPersonalGuide =false;

    private boolean isGuideFindInflate ;
    private boolean isGuidePersonalInflate ;
    private boolean isGuideClockInflate ;
    private boolean isGuideForShopInflate ;
    private ViewStub mViewGuideClock;

    private void initGuideConf(){
        // Each key defaults to true, so a fresh install shows every guide. Dismissing a guide
        // saves false under the same key, and later launches read that back here.
        isShowIndexGuide = SPUtil.getInstance().getBoolean("guide_index_2.9",true);
        isShowShopGuide = SPUtil.getInstance().getBoolean("guide_shop_2.9",true);
        isShowFindGuide = SPUtil.getInstance().getBoolean("guide_find_2.9",true);
        isShowPersonalGuide = SPUtil.getInstance().getBoolean("guide_personal_2.9",true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Test", "首页onResume");

        // Band work runs only when the step source is "1", and the stored device type picks the
        // SDK. It runs on every resume, so the listener and the scan are set up again each time
        // the screen returns.
        if (HeHaUtil.Instance().getStepDataSource(this).equals("1")) {

            String deviveName = HeHaUtil.Instance().getDeviceTypeName(this);

            if (deviveName.equals("HeHa Dao")) {
                initHeHaDao();
            } else if (deviveName.equals("HeHa Qi")) {
                initHeHaQi();
            }

            // Sends the band action one second later. sendHeHaZLCode returns at once if neither
            // manager was created, for example when the type matched neither name.
            new Handler().postDelayed(() -> {
                sendHeHaZLCode();
            }, 1000);
        }
    }


    @Override
    public void onDestroy() {
        // Pending Sugo analytics events are flushed before the rest of teardown.
        SugoAPI.getInstance(this)
            .flush();
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which happens when the window never gained focus. The catch stops that
            // from breaking onDestroy.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * 在 Activity 销毁时，将对应的操作释放
         */

        String deviceName = HeHaUtil.Instance().getDeviceTypeName(this);
        // The device type is read again here, and only the matching SDK manager's receivers are
        // removed.
        if (deviceName.equals("HeHa Dao")) {
            //退出APP时，需要释放资源
            IdtManager.getInstance(this)
                .removeReceivers();
        } else if (deviceName.equals("HeHa Qi")) {
            //退出APP时，需要释放资源
            QuanotraManager.getInstance(this)
                .removeReceivers();
        }

        // Stops location updates that starMapSDK registered with this activity as listener after
        // tabFind got location permission.
        stopMapSDK(this);
    }

    /**
     * Each band manager keeps one listener, the one onResume set until another screen sets its
     * own. Leaving the app hands it the empty one, so the closed screen is not kept or called.
     */
    @Override
    public void finish() {
        super.finish();
        if (mgrDao != null) {
            mgrDao.addEventListener(HeHaDaoConnectIngActivity.NO_LISTENER);
        }
        if (mgrQi != null) {
            mgrQi.addEventListener(HeHaQiConnectIngActivity.NO_LISTENER);
        }
    }
    @Override
    public Resources getResources() {//还原字体大小
        // Each call resets a fresh Configuration to defaults and applies it, so the system font
        // scale is undone on every resource lookup, not just once.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config ,res.getDisplayMetrics() );
        return res;
    }

    private void stopMapSDK(TencentLocationListener locationListener) {
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        locationManager.removeUpdates(locationListener);
    }

    /**
     * 初始化HeHaDao
     */
    public void initHeHaDao() {
        // Gets the Dao queue singleton. initWithDevice must run before its status is read or a
        // listener is added.
        mgrDao = IdtQueueManager.getInstance(getBaseContext());
        mgrDao.initWithDevice(getBaseContext());

        Log.e("Test", "Dao手环连接状态=" + mgrDao.getStatus()
            .toString());

        // If a band is already marked connected from an earlier session, the action goes out right
        // away. onResume also sends it one second later, so a connected band can receive it twice.
        if (HeHaUtil.Instance().isConnected()) {
            sendHeHaZLCode();
        }

        // Replaces the Dao manager's listener on every resume. onHandShaked moves its work onto
        // the main thread with runOnUiThread before touching shared state and showing the toast.
        mgrDao.addEventListener(new TYJIdtQueueManagerListener() {
            @Override
            public void onSetTime(boolean b) {

            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, String devicename) {
                // Only devices with RSSI above -65 dBm count, so -60 passes and -70 does not.
                // Their names must also start with "PNS" or "SNS".
                if (rssi > -65) {
                    if (devicename.substring(0, 3)
                        .equals("PNS") || devicename.substring(0, 3)
                        .equals("SNS")) {

                        // Drops the first two characters, so "PNS12AB" becomes "S12AB". That value
                        // is then compared with the unique id saved on the phone.
                        String deviceName = devicename.substring(2, devicename.length());

                        HeHaUtil.Instance().getDeviceTypeName(MainActivity.this);
                        String uuidName = HeHaUtil.Instance().getDeviceUniqueId(MainActivity.this);

                        Log.e("Test", "发现Dao设备=" + deviceName + "；手机保存的heha设备=" + uuidName);

                        // Connects only if the trimmed name matches the saved id and the gate is
                        // open. Closing the gate first stops repeat scan hits from starting more
                        // connections.
                        if (uuidName.equals(deviceName) && isCanConnect) {
                            isCanConnect = false;
                            mgrDao.connectDevice(bluetoothDevice);

                        }
                    }
                }
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onHandShaked() {
                Log.e("Test", "Dao连接成功");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Marking the band connected here lets a later initHeHaDao send the action
                        // at once instead of waiting.
                        HeHaUtil.Instance().setConnected(true);
                        sendHeHaZLCode();
                        showShortToast("连接成功");
                    }
                });
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onDisconnect() {

                // Clears the connected mark and reopens the gate. Dao does not restart scanning
                // here, so the next scan comes from the next onResume.
                HeHaUtil.Instance().setConnected(false);
                isCanConnect = true;
            }

            @Override
            public void onError(IdtEventListener.IdtStatus status, IdtEventListener.IdtError idtError) {
                Log.e("Test", "Dao连接失败=" + idtError.toString());
                // Reopening the gate after an error lets the next scan hit try to connect again.
                isCanConnect = true;
            }

            @Override
            public void onGetRealtimeStep(StepHistory stepHistory) {
                // The band's step count is cast to int and stored on HeHaUtil, where other screens
                // can read it.
                HeHaUtil.Instance().hehaStepNumber = (int) stepHistory.step;
                Log.e("Test", "Dao实时步数数据:" + HeHaUtil.Instance().getHehaStepNumber());
            }

            @Override
            public void onGetBatteryLevel(int level) {
                Log.e("Test", "读取Dao电量回传方法=" + level);
            }
        });

        /**
         * 扫描可以同步配对的Dao设备
         */

        mgrDao.insertAction(IdtQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN,
            "{delay:0,param:[0],actionid:" + IdtQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");

    }

    /**
     * 初始化HeHaQi
     */
    public void initHeHaQi() {
        // Same order as the Dao path: get the singleton, initWithDevice, then read the status and
        // add the listener.
        mgrQi = QuanotraQueueManager.getInstance(getBaseContext());

        mgrQi.initWithDevice(getBaseContext());

        Log.e("Test", "手环连接状态=" + mgrQi.getStatus()
            .toString());

        if (HeHaUtil.Instance().isConnected()) {
            sendHeHaZLCode();
        }

        mgrQi.addEventListener(new TYJQuanotraQueueManagerListener() {
            @Override
            public void onSetTime(boolean b, boolean b1) {

            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, String devicename) {
                HeHaUtil.Instance().getDeviceTypeName(MainActivity.this);
                String uuidName = HeHaUtil.Instance().getDeviceUniqueId(MainActivity.this);
                Log.e("Test", "发现Qi设备=" + devicename + "；手机保存的Qi设备=" + uuidName);

                // This prefix check runs before the signal filter, so "Glory" devices connect at
                // any RSSI. Names shorter than the prefix match neither check.
                if (devicename.startsWith("Glory")) {
                    if (uuidName.equals(devicename) && isCanConnect) {
                        isCanConnect = false;
                        mgrQi.connect(bluetoothDevice);
                    }
                    Log.e("ble", "ota device found");
                    return;
                }

                // "S00" devices need RSSI above -75 dBm, a lower bar than Dao's -65, so -70 passes
                // for Qi but not for Dao. Their full name must equal the saved id, with no
                // trimming.
                if (rssi > -75) {

                    if (devicename.startsWith("S00")) {
                        Log.d("ble", "device:" + devicename + " " + bluetoothDevice.getAddress()
                            .toString() + ",rssi:" + rssi);
                        if (uuidName.equals(devicename) && isCanConnect) {
                            isCanConnect = false;
                            mgrQi.connect(bluetoothDevice);
                        }
                    }
                }
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onHandShaked() {
                Log.e("Test", "Qi连接成功");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same hand-shake steps as Dao: mark connected, send the action, toast,
                        // all on the main thread.
                        HeHaUtil.Instance().setConnected(true);
                        sendHeHaZLCode();
                        showShortToast("连接成功");
                    }
                });

            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onDisconnect() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike Dao, Qi restarts scanning itself on disconnect and reopens the
                        // gate, so a matching device found later reconnects without a resume.
                        mgrQi.startScan(0);
                        isCanConnect = true;

                        HeHaUtil.Instance().setConnected(false);
                    }
                });

            }

            @Override
            public void onGetRealtimeStep(com.ralbero.mitacsdk.StepHistory stepHistory) {
                // Same as the Dao path, but the step record comes from the Qi SDK's own
                // StepHistory type.
                HeHaUtil.Instance().hehaStepNumber = (int) stepHistory.step;
                Log.e("Test", "Qi实时步数数据:" + HeHaUtil.Instance().getHehaStepNumber());
            }

            @Override
            public void onError(QuanotraEventListener.QiStatus qiStatus, QuanotraEventListener.QuanotraError quanotraError) {
                Log.e("Test", "Qi连接失败=" + quanotraError.toString());
                isCanConnect = true;
            }

            @Override
            public void onGetBatteryLevel(boolean b, QuanotraManager.BATTERY_LEVEL battery_level) {
                Log.e("Test", "读取Qi电量回传方法=" + battery_level.toString());
            }
        });

        // Queues the same scan start as Dao, with delay 0, param [0] and timeout 5, and the
        // action's own ordinal as actionid.
        mgrQi.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN,
            "{delay:0,param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");
    }

    /**
     * 向HeHa手环发送第5号指令
     */
    private void sendHeHaZLCode() {

        // Nothing to send until onResume has created at least one manager.
        if (mgrDao == null && mgrQi == null) {
            return;
        }

        String deviceName = HeHaUtil.Instance().getDeviceTypeName(this);
        if (deviceName.equals("HeHa Dao")) {
            // Picks the SDK enum entry at index 5, so the actionid built from its ordinal is
            // always 5. The delay is 2 here, against 0 for the scan.
            mgrDao.insertAction(IdtQueueManager.WristbandFunc.values()[5],
                "{delay:2,param:[0],actionid:" + IdtQueueManager.WristbandFunc.values()[5].ordinal() + ",timeout:5}");
        } else if (deviceName.equals("HeHa Qi")) {
            mgrQi.insertAction(QuanotraQueueManager.WristbandFunc.values()[5],
                "{delay:2,param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.values()[5].ordinal() + ",timeout:5}");
        }
    }

    private void initCAT() {
        // Crash reporting is set up first, then the statistics defaults, then the code log.
        initCrashLog();
        initUserBehavior(getApplicationContext());
        initDevLog();
    }

    private void initView() {
        mVp_content = (NoScrollerViewPager) f(R.id.vp_content);
        mRg_bottom = (RadioGroup) f(R.id.rg_main_bottom_container);
        mRb_index = (RadioButton) f(R.id.rb_bottom_main);
        mRb_find = (RadioButton) f(R.id.rb_bottom_find);
        mRb_shop = (RadioButton) f(R.id.rb_bottom_shop);
        mRb_Course = (RadioButton) f(R.id.rb_bottom_course);
        mRb_mine = (RadioButton) f(R.id.rb_bottom_mine);
        // Fires both for user taps and for programmatic check calls from pageChanges and the tab
        // methods. RadioGroup.check on the id that is already checked fires nothing, which keeps
        // this from looping.
        mRg_bottom.setOnCheckedChangeListener((radioGroup, id) -> {
            RadioButton radioButton = (RadioButton) radioGroup.findViewById(id);
            Log.i("walke" , "MainActivity initView(): 1111111111111111111");
            Log.i("walke" , "MainActivity initView(): 222222222222222222222");
            switch (id) {
                case R.id.rb_bottom_course:
                    tabCourse();
                    break;
                case R.id.rb_bottom_find:
                    tabFind();
                    break;
                case R.id.rb_bottom_main:
                    tabIndex();
                    break;
                case R.id.rb_bottom_mine:
                    tabMine();
                    break;
                case R.id.rb_bottom_shop:
                    tabShop();
                    break;
                default:
                    break;
            }
        });

        mViewGuideFind = (ViewStub) findViewById(R.id.view_guide_find);
        mViewGuidePersonal = (ViewStub) findViewById(R.id.view_guide_person);
        mViewGuideClock =  findViewById(R.id.view_guide_clock);
        mViewGuideForShop = findViewById(R.id.view_gui_shop);

        // Each inflate listener sets its flag so later guide calls skip inflate. A ViewStub that
        // has already been inflated throws if inflated again.
        mViewGuideFind.setOnInflateListener(((inflatedView, inflatedId) -> {
            isGuideFindInflate = true;
        }));

        mViewGuidePersonal.setOnInflateListener(((inflatedView, inflatedId) -> {
            isGuidePersonalInflate = true;

        }));

        mViewGuideClock.setOnInflateListener(((inflatedView, inflatedId) -> {
            isGuideClockInflate = true;
        }));

        mViewGuideForShop.setOnInflateListener(((inflatedView, inflatedId) -> {
            isGuideForShopInflate = true;
        }));
    }

    public void tabIndex() {
        Log.i("walke" , "MainActivity tabIndex(): ----------------------------------------------> 首页");
        mNowClick = R.id.rb_bottom_main;

            // Page 0, switched without animation. The radio check for this tab comes from the
            // user's tap or from pageChanges.
            mVp_content.setCurrentItem(0, false);
            CatUtil.track(this, "点击-首页-挑战", "UserID:" + LoginEntry.Instance().getUserId());
            CatUtil.event("V2.5 改版首页", "点击", "挑战", "挑战", null);
            YouMengEventUtil.addBaseEvent(MainActivity.this, "Home_Tabbar_HomePage");
            mRb_index.setTypeface(null, Typeface.BOLD);
            mRb_find.setTypeface(null, Typeface.NORMAL);
            mRb_shop.setTypeface(null, Typeface.NORMAL);
            mRb_mine.setTypeface(null, Typeface.NORMAL);
        mRb_Course.setTypeface(null,Typeface.NORMAL);

    }




    public void tabFind() {
        Log.i("walke" , "MainActivity tabFind(): ----------------------------------------------> 发现");
        mNowClick = R.id.rb_bottom_find;
        mVp_content.setCurrentItem(1, false);
        CatUtil.track(this, "点击-首页-发现", "UserID:" + LoginEntry.Instance().getUserId());
        CatUtil.event("V2.5 改版首页", "点击", "发现", "发现", null);
        YouMengEventUtil.addBaseEvent(MainActivity.this, "Home_Tabbar_Find");
        mRb_index.setTypeface(null, Typeface.NORMAL);
        mRb_find.setTypeface(null, Typeface.BOLD);
        mRb_shop.setTypeface(null, Typeface.NORMAL);
        mRb_mine.setTypeface(null, Typeface.NORMAL);
        mRb_Course.setTypeface(null,Typeface.NORMAL);

        // FINE LOCATION(GPS 定位权限); COARSE LOCATION(WiFi/基站 定位权限, 网络定位)
        AppUtil.initPermission(this, (Consumer<Boolean>) (permission) -> {
                    if (permission) {
                        //初始化定位sdk
                        starMapSDK(this);
                    }
                }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});

        if (isShowFindGuide){
            Logger.d(MainActivity.class , "guide:isShowFindGuide");

            // Once inflated, the guide is never rebuilt, even if not yet dismissed. This return is
            // the method's last step, so nothing is skipped.
            if (isGuideFindInflate){
                return;
            }
            mViewGuideFind.inflate();

            View findViewById = findViewById(R.id.cl_guide_find_container);
            findViewById.setVisibility(View.VISIBLE);

            ImageView iv_guide_find_know = (ImageView) findViewById(R.id.iv_guide_find_know);
            iv_guide_find_know.setOnClickListener(v -> {
                // After inflation, setVisibility on the stub is passed to the inflated layout,
                // which hides the overlay. Saving false then keeps it off on later launches.
                mViewGuideFind.setVisibility(View.GONE);
                SPUtil.getInstance().saveBoolean("guide_find_2.9",false);
                isShowFindGuide = false;
            });
        }

    }

    public void tabCourse() {
        Log.i("walke" , "MainActivity tabCourse(): ----------------------------------------------> 课程");
        mNowClick = R.id.rb_bottom_course;
        mVp_content.setCurrentItem(4, false);
        mRg_bottom.check(R.id.rb_bottom_course);
        YouMengEventUtil.addBaseEvent(MainActivity.this, "Home_CourseEnter");
        mRb_index.setTypeface(null, Typeface.NORMAL);
        mRb_find.setTypeface(null, Typeface.NORMAL);
        mRb_Course.setTypeface(null,Typeface.BOLD);
        mRb_shop.setTypeface(null, Typeface.NORMAL);
        mRb_mine.setTypeface(null, Typeface.NORMAL);
    }
    public void tabShop() {
        Log.i("walke" , "MainActivity tabShop(): ----------------------------------------------> 商城");
        mNowClick = R.id.rb_bottom_shop;
        // Login gate. isPressed separates a real tap from calls made by disNewIntent, pageChanges
        // or onActivityResult: those return quietly when logged out, while a tap opens the login
        // screen.
        if (!loginEntry.isLogin()) {
            if (!mRb_shop.isPressed()) {
                return;
            }
            // Request code 1100 is matched in onActivityResult, which either restores the radio
            // bar or replays this tab.
            startActivityForResult(new Intent(MainActivity.this, LoginAndRegisterActivity.class), 1100);
            overridePendingTransition(R.anim.activity_buttom_open, 0);
        } else {
            // Page 2 is the Flutter shop fragment. Calling check is needed when the call did not
            // come from a tap, and does nothing if shop is already checked.
            mVp_content.setCurrentItem(2, false);
            mRg_bottom.check(R.id.rb_bottom_shop);
            CatUtil.track(this, "点击-首页-商城", "UserID:" + LoginEntry.Instance().getUserId());
            CatUtil.event("V2.5 改版首页", "点击", "商城", "发商城现", null);
            Logger.i("walke: " , " 友盟--130 首页_商城入口 Home_ShopEnter TODO: 2019/6/18+ ");
            YouMengEventUtil.addBaseEvent(MainActivity.this, "Home_ShopEnter");
            mRb_index.setTypeface(null, Typeface.NORMAL);
            mRb_find.setTypeface(null, Typeface.NORMAL);
            mRb_shop.setTypeface(null, Typeface.BOLD);
            mRb_Course.setTypeface(null,Typeface.NORMAL);
            mRb_mine.setTypeface(null, Typeface.NORMAL);

        }
    }

    public void tabMine() {
        Log.i("walke" , "MainActivity tabMine(): ----------------------------------------------> 我的");
        mNowClick = R.id.rb_bottom_mine;
        if (!loginEntry.isLogin()) {
            if (!mRb_mine.isPressed()) {
                return;
            }
            startActivityForResult(new Intent(MainActivity.this, LoginAndRegisterActivity.class), 1100);
            overridePendingTransition(R.anim.activity_buttom_open, 0);
        } else {
            // Page 3 is the personal fragment. The guide below follows the same once-only inflate
            // rule as the find tab.
            mVp_content.setCurrentItem(3, false);
            mRg_bottom.check(R.id.rb_bottom_mine);
            CatUtil.track(this, "点击-首页-我", "UserID:" + LoginEntry.Instance().getUserId());
            CatUtil.event("V2.5 改版首页", "点击", "我", "我", null);
            YouMengEventUtil.addBaseEvent(MainActivity.this, "Home_Tabbar_Mine");
            mRb_index.setTypeface(null, Typeface.NORMAL);
            mRb_find.setTypeface(null, Typeface.NORMAL);
            mRb_shop.setTypeface(null, Typeface.NORMAL);
            mRb_Course.setTypeface(null,Typeface.NORMAL);
            mRb_mine.setTypeface(null, Typeface.BOLD);

            if (isShowPersonalGuide){
                Logger.d(MainActivity.class , "guide:isShowFindGuide");

                // Once inflated, the personal guide is never rebuilt. This return only skips the
                // inflate code below.
                if (isGuidePersonalInflate){
                    return;
                }
                mViewGuidePersonal.inflate();

                View findViewById = findViewById(R.id.cl_guide_person_container);
                findViewById.setVisibility(View.VISIBLE);

                ImageView iv_guide_person_know = (ImageView) findViewById(R.id.iv_guide_person_know);
                iv_guide_person_know.setOnClickListener(v -> {
                    mViewGuidePersonal.setVisibility(View.GONE);
                    SPUtil.getInstance().saveBoolean("guide_personal_2.9",false);
                    isShowPersonalGuide = false;
                });
            }

        }
    }

    /**
     * 检查APP更新
     */
    public void postAppVersionCheck(String currentVersion, final String action) {

        // The request is sent before its listener is attached, and RequestPost delivers the reply
        // to that listener.
        String params = RequestData.postAppVersionCheck(currentVersion, action);

        RequestPost<AppVersionInfoResult> post = new RequestPost<>(this);
        post.post(UrlConstants.URL_APP_VERSION_CHECK, params);
        post.setRequestPostListener(new RequestPost.RequestPostListener<AppVersionInfoResult>() {
            @Override
            public void onSuccess(String response) {
                AppVersionInfoResult versionInfoResult = JSONUtil.parseToJavaBean(response, AppVersionInfoResult.class);
                int result = versionInfoResult.getResult();
                // "appVersionUpdate" ends up true only when result is 0 and hasNewVersion is 1.
                // Every other reply saves false, and onError leaves the saved value unchanged.
                if (result != 0) {
                    new SharedPreferencesUtil(MainActivity.this).saveBoolean("appVersionUpdate", false);
                    return;
                }

                int hasNewVersion = versionInfoResult.getHasNewVersion();
                if (hasNewVersion == 1) {
                    AppVersionInfoResult.AppVersionInfo versionInfo = versionInfoResult.getVersionInfo();
                    Intent intent = new Intent(MainActivity.this, AppVersionUpdateActivity.class);
                    intent.putExtra("appVersionInfo", versionInfo);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dialog_buttom_in, R.anim.dialog_buttom_out);
                    new SharedPreferencesUtil(MainActivity.this).saveBoolean("appVersionUpdate", true);
                } else {
                    new SharedPreferencesUtil(MainActivity.this).saveBoolean("appVersionUpdate", false);
                    return;
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * 查询用户是否确认了用户使用协议
     */
    private void checkAgreement() {

        String postParams = RequestData.getCheckAgreement("0");
        RequestPost<UserAgreeResultEntry> post = new RequestPost<>(this , UrlConstants.URL_AgreementCheck , postParams);
        post.setRequestPostListener(new RequestPost.RequestPostListener<UserAgreeResultEntry>() {
            @Override
            public void onSuccess(String response) {
                UserAgreeResultEntry userAgreeResultEntry = JSONUtil.parseToJavaBean(response , UserAgreeResultEntry.class);
                // When result is 0 and ifAgree is 0, the agreement dialog screen opens after 200
                // ms. Any non-zero result shows the server's description as a toast instead.
                if (userAgreeResultEntry.getResult() == 0){
                    if (userAgreeResultEntry.getIfAgree() == 0){
                        new Handler().postDelayed(()->{
                            DialogAgreeMentTipActivity.toActivity(MainActivity.this);
                        },200);

                    }
                }else {
                    showShortToast(userAgreeResultEntry.getDescription());
                }

            }

            @Override
            public void onError(String errorMsg) {

            }
        });

    }

    /**
     * Each action is tested in its own if, so one intent runs only the branch for its own action.
     * The login-change branch checks the agreement again only when the user is now logged in.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context , Intent intent) {
            String action = intent.getAction();
            if (action.equals("BroadCast_Login_Status_Change")) {
                if (loginEntry.isLogin()) {
                    checkAgreement();
                }
            }
            if (action.equals("BroadCast_Interest_watch")) {
                // Switches to the find tab first, then relays "BroadCast_Go_Interest_Activity" for
                // other receivers.
                tabFind();
                Intent intent2 = new Intent();
                intent2.setAction("BroadCast_Go_Interest_Activity");
                sendBroadcast(intent2);
            }
            if (action.equals("BroadCast_Push")) {
                setSwitchPush();
            }

            if (action.equals("BroadCast_Home_Guide")) {


            }

                if (action.equals("BroadCast_HeHa_Connect")) {

                }

                if (action.equals("BroadCast_HeHa_DisConnect")) {

                    // Dao is also unbound with removeWithDevice after disconnect, while Qi is only
                    // disconnected. The null checks cover a band that was never set up in
                    // onResume.
                    if(mgrDao!=null) {
                        mgrDao.disconnect();
                        mgrDao.removeWithDevice();
                    }
                    if(mgrQi!=null) {
                        mgrQi.disconnect();
                    }

                }
        }
    };

    public void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BroadCast_Push");//设置别名
        filter.addAction("BroadCast_Login_Status_Change");//登录状态改变
        filter.addAction("BroadCast_Interest_watch");
        filter.addAction("BroadCast_Home_Guide");
        filter.addAction("BroadCast_HeHa_Connect");
        filter.addAction("BroadCast_HeHa_DisConnect");

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app, which is
        // where these custom actions come from.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private int starMapSDK(TencentLocationListener locationListener) {
        //1.创建请求参数对象
        TencentLocationRequest request = TencentLocationRequest.create();
        //2.设置自动刷新间隔
        request.setInterval(Constants.LOCATION_REFRESH_TIME);
        //3.设置定位请求级别
        request.setRequestLevel(3);
        //4.注册监听,开始定位
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);

        // The result code from the location manager is only logged and returned. tabFind ignores
        // the return value.
        int requestResult = locationManager.requestLocationUpdates(request, locationListener);
        Logger.d(TyjApp.class, "腾讯地图注册结果码：" + requestResult);
        return requestResult;

    }


    /**
     * 初始化crash上报
     */
    private void initCrashLog() {
        final CrashReportData crashReportData = new CrashReportData();
        CatCrashReport.initialize(getApplication(), crashReportData);
        // sendCrash runs right after initialize, on the first focus of each MainActivity instance.
        CatCrashReport.sendCrash();
    }

    /**
     * 统计用户行为
     */
    private void initUserBehavior(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A LinkedHashMap keeps the keys in insertion order, so the logged map and any iteration
        // list them as added here.
        HashMap<String , String> map = new LinkedHashMap<String , String>();
        map.put("SystemName" , UrlConstants.System_NAME);//系统名称
        map.put("SystemVersion" , AppUtil.getVersionName(context));//系统版本
        map.put("ClientDeviceAgent" , "andriod");//设备应用名称
        map.put("ClientDeviceVersion" , getKernelVersion());//设备内核版本
        map.put("ClientDeviceBrand" , Build.BRAND);//设备品牌
        map.put("ClientDeviceModel" , Build.MODEL);//设备型号
        // A logged-in user is reported by user id. Otherwise the device id is used, and if the
        // telephony lookup throws, the exception is logged and UserID is left out.
        if (!TextUtils.isEmpty(LoginEntry.Instance().getUserId()))
            map.put("UserID" , LoginEntry.Instance().getUserId());
        else {
            try {
                map.put("UserID" , telephonyManager.getDeviceId());
            } catch (Exception e) {
                Log.e("index" , "can't find the device" , e);
            }
        }
        try {
            map.put("ClientDeviceID" , telephonyManager.getDeviceId());
        } catch (Exception e) {
            Log.e("index" , "can't find the device" , e);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Height comes first, so a 1080-wide, 2340-tall screen gives "2340*1080". The metrics come
        // from this class's getResources override.
        map.put("OsScreen" , String.valueOf(dm.heightPixels) + "*" + String.valueOf(dm.widthPixels));

        m_map = map;
        Log.i("test" , map.toString());
        m_service = new DefaultStatisticsService(context) {
            @Override
            protected HashMap<String , String> defaultParams() {
                // Reads the static field on each call rather than capturing the map, so a later
                // initUserBehavior also updates this service.
                return MainActivity.m_map;
            }
        };
    }

    /**
     * 初始化发送数据信息
     */
    private void initDevLog() {
        NovaCodeLog.init(new IExtraLogInfo() {
            @Override
            public JSONObject getOptionalData() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("testOptional" , "testOptional Value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            public String getAppId() {


                return "13";
            }

            @Override
            public String getUnionId() {
                return "ccn";
            }
        });
    }

    /**
     * 获取内核版本
     */
    public static String getKernelVersion() {
        // Empty string is returned when /proc/version cannot be opened or the text cannot be
        // parsed.
        String kernelVersion = "";

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream("/proc/version");
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return kernelVersion ;
        }
        // 8 KB buffer. Lines are joined with no separator, which suits a file that is one line.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream) , 8 * 1024);
        String info = "";
        String line = "";
        try
        {
            while ((line = bufferedReader.readLine()) != null)
            {
                info += line;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                bufferedReader.close();
                inputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        try
        {
            if (info != "")
            {
                // For "Linux version 4.14.117-perf (build@host) ...", the text after "version " is
                // "4.14.117-perf (build@host) ...", and cutting at its first space gives
                // "4.14.117-perf".
                final String keyword = "version ";
                int index = info.indexOf(keyword);
                line = info.substring(index + keyword.length());
                index = line.indexOf(" ");
                // If no space follows the version, indexOf returns -1 and substring throws. The
                // catch below then returns the empty string.
                kernelVersion = line.substring(0 , index);
            }
        } catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }

        return kernelVersion;
    }

    /**
     * Positions 0 to 3 map to their radio ids, and any other position changes nothing. Each check
     * that changes the selection goes through initView's listener into the matching tab method.
     */
    private void pageChanges(int position) {
        switch (position) {
            case 0:
                mRg_bottom.check(R.id.rb_bottom_main);
                break;
            case 1:
                mRg_bottom.check(R.id.rb_bottom_find);
                break;
            case 2:
                mRg_bottom.check(R.id.rb_bottom_shop);
                break;
            case 3:
                mRg_bottom.check(R.id.rb_bottom_mine);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent data) {
        super.onActivityResult(requestCode , resultCode , data);
        switch (requestCode) {
            // Request code 1 always returns to the home tab, whatever the result.
            case 1:
                tabIndex();
                break;
            case 1100:
                // Result 1600 puts the radio bar back on the current page, undoing the shop or
                // mine check that led to the login screen. Any other result replays mNowClick, but
                // only when the user is now logged in.
                if (resultCode == 1600) {
                    pageChanges(mVp_content.getCurrentItem());
                } else {
                    if (loginEntry.isLogin()) {
                        switch (mNowClick) {
                            case R.id.rb_bottom_main:
                                tabIndex();
                                break;
                            case R.id.rb_bottom_find:
                                tabFind();
                                break;
                            case R.id.rb_bottom_shop:
                                tabShop();
                                break;
                            case R.id.rb_bottom_mine:
                                tabMine();
                                break;
                            default:
                                break;
                        }
                    }
                }

                break;
            default:

                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent keeps returning the launch intent, and getExtraFromUri
        // would read old extras.
        setIntent(intent);
        // Both steps are posted so they run after onNewIntent returns. disNewIntent reads the new
        // intent, and so does getExtraFromUri through getIntent().
        new Handler().post(() -> {
            getExtraFromUri();
            disNewIntent(intent);
        });

    }

    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With exitTime at t, a press at t+1500 finishes the activity, while a press at t+2500
            // shows the toast again and moves exitTime to now. Back is always consumed.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext() , "再按一次退出调养家" , Toast.LENGTH_SHORT)
                    .show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode , event);
    }

    //根据推送开关设置别名
    public void setSwitchPush() {
        // Switch value 1 sets the user id as alias. Any other value sends an empty alias through
        // the same handler path.
        if (loginEntry.getPushSwitch() == 1) {
            Log.e("push", "设置别名" + loginEntry.getUserId());
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, loginEntry.getUserId()));
        } else {
            Log.e("push", "设置别名为空");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation , int error , String reason) {
        if (error == TencentLocation.ERROR_OK) {
            if (tencentLocation != null) {
                // The Location constructor takes a provider name, and the city string fills that
                // slot here.
                Location location = new Location(tencentLocation.getCity());
                location.setLatitude(tencentLocation.getLatitude());
                location.setLongitude(tencentLocation.getLongitude());
                logi("腾讯地图定位成功，城市：" + tencentLocation.getCity() + "  纬度：" + tencentLocation.getLatitude() + "  经度：" + tencentLocation.getLongitude() + "\n" + tencentLocation.getAddress());
                setLocation(location);
                // A non-empty city goes straight to setSDKLocation. An empty city asks the server
                // to look up the place from latitude and longitude, sent as strings such as "31.2"
                // + "".
                if (!TextUtils.isEmpty(tencentLocation.getCity())) {
                    logi("腾讯地图定位成功 tencentLocation.getCity()!=null");
                    setSDKLocation(tencentLocation);
                } else {
                    logi("腾讯地图定位成功 tencentLocation.getCity()=null");
                    // The lookup runs without a loading dialog and is bound to the activity
                    // lifecycle, and its result goes to setLocationInfo.
                    HttpRequest.getApiService().getLocation(tencentLocation.getLatitude() + "" , tencentLocation.getLongitude() + "")
                            .compose(withoutLoadingDialog(LocationResult.class))
                            .compose(bindToLifecycle())
                            .subscribe(new ApiSubscriber<LocationResult>(MainActivity.this) {
                                @Override
                                public void onSuccess(LocationResult result) {
                                    setLocationInfo(result.getData());
                                    logi("result :" + result.getData().toString());
                                }
                            });
                }
            }

        } else {
            logi("腾讯地图定位失败：" + reason);
        }
    }

    @Override
    public void onStatusUpdate(String name , int status , String desc) {
        // Only status for the "wifi" provider is checked. Any status other than 5 logs the prompt
        // to turn location on.
        if (TextUtils.equals(name , "wifi")) {
            if (status != 5) {
                logi("请打开位置开关");

            }
        }
    }

    public void showIndexGuide(){
        Logger.d(MainActivity.class , "guide:showIndexGuide");
        // The stub inflates once. Later calls return here even when the guide was hidden rather
        // than dismissed.
        if (isGuideClockInflate){
            return;
        }
        mViewGuideClock.inflate();

        View showIndexGuide = findViewById(R.id.cl_guide_clock_container);

        // After inflation, the overlay is shown only if the saved flag still asks for it, and
        // hidden otherwise.
        if (isShowIndexGuide){
            showIndexGuide.setVisibility(View.VISIBLE);
            ImageView iv_guide_see = (ImageView) findViewById(R.id.iv_guide_see);
            iv_guide_see.setOnClickListener(v -> {
                mViewGuideClock.setVisibility(View.GONE);
                SPUtil.getInstance().saveBoolean("guide_index_2.9",false);
                isShowIndexGuide  = false;
                // Dismissing the index guide chains to the shop guide when that one is still
                // pending, so the two show one after the other.
                if (isShowShopGuide){
                    showShopGuide();
                }
            });
        }else {
            showIndexGuide.setVisibility(View.GONE);
        }
    }

    private ViewStub mViewGuideForShop;


    public void showShopGuide( ){
        Logger.d(MainActivity.class , "guide:showShopGuide");

        // Same once-only rule as the other guides. The shop flag, loaded at first focus, decides
        // whether the inflated overlay is shown or hidden.
        if (isGuideForShopInflate){
            return;
        }

        mViewGuideForShop.inflate();
        View findViewById = findViewById(R.id.cl_guide_shop_container);

        if (isShowShopGuide){
            findViewById.setVisibility(View.VISIBLE);

            ImageView iv_shop_know = (ImageView) findViewById(R.id.iv_shop_see);
            iv_shop_know.setOnClickListener(v -> {
                mViewGuideForShop.setVisibility(View.GONE);
                SPUtil.getInstance().saveBoolean("guide_shop_2.9",false);
                isShowShopGuide = false;
            });
        }else {
            findViewById.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean openStatus ( ) {
        return true;
    }

}
