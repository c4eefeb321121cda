/*
 * Drives the drinking-plan screen for a Bluetooth water cup: a meter view, tip and cup-number
 * texts, and a button that links or unbinds the cup. onViewCreated builds the presenter and a
 * BleScanManager, registers the scan and connect callbacks, and renders either cached per-user
 * drinking data or the disconnected state. A connection can be seen in three ways: one already
 * open at startup, a MsgBleConnected event on RxBus, or the manager's onConnected callback. Each
 * of them calls postWaterClock, which sends a clock-in request, caches the returned data in
 * WaterDrinkManager and redraws through blueToothState. The isJumpClick flag covers the span
 * between a connect click and the Bluetooth-open result, so onResume does not start auto scanning
 * during that span.
 */
package com.velvidex.tyj.ui.water.fragment.water_plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ble.ble.scan.LeScanner;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.index.water.WaterRecentBean;
import com.velvidex.tyj.mvp.event.MsgBase;
import com.velvidex.tyj.mvp.event.MsgBleConnected;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.water.activity.WaterCupConnectionActivity;
import com.velvidex.tyj.ui.water.activity.WaterMyCupActivity;
import com.velvidex.tyj.ui.water.ble.LeDevice;
import com.velvidex.tyj.ui.water.ble.LeProxy;
import com.velvidex.tyj.ui.water.ble.util.BleScanManager;
import com.velvidex.tyj.ui.water.presenter.MyPlanPresenter;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.WaterDrinkManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.meter.MeterView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * Listens for clicks on the connect text and on the meter; the meter opens the plan explanation
 * page.
 */
public class WaterMyPlanFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onViewCreated with this fragment; getWaterDrinkStatus is requested from it when
     * no usable cached data exists.
     */
    private MyPlanPresenter mMyPlanPresenter;
    private final String[][] times = new String[0][];
    private MeterView mMeterView;
    private TextView mTv_connect;
    private TextView mTv_tip;
    private TextView mTv_planName;
    /**
     * Holds the scan and connect callbacks set in initBleCallBack; getDeviceFormConnects on it is
     * what decides whether a cup is currently linked.
     */
    private BleScanManager mBleScanManager;
    /**
     * Mirrors whether a cup is linked and picks what a tap on tv_plan_conn does. It is refreshed
     * in onViewCreated, onResume, RxBus events and the connect and disconnect callbacks.
     */
    private boolean isConnected = false;
    /**
     * True from a connect tap until the Bluetooth-open callback reports success or failure; while
     * it is set, onResume leaves auto scanning alone.
     */
    private boolean isJumpClick = false;
    private TextView mTv_clockTime_now;
    private TextView mTv_clockTime_next;
    /**
     * Drinking data currently shown. It is an empty bean when nothing is cached for the user, and
     * it is replaced after each clock-in or status reply.
     */
    private WaterRecentBean.DataBean mDB;

    /**
     * The arguments Bundle is empty and nothing here reads it back.
     */
    public static WaterMyPlanFragment newInstance() {

        Bundle args = new Bundle();

        WaterMyPlanFragment fragment = new WaterMyPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_water_my_plan, container,false);
    }


    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must exist before the getWaterDrinkStatus call below, which runs in this same method.
        mMyPlanPresenter = new MyPlanPresenter(this);

        mBleScanManager = new BleScanManager(mActivity, true);
        mBleScanManager.setAutoScan(true);//默认自动扫描重连

        // Callbacks are registered before anything in this fragment can start a scan or connect,
        // so the first results are not lost.
        initBleCallBack();

        isJumpClick = false;//复位跳转点击标记

        mTv_connect = (TextView) f(R.id.tv_plan_conn);
        mTv_tip = (TextView) f(R.id.tv_plan_tip);
        mTv_planName = (TextView) f(R.id.tv_plan_name);
        mMeterView = (MeterView) f(R.id.tv_plan_meter);

        mTv_clockTime_now = (TextView) f(R.id.tv_clockTime_now);
        mTv_clockTime_next= (TextView) f(R.id.tv_clockTime_next);

        mTv_connect.setOnClickListener(this);
        mMeterView.setOnClickListener(this);

        // With no manager or no cached info for this user, an empty bean is shown in the
        // disconnected layout; the -1 result is not read on that branch. Otherwise the cached data
        // is kept and a fresh status is requested.
        if (WaterDrinkManager.Instance() == null || WaterDrinkManager.Instance().getWaterDrinkInfo(LoginEntry.Instance().getUserId()) == null) {
            mDB = new WaterRecentBean.DataBean();
            blueToothState(false, -1,mDB);
        } else {
            mDB = WaterDrinkManager.Instance().getWaterDrinkInfo(LoginEntry.Instance().getUserId());
            mMyPlanPresenter.getWaterDrinkStatus();
        }

        initRxBus();

        // A cup that is already connected clocks in at once instead of waiting for a connect
        // event.
        final LeDevice deviceFormConnects = mBleScanManager.getDeviceFormConnects();
        isConnected = (deviceFormConnects != null);
        if (isConnected) {
            mTv_connect.setText("已连接，解绑");
            postWaterClock(deviceFormConnects);
        } else {
            mTv_connect.setText("连接富氢水杯");
        }

        final ConstraintLayout constraintLayout = view.findViewById(R.id.cl_plan_container);
        // The listener stays attached for the life of the view, so the size check below also runs
        // after rotations or container resizes.
        constraintLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mMeterView.getLayoutParams();

                // Runs before every draw because the listener is never removed; the meter is kept a
                // square 83% of the container width. A 1000 px wide container gives an 830 x 830
                // meter. Setting the same size again would ask for a new layout every frame.
                int side = (int) (0.83 * constraintLayout.getWidth());
                if (layoutParams.width != side || layoutParams.height != side) {
                    layoutParams.width = side;
                    layoutParams.height = side;
                    mMeterView.setLayoutParams(layoutParams);
                }

                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("walke: ", " WaterMyPlanFragment:  onResume:-------> ");
        // The Bluetooth-open prompt is off for automatic reconnects; only a tap on the connect
        // text turns it on.
        mBleScanManager.setShowBluetoothOpen(false);
        // Re-read on every resume because another screen in front of this one may have linked or
        // unbound the cup.
        isConnected = (mBleScanManager.getDeviceFormConnects() != null);
        if (!isConnected) {
            mTv_connect.setText("连接富氢水杯");
            //开启第4步(onConnected)的开关，防止不选中杯子时连接成功
            if (!isJumpClick) {//没点击或者已响应
                logi("onResume() 没点击或者已响应");
                mBleScanManager.setAutoScan(true);
                // A scan is only worth starting when a cup MAC has been stored for this user,
                // because onLeScanning connects only to that address.
                if (!TextUtils.isEmpty(WaterDrinkManager.Instance().getUserUserCupMac(LoginEntry.Instance().getUserId()))) {
                    mBleScanManager.scanStart(false);
                }
            }
        } else {
            mTv_connect.setText("已连接，解绑");
        }
    }

    /**
     * Each bus object is cast to MsgBase and handled on the main thread, since the handler touches
     * views. bindToLifecycle ends the subscription with the fragment's lifecycle.
     */
    protected void initRxBus() {
        RxBus.getInstance().toObservable()
                // 将接收的事件转换为MsgBase
                .map(new Function<Object, MsgBase>() {
                    @Override
                    public MsgBase apply(Object o) throws Exception {
                        return (MsgBase) o;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<MsgBase>() {
                    @Override
                    public void accept(MsgBase msg) throws Exception {
                        String threadName = Thread.currentThread().getName();
                        if (msg == null)
                            return;
                        if (msg instanceof MsgBleConnected) {
                            MsgBleConnected connectMsg = (MsgBleConnected) msg;

                            // On connect, the device address is stored in mDB and a clock-in is
                            // posted. On disconnect, only the flag and the button text are reset.
                            // Events without a device are ignored in both cases.
                            if (connectMsg.isConnected()) {
                                final LeDevice leDevice = connectMsg.getLeDevice();
                                if (leDevice == null) return;
                                isConnected = true;
                                logi("accept()" + leDevice.getAddress());
                                mTv_connect.setText("已连接，解绑");
                                if (mDB != null) mDB.setMacAddr(leDevice.getAddress());
                                postWaterClock(leDevice);

                            } else {
                                final LeDevice leDevice = connectMsg.getLeDevice();
                                if (leDevice == null) return;
                                isConnected = false;
                                mTv_connect.setText("连接富氢水杯");
                                logi("accept()" + leDevice.getAddress());
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When linked, the tap opens the cup screen for unbinding. When not linked, it starts
            // the Bluetooth check, which may lead to the connection screen.
            case R.id.tv_plan_conn:
                if (isConnected) {
                    //已连接
                    Logger.i("walke: ", " 友盟--142 我的计划_解除连接水杯 WaterPlan_MyPlan_UnLinkCup TODO: 2019/6/18+ ");
                    YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_MyPlan_UnLinkCup");
                    WaterMyCupActivity.toActivity(getActivity());
                } else {
                    //连接
                    Logger.i("walke: ", " 友盟--141 我的计划_连接水杯 WaterPlan_MyPlan_LinkToCup TODO: 2019/6/18+ ");
                    YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_MyPlan_LinkToCup");

                    // Set before the Bluetooth check so that a resume triggered by the system
                    // dialog cannot auto-connect before the user picks a cup.
                    isJumpClick = true;
                    //进入第3步
                    mBleScanManager.setAutoScan(false);
                    mBleScanManager.setShowBluetoothOpen(true);
                    // The callback is registered before checkBLEFeature runs, so its result has
                    // somewhere to go.
                    mBleScanManager.setBluetoothOpenCallback(new BleScanManager.BluetoothOpenCallback() {
                        @Override
                        public void onSuccess() {
                            /*第3步
                             * 1.逻辑：    此处不处理自动连接，在第4步：扫描开始处理
                             * 2.原因：    此处有呼出弹窗的可能，与系统蓝牙开启时缓冲时间异步，容易出现未知问题*/
                            isJumpClick = false;//正在做动作，可随意跳转

                            WaterCupConnectionActivity.toWaterCupConnectionActivity(getActivity());
                        }

                        @Override
                        public void onFail() {
                            isJumpClick = false;//未开启蓝牙，没有做动作
                        }
                    });
                    mBleScanManager.checkBLEFeature(true);
                }
                break;
            case R.id.tv_plan_meter:
                Logger.i("walke: ", " 友盟--143 饮水计划_点击水杯计划说明 WaterPlan_MyPlan_StatementClick TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_MyPlan_StatementClick");
                // The explanation page gets the login token as the extoken query parameter.
                String mUrl = EnvConfig.ENV.getAppConnect().getFront_url() + "/waterplan/index.html#/planExplain?extoken=" + LoginEntry.Instance().getToken();
                WebViewActivity.start(getActivity(), mUrl);
                break;
        }
    }


    /**
     * 饮用水相关接口
     * @param leDevice
     */
    private void postWaterClock(final LeDevice leDevice) {
        if (leDevice == null) return;

        //WATER_CLOCK_PERIOD 内重复执行则跳过
        if(getApp().isTwiceWaterClock(Constants.WATER_CLOCK_PERIOD)) {
            logi(" Constants.WATER_CLOCK_PERIOD  ms内重复执行了");
            return;
        }

       // The device address fills two parameters and the device name a third; the leading "0" is
       // passed as is.
       final Flowable<WaterRecentBean> observable = HttpRequest.getApiService()
                .postWaterClock("0",
                        LoginEntry.Instance().getToken(),
                        leDevice.getAddress(),
                        leDevice.getAddress(),
                        leDevice.getName());

        // A loading dialog is shown for the duration of the request, and the request is bound to
        // the fragment lifecycle.
        observable.compose(withLoadingDialog(WaterRecentBean.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterRecentBean>(this,false) {
                    @Override
                    public void onSuccess(WaterRecentBean waterRecentBean) {
                        // Result 0 is a successful clock-in: the new data is cached and a points
                        // toast is shown when showPointTip is 0. For any result, mDB is then
                        // reloaded from the cache and drawn with that result code.
                        if (waterRecentBean.getResult() == 0) {//打卡成功更新最近收集的数据+吐司
                            WaterDrinkManager.Instance().saveWaterDrinkInfo(LoginEntry.Instance().getUserId(), waterRecentBean.getData());

                            if (waterRecentBean.getData() != null && waterRecentBean.getData().getShowPointTip() == 0) {//积分提示 shwoPointTip
                                ToastUtil.showTopShort(getActivity(), "打卡成功\n获得20积分", R.mipmap.icon_water_success);
                                logi("打卡成功\n获得20积分");
                            } else {
                                Log.i("walke: ", " WaterMyPlanFragment:  onSuccess:-------> ");
                            }
                        }

                        mDB = WaterDrinkManager.Instance().getWaterDrinkInfo(LoginEntry.Instance().getUserId());
                        blueToothState(true, waterRecentBean.getResult(), mDB);
                    }

                    @Override
                    public void onNext(WaterRecentBean waterRecentBean) {
                        super.onNext(waterRecentBean);
                        if (waterRecentBean == null) return;

                        // This timestamp is what the isTwiceWaterClock check at the top of
                        // postWaterClock compares against.
                        getApp().setLastWaterClockTime(System.currentTimeMillis());

                        // For -102 the server's own description is shown as a toast.
                        if (waterRecentBean.getResult() == -102) {
                            showShortToast(""+waterRecentBean.getDescription());//直接显示接口返回的文字
                        }

                        // A failed clock-in with nothing cached falls back to a status request, so
                        // the screen still gets data.
                        if (waterRecentBean.getResult() != 0) {
                            if (WaterDrinkManager.Instance().getWaterDrinkInfo(LoginEntry.Instance().getUserId()) == null) {
                                mMyPlanPresenter.getWaterDrinkStatus();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Error handling is left to ApiSubscriber; only a log line is added here.
                        super.onError(t);
                        logi("t");
                    }
                });
    }

    /**
     * BLE是否连接
     * @param isConnected
     * @param result
     */
    private void blueToothState(boolean isConnected, int result, WaterRecentBean.DataBean dataBean){
        if (dataBean == null) return;
        if (isConnected) {
            final List<Integer> todayDrinkIds = dataBean.getTodayDrinkIds();
            switch (result) {
                case -102:
                case -101:
                    // Example: showDrinkTip "0", nextDrindNum 3 and todayDrinkIds [1,2] show
                    // "<desc>准备喝" and "第3杯水". Any other showDrinkTip shows the finished text with
                    // the id count, or "-" when the list is null.
                    if (TextUtils.equals("0",dataBean.getShowDrinkTip())) {
                        mTv_tip.setText(dataBean.getDrinkNextDesc() + "准备喝");

                        if (dataBean.getNextDrindNum() == 1) {
                            mTv_planName.setText(String.format("第%d杯水", 1));
                        } else if (Empty.check(todayDrinkIds)){//空值
                            mTv_planName.setText(String.format("第%d杯水", 1));
                        } else {
                            // The next cup number is the count plus one, capped at 8: five ids
                            // give 6, and eight or more give 8.
                            mTv_planName.setText(String.format("第%d杯水", todayDrinkIds.size() < 8 ? todayDrinkIds.size() + 1 : 8 ));
                        }

                    } else {
                        mTv_tip.setText("非常好，今天已喝");
                        mTv_planName.setText(String.format("第%s杯水", todayDrinkIds == null ? "-" : todayDrinkIds.size()));
                    }
                    break;
                case 0:
                    mTv_tip.setText("非常好，今天已喝");
                    mTv_planName.setText(String.format("第%s杯水", todayDrinkIds == null ? "-" : todayDrinkIds.size()));
                    break;
                case 1:
                    if (TextUtils.equals("0",dataBean.getShowDrinkTip())) {
                        mTv_tip.setText(dataBean.getDrinkNextDesc() + "准备喝");

                        if (dataBean.getNextDrindNum() == 1) {
                            mTv_planName.setText(String.format("第%d杯水", 1));
                        } else if (Empty.check(todayDrinkIds)){//空值
                            mTv_planName.setText(String.format("第%d杯水", 1));
                        } else {
                            mTv_planName.setText(String.format("第%d杯水", todayDrinkIds.size() < 8 ? todayDrinkIds.size() + 1 : 8 ));
                        }

                    } else {
                        mTv_tip.setText("非常好，今天已喝");
                        mTv_planName.setText(String.format("第%s杯水", todayDrinkIds == null ? "-" : todayDrinkIds.size()));
                    }
                    break;
                default:
                    break;
            }

            // The center image changes only when the list has entries, and then it becomes the
            // full cup; a null or empty list leaves the current image unchanged.
            if (!Empty.check(todayDrinkIds)) {
                if (dataBean.getTodayDrinkIds().size() > 0) {
                    mMeterView.updateCenterImg(R.mipmap.icon_manbei);
                } else {
                    mMeterView.updateCenterImg(R.mipmap.icon_kongbei);
                }
            }

            mMeterView.updatePunchList(dataBean.getTodayDrinkIds());

            Logger.d(WaterMyPlanFragment.class,"水杯序列：" + dataBean.getNextDrindNum());
            //提交服务器成功获取饮水数据
            if (Empty.check(dataBean.getTodayDrinkIds()) && dataBean.getNextDrindNum() > 0) {

                    mMeterView.updateTargetIndex(dataBean.getNextDrindNum());


            } else if (!Empty.check(dataBean.getTodayDrinkIds()) && dataBean.getNextDrindNum() != (Collections.max(dataBean.getTodayDrinkIds()))) {
                mMeterView.updateTargetIndex(dataBean.getNextDrindNum());
            }

            //最近打卡
            mTv_clockTime_now.setText("最近打卡：" + dataBean.getRecordTime());
            //下次打卡
            mTv_clockTime_next.setText("下次打卡：" + (dataBean.getDrinkNextStartTime() != null ? dataBean.getDrinkNextStartTime() : "-"));

        } else {
            // The disconnected layout also resets the button text, since this branch runs before
            // any connection is known.
            mTv_tip.setText("开始计划前请先连接");
            mTv_planName.setText("thinkplus富氢水杯");
            mTv_connect.setText("连接富氢水杯");
        }
    }

    /**
     * 接口回调更新水杯状态
     * @param waterRecentBean 饮水状态数据
     */
    public void waterDrinkStatusUpdate(WaterRecentBean waterRecentBean){
        if (waterRecentBean != null){
            if (waterRecentBean.getResult() == 0){
                mDB = waterRecentBean.getData();
                WaterDrinkManager.Instance().saveWaterDrinkInfo(LoginEntry.Instance().getUserId(),mDB);
                blueToothState(true,1,mDB);//数据请求成功
            }
        } else {
            blueToothState(true,1,mDB);//使用已有的饮水数据
        }
    }

    /**
     * 蓝牙扫描与连接回调
     */
    private void initBleCallBack() {
        // While the page is resumed, each scanned device is compared with the stored cup MAC. On a
        // match, scanning stops and LeProxy connects to that address.
        mBleScanManager.setBluetoothScanCallBack(new BleScanManager.BluetoothScanCallBack() {
            //Scanning
            @Override
            public void onLeScanning(final LeDevice leDevice) {
                logi(" setBluetoothScanCallBack onLeScanning isResume" + isResume);
                if (leDevice != null) {
                    // Results that arrive while the page is not resumed are dropped, so a
                    // background scan cannot connect a cup.
                    if (!isResume) {//检查本页是否激活
                        return;
                    }
                    logi(" setBluetoothScanCallBack leDevice.getName=" + leDevice.getName());
                    final String address = WaterDrinkManager.Instance().getUserUserCupMac(LoginEntry.Instance().getUserId());
                    if (TextUtils.isEmpty(address)) {//查询缓存中的address是否存在？
                        return;
                    }
                    if (leDevice.getAddress() != null && leDevice.getAddress().equals(address)) {//扫描对比是否可用
                        logi("自动连接 leDevice=" + leDevice.toString());
                        LeScanner.stopScan();
                        LeProxy.getInstance().connect(address, false);
                    }
                }
            }

            @Override
            public void onLeScanStart() {
                logi("setBluetoothScanCallBack onLeScanStart() threadName=" + Thread.currentThread().getName());
            }


            @Override
            public void onLeScanStop() {
                logi("setBluetoothScanCallBack onLeScanStop()");
            }

            @Override
            public void onError(int errorCode) {
                logi("setBluetoothScanCallBack onError()  errorCode=" + errorCode);
            }
        });

        // A connect seen while paused is not recorded here; onResume re-reads the state from the
        // manager later. A disconnect is applied whether or not the page is resumed.
        mBleScanManager.setBleConnectCallBack(new BleScanManager.BleConnectCallBack() {
            @Override
            public void onConnected(String address) {
                Logger.i("walke: ", " 友盟--199 水杯连接页_连接水杯 WaterPlan_CupConnect_Connect TODO: 2019/6/18+  isResume=" + isResume);
                if (!isResume) {
                    return;
                }
                
                YouMengEventUtil.addBaseEvent(getContext(), "WaterPlan_CupConnect_Connect");

                logi("setBleConnectCallBack onConnected() address=" + address);
                // The connected address becomes this user's stored cup. Later resumes scan for it,
                // and onLeScanning reconnects to it.
                WaterDrinkManager.Instance().saveUserCupMac(LoginEntry.Instance().getUserId(), address);
                isConnected = true;
                mTv_connect.setText("已连接，解绑");

                // The device is looked up by address from the scan manager; postWaterClock returns
                // early if that lookup gives null.
                postWaterClock(mBleScanManager.getDevice(address));

            }

            @Override
            public void onDisconnect(String address) {
                logi("setBleConnectCallBack onDisconnect() 已断开 address=" + address);
                isConnected = false;
                mTv_connect.setText("连接富氢水杯");
            }

            @Override
            public void onConnectError(String address) {
                logi("setBleConnectCallBack onConnectError() address=" + address);

            }

            @Override
            public void onConnectTimeout(String address) {
                logi("setBleConnectCallBack onConnectTimeout() address=" + address);
            }

            @Override
            public void onReadData(final Intent intent) {
                // Received data is only logged here, including the UUID extra read from the
                // intent.
                logi("setBleConnectCallBack onReadData()  intent=" + intent + "\n uuid=" + intent.getStringExtra(".LeProxy.EXTRA_UUID"));
            }
        });


    }

}
