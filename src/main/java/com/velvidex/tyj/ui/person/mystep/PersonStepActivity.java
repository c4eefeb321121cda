/*
 * Runs the user's walking screen. It shows today's step summary in a header and a 7- or 30-day
 * line chart with a total and a daily average. It also shows the bound wristband's Bluetooth state
 * and battery, with controls to bind, unbind, switch the step source or open WeChat step sync.
 * Steps come either from the phone or from one of two band SDK queue managers (Dao or Qi), chosen
 * by the device type and step source kept in HeHaUtil and SPUtil. refreshData uploads today's
 * count, and the upload paths end in getStepInfo, which rebinds the header and replaces the last
 * chart point with today's total. Band callbacks are moved onto the main thread with
 * runOnUiThread; the flags isCanConnect and isPostStep limit each scan to one connect attempt and
 * each armed connection to one automatic upload. A broadcast receiver reacts to Bluetooth turning
 * on or off and to a request to connect the band, and the presenter callbacks at the end supply
 * the province used by the matching list.
 */
package com.velvidex.tyj.ui.person.mystep;

import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralbero.idtapi.IdtEventListener;
import com.ralbero.idtapi.IdtManager;
import com.ralbero.idtapi.IdtQueueManager;
import com.ralbero.idtapi.IdtQueueManager.WristbandFunc;
import com.ralbero.idtapi.StepHistory;
import com.ralbero.mitacsdk.QuanotraEventListener;
import com.ralbero.mitacsdk.QuanotraManager;
import com.ralbero.mitacsdk.QuanotraQueueManager;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HpUserStepLogResult;
import com.velvidex.tyj.entry.PortalResultEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.ep.wxapi.WeChatAppletUtils;
import com.velvidex.tyj.step.StepUtil;
import com.velvidex.tyj.ui.common.HelpWebViewActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.heha.HeHaChooseProductActivity;
import com.velvidex.tyj.ui.heha.HeHaDaoConnectIngActivity;
import com.velvidex.tyj.ui.heha.HeHaQiConnectIngActivity;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.ui.person.mystep.selectCity.SelectCityActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.UserStepUtils;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.StepHeaderView;
import com.velvidex.tyj.view.StepLineChartView;
import com.velvidex.tyj.view.TyjDialogs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:我的步行页面
 */
public class PersonStepActivity extends BaseActivity implements View.OnClickListener, StepLineChartView.SelectItem {
    private TextView mtotalStepText;
    private TextView maverageStepText;
    private LinearLayout mdottedLineLL;
    private StepLineChartView mStepLineChartView;
    private RelativeLayout mchartViewRL;
    private TextView mday7;
    private TextView mday30;
    /**
     * Latest today-summary from getStepInfo; each successful response replaces it.
     */
    private HpUserStepLogResult mHpUserStepLogResult = new HpUserStepLogResult();
    /**
     * Goal count used only to place the dashed goal line in setTargetStep, so it must parse as an
     * integer.
     */
    private String targetNum = "10000";
    /**
     * Chart values for the 7-day view, oldest first. A value of -1 marks a day without data and is
     * skipped when summing; the last entry is today's and getStepInfo overwrites it.
     */
    private List<Integer> listValueNum7 = new ArrayList<>();
    /**
     * Day labels for the 7-day chart, matching listValueNum7 position by position.
     */
    private List<String> listday7 = new ArrayList<>();
    /**
     * Chart values for the 30-day view, with the same -1 rule and last-entry-is-today rule as the
     * 7-day list; empty until its tab is first tapped.
     */
    private List<Integer> listValueNum30 = new ArrayList<>();
    private List<String> listday30 = new ArrayList<>();
    /**
     * 1 while the 7-day tab is shown, 2 for the 30-day tab; getStepInfo redraws whichever one this
     * says is selected.
     */
    private int currentSelectItem = 1;
    private TextView mconnectingTip;
    private RelativeLayout mTitleBar;
    protected SmartRefreshLayout mSmartRefreshLayout;
    private TextView mTvStepTips, mTvAverageDayStep, mTvSevenDayStep, mTvDeviceName, mTvBettery, mstepSourse;
    private LinearLayout mLinearLayoutUnBinding, mLinearLayoutAddDevice, mLinearLayoutBinding;
    private ImageView mIvDevice, mIvBettery, mstepSourseArrow;

    /**
     * Seconds left before the Bluetooth result dialog closes; showBluetoothTipDialog resets it to
     * 2 and the countdown runnable lowers it by one per second.
     */
    private int mCount = 2;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * When the Bluetooth result dialog closes, true opens the band product chooser.
     * onActivityResult leaves it true only for a successful REQUEST_ENABLE_BT, the bind flow.
     */
    private boolean isYunXu = true;
    /**
     * Step source as a string, "0" for phone and "1" for band; most methods re-read it from
     * HeHaUtil right before deciding, rather than relying on this copy.
     */
    private String stepDataSource = "0";
    /**
     * Held as a field so the countdown runnable can dismiss the dialog it did not create.
     */
    private Dialog mBluetoothDialog;
    private RelativeLayout mbluetoothNoOpen, mbluetoothConnectIng, mbluetoothConnectFail;
    private String deviceTypeName, deviceUniqueId;
    /**
     * Set only by initHeHaDao and initHeHaQi; finish, unbinding and sendHeHaZLCode check for null
     * before use.
     */
    private IdtQueueManager mgrDao;
    private QuanotraQueueManager mgrQi;
    /**
     * Gate read by onDeviceFound: cleared when a connect starts so repeated scan results do not
     * connect again, and set again by a disconnect, an SDK error, Try Again, the connect broadcast
     * or Bluetooth turning on.
     */
    private boolean isCanConnect = true;  //是否可以连接
    /**
     * Cleared by the first realtime step report after being armed, so that report triggers exactly
     * one postStep; a handshake or the connect broadcast arms it again.
     */
    private boolean isPostStep = true;   //是否可以提交步数
    private StepHeaderView stepHeaderView;
    private View stepHeaderViewBackground;
    /**
     * Province from the presenter callbacks; a matching-list tap does nothing until this is
     * non-empty.
     */
    private String mProvince;
    /**
     * Created in onCreate; onResume calls it, which is safe because onCreate always runs first.
     */
    private PersonStepPresenter mStepPresenter;
    /** 是否需要手动定位去获取用户所在地区 */
    private boolean ifShowGetUserLocation = false;
    /** 是否是第一次打开该页面 */
    private boolean isFistIn = true;
    /** 是否可以微信同步步数 */
    private boolean ifCanWeChatStep = true;
    /** 微信同步容器 */
    private LinearLayout mLlSyncWechatStepContainer;
    /**
     * Created last in onCreate; sStepHandler reads from it one second after postStep posts a
     * message.
     */
    private UserStepUtils mUserStepUtils;
    /** 微信相关 */
    private IWXAPI api;
    /** 请求打开蓝牙返回码（绑定手环） */
    private static final int REQUEST_ENABLE_BT = 101;
    /** 请求打开蓝牙返回码（蓝牙未开启提示栏） */
    private static final int REQUEST_ENABLE_BT2 = 102;
    /** 是否拥有步数权限 */
    private boolean isPermission;

    private static final int USER_STEP_HANDLER_WHAT = 1021;

    /**
     * Uses the no-argument Handler, so it runs on the thread that created the activity. It uploads
     * the larger of the count captured in postStep and a fresh read one second later, e.g. 4200
     * captured and 4350 now uploads 4350, so steps counted during the delay are not lost.
     */
    private final Handler sStepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == USER_STEP_HANDLER_WHAT) {
                int defStep = msg.arg1;
                // obj carries the boxed isShowDialog flag set in postStep; a message of this kind
                // without it would fail the cast.
                boolean isShowDialog = (boolean) msg.obj;
                int stepCountTemp = mUserStepUtils.getStepCount(PersonStepActivity.this);
                Log.d("jmw", "handleMessage: defStep=" + defStep);
                Log.d("jmw", "handleMessage: stepCountTemp=" + stepCountTemp);
                postStepToService(stepCountTemp > defStep ? stepCountTemp : defStep, isShowDialog);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_step_new);
        CatUtil.event("我的步行", "浏览", "我的步行", "我的步行", null);
        // The adapter is read once here; refreshUI, onClick, the band callbacks and the receiver
        // later call isEnabled on it.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Views must be bound before setTargetStep positions the dashed line and before any
        // request callback touches them.
        initView();
        setTargetStep(targetNum);
        // Loads only the 7-day history now; the 30-day list is fetched the first time its tab is
        // tapped.
        getHistoryStep("0");
        registerBoradcastReceiver();
        // Starts the SDK for a saved band type; with no band saved, or any other name, neither
        // manager is created and the band paths stay idle.
        deviceTypeName = HeHaUtil.Instance().getDeviceTypeName(this);
        if (deviceTypeName.equals("HeHa Dao")) {
            initHeHaDao();
        } else if (deviceTypeName.equals("HeHa Qi")) {
            initHeHaQi();
        }
        mStepPresenter = new PersonStepPresenter(this);
        mUserStepUtils = new UserStepUtils(this);
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, PersonStepActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshUI runs before refreshData so banners and labels match the saved source before an
        // upload starts; the location status is requested again on every resume.
        refreshUI();
        refreshData();
        mStepPresenter.getUserLocationStatusFormNet();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the current deviceTypeName, which refreshUI and several callbacks re-read from
        // HeHaUtil, so the SDK whose receivers are removed is the one saved at this moment.
        if (deviceTypeName.equals("HeHa Dao")) {
            IdtManager.getInstance(this).removeReceivers();
        } else if (deviceTypeName.equals("HeHa Qi")) {
            QuanotraManager.getInstance(this).removeReceivers();
        }
        // The receiver was registered in onCreate, so this pairing holds for the whole screen
        // life.
        unregisterReceiver(mBroadcastReceiver);
        // Stops a pending dialog countdown so it cannot dismiss a dialog or open the chooser after
        // the screen is gone.
        toastHandler.removeCallbacks(runnable);
    }

    /**
     * Each band manager keeps one listener, this screen's until another screen sets its own.
     * Closing hands it the empty one, so the closed screen no longer connects, uploads or shows
     * anything. This runs before the screen below resumes, so the listener the home screen sets
     * again there stays.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断按的是允许还是拒绝
        if (requestCode == REQUEST_ENABLE_BT) {
            // Both request codes come from showOpenBuletoothDialog. resultCode 0 is
            // Activity.RESULT_CANCELED and -1 is RESULT_OK; any non-zero code takes the allowed
            // branch.
            if (resultCode == 0) {  //resultCode等于0，点击的是拒绝
                isYunXu = false;
                showBluetoothTipDialog(false);
            } else {   //resultCode等于-1，点击的是允许
                isYunXu = true;
                showBluetoothTipDialog(true);
            }
        }
        if (requestCode == REQUEST_ENABLE_BT2) {   //是否现在打开蓝牙的按钮点击时间处理
            if (resultCode == 0) {  //resultCode等于0，点击的是拒绝
                isYunXu = false;
                showBluetoothTipDialog(false);
            } else {   //resultCode等于-1，点击的是允许
                // Bluetooth came on from the banner, so the connecting banner shows at once;
                // isYunXu false keeps the countdown from opening the chooser, since the band is
                // already bound here.
                setBlueLLStatus(2);
                isYunXu = false;
                showBluetoothTipDialog(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 描述：初始化布局
     */
    private void initView() {
        // This Help and the apsn_tvHelp one below both open HelpWebViewActivity, each with a
        // different help page.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.linearLayoutAddDevice).setOnClickListener(this);
        findViewById(R.id.rlStepSourse).setOnClickListener(this);
        findViewById(R.id.tvOpenBluetooth).setOnClickListener(this);
        findViewById(R.id.tryConnect).setOnClickListener(this);
        findViewById(R.id.tvHelp).setOnClickListener(this);
        findViewById(R.id.tvUnBind).setOnClickListener(this);
        mLlSyncWechatStepContainer = findViewById(R.id.ll_step_syn_container);
        mLlSyncWechatStepContainer.setOnClickListener(this);
        mdottedLineLL = findViewById(R.id.dottedLineLL);
        mconnectingTip = findViewById(R.id.connectingTip);
        mday7 = findViewById(R.id.day7);
        mday7.setOnClickListener(this);
        mday30 = findViewById(R.id.day30);
        mday30.setOnClickListener(this);
        mtotalStepText = findViewById(R.id.totalStepText);
        maverageStepText = findViewById(R.id.averageStepText);
        mStepLineChartView = findViewById(R.id.stepLineChartView);
        mchartViewRL = findViewById(R.id.chartViewRL);
        mSmartRefreshLayout = findViewById(R.id.apsn_refreshLayout);
        mTitleBar = findViewById(R.id.apsn_title_bar);
        //校正mSmartRefreshLayout上内边距
        AppUtil.adaptiveStatusPadding(mSmartRefreshLayout, mTitleBar);
        mTvStepTips = findViewById(R.id.tvStepTips);
        mTvAverageDayStep = findViewById(R.id.tvAverageDayStep);
        mTvSevenDayStep = findViewById(R.id.tvSevenDayStep);
        mLinearLayoutUnBinding = findViewById(R.id.linearLayoutUnBinding);
        mLinearLayoutAddDevice = findViewById(R.id.linearLayoutAddDevice);
        mLinearLayoutBinding = findViewById(R.id.linearLayoutBinding);
        mIvDevice = findViewById(R.id.ivDevice);
        mTvDeviceName = findViewById(R.id.tvDeviceName);
        mIvBettery = findViewById(R.id.ivBettery);
        mTvBettery = findViewById(R.id.tvBettery);
        mstepSourse = findViewById(R.id.stepSourse);
        mstepSourseArrow = findViewById(R.id.stepSourseArrow);
        mbluetoothNoOpen = findViewById(R.id.bluetoothNoOpen);
        mbluetoothConnectIng = findViewById(R.id.bluetoothConnectIng);
        mbluetoothConnectFail = findViewById(R.id.bluetoothConnectFail);
        stepHeaderView = findViewById(R.id.apsn_stepHeaderView);
        View tvHelp = findViewById(R.id.apsn_tvHelp);
        stepHeaderViewBackground = findViewById(R.id.apsn_topBg);
        // Header help link: opens the step-counting help page with a fixed title.
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonStepActivity.this, HelpWebViewActivity.class);
                intent.putExtra("title", "帮助指引");
                intent.putExtra("baseUrl", UrlConstants.SERVERURL + "/static/static/user/set/helpPointJibuIos.html");
                startActivity(intent);
                CatUtil.event("我的步数", "点击", "计步帮助", "计步帮助", null);
            }
        });
        stepHeaderView.setOnChildClickListener(new StepHeaderView.OnChildClickListener() {
            @Override
            public void onOpenPermissionClick() {
                // Permission is only recorded in preferences. Allowing uploads at once with a
                // progress dialog; refusing stores false, so refreshData skips phone uploads and
                // the charts show empty days.
                TyjDialogs.showStepPermissionDialog(PersonStepActivity.this, new TyjDialogs.OnSelectListener() {
                    @Override
                    public void yes(Object o) {
                        CatUtil.event("获取运动权限弹窗", "点击", "允许", "允许", null);
                        SPUtil.getInstance().saveBoolean("isStepPermission", true);
                        postStep(true);
                    }

                    @Override
                    public void no(Object o) {
                        CatUtil.event("获取运动权限弹窗", "点击", "不允许", "不允许", null);
                        SPUtil.getInstance().saveBoolean("isStepPermission", false);
                    }

                });
            }

            @Override
            public void onClickMatchingList() {
                // The flag comes from the presenter callbacks: when the user's area still has to
                // be chosen, the city picker opens; otherwise the matching list opens only once
                // mProvince is known.
                if (ifShowGetUserLocation) {
                    SelectCityActivity.toSelectCityActivity(PersonStepActivity.this);
                } else {
                    if (!TextUtils.isEmpty(mProvince)) {
                        MatchingListActivity.toMatchingListActivity(PersonStepActivity.this, mProvince);
                    }
                }
            }

            @Override
            public void onClickMatchingDesc() {
                // Opens the statement page in the shared web view.
                WebViewActivity.start(PersonStepActivity.this, UrlConstants.COMMONWEAL_STATEMENT);
            }
        });
        mSmartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight,
                                       int extendHeight) {
                // Moves the header background with the pull offset so it follows the header
                // content while dragging.
                stepHeaderViewBackground.setTranslationY(offset);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull runs the same path as resume. The spinner is stopped in getStepInfo, in
                // the band error callbacks, or right away in refreshData when phone steps lack
                // permission.
                super.onRefresh(refreshLayout);
                CatUtil.event("我的步行", "点击", "下拉更新步数", "下拉更新步数", null);
                Log.e("Test", "开始刷新");
                refreshData();
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
                // Hides the title bar while pulling or refreshing, shows it again when a pull is
                // cancelled, and after a finished refresh brings it back 750 ms later.
                switch (newState) {
                    case None:
                        break;
                    case PullDownToRefresh:
                        mTitleBar.setVisibility(View.INVISIBLE);
                        break;
                    case Refreshing:
                        mTitleBar.setVisibility(View.INVISIBLE);
                        break;
                    case PullDownCanceled:
                        mTitleBar.setVisibility(View.VISIBLE);
                        break;
                    case RefreshFinish:
                        mTitleBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTitleBar.setVisibility(View.VISIBLE);
                            }
                        }, 750);
                        break;
                    default:
                        break;
                }
            }
        });
        // Initial read only; refreshData and both history views re-read the flag from preferences
        // before using it.
        isPermission = SPUtil.getInstance().getBoolean("isStepPermission", false);
        checkIfInstallWx();
    }

    /**
     * 检查是否安装过微信
     */
    private void checkIfInstallWx() {
        // The API object is created once and reused; the sync container is hidden when WeChat is
        // not installed, so its click branch cannot run then.
        if (null == api) {
            api = WXAPIFactory.createWXAPI(this, UrlConstants.APP_ID);
        }
        mLlSyncWechatStepContainer.setVisibility(api.isWXAppInstalled() ? View.VISIBLE : View.GONE);
    }

    private void refreshData() {
        // Phone source uploads only with step permission, otherwise it just stops the spinner.
        // Every other source value takes the band branch: if the band is connected, battery and
        // time commands are queued first, then the last band count is uploaded.
        String type = HeHaUtil.Instance().getStepDataSource(this);
        if (type.equals("0"))  //手机
        {
            isPermission = SPUtil.getInstance().getBoolean("isStepPermission", false);
            if (isPermission) {
                firstPostStep();
            } else {
                mSmartRefreshLayout.finishRefresh();
            }
        } else {          //手环
            if (HeHaUtil.Instance().isConnected()) {
                sendHeHaZLCode();
            }
            firstPostStep();
        }
    }

    /**
     * 第一次打开页面默认延迟 500 毫秒提交步数数据
     */
    private void firstPostStep() {
        // The first call after opening waits 500 ms before uploading and later calls upload at
        // once. The flag is cleared before the delay, so a second call inside that window uploads
        // immediately.
        if (isFistIn) {
            isFistIn = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    postStep(false);
                }
            }, 500);
        } else {
            postStep(false);
        }
    }

    /**
     * 描述：刷新需要的页面
     */
    private void refreshUI() {
        // Device type and id are re-read on every call. An empty type or id means nothing is
        // bound, so phone source is shown and every banner is hidden.
        deviceTypeName = HeHaUtil.Instance().getDeviceTypeName(this);
        deviceUniqueId = HeHaUtil.Instance().getDeviceUniqueId(this);
        if (TextUtils.isEmpty(deviceTypeName) || TextUtils.isEmpty(deviceUniqueId)) {
            mstepSourse.setText("手机");
            mstepSourseArrow.setVisibility(View.GONE);
            mLinearLayoutUnBinding.setVisibility(View.VISIBLE);
            mLinearLayoutBinding.setVisibility(View.GONE);
            setBlueLLStatus(0);
        } else {
            // With a band bound: phone source hides the banners and shows an empty battery state;
            // band source shows the Bluetooth-off banner only when the adapter is off and leaves
            // any other banner as it was.
            mstepSourseArrow.setVisibility(View.VISIBLE);
            mLinearLayoutUnBinding.setVisibility(View.GONE);
            mLinearLayoutBinding.setVisibility(View.VISIBLE);
            stepDataSource = HeHaUtil.Instance().getStepDataSource(this);  //数据来源  0,手机 1,手环
            if (stepDataSource.equals("0")) { //手机
                mstepSourse.setText("手机");
                setBlueLLStatus(0); //隐藏蓝牙提示
                if (deviceTypeName.equals("HeHa Dao")) {
                    mIvDevice.setImageResource(R.mipmap.icon_heha_dao);
                    mIvBettery.setVisibility(View.GONE);
                    mTvBettery.setVisibility(View.VISIBLE);
                    mTvBettery.setText("剩余电量：--");
                } else if (deviceTypeName.equals("HeHa Qi")) {
                    mIvDevice.setImageResource(R.mipmap.icon_heha_qi);
                    mIvBettery.setVisibility(View.VISIBLE);
                    mTvBettery.setVisibility(View.GONE);
                    mIvBettery.setImageResource(R.mipmap.mystep_bettery_nodata);
                }
            } else if (stepDataSource.equals("1")) { //手环
                mstepSourse.setText(deviceTypeName);
                if (!mBluetoothAdapter.isEnabled()) {
                    setBlueLLStatus(1); //显示没开启蓝牙
                }
            }
            // Repeats the icon and battery-widget choice for both sources so the band source gets
            // the right widget too; the battery text itself is left unchanged here.
            mTvDeviceName.setText(deviceTypeName);
            if (deviceTypeName.equals("HeHa Dao")) {
                mIvDevice.setImageResource(R.mipmap.icon_heha_dao);
                mIvBettery.setVisibility(View.GONE);
                mTvBettery.setVisibility(View.VISIBLE);
            } else if (deviceTypeName.equals("HeHa Qi")) {
                mIvDevice.setImageResource(R.mipmap.icon_heha_qi);
                mIvBettery.setVisibility(View.VISIBLE);
                mTvBettery.setVisibility(View.GONE);
            }
        }
    }

    private void setBlueLLStatus(int state) {
        // Shows at most one of the three Bluetooth banners: 0 none, 1 Bluetooth off, 2 connecting,
        // 3 connection failed. Any other value changes nothing.
        if (state == 0) {
            mbluetoothNoOpen.setVisibility(View.GONE);
            mbluetoothConnectIng.setVisibility(View.GONE);
            mbluetoothConnectFail.setVisibility(View.GONE);
        } else if (state == 1) {
            mbluetoothNoOpen.setVisibility(View.VISIBLE);
            mbluetoothConnectIng.setVisibility(View.GONE);
            mbluetoothConnectFail.setVisibility(View.GONE);
        } else if (state == 2) {
            mbluetoothNoOpen.setVisibility(View.GONE);
            mbluetoothConnectIng.setVisibility(View.VISIBLE);
            mbluetoothConnectFail.setVisibility(View.GONE);
            // The connecting tip is chosen from the band type saved at call time, not from the
            // field.
            String deviceTypeName = HeHaUtil.Instance().getDeviceTypeName(this);
            if (deviceTypeName.equals("HeHa Dao")) {
                mconnectingTip.setText("连接中...请将手环靠近手机");
            } else if (deviceTypeName.equals("HeHa Qi")) {
                mconnectingTip.setText("连接中...请按手环运行按钮至显示时间");
            }
        } else if (state == 3) {
            mbluetoothNoOpen.setVisibility(View.GONE);
            mbluetoothConnectIng.setVisibility(View.GONE);
            mbluetoothConnectFail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 描述：监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlStepSourse: //切换步数来源
                CatUtil.event("我的步行", "点击", "切换步数来源", "切换步数来源", null);
                // Switching source only applies to a bound band, so taps are ignored until both
                // the type and the id are known.
                if (!TextUtils.isEmpty(deviceTypeName) && !TextUtils.isEmpty(deviceUniqueId)) {
                    stepSourseDialog();
                }
                break;
            case R.id.linearLayoutAddDevice: //跳到绑定页面
                CatUtil.event("我的步行", "点击", "绑定手环", "绑定手环", null);
                // Binding needs Bluetooth: type 2 requests REQUEST_ENABLE_BT, whose result dialog
                // then opens the product chooser after its countdown.
                if (!mBluetoothAdapter.isEnabled()) {
                    showOpenBuletoothDialog(2); //开启蓝牙
                } else {
                    HeHaChooseProductActivity.toActivity(this);
                }
                break;
            case R.id.day7:  //显示7天的步数图形
                historyStepDay7();
                CatUtil.event("我的步行", "点击", "近7天", "近7天", null);
                break;
            case R.id.day30:  //显示30天的步数图形
                // true lets the 30-day view request history if that list has never loaded.
                historyStepDay30(true);
                CatUtil.event("我的步行", "点击", "近30天", "近30天", null);
                break;
            case R.id.tvOpenBluetooth: //开启蓝牙
                showOpenBuletoothDialog(1);
                break;
            case R.id.tryConnect: //重新连接
                // Re-arms the connect gate and queues a new scan for the saved band type; the
                // manager for that type must already have been created by its init method.
                isCanConnect = true;
                setBlueLLStatus(2);
                if (deviceTypeName.equals("HeHa Dao")) {
                    // The parameter string repeats the action's enum ordinal as actionid, with a
                    // one-second delay and a five-second timeout; the scan results arrive in
                    // onDeviceFound.
                    mgrDao.insertAction(WristbandFunc.WRISTBANDFUNC_START_SCAN, "{delay:" + 1 + ",param:[0],actionid:" + WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");
                } else if (deviceTypeName.equals("HeHa Qi")) {
                    mgrQi.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN, "{delay:" + 1 + ",param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");
                }
                break;
            case R.id.tvHelp: //跳到帮助指引页面
                Intent intent = new Intent(this, HelpWebViewActivity.class);
                intent.putExtra("title", "帮助指引");
                intent.putExtra("baseUrl", UrlConstants.SERVERURL + "/static/static/user/set/helpPointHehaIos.html");
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                CatUtil.event("我的步行", "点击", "返回", "返回", null);
                break;
            case R.id.tvUnBind:
                CatUtil.event("我的步行", "点击", "解除绑定", "解除绑定", null);
                showUnBindDeviceDialog();
                break;
            case R.id.ll_step_syn_container:
                logi("友盟--104 我的步行页_微信同步 MyWalking_WechatSync");
                YouMengEventUtil.addBaseEvent(this, "MyWalking_WechatSync");
                // ifCanWeChatStep turns false when an upload answer carries result 6. With the
                // band as source the user is told to switch first; otherwise the mini program step
                // page opens.
                if (ifCanWeChatStep) {
                    stepDataSource = HeHaUtil.Instance().getStepDataSource(this);
                    if (stepDataSource.equals("1")) {
                        showTs(getString(R.string.text_sync_wechat_with_wristband));
                    } else {
                        getUserUnionIdFromWeChat();
                    }
                } else {
                    showTs(getString(R.string.text_change_to_def_sync));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拉起微信小程序步数页面
     */
    private void getUserUnionIdFromWeChat() {
        // Only forwards to getUnionIdToPullUp; no id is requested in this class.
        getUnionIdToPullUp();
    }

    /** 拉起微信小程序步数页面 */
    private void getUnionIdToPullUp() {
        // Opens the mini program at its step page through WeChatAppletUtils.
        WeChatAppletUtils.getInstance().pullUpTheApplet(this, "pages/step/step");
    }

    private void showOpenBuletoothDialog(final int type) {
        // type 1 comes from the Bluetooth-off banner and maps to REQUEST_ENABLE_BT2; type 2 comes
        // from Add Device and maps to REQUEST_ENABLE_BT. onActivityResult branches on those codes,
        // and any other type makes the Open button do nothing.
        CommonDialog commonDialog = new CommonDialog(PersonStepActivity.this);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("绑定手环需要打开手机蓝牙");
        commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        commonDialog.setPositiveButton("打开", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                if (type == 1) {
                    // ACTION_REQUEST_ENABLE asks the system to show its own enable prompt; the
                    // user's answer arrives in onActivityResult.
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT2);
                } else if (type == 2) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
                return true;
            }
        });
        commonDialog.show();
    }

    private void showUnBindDeviceDialog() {
        // Unbinding is local first: the id is read before the saved keys are cleared, the server
        // is told in the background, and the screen switches to phone steps without waiting for
        // that reply.
        CommonDialog commonDialog = new CommonDialog(PersonStepActivity.this);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("解绑后，只能通过手机计步哦");
        commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("我的步行", "点击", "取消", "取消", null);
                return true;
            }
        });
        commonDialog.setPositiveButton("解除绑定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("我的步行", "点击", "解除绑定", "解除绑定", null);
                // Keeps onDeviceFound from connecting again while the band is being dropped.
                isCanConnect = false;
                String deviceUniqueId = HeHaUtil.Instance().getDeviceUniqueId(PersonStepActivity.this);
                postUnBindDevice(deviceUniqueId);
                // Clearing these keys is what refreshUI uses to see that nothing is bound; the
                // source goes back to "0".
                SPUtil.getInstance().saveString("deviceTypeName", "");
                SPUtil.getInstance().saveString("deviceUniqueId", "");
                SPUtil.getInstance().saveString("stepDataSource", "0");
                refreshUI();
                refreshData();
                showShortToast("解绑成功，步数来源切换为手机");
                // The scan is stopped before disconnecting; only the Dao manager is also told to
                // forget its device.
                if (mgrDao != null) {
                    mgrDao.insertAction(WristbandFunc.WRISTBANDFUNC_STOP_SCAN, "{delay:" + 0 + ",param:[0],actionid:" + WristbandFunc.WRISTBANDFUNC_STOP_SCAN.ordinal() + ",timeout:5}");
                    mgrDao.disconnect();  //断开手环连接
                    mgrDao.removeWithDevice();  //解绑之前连接的手环
                }
                if (mgrQi != null) {
                    mgrQi.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN, "{delay:" + 0 + ",param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN.ordinal() + ",timeout:5}");
                    mgrQi.disconnect(); //断开手环连接
                }
                // Resets the shared state, so band code that reads HeHaUtil later sees a
                // disconnected band with a count of 0.
                HeHaUtil.Instance().setConnected(false);
                HeHaUtil.Instance().setHehaStepNumber(0);
                sendHeHaBoardCast();
                return true;
            }
        });
        commonDialog.show();
    }

    /**
     * 描述：发送广播，通知手环解除连接了
     */
    private void sendHeHaBoardCast() {
        // Other components can listen for this action; this screen's own receiver does not
        // register it.
        Intent intent = new Intent();
        intent.setAction("BroadCast_HeHa_DisConnect");
        sendBroadcast(intent);
    }

    /**
     * 描述：接口解绑设备
     *
     * @param deviceUniqueId 设备唯一id
     */
    private void postUnBindDevice(String deviceUniqueId) {
        // The server reply does not change the screen and errors are ignored; the local unbind has
        // already taken effect.
        String dataobjct = RequestData.unbindDevice(deviceUniqueId);
        new RequestPost<PortalResultEntry>(this, UrlConstants.URL_UnbindDevice, dataobjct).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                JSONUtil.parseToJavaBean(json, PortalResultEntry.class).getResult();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 描述：页面加载7天的数据
     */
    private void historyStepDay7() {
        // Switches to the 7-day tab and redraws. With permission, total and average count only
        // days not marked -1, e.g. 1000, -1, 3000 gives 4000 and an average of 2000 over two days.
        mTvStepTips.setText("7天累计步数");
        findViewById(R.id.stepTextLL).setVisibility(View.VISIBLE);
        currentSelectItem = 1;
        mday7.setTextColor(0xffffffff);
        mday7.setBackgroundResource(R.drawable.step_corners_bg_green_left);
        mday30.setTextColor(0xff18C8A1);
        mday30.setBackgroundResource(R.drawable.step_corners_bg_white_right);
        SPUtil instance = SPUtil.getInstance();
        isPermission = instance.getBoolean("isStepPermission", false);
        if (isPermission) {
            int sevenDaySum = 0;
            int dataSum = 0;
            for (int i = 0; i < listValueNum7.size(); i++) {
                int dayNum = listValueNum7.get(i);
                if (dayNum != -1) {
                    sevenDaySum = sevenDaySum + dayNum;
                    dataSum++;
                }
            }
            // With no usable day the divisor becomes 1, so the average shows 0 instead of dividing
            // by zero.
            if (0 == dataSum) {
                dataSum = 1;
            }
            mTvSevenDayStep.setText("" + sevenDaySum);
            mTvAverageDayStep.setText("" + sevenDaySum / dataSum);
        } else {
            // Without permission the values become seven -1 entries, so the chart draws no steps
            // and the totals keep their previous text. Only getHistoryStep refills real values;
            // getStepInfo replaces just the last one.
            listValueNum7.clear();
            for (int i = 0; i < 7; i++) {
                listValueNum7.add(-1);
            }
        }
        // The 7-day chart has no side margins and a 13 dp top margin.
        RelativeLayout.LayoutParams mLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLP.setMargins(0, MethodCommon.dip2px(this, 13), 0, 0);
        mStepLineChartView.setLayoutParams(mLP);
        // This activity is passed as the selection listener, and its onSelectItem ignores
        // selections.
        mStepLineChartView.setValue(listValueNum7, false, false, listday7, this, R.id.stepLineChartView);
    }

    /**
     * 描述：页面加载30天的数据
     */
    private void historyStepDay30(boolean clickButton) {
        // Same as the 7-day view for 30 entries, except that the text row under the tabs is made
        // invisible (keeping its space).
        mTvStepTips.setText("30天累计步数");
        findViewById(R.id.stepTextLL).setVisibility(View.INVISIBLE);
        currentSelectItem = 2;
        mday7.setTextColor(0xff18C8A1);
        mday7.setBackgroundResource(R.drawable.step_corners_bg_white_left);
        mday30.setTextColor(0xffffffff);
        mday30.setBackgroundResource(R.drawable.step_corners_bg_green_right);
        // Only a tab tap with an empty list triggers the request; its reply calls this again with
        // false, which prevents a second request. Until then the current list, empty or all -1, is
        // drawn.
        if (clickButton && listValueNum30.size() == 0)  //点击30天按钮，请求网络
        {
            getHistoryStep("1");
        }
        SPUtil instance = SPUtil.getInstance();
        isPermission = instance.getBoolean("isStepPermission", false);
        if (isPermission) {
            int thirtyDaySum = 0;
            int dataSum = 0;
            for (int i = 0; i < listValueNum30.size(); i++) {
                int dayNum = listValueNum30.get(i);
                if (dayNum != -1) {
                    thirtyDaySum = thirtyDaySum + dayNum;
                    dataSum++;
                }
            }
            if (0 == dataSum) {
                dataSum = 1;
            }
            mTvSevenDayStep.setText("" + thirtyDaySum);
            mTvAverageDayStep.setText("" + thirtyDaySum / dataSum);
        } else {
            listValueNum30.clear();
            for (int i = 0; i < 30; i++) {
                listValueNum30.add(-1);
            }
        }
        RelativeLayout.LayoutParams mLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 30-day chart gets 20 dp side margins.
        mLP.setMargins(MethodCommon.dip2px(this, 20), MethodCommon.dip2px(this, 13), MethodCommon.dip2px(this, 20), 0);
        mStepLineChartView.setLayoutParams(mLP);
        mStepLineChartView.setValue(listValueNum30, false, false, listday30, this, R.id.stepLineChartView);
    }

    /**
     * 描述：提交今日步数
     */
    public void postStep(final boolean isShowDialog) {
        // The progress dialog opened here is hidden by getStepInfo when the same flag is passed
        // through, or by its error path in any case.
        if (isShowDialog) {
            showProgressDialog(null);
        }
        // Phone source: reads StepUtil's count now and posts it to sStepHandler for one second
        // later, which uploads the larger of it and a fresh count; nothing is uploaded directly
        // here. Band source uses the count last reported by the band.
        stepDataSource = HeHaUtil.Instance().getStepDataSource(this);  //数据来源  0,手机 1,手环
        int stepCount = 0;
        if (stepDataSource.equals("0")) {  //0:手机步数
            // The service check only writes a log line; it does not change what is uploaded.
            if (isServiceRunning(this, "com.velvidex.tyj.step.StepService")) {
                Log.d("jmw", "postStep: 服务还活着");
            } else {
                Log.d("jmw", "postStep: 服务死了");
            }
            stepCount = StepUtil.getStepCount(this);
            Log.d("jmw", "postStep: stepCount=" + stepCount);
            Message message = Message.obtain();
            message.what = USER_STEP_HANDLER_WHAT;
            message.arg1 = stepCount;
            message.obj = isShowDialog;
            sStepHandler.sendMessageDelayed(message, 1000);
        } else if (stepDataSource.equals("1")) {  //1:手环步数
            stepCount = HeHaUtil.Instance().getHehaStepNumber();
        }
        // A band count of 0 only refreshes today's summary from the server. Any other source value
        // than "0" or "1" leaves the count at 0 and still uploads that 0.
        if (stepCount == 0 && stepDataSource.equals("1")) {  //手环步数为0时只获取步数信息
            getStepInfo(isShowDialog);
        } else {
            if (!stepDataSource.equals("0")) {
                postStepToService(stepCount, isShowDialog);
            }
        }

    }

    private void postStepToService(final int stepCountTemp, final boolean isShowDialog) {
        // Uploads the count and then continues with getStepInfo from every outcome: the intercept
        // callback, success or error. On success a non-zero result shows the server description,
        // and only result 6 disables WeChat sync, while any other result enables it again.
        String dataobjct = RequestData.saveUserStepData(this, "" + stepCountTemp);
        Log.i("dorin: ", " PersonStepActivity:  postStep:-------> stepCount=" + stepCountTemp);
        new RequestPost<Result>(this, UrlConstants.URL_SaveUserStep, dataobjct, new RequestPost.OnInterceptSaveStep() {
            @Override
            public void onIntercept() {
                Log.d("jmw", "onIntercept: 完毕");
                // 获取步数详情
                getStepInfo(isShowDialog);
            }
        }).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                Result resultEntry = JSONUtil.parseToJavaBean(json, Result.class);
                // 6 代表不允许进行微信同步
                ifCanWeChatStep = resultEntry.getResult() != 6;
                if (resultEntry.getResult() != 0) {
                    showShortToast(resultEntry.getDescription());
                }
                getStepInfo(isShowDialog);
            }

            @Override
            public void onError(String error) {
                getStepInfo(isShowDialog);
            }
        });
    }

    /**
     * 描述：获取提交步数信息
     */
    public void getStepInfo(final boolean isShowDialog) {
        // Requests today's summary for the current source, with today's date formatted as
        // year-month-day by TimeUtil.
        String stepTypeData = HeHaUtil.Instance().getStepDataSource(this);//数据来源  0,手机 1,手环
        String currentDate = TimeUtil.getStringDate("yyyy-MM-dd");
        String dataobjct = RequestData.stepDayData(currentDate, "0", "0", stepTypeData);
        new RequestPost<HpUserStepLogResult>(this, UrlConstants.URL_StepDay, dataobjct).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                // The spinner stops and the header is bound even when the result is non-zero.
                mSmartRefreshLayout.finishRefresh();
                if (isShowDialog) {
                    hideProgressDialog();
                }
                mHpUserStepLogResult = JSONUtil.parseToJavaBean(json, HpUserStepLogResult.class);
                stepHeaderView.bindData(mHpUserStepLogResult);
                // Result 0 updates the donation area and replaces the last value of each loaded
                // list with today's total before redrawing the selected tab. Empty lists are left
                // as they are, so a summary arriving before the history changes no chart point.
                if (mHpUserStepLogResult.getResult() == 0) {
                    updateMyDonationInfo(mHpUserStepLogResult);
                    if (listValueNum7 != null && listValueNum7.size() != 0) {
                        listValueNum7.remove(listValueNum7.size() - 1);
                        listValueNum7.add(mHpUserStepLogResult.getEntity().getStepTotal());
                    }
                    if (listValueNum30 != null && listValueNum30.size() != 0) {
                        listValueNum30.remove(listValueNum30.size() - 1);
                        listValueNum30.add(mHpUserStepLogResult.getEntity().getStepTotal());
                    }
                    if (currentSelectItem == 1) {
                        historyStepDay7();
                    } else if (currentSelectItem == 2) {
                        historyStepDay30(false);
                    }
                } else {
                    // A non-zero result shows the server message and leaves the chart unchanged.
                    showShortToast(mHpUserStepLogResult.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                // Hides the progress dialog even when none was requested.
                hideProgressDialog();
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    private void updateMyDonationInfo(HpUserStepLogResult mHpUserStepLogResult) {
        // The donation amount is shown only when an entity came back; the donation area is visible
        // exactly when ifStepHide is 0.
        if (mHpUserStepLogResult == null) {
            return;
        }
        int ifStepHide = mHpUserStepLogResult.getIfStepHide();
        if (mHpUserStepLogResult.getEntity() != null) {
            stepHeaderView.formatDonateMsg(mHpUserStepLogResult.getEntity().getAmountTotal());
        }
        stepHeaderView.updateDonateVisibleStatus(ifStepHide == 0);
    }

    /**
     * 描述：获取历史步数信息
     *
     * @param type 0:7天数据  1:30天数据
     */
    private void getHistoryStep(final String type) {
        // type "0" fills the 7-day lists and "1" the 30-day lists. The server list is walked from
        // its end, so its last entity becomes the first chart point.
        showProgressDialog(null);
        String dataobjct = RequestData.getHistoryStepListData(type);
        new RequestPost<HpUserStepLogResult>(this, UrlConstants.URL_GetHistoryStepList, dataobjct).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                HpUserStepLogResult resultEntry = JSONUtil.parseToJavaBean(json, HpUserStepLogResult.class);
                if (resultEntry.getResult() == 0) {
                    if (type.equals("0")) {
                        listValueNum7.clear();
                        listday7.clear();
                        // Dates are cut by position: characters 5 to 9 with "-" turned into "."
                        // give month.day, and characters 8 to 9 give the day, so each record date
                        // must start with a full year-month-day of ten characters. An empty entity
                        // list leaves both lists empty.
                        for (int i = resultEntry.getEntityList().size() - 1; i >= 0; i--) {
                            listValueNum7.add(resultEntry.getEntityList().get(i).getStepTotal());
                            String recordDate = resultEntry.getEntityList().get(i).getRecordDate();
                            // In the 7-day list the first point plotted carries month and day; the
                            // others show only the day.
                            String day = i == resultEntry.getEntityList().size() - 1 ? recordDate.substring(5, 10).replace("-", ".") : recordDate.substring(8, 10);
                            listday7.add(day);
                        }
                        historyStepDay7();
                    } else if (type.equals("1")) {
                        listValueNum30.clear();
                        listday30.clear();
                        for (int i = resultEntry.getEntityList().size() - 1; i >= 0; i--) {
                            listValueNum30.add(resultEntry.getEntityList().get(i).getStepTotal());
                            String recordDate = resultEntry.getEntityList().get(i).getRecordDate();
                            // In the 30-day list the month is added to the point at index size-2,
                            // which is the second point plotted, and the others show only the day.
                            String day = i == resultEntry.getEntityList().size() - 2 ? recordDate.substring(5, 10).replace("-", ".") : recordDate.substring(8, 10);
                            listday30.add(day);
                        }
                        historyStepDay30(false);
                    }
                } else {
                    // A non-zero result shows the server message and leaves both lists as they
                    // were.
                    showShortToast(resultEntry.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    public void onSelectItem(int position, int value) {
    }

    @Override
    public boolean openStatus() {
        return true;
    }

    /**
     * 描述：设置目标步数
     *
     * @param targetNum 目标步数
     */
    private void setTargetStep(String targetNum) {
        //目标虚线距顶部的位置
        int dataLoction = 133 - Integer.valueOf(targetNum) * 133 / 30000;
        // Maps the goal linearly onto 133 dp, with 30000 steps at the top: 10000 gives 133 -
        // 1330000/30000 = 133 - 44 = 89 dp from the top. A goal of 30000 or more gives 0 or less
        // and is set to 4; a result of exactly 8 becomes 10.
        if (dataLoction <= 0) {
            dataLoction = 4;
        }
        if (dataLoction == 8) {
            dataLoction = 10;
        }
        // The dashed-line row is 25 dp high and inset 25 dp from the left.
        RelativeLayout.LayoutParams mLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MethodCommon.dip2px(this, 25));
        mLP.setMargins(MethodCommon.dip2px(this, 25), MethodCommon.dip2px(this, dataLoction), 0, 0);
        mdottedLineLL.setLayoutParams(mLP);
    }

    private void stepSourseDialog() {
        // Builds a full-width bottom sheet for choosing the step source; setting y to the display
        // height pushes it to the bottom of the screen.
        View dialogView = getLayoutInflater().inflate(R.layout.step_sourse_dialog, null);
        final Dialog dialog = new Dialog(PersonStepActivity.this, R.style.common_dialog);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tvHehaDao = dialogView.findViewById(R.id.tvHehaDao);
        TextView tvPhone = dialogView.findViewById(R.id.tvPhone);
        ImageView itemIV1 = dialogView.findViewById(R.id.itemIV1);
        ImageView itemIV2 = dialogView.findViewById(R.id.itemIV2);
        // Re-reads the band type and source, so the sheet shows the saved state rather than older
        // field values.
        deviceTypeName = HeHaUtil.Instance().getDeviceTypeName(this);
        tvHehaDao.setText(deviceTypeName);
        stepDataSource = HeHaUtil.Instance().getStepDataSource(this);
        // The current source is highlighted with the accent color and a tick; the other is grayed
        // out.
        if (stepDataSource.equals("0")) {
            tvHehaDao.setTextColor(0xffA1A9B4);
            itemIV1.setVisibility(View.GONE);
            tvPhone.setTextColor(0xff18C8A1);
            itemIV2.setVisibility(View.VISIBLE);
        } else {
            tvHehaDao.setTextColor(0xff18C8A1);
            itemIV1.setVisibility(View.VISIBLE);
            tvPhone.setTextColor(0xffA1A9B4);
            itemIV2.setVisibility(View.GONE);
        }
        dialogView.findViewById(R.id.hehaLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("我的步行-切换步数来源", "点击", "手环", "手环", null);
                // Reads the source again at tap time; only choosing the other source opens the
                // confirmation, and choosing the current one just closes the sheet.
                String stepDataSource = HeHaUtil.Instance().getStepDataSource(PersonStepActivity.this);
                if (stepDataSource.equals("0")) {
                    showChangeDataSourceDialog("1");
                }
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.phoneLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("我的步行-切换步数来源", "点击", "手机", "手机", null);
                String stepDataSource = HeHaUtil.Instance().getStepDataSource(PersonStepActivity.this);
                if (stepDataSource.equals("1")) {
                    showChangeDataSourceDialog("0");
                }
                dialog.dismiss();
            }
        });
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("我的步行-切换步数来源", "点击", "取消", "取消", null);
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示修改用户数据源的弹窗
     */
    private void showChangeDataSourceDialog(final String stepDataSource) {
        // stepDataSource is the target source. Confirming saves it and reruns refreshUI and
        // refreshData, which uploads from the new source right away.
        CommonDialog commonDialog = new CommonDialog(PersonStepActivity.this);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        if (stepDataSource.equals("0")) {
            commonDialog.setContent("将切换到使用手机计步<br/>切换后步数以手机步数为准");
        } else {
            commonDialog.setContent("将切换到使用手环计步<br/>切换后步数以手环步数为准");
            // When switching to the band, the failed banner appears as soon as the dialog opens if
            // the band is not connected, and stays even if the user cancels.
            if (!HeHaUtil.Instance().isConnected()) {
                setBlueLLStatus(3);
            }
        }
        commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("我的步行-切换步数来源-手环确认", "点击", "取消", "取消", null);
                return true;
            }
        });
        commonDialog.setPositiveButton("切换", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("我的步行-切换步数来源-手环确认", "点击", "切换", "切换", null);
                HeHaUtil.Instance().setStepDataSource(PersonStepActivity.this, stepDataSource);  //设置步数来源：0,手机 1,手环
                refreshUI();
                refreshData();
                return true;
            }
        });
        commonDialog.show();
    }

    /**
     * 描述：显示蓝牙提示弹窗
     *
     * @param success 是否成功打开蓝牙
     */
    public void showBluetoothTipDialog(boolean success) {
        // Shows success or failure for about two seconds, then closes through the countdown
        // runnable. The content view is set on the window after show, replacing the default alert
        // layout.
        mBluetoothDialog = new AlertDialog.Builder(PersonStepActivity.this, R.style.bluetooth_dialog).create();
        mBluetoothDialog.setCanceledOnTouchOutside(false);
        mBluetoothDialog.setCancelable(false);
        mBluetoothDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mBluetoothDialog.show();

        View view = getLayoutInflater().inflate(R.layout.layout_bluetooth_dialog, null);
        mBluetoothDialog.getWindow().setContentView(view);
        // Resetting the count here restarts the two-tick countdown for the new dialog.
        mCount = 2;
        toastHandler.postDelayed(runnable, 1000);
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        TextView tvTips = view.findViewById(R.id.tvTips);
        if (success) {
            ivIcon.setImageResource(R.mipmap.icon_bluetooth_succeed);
            tvTips.setText("蓝牙已打开");
        } else {
            ivIcon.setImageResource(R.mipmap.icon_bluetooth_fail);
            tvTips.setText("蓝牙打开失败");
        }
    }

    /**
     * Main-thread handler for the dialog countdown; onDestroy removes the runnable from it.
     */
    Handler toastHandler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            mCount--;
            // The first run, one second after showing, takes the count from 2 to 1 and reposts
            // itself; the second run reaches 0, closes the dialog and, if isYunXu is true, opens
            // the band chooser.
            if (mCount == 0) {
                mBluetoothDialog.dismiss();
                if (isYunXu) {
                    HeHaChooseProductActivity.toActivity(PersonStepActivity.this);
                }
            } else {
                toastHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 描述：初始化手环Dao
     */
    public void initHeHaDao() {
        // Both SDK singletons are created with the base context. Every call replaces the manager's
        // one event listener.
        mgrDao = IdtQueueManager.getInstance(getBaseContext());
        // Runs on every init, including the re-inits triggered by the connect broadcast.
        mgrDao.initWithDevice(getBaseContext());
        // The connected flag is shared through HeHaUtil. If it is already set, the band is queried
        // at once; otherwise the connecting banner stays until onHandShaked or an error changes
        // it.
        if (HeHaUtil.Instance().isConnected())  //如果连接了就发送命令
        {
            sendHeHaZLCode();
        } else  //如果没有连接就提示连接中
        {
            setBlueLLStatus(2);  //连接中
        }
        Log.e("Test", "Dao手环连接状态=" + mgrDao.getStatus().toString() + ";" + HeHaUtil.Instance().isConnected());
        // The listener methods update views through runOnUiThread, so UI work runs on the main
        // thread whichever thread the SDK calls from.
        mgrDao.addEventListener(new TYJIdtQueueManagerListener() {

            public void onConnecting() {
                Log.e("Test", "Dao onConnecting...........................");
            }

            /**
             * 描述：onConnected()是连接上手环的函数，在这个地方写连接上之后的接下来需要做的程序
             */
            public void onConnected() {
                Log.e("Test", "Dao onConnected...........................");
            }

            /**
             * 描述：onDisconnect()是连接断的。在这个地方把要处理的程序写进来
             */
            public void onDisconnect() {
                Log.e("Test", "Dao断开了连接onDisconnect...........................");
                // Clears the shared connection state and count and re-arms connecting. With band
                // source and Bluetooth on the failed banner shows; with Bluetooth off the banner
                // set by the receiver stays.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HeHaUtil.Instance().setConnected(false);
                        HeHaUtil.Instance().setHehaStepNumber(0);
                        isCanConnect = true;
                        String stepDataSource = HeHaUtil.Instance().getStepDataSource(PersonStepActivity.this);
                        if (stepDataSource.equals("0")) { //手机 蓝牙状态关闭
                            setBlueLLStatus(0);
                        } else { //手环 -》如果蓝牙是开着的，提示连接失败
                            if (mBluetoothAdapter.isEnabled()) {
                                setBlueLLStatus(3);  //连接失败
                            }
                        }
                    }
                });

            }

            /**
             * 描述：实时步数数据
             * @param history 实时的步数数据，step 就是当次步数
             */
            public void onGetRealtimeStep(final StepHistory history) {
                Log.e("Test", "Dao实时步数数据:" + history.toString());
                // The count is stored before any upload decision; postStep later reads it from
                // HeHaUtil.
                HeHaUtil.Instance().hehaStepNumber = (int) history.step;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first report after arming uploads; later reports just update
                        // the stored count until a handshake or the connect broadcast arms the
                        // flag again.
                        if (isPostStep) {
                            isPostStep = false;
                            postStep(false);
                        }
                    }
                });
            }

            /**
             * 描述：手环硬件错误,需要做的程序请写在这个地方
             */
            public void onError(IdtEventListener.IdtStatus status, IdtEventListener.IdtError error) {
                Log.e("Test", "Dao连接失败=" + error.toString());
                // Any error ends a pull refresh and re-arms connecting. With band source, a
                // not-initialised-Bluetooth error shows connecting when the adapter is on; errors
                // are matched by their enum names.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSmartRefreshLayout.finishRefresh();
                        isCanConnect = true;
                        String stepDataSource = HeHaUtil.Instance().getStepDataSource(PersonStepActivity.this);
                        if (stepDataSource.equals("1") && error.toString().equals("IDT_ERROR_BLUETOOTH_NOT_INIT")) {
                            if (mBluetoothAdapter.isEnabled()) {
                                setBlueLLStatus(2);  //正在连接中
                            }
                        }
                    }
                });
                // Device not found: show failed, refresh today's summary from the server without a
                // dialog, and blank the Dao battery text.
                if (error.toString().equals("IDT_ERROR_DEVICE_NOTFOUND")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setBlueLLStatus(3);  //连接失败
                            getStepInfo(false);
                            mIvBettery.setVisibility(View.GONE);
                            mTvBettery.setVisibility(View.VISIBLE);
                            mTvBettery.setText("剩余电量：--");
                        }
                    });
                }
            }

            /**
             * 描述：扫描连接硬件之后的回调
             * @param device
             * @param rssi  信号强度
             */
            public void onDeviceFound(BluetoothDevice device, int rssi, String imei) {
                // Accepts only devices stronger than -65 dBm whose id starts with "PNS" or "SNS".
                // The id is compared from its third character on, e.g. "PNS42" is compared as
                // "S42" with the saved id.
                if (rssi > -65) {
                    if (imei.substring(0, 3).equals("PNS") || imei.substring(0, 3).equals("SNS")) {
                        String macAddress = device.getAddress().toString();
                        Log.d("ble", "device:" + imei + " " + macAddress + ",rssi:" + rssi);
                        String foundUniqueId = imei.substring(2, imei.length());
                        // Also refreshes the activity's device fields as a side effect of every
                        // accepted scan result.
                        deviceTypeName = HeHaUtil.Instance().getDeviceTypeName(PersonStepActivity.this);
                        deviceUniqueId = HeHaUtil.Instance().getDeviceUniqueId(PersonStepActivity.this);
                        Log.e("Test", "发现Dao设备=" + foundUniqueId + "；手机保存的Dao设备=" + deviceUniqueId);
                        // A match connects once; isCanConnect blocks further matches until
                        // something re-arms it.
                        if (deviceUniqueId.equals(foundUniqueId) && isCanConnect) {   //如果是同一个设备
                            isCanConnect = false;
                            mgrDao.connectDevice(device);
                            Log.e("Test", "进来连接设备=" + foundUniqueId);
                        }
                    }
                }
            }

            /**
             * 描述：手环握手完成的函数,可以在这个地方设置手环的时间信息
             */
            public void onHandShaked() {
                Log.e("Test", "Dao连接成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the band connected, clears every banner and re-arms the single
                        // automatic upload, then queues the battery and time commands 500 ms
                        // later.
                        showShortToast("连接成功");
                        isPostStep = true;
                        HeHaUtil.Instance().setConnected(true);
                        setBlueLLStatus(0);  //所有的蓝牙消失
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendHeHaZLCode();
                            }
                        }, 500);
                    }
                });
            }

            /**
             * 描述：读取电量回传方法,这个地方就是返回的手环当前的电量信息的数据
             * @param value 是当前手环的电量
             */
            public void onGetBatteryLevel(final int value) {
                Log.e("Test", "读取Dao电量回传方法=" + value);
                // The Dao band reports a percentage shown as text; the Qi band reports a level
                // shown as an icon.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvBettery.setVisibility(View.GONE);
                        mTvBettery.setVisibility(View.VISIBLE);
                        mTvBettery.setText("剩余电量：" + value + "%");
                    }
                });
            }

            /**
             * 描述：设置手环的时间回传方法
             */
            public void onSetTime(boolean result) {
                Log.e("Test", "设置Dao时间回传方法=" + result);
            }
        });
        mgrDao.insertAction(WristbandFunc.WRISTBANDFUNC_START_SCAN, "{delay:" + 0 + ",param:[0],actionid:" + WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");
    }

    /**
     * 描述：初始化手环Qi
     */
    public void initHeHaQi() {
        // Mirrors initHeHaDao for the Qi SDK. The differences are the id rules and signal
        // threshold in onDeviceFound, battery as a level, and commands sent without delay after
        // the handshake.
        mgrQi = QuanotraQueueManager.getInstance(getBaseContext());
        mgrQi.initWithDevice(getBaseContext());
        // Already connected: query the band at once; otherwise show connecting until a handshake
        // or an error.
        if (HeHaUtil.Instance().isConnected())  //如果连接了就发送命令
        {
            sendHeHaZLCode();
        } else  //如果没有连接就提示连接中
        {
            setBlueLLStatus(2);  //连接中
        }
        Log.e("Test", "手环连接状态=" + mgrQi.getStatus().toString() + ";" + HeHaUtil.Instance().isConnected());
        mgrQi.addEventListener(new TYJQuanotraQueueManagerListener() {

            public void onConnecting() {
                Log.e("Test", "Qi连接中onConnecting...........................");
            }

            /**
             * 描述：onConnected()是连接上手环的函数，在这个地方写连接上之后的接下来需要做的程序
             */
            public void onConnected() {
                Log.e("Test", "Qi连接了onConnected...........................");
            }

            /**
             * 描述：onDisconnect()是连断开连接的。在这个地方把要处理的程序写进来
             */
            public void onDisconnect() {
                Log.e("Test", "Qi断开了连接onDisconnect...........................");
                runOnUiThread(new Runnable() {
                    // Same reset as the Dao disconnect: shared state cleared, connecting re-armed,
                    // and the failed banner shown only for band source with Bluetooth on.
                    @Override
                    public void run() {
                        HeHaUtil.Instance().setConnected(false);
                        HeHaUtil.Instance().setHehaStepNumber(0);
                        isCanConnect = true;
                        String stepDataSource = HeHaUtil.Instance().getStepDataSource(PersonStepActivity.this);
                        if (stepDataSource.equals("0")) { //手机
                            setBlueLLStatus(0);  //关闭
                        } else {
                            if (mBluetoothAdapter.isEnabled()) {
                                setBlueLLStatus(3);  //连接失败
                            }
                        }
                    }
                });
            }

            /**
             * 描述：实时步数数据
             * @param history 实时的步数数据，step 就是当次步数
             */
            public void onGetRealtimeStep(final com.ralbero.mitacsdk.StepHistory history) {
                Log.e("Test", "Qi实时步数数据:" + history.toString());
                // Stored before any upload decision, like the Dao path; postStep reads this count.
                HeHaUtil.Instance().hehaStepNumber = (int) history.step;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPostStep) {
                            isPostStep = false;
                            postStep(false);
                        }
                    }
                });
            }

            /**
             * 描述：手环硬件错误,需要做的程序请写在这个地方
             */
            public void onError(QuanotraEventListener.QiStatus status, QuanotraEventListener.QuanotraError error) {
                Log.e("Test", "Qi连接失败=" + error.toString());
                // Same handling as the Dao error path, using the Qi error names.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCanConnect = true;
                        mSmartRefreshLayout.finishRefresh();
                        String stepDataSource = HeHaUtil.Instance().getStepDataSource(PersonStepActivity.this);
                        if (stepDataSource.equals("1") && error.toString().equals("MITACERROR_BLUETOOTH_NOT_INIT")) {
                            if (mBluetoothAdapter.isEnabled()) {
                                setBlueLLStatus(2);  //正在连接中
                            }
                        }
                    }
                });

                // Device not found: show failed, refresh today's summary from the server, and show
                // the no-data battery icon.
                if (error.toString().equals("MITACERROR_DEVICE_NOTFOUND")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setBlueLLStatus(3);  //连接失败
                            getStepInfo(false);
                            mIvBettery.setVisibility(View.VISIBLE);
                            mTvBettery.setVisibility(View.GONE);
                            mIvBettery.setImageResource(R.mipmap.mystep_bettery_nodata);
                        }
                    });
                }
            }

            /**
             * 描述：扫描连接硬件之后的回调
             * @param device
             * @param rssi  信号强度
             */
            public void onDeviceFound(BluetoothDevice device, int rssi, String imei) {
                HeHaUtil.Instance().getDeviceTypeName(PersonStepActivity.this);
                String deviceUniqueId = HeHaUtil.Instance().getDeviceUniqueId(PersonStepActivity.this);
                Log.e("Test", "发现Qi设备=" + imei + "；手机保存的Qi设备=" + deviceUniqueId);
                // Ids starting with "Glory" connect on an exact id match with no signal-strength
                // filter. Ids shorter than the prefix match neither check.
                if (imei.startsWith("Glory")) {
                    if (deviceUniqueId.equals(imei) && isCanConnect) {  //如果是同一个设备
                        isCanConnect = false;
                        mgrQi.connect(device);
                    }
                } else {
                    // Other ids must be stronger than -75 dBm and start with "S00", and the whole
                    // id must equal the saved one.
                    if (rssi > -75) {
                        if (imei.startsWith("S00")) {
                            String macAddress = device.getAddress().toString();
                            Log.d("ble", "device:" + imei + " " + macAddress + ",rssi:" + rssi);
                            if (deviceUniqueId.equals(imei) && isCanConnect) {  //如果是同一个设备
                                isCanConnect = false;
                                mgrQi.connect(device);
                                Log.e("Test", "Qi进来连接");
                            }
                        }
                    }
                }
            }

            /**
             * 描述：手环握手完成的函数,可以在这个地方设置手环的时间信息
             */
            public void onHandShaked() {
                Log.e("Test", "Qi连接成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the Dao path, the battery and time commands are queued
                        // immediately after the handshake.
                        HeHaUtil.Instance().setConnected(true);
                        setBlueLLStatus(0);  //所有的蓝牙消失
                        sendHeHaZLCode();  //读电量，设置时间
                        isPostStep = true;
                        showShortToast("连接成功");
                    }
                });
            }

            /**
             * 描述：读取电量回传方法,这个地方就是返回的手环当前的电量信息的数据
             * @param level 是当前手环的电量等级
             */
            public void onGetBatteryLevel(boolean result, final QuanotraManager.BATTERY_LEVEL level) {
                Log.e("Test", "读取Qi电量回传方法=" + level.toString());
                // Maps the level name to an icon; a name not listed keeps the previous icon but
                // still switches to the icon view.
                final String str = level.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvBettery.setVisibility(View.VISIBLE);
                        mTvBettery.setVisibility(View.GONE);
                        if (str.equals("QI_BATTERY_UNKNOWN"))  //未知
                        {
                            mIvBettery.setImageResource(R.mipmap.mystep_bettery_nodata);
                        } else if (str.equals("QI_BATTERY_LV_0_25"))  //0-25
                        {
                            mIvBettery.setImageResource(R.mipmap.mystep_bettery25);
                        } else if (str.equals("QI_BATTERY_LV_25_50"))  //25-50
                        {
                            mIvBettery.setImageResource(R.mipmap.mystep_bettery50);
                        } else if (str.equals("QI_BATTERY_LV_50_75"))  //50-75
                        {
                            mIvBettery.setImageResource(R.mipmap.mystep_bettery75);
                        } else if (str.equals("QI_BATTERY_LV_75_100"))  //75-100
                        {
                            mIvBettery.setImageResource(R.mipmap.mystep_bettery100);
                        }
                    }
                });
            }

            /**
             * 描述：设置手环的时间回传方法
             */
            public void onSetTime(boolean result, boolean flag) {
                Log.e("Test", "设置Qi时间回传方法=" + result);
            }
        });
        mgrQi.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN, "{delay:" + 0 + ",param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");
    }

    /**
     * 描述：跟手环交互，设置时间，读电量
     */
    private void sendHeHaZLCode() {
        // Nothing is sent until one manager exists. Then the battery area shows a reading message
        // and three actions are queued for the saved band type, each picked from the SDK enum by
        // ordinal with the same number as actionid, a 2 s delay and a 5 s timeout.
        if (mgrDao == null && mgrQi == null)  //手环还未初始化
        {
            return;
        }
        // The reading message stays until onGetBatteryLevel replaces it.
        mIvBettery.setVisibility(View.GONE);
        mTvBettery.setVisibility(View.VISIBLE);
        mTvBettery.setText("电量读取中");
        deviceTypeName = HeHaUtil.Instance().getDeviceTypeName(PersonStepActivity.this);
        if (deviceTypeName.equals("HeHa Dao")) {
            mgrDao.insertAction(WristbandFunc.values()[5], "{delay:" + 2 + ",param:[0],actionid:" + 5 + ",timeout:5}");
            mgrDao.insertAction(WristbandFunc.values()[17], "{delay:" + 2 + ",param:[0],actionid:" + 17 + ",timeout:5}");//读取电量
            // Current time from TimeUtil in its default format, quoted so it sits as a string
            // inside the JSON param array.
            String dataobjct = "\"" + TimeUtil.getStringDate(null) + "\"";
            mgrDao.insertAction(IdtQueueManager.WristbandFunc.values()[23], "{delay:" + 2 + ",param:[" + dataobjct + "],actionid:" + 23 + ",timeout:5}"); //同步时间
        } else if (deviceTypeName.equals("HeHa Qi")) {
            mgrQi.insertAction(QuanotraQueueManager.WristbandFunc.values()[5], "{delay:" + 2 + ",param:[0],actionid:" + 5 + ",timeout:5}");
            mgrQi.insertAction(QuanotraQueueManager.WristbandFunc.values()[26], "{delay:" + 2 + ",param:[0],actionid:" + 26 + ",timeout:5}");//读取电量
            // The Qi time action takes two boolean arguments after the quoted time.
            String dataobjct = "\"" + TimeUtil.getStringDate(null) + "\",true,false";
            mgrQi.insertAction(QuanotraQueueManager.WristbandFunc.values()[32], "{delay:" + 2 + ",param:[" + dataobjct + "],actionid:" + 32 + ",timeout:5}"); //同步时间
        }
    }

    /**
     * 描述：注册广播-用于接收手环过来的数据
     */
    public void registerBoradcastReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
        // whole life of the screen, including while it is in the background.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BroadCast_HeHa_Connect");//使用手环开关的时候执行
        myIntentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("BroadCast_HeHa_Connect")) //开启HeHa广播
            {
                // Connect broadcast: both gates are re-armed and the SDK for the saved type is
                // initialised again, which replaces the manager's listener with this screen's.
                isCanConnect = true;
                isPostStep = true;
                deviceTypeName = HeHaUtil.Instance().getDeviceTypeName(PersonStepActivity.this);
                Log.e("Test", "接收连接手环广播" + deviceTypeName);
                if (deviceTypeName.equals("HeHa Dao")) {
                    initHeHaDao();
                } else if (deviceTypeName.equals("HeHa Qi")) {
                    initHeHaQi();
                }
            }

            // 描述：获取蓝牙是否打开/关闭的状态
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) //蓝牙状态切换
            {
                // Bluetooth off: phone source hides the banners; band source shows the off banner
                // and closes the SDK manager for the band type.
                if (!mBluetoothAdapter.isEnabled())  //如果蓝牙是关闭的
                {
                    String stepType = HeHaUtil.Instance().getStepDataSource(PersonStepActivity.this);  //数据来源  0,手机 1,手环
                    if (stepType.equals("0")) { //手机
                        setBlueLLStatus(0);  //关闭
                    } else { //手环
                        setBlueLLStatus(1);  //没开启蓝牙
                        String deviceTypeName = HeHaUtil.Instance().getDeviceTypeName(PersonStepActivity.this);
                        if (deviceTypeName.equals("HeHa Dao")) {
                            //关闭退出连接
                            IdtManager.getInstance(getBaseContext()).close();
                        } else if (deviceTypeName.equals("HeHa Qi")) {
                            //关闭退出连接
                            QuanotraManager.getInstance(getBaseContext()).close();
                        }
                    }
                } else //如果蓝牙是打开的
                {
                    // Bluetooth on: connecting is re-armed. With band source the connecting banner
                    // shows and the scan is restarted, stopped now and started one second later;
                    // the manager for the saved type must already exist.
                    isCanConnect = true;
                    String stepDataSource = HeHaUtil.Instance().getStepDataSource(PersonStepActivity.this);
                    String deviceTypeName = HeHaUtil.Instance().getDeviceTypeName(PersonStepActivity.this);
                    if (stepDataSource.equals("0")) { //手机
                        setBlueLLStatus(0); //关闭
                    } else { //手环
                        setBlueLLStatus(2); //连接中
                        Log.e("Test", "打开蓝牙了，提示连接中.......................");
                        if (deviceTypeName.equals("HeHa Dao")) {
                            mgrDao.insertAction(WristbandFunc.WRISTBANDFUNC_STOP_SCAN, "{delay:" + 0 + ",param:[0],actionid:" + WristbandFunc.WRISTBANDFUNC_STOP_SCAN.ordinal() + ",timeout:5}");
                            mgrDao.insertAction(WristbandFunc.WRISTBANDFUNC_START_SCAN, "{delay:" + 1 + ",param:[0],actionid:" + WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");
                        } else if (deviceTypeName.equals("HeHa Qi")) {
                            mgrQi.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN, "{delay:" + 0 + ",param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN.ordinal() + ",timeout:5}");
                            mgrQi.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN, "{delay:" + 1 + ",param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");
                        }
                    }
                }
            }
        }
    };

    /**
     * 检测某个服务是否开启
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        // Scans at most 30 running services by class name; an empty or null name returns false. On
        // recent Android versions getRunningServices lists only the caller's own services, which
        // still covers the app's step service.
        boolean isRunning = false;
        if ("".equals(className) || className == null) return false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public void hadUserLocation(String province) {
        // Presenter callback when the user's area is known: the next matching-list tap opens the
        // list for this province.
        ifShowGetUserLocation = false;
        this.mProvince = province;
    }

    public void shouldGetUserLocation() {
        // Presenter callback when the area is unknown: the next matching-list tap opens city
        // selection instead.
        ifShowGetUserLocation = true;
    }

    public void getUserLocationSuc(TencentLocation tencentLocation) {
        // Forwards a located position to the presenter to store on the server; a null location is
        // ignored.
        if (tencentLocation != null) {
            String address = tencentLocation.getAddress();
            String longitude = String.valueOf(tencentLocation.getLongitude());
            String latitude = String.valueOf(tencentLocation.getLatitude());
            mStepPresenter.postUserLocationToService(tencentLocation.getProvince(), address, longitude, latitude);
        }
    }

    public void postUserLocationToServiceSuc(String startProvince) {
        // After the server stores the location, the province is kept and the matching list opens
        // at once.
        ifShowGetUserLocation = false;
        this.mProvince = startProvince;
        MatchingListActivity.toMatchingListActivity(PersonStepActivity.this, mProvince);
    }
}
