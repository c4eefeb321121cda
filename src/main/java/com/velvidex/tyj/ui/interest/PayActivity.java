/*
 * Presents a payment screen for an enrollment that offers WeChat Pay as its single method,
 * requests a WeChat order from the server and hands it to the WeChat app. Callers start it through
 * toActivity, whose extras onCreate reads; initView then builds the list, the WeChat API handle
 * and a two-minute countdown. The countdown only sets isShowTipsDialog, which onClick checks to
 * choose between a timeout dialog and the WeChat path. Every exit (on-screen back, hardware back
 * key and both dialogs) goes through toDetail, which may reopen the enrollment detail and then
 * finishes.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.SelectPayStyleAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.PayTempEntry;
import com.velvidex.tyj.entry.WeixinOrderResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.CommonDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class PayActivity extends BaseActivity implements View.OnClickListener{

    /**
     * payType defaults to the WeChat Pay label; orderId is filled from enrollId in onCreate.
     */
    private String orderId,payType = "微信支付", account,enrollId,style;
    private boolean isToIntent;
    private RecyclerView mRecyclerView;
    private SelectPayStyleAdapter mAdapter;
    private List<PayTempEntry> mList;
    private TextView title,tvMoney;
    private IWXAPI api;
    /**
     * Remaining countdown time, written only by timeCounter and runnable.
     */
    private int minute,second;
    /**
     * Set when the countdown reaches zero; once true, confirming shows the timeout dialog instead
     * of starting payment.
     */
    private boolean isShowTipsDialog;

    public PayActivity() {
        mList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pay);
        ActivityTempMananer.getInstance().addActivity(this);
        account = getIntent().getStringExtra("account");
        enrollId = getIntent().getStringExtra("enrollId");
        style = getIntent().getStringExtra("style");
        isToIntent = getIntent().getBooleanExtra("isToIntent",false);
        // The enrollment id doubles as the order id sent when creating the WeChat order.
        orderId = enrollId;
        CatUtil.event(style,"浏览",style,style,null);
        // getData must run before initView so the adapter is built over a list that already holds
        // the WeChat entry.
        getData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            // Removes pending ticks so the runnable stops reposting once the activity is
            // destroyed.
            handler.removeCallbacks(runnable);
        }
    }

    public static void toActivity(Context context, String account, String id,
                                  String style, boolean isToIntent){
        Intent intent = new Intent(context,PayActivity.class);
        intent.putExtra("account",account);
        intent.putExtra("enrollId",id);
        intent.putExtra("style",style);
        intent.putExtra("isToIntent",isToIntent);
        context.startActivity(intent);
    }

    private void initView(){
       findViewById(R.id.back).setOnClickListener(this);
       findViewById(R.id.tvComfirmPay).setOnClickListener(this);
       title = (TextView) findViewById(R.id.title);
       title.setText("选择支付方式");
       tvMoney = (TextView) findViewById(R.id.tvMoney);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new SelectPayStyleAdapter(PayActivity.this,mList);
        mRecyclerView.setAdapter(mAdapter);
        tvMoney.setText(""+account);
        // isInstallWechat and wechatPay both use this handle, so the confirm path relies on
        // initView having run.
        api = WXAPIFactory.createWXAPI(this, UrlConstants.APP_ID);
        timeCounter();
    }

    private void timeCounter(){
        minute =2;
        second = 0;
        // The first tick comes after 600 ms; runnable schedules every later tick 1000 ms apart.
        handler.postDelayed(runnable,600);
    }

    Handler handler = new Handler();
    /**
     * Each tick decrements the seconds, borrowing a minute when they drop below zero. From 2:00
     * the first tick gives 1:59, 59 more reach 1:00, the next gives 0:59 and 59 more reach 0:00:
     * 120 ticks, about two minutes, before it stops reposting and raises the flag.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            second = second - 1;
            if(second <0){
                second = 59;
                minute = minute -1;
                if(minute < 0){
                    // Clamps minute so it never goes negative.
                    minute = 0;
                }
            }
            if(second <=0 && minute <=0){
                handler.removeCallbacks(runnable);
                isShowTipsDialog = true;
            }else {
                handler.postDelayed(this,1000);
            }
        }
    };

    private void getData(){
        PayTempEntry wechatItem = new PayTempEntry();
        // The only entry, checked up front, so WeChat Pay is selected without any user choice.
        wechatItem.setChecked(true);
        wechatItem.setResId(R.mipmap.icon_weixin);
        wechatItem.setPayStyle("微信支付");
        mList.add(wechatItem);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                CatUtil.event(style,"点击","返回","返回",null);
                toDetail();
                break;
            case R.id.tvComfirmPay:
                CatUtil.event(style,"点击","微信支付","微信支付",null);
                if(isShowTipsDialog){
                    showTipsDialog();
                }else {
                    isInstallWechat();
                }
                break;
        }
    }

    /**
     * 微信下单接口
     */
    public void postWxpayAppCreateOrder(String orderId){
        String params = RequestData.postWxpayAppCreateOrder(orderId);
        RequestPost post = new RequestPost(this);
        post.postWithDialog(UrlConstants.Url_Wxpay_App_Createorder,params);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String str) {
                WeixinOrderResultEntry result = JSONUtil.parseToJavaBean(str,WeixinOrderResultEntry.class);
                // Only result 0 proceeds to payment; any other result, and onError, leave the
                // screen as it is with no message.
                if(0 == result.getResult()){
                    wechatPay(result);
                }
            }

            @Override
            public void onError(String str) {

            }
        });
    }

    private void wechatPay(WeixinOrderResultEntry result){
        try {
            SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
            // The enrollment id is persisted under "enrollId" before the request is handed to
            // WeChat.
            sp.saveString("enrollId",enrollId);
            PayReq req = new PayReq();
            req.appId = result.getWxAppId();
            req.partnerId = result.getPartnerId();
            req.prepayId = result.getPrePayId();
            req.nonceStr = result.getNonceStr();
            req.timeStamp = result.getTimeStamp();
            req.packageValue = result.getPackageValue();
            req.sign = result.getSign();
            req.extData = "app data";
            // The app id is registered before sendReq; the other PayReq fields come straight from
            // the server's order response.
            api.registerApp(UrlConstants.APP_ID);
            api.sendReq(req);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 是否安装微信
     */
    private void isInstallWechat(){
        // minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        // If WeChat is missing or too old, no server order is created and a dialog explains the
        // problem, then ends the screen.
        if(isPaySupported){
            postWxpayAppCreateOrder(orderId);
        }else{
            showWxTipsDialog();
        }
    }

    public void showTipsDialog(){
        CommonDialog dialog = new CommonDialog(this);
        // Neither cancelable nor dismissable by touching outside, so the single button, and with
        // it toDetail, is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("页面已超时，请重新进行支付");
        dialog.setUniqueButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                toDetail();
                return true;
            }
        });
        dialog.show();
    }

    public void showWxTipsDialog(){
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("支付失败，未安装微信<br/>或微信版本过低");
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                toDetail();
                return true;
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key press is consumed and routed through toDetail, so it behaves like the
        // on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
           toDetail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toDetail(){
        // With isToIntent false the activity just finishes, returning to whatever started it.
        if(isToIntent){
            Intent intent = new Intent(this,EnrollDetailActivity.class);
            // Passes backType 1 and the enrollment id to the detail screen.
            intent.putExtra("backType", 1);
            intent.putExtra("id",enrollId);
            startActivity(intent);
        }
        finish();
    }
}
