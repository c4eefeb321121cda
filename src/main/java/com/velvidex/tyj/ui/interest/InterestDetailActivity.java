/*
 * Shows the detail page of one activity and drives sign-up, step upload, medal claim and sharing
 * for it. loadData posts the activity id, parses the reply into mActivityInfoResultEntry, and
 * setData reads that shared entry to fill the header, render the intro HTML and pick which bottom
 * panel and button labels to show from the activity status. The click handlers, result handlers
 * and network callbacks all read that same entry, so they expect a successful load to have
 * happened first. Sign-up runs through a login dialog, the login screen, DialogInterestSMActivity
 * and back through onActivityResult, ending in either an online sign-up post or a personal/team
 * chooser. A step upload ends by calling loadData again, so progress and button labels are
 * recomputed from the server's numbers.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityEnrollOnlineResultEntry;
import com.velvidex.tyj.entry.ActivityEnrollResultTeamEntry;
import com.velvidex.tyj.entry.ActivityInfoResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.step.StepUtil;
import com.velvidex.tyj.ui.common.WebViewAdapter;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.CustomRuningProgressView;
import com.velvidex.tyj.view.GradationScrollView;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * Implements OnClickListener itself so that one onClick, switching on view id, handles back,
 * share, both sign-up entries and the step/medal button; dialog buttons use their own anonymous
 * listeners.
 */
public class InterestDetailActivity extends BaseActivity implements View.OnClickListener {

    //头部----------------
    private GradationScrollView mGradationScrollView;
    //活动时间
    private TextView mactivityHeldTime;

    //web
    private BaseWebView mWv;
    //主图
    private ImageView mimageView;
    //活动名额/剩余名额
    private TextView mnumberName;
    //num
    private TextView mnumber;
    //status
    private Button mstatus;


    //不同状态的按钮布局--------------------
    //报名按钮布局
    private LinearLayout mbuttomLL1;
    //上传步数按钮布局
    private LinearLayout mbuttomLL2;
    /**
     * Bottom panel shown only when sign-up has closed and the user had signed up online; no child
     * views of it are read here.
     */
    private LinearLayout mbuttomLL3;
    //报名按钮布局---------------
    //线上行走报名
    private TextView menrollOnline;
    /**
     * Clickable container for online sign-up; its background, together with malreadyEnrollText and
     * the text color of menrollOnline, shows whether the user is already signed up online.
     */
    private LinearLayout menrollOnlineLL;
    private TextView malreadyEnrollText;
    //现场行走报名
    private Button menrollOffline;

    //上传步数按钮布局，---------------------
    //已行走
    private TextView mhaveStep;
    //目标步数
    private TextView mtargetStep;
    //步数
    private CustomRuningProgressView mCustomRuningProgressView;
    //上传
    private LinearLayout mpostBtLL;
    /**
     * Its text is also state: onClick compares it against the upload and claim-medal labels to
     * decide what a tap does, so changing a label string here means changing the comparisons too.
     */
    private TextView mpostBtText;
    //进度条
    private ProgressBar mpostProgressBar;


    /**
     * Shared login singleton; isLogin() is read at click time and again after the login screen
     * returns, not cached.
     */
    private LoginEntry loginEntry = LoginEntry.Instance();
    /**
     * Starts as an empty entry and is replaced by each successful detail load; later requests take
     * the activity id, quotas, medal name, medal photo and share fields from getDatas() of the
     * most recent load.
     */
    private ActivityInfoResultEntry mActivityInfoResultEntry = new ActivityInfoResultEntry();

    /**
     * Activity id taken from the launching intent; used in the detail request, in analytics labels
     * and in the shared page URL.
     */
    private String id;

    /**
     * These two request codes remember which sign-up the login screen was opened for, so
     * onActivityResult can resume the matching one after login.
     */
    private final static int EnrollOnline_RequestCode = 100;
    private final static int EnrollOffline_RequestCode = 101;

    /**
     * Compared in onActivityResult, where a RESULT_OK reply with this code carries an smType extra
     * choosing online or on-site sign-up.
     */
    public final static int SM_RequestCode = 103;
    public final static int Medal_RequestCode = 104;


    /**
     * Both flags start true and are rewritten by setData and postEnrollOnline; onClick returns
     * early while a flag is false, so a grayed-out sign-up button ignores taps.
     */
    private boolean isEnrollOnline = true;
    private boolean isEnrollOffline = true;

    /**
     * Static launcher that stores the activity id under the "id" extra, the key onCreate reads
     * back.
     */
    public static void toActivity(Context mContext, String activityId) {
        Intent mIntent = new Intent(mContext, InterestDetailActivity.class);
        mIntent.putExtra("id", activityId);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_detail);
        Bundle mBundle = getIntent().getExtras();
        // Expects the extras bundle to exist, as toActivity guarantees; the id must be set before
        // loadData builds its request.
        id = mBundle.getString("id");

        ActivityTempMananer.getInstance().addActivity(this);

        // Views must be bound before loadData, because the success callback ends in setData
        // writing into them.
        initView();
        loadData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);


        mWv = (BaseWebView) findViewById(R.id.webview);
        mWv.setFocusable(false);

        mGradationScrollView = (GradationScrollView) findViewById(R.id.gradationScrollView);
        mactivityHeldTime = (TextView) findViewById(R.id.activityHeldTime);
        mnumberName = (TextView) findViewById(R.id.numberName);
        mnumber = (TextView) findViewById(R.id.number);
        mstatus = (Button) findViewById(R.id.status);
        mimageView = (ImageView) findViewById(R.id.imageView);

        //各种状态的布局
        mbuttomLL1 = (LinearLayout) findViewById(R.id.buttomLL1);
        mbuttomLL2 = (LinearLayout) findViewById(R.id.buttomLL2);
        mbuttomLL3 = (LinearLayout) findViewById(R.id.buttomLL3);

        //线上行走报名
        menrollOnline = (TextView) findViewById(R.id.enrollOnline);
        menrollOnlineLL = (LinearLayout) findViewById(R.id.enrollOnlineLL);
        menrollOnlineLL.setOnClickListener(this);
        malreadyEnrollText = (TextView) findViewById(R.id.alreadyEnrollText);
        menrollOnlineLL.setOnClickListener(this);
        //现场行走报名
        menrollOffline = (Button) findViewById(R.id.enrollOffline);
        menrollOffline.setOnClickListener(this);

        //上传步数按钮布局
        //已行走
        mhaveStep = (TextView) findViewById(R.id.haveStep);
        //目标步数
        mtargetStep = (TextView) findViewById(R.id.targetStep);
        //步数
        mCustomRuningProgressView = (CustomRuningProgressView) findViewById(R.id.progressbar);
        mpostBtLL = (LinearLayout) findViewById(R.id.postBtLL);
        mpostBtLL.setOnClickListener(this);
        mpostBtText = (TextView) findViewById(R.id.postBtText);
        mpostProgressBar = (ProgressBar) findViewById(R.id.postProgressBar);

        // Both page-finished and page-error hide the web progress indicator; only an error also
        // shows a toast with the description.
        initWebView();
        mWv.setClientControl(new WebViewAdapter() {
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.web_client_progress).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                findViewById(R.id.web_client_progress).setVisibility(View.GONE);
                Toast.makeText(InterestDetailActivity.this, "加载失败=" + description, Toast.LENGTH_SHORT).show();
            }

        });

    }

    private void loadData() {
        // The progress dialog is hidden on both success and error; an error shows no message and
        // leaves the page as laid out.
        showProgressDialog(null);

        String activityLog = RequestData.getActivityDetailData(id);
        RequestPost<ActivityInfoResultEntry> postActivityDetail = new RequestPost<ActivityInfoResultEntry>(this, UrlConstants.URL_ActivityDetail, activityLog);
        postActivityDetail.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                mActivityInfoResultEntry = JSONUtil.parseToJavaBean(result, ActivityInfoResultEntry.class);
                // A result of 0 means success; any other value shows the server description and
                // leaves the views unfilled.
                if (mActivityInfoResultEntry.getResult() == 0) {
                    setData();
                } else {
                    showShortToast(mActivityInfoResultEntry.getDescription());
                }
            }

            public void onError(String result) {
                hideProgressDialog();
            }

        });
    }


    private void setData() {
        if (mActivityInfoResultEntry != null) {
            if (mActivityInfoResultEntry.getDatas() != null) {
                mGradationScrollView.setVisibility(View.VISIBLE);
                // Keeps the first 10 characters, the date part in yyyy-MM-dd form, and swaps
                // dashes for dots, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd"; a shorter string
                // would throw.
                mactivityHeldTime.setText(mActivityInfoResultEntry.getDatas().getActivityHeldTime().substring(0, 10).replace("-", "."));

                String data = mActivityInfoResultEntry.getDatas().getActivityIntro();
                // Wraps the intro fragment in a full page with a UTF-8 meta tag and a rule capping
                // image width at 100%, so inline images scale to the view width instead of
                // overflowing.
                String head = "<!DOCTYPE html>\n" + "<html>\n" + "<head> \n" + "<meta charset=\"utf-8\"> \n" + "<style> img{max-width:100%;height:auto;}</style>\n"
                        + "</head>\n"
                        + "<body>\n";
                String end = "\t\n" + "</body>\n" + "</html>";
                String html = head + data + end;
                // A null base URL means relative links in the intro have no base; the content is
                // passed as HTML text, not loaded from a URL.
                mWv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                //图片
                GlideImageLoader.displayInternetImageInterest(this, mActivityInfoResultEntry.getDatas().getCoverPhoto(), mimageView);

                //活动状态：0报名中，1未开始报名，2报名截止，3活动开始，4活动结束
                int status = mActivityInfoResultEntry.getDatas().getActivityStatus();
                //是否已线上行走报名 0(否)/1(是)
                int enrollOnlineStatus = mActivityInfoResultEntry.getEnrollOnlineStatus();

                // Sign-up open: only panel 1 is visible; the online entry is grayed out and
                // disabled when enrollOnlineStatus is 1, otherwise colored and enabled.
                if (status == 0) {
                    mbuttomLL1.setVisibility(View.VISIBLE);
                    mbuttomLL2.setVisibility(View.GONE);
                    mbuttomLL3.setVisibility(View.GONE);
                    //已报名线上行走活动: 不可点击的灰白色
                    if (enrollOnlineStatus == 1) {
                        isEnrollOnline = false;
                        menrollOnline.setTextColor(Color.WHITE);
                        malreadyEnrollText.setVisibility(View.VISIBLE);
                        menrollOnlineLL.setBackgroundResource(R.drawable.interest_details_bt_bg_gray);
                    } else { //未报名线上行走活动: 可以点击
                        isEnrollOnline = true;
                        menrollOnline.setTextColor(0xFF18C8A1);
                        malreadyEnrollText.setVisibility(View.GONE);
                        menrollOnlineLL.setBackgroundResource(R.drawable.common_corners_bt_bg_write_gray);
                    }
                    mnumberName.setText("剩余名额");
                    // While sign-up is open the number shows remaining places; in status 1 it
                    // shows the total quota instead.
                    mnumber.setText(mActivityInfoResultEntry.getDatas().getSurplusQuota() + "人");

                    // Cuts the sign-up end time to its date, then takes year (0-4), month (5-7)
                    // and day (8-10) from it, so a yyyy-MM-dd prefix becomes two lines: the label
                    // and yyyy.MM.dd.
                    String str = mActivityInfoResultEntry.getDatas().getSignEndTime().substring(0, 10);
                    mstatus.setText("报名截止\n" + str.substring(0, 4) + "." + str.substring(5, 7) + "." + str.substring(8, 10));
                    mstatus.setBackgroundResource(R.drawable.interest_detail_status_bt1);
                    // Any remaining quota above 0 enables on-site sign-up; 0 or less grays it out
                    // with the full-places label and sets isEnrollOffline false.
                    if (mActivityInfoResultEntry.getDatas().getSurplusQuota() > 0) {
                        isEnrollOffline = true;
                        menrollOffline.setText("现场行走报名");
                        menrollOffline.setBackgroundResource(R.drawable.interest_corners_sure_bt_bg);
                    } else {
                        isEnrollOffline = false;
                        menrollOffline.setText("现场名额已满");
                        menrollOffline.setBackgroundResource(R.drawable.interest_details_bt_bg_gray);
                    }
                } else if (status == 1) {
                    mnumberName.setText("活动名额");
                    mnumber.setText(mActivityInfoResultEntry.getDatas().getActivityQuota() + "人");
                    String str = mActivityInfoResultEntry.getDatas().getSignStartTime().substring(0, 10);
                    mstatus.setText("开始报名\n" + str.substring(0, 4) + "." + str.substring(5, 7) + "." + str.substring(8, 10));
                    mstatus.setBackgroundResource(R.drawable.interest_detail_status_bt2);
                } else if (status == 2) {
                    // Sign-up closed: the quota row and divider are hidden, and panel 3 is shown
                    // only to users already signed up online.
                    mbuttomLL1.setVisibility(View.GONE);
                    mbuttomLL2.setVisibility(View.GONE);
                    if (enrollOnlineStatus == 1) {
                        mbuttomLL3.setVisibility(View.VISIBLE);
                    } else {
                        mbuttomLL3.setVisibility(View.GONE);
                    }
                    findViewById(R.id.lineView).setVisibility(View.GONE);
                    findViewById(R.id.numberLL).setVisibility(View.GONE);
                    mstatus.setText("报名截止");
                    mstatus.setBackgroundResource(R.drawable.interest_detail_status_bt3);
                } else if (status == 3) {
                    // Activity running: the step panel 2 appears only for users signed up online;
                    // everyone else sees no bottom panel.
                    mbuttomLL1.setVisibility(View.GONE);
                    mbuttomLL2.setVisibility(View.GONE);
                    if (enrollOnlineStatus == 1) {
                        mbuttomLL1.setVisibility(View.GONE);
                        mbuttomLL2.setVisibility(View.VISIBLE);
                        mbuttomLL3.setVisibility(View.GONE);
                    }
                    int step = mActivityInfoResultEntry.getStep();
                    mhaveStep.setText("已行走：" + step + "步");
                    mtargetStep.setText("目标：10000步");
                    // Integer percentage of the fixed 10000-step target, clamped to 0..100; for
                    // example 2500 steps gives 2500*100/10000 = 25, and 15000 steps gives 150,
                    // clamped to 100.
                    int pro = step * 100 / 10000;
                    if (pro < 0) {
                        pro = 0;
                    }
                    if (pro > 100) {
                        pro = 100;
                    }
                    // With a maximum of 100 the progress view's current count is read directly as
                    // a percentage.
                    mCustomRuningProgressView.setMaxCount(100);
                    mCustomRuningProgressView.setCurrentCount(pro);
                    //没到10000步之前都显示上传步数
                    if (step < 10000) {
                        mpostBtText.setText("上传步数");
                        mpostBtLL.setBackgroundResource(R.drawable.interest_corners_sure_bt_bg);
                    }
                    if (step >= 10000) {
                        if (mActivityInfoResultEntry.getReceiveStatus() == 0) {//0未领取
                            mpostBtText.setText("领取勋章");
                            mpostBtLL.setBackgroundResource(R.drawable.interest_corners_sure_bt_bg);
                        } else {//已领取
                            mpostBtText.setText("已领取勋章");
                            mpostBtLL.setBackgroundResource(R.drawable.interest_details_bt_bg_gray);
                        }
                    }
                    findViewById(R.id.lineView).setVisibility(View.GONE);
                    findViewById(R.id.numberLL).setVisibility(View.GONE);
                    mstatus.setText("活动开始");
                    mstatus.setBackgroundResource(R.drawable.interest_detail_status_bt4);
                } else if (status == 4) {
                    mbuttomLL1.setVisibility(View.GONE);
                    mbuttomLL2.setVisibility(View.GONE);
                    mbuttomLL3.setVisibility(View.GONE);
                    findViewById(R.id.lineView).setVisibility(View.GONE);
                    findViewById(R.id.numberLL).setVisibility(View.GONE);
                    mstatus.setText("活动结束");
                    mstatus.setBackgroundResource(R.drawable.interest_detail_status_bt3);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                InterestDetailActivity.this.finish();
                // The analytics event is sent after finish(); the activity id is embedded in the
                // page label.
                CatUtil.event("活动详情（活动ID=" + id + "）", "点击", "返回", "返回", null);
                break;
            case R.id.share:
                showShareDialog();
                break;
            case R.id.enrollOnlineLL:
                if (!isEnrollOnline) {
                    return;
                }
                if (loginEntry.isLogin()) {
                    // 0 asks DialogInterestSMActivity for online sign-up and 1 for on-site, the
                    // same 0/1 split onActivityResult applies to the returned smType.
                    DialogInterestSMActivity.toActivity(this, 0);
                } else {
                    // The type number picks the dialog wording and the request code the login
                    // screen is started with; 2 is used for on-site sign-up.
                    showLoginDialog(1);
                }
                break;
            case R.id.enrollOffline:
                if (!isEnrollOffline) {
                    return;
                }
                if (loginEntry.isLogin()) {
                    DialogInterestSMActivity.toActivity(this, 1);
                } else {
                    showLoginDialog(2);
                }
                break;
            case R.id.postBtLL:
                // Branches on the label setData or the medal reply left; any other label, such as
                // the claimed-medal one or the in-progress one, makes the tap do nothing.
                if (mpostBtText.getText().toString().equals("上传步数")) {
                    // The spinner and in-progress label are shown first; without the stored
                    // isStepPermission flag (default false) or a login, they are reverted at once
                    // with no message.
                    mpostProgressBar.setVisibility(View.VISIBLE);
                    mpostBtText.setText("上传中");
                    if (new SharedPreferencesUtil(this).getBoolean("isStepPermission", false) && loginEntry.isLogin()) {
                        postStep();
                    } else {
                        mpostProgressBar.setVisibility(View.GONE);
                        mpostBtText.setText("上传步数");
                    }

                } else if (mpostBtText.getText().toString().equals("领取勋章")) {
                    // Claiming is only offered once the target is reached and the medal is
                    // unclaimed, as decided in setData.
                    postReceiveMedalByOnlineEnroll();
                }

                break;
        }
    }


    //登录弹窗
    private void showLoginDialog(final int type) {

        CommonDialog mCommonDialog = new CommonDialog(this);

        mCommonDialog.setCancelable(false);
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setContent(type == 1 ? "登录后才能进行线上行走报名哦" : "登录后才能进行线下行走报名哦");
        mCommonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        mCommonDialog.setPositiveButton("去登录", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                if (type == 1) {
                    Intent intent = new Intent(InterestDetailActivity.this, LoginAndRegisterActivity.class);
                    // Starts login for a result so onActivityResult can continue the online
                    // sign-up; the enter animation slides the login screen up with no exit
                    // animation.
                    startActivityForResult(intent, EnrollOnline_RequestCode);
                    overridePendingTransition(R.anim.activity_buttom_open, 0);
                } else if (type == 2) {
                    Intent intent = new Intent(InterestDetailActivity.this, LoginAndRegisterActivity.class);
                    startActivityForResult(intent, EnrollOffline_RequestCode);
                    overridePendingTransition(R.anim.activity_buttom_open, 0);
                }
                return true;
            }
        });
        mCommonDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login returns, sign-up continues only if the user is now logged in; resultCode is
        // not checked for these two codes.
        if (requestCode == EnrollOnline_RequestCode) {
            if (loginEntry.isLogin()) {
                DialogInterestSMActivity.toActivity(this, 0);
            }
        } else if (requestCode == EnrollOffline_RequestCode) {
            if (loginEntry.isLogin()) {
                DialogInterestSMActivity.toActivity(this, 1);
            }
        } else if (requestCode == SM_RequestCode) {
            // Requires RESULT_OK and a data intent; an smType of 0 posts online sign-up directly,
            // and any other value opens the personal/team chooser.
            if (resultCode == RESULT_OK) {
                if (data != null) {

                    if (data.getExtras().getInt("smType") == 0) {
                        //1.线上行走报名
                        postEnrollOnline();
                    } else {
                        //2.现场行走报名
                        showChoosePersonAndTeamDialog();
                    }

                }
            }
        }
    }

    /**
     * Bottom-anchored, full-width chooser between team and personal sign-up, dismissed by a tap
     * outside or the cancel item.
     */
    private void showChoosePersonAndTeamDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
        View mView = getLayoutInflater().inflate(R.layout.dialog_interest_choose_pt, null);
        // The content view is set after show(), because AlertDialog builds its own content when
        // first shown, which would replace a view set earlier.
        mDialog.getWindow().setContentView(mView);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

        // Team sign-up first asks the server whether this account may lead a team; the dialog is
        // dismissed right after the request starts.
        mView.findViewById(R.id.item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验账号是否已经有资格报名了
                checkCaptainEnroll();
                CatUtil.event("活动详情（活动ID=" + id + "）", "点击", "团队报名", "团队报名", null);

                mDialog.dismiss();
            }
        });
        mView.findViewById(R.id.item2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Personal sign-up opens the input screen directly with the loaded activity's id;
                // two analytics events are logged for this tap.
                Intent mIntent = new Intent(InterestDetailActivity.this, PersonalSignUpInputActivity.class);
                mIntent.putExtra("key_activity_id", mActivityInfoResultEntry.getDatas().getId());
                startActivity(mIntent);
                CatUtil.event("活动详情（活动ID=" + id + "）", "点击", "同意用户协议", "同意用户协议", null);
                CatUtil.event("活动详情（活动ID=" + id + "）", "点击", "个人报名", "个人报名", null);

                mDialog.dismiss();
            }
        });

        mView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    //单纯线上行走报名
    private void postEnrollOnline() {
        // Posts online sign-up for the loaded activity; on success it shows a confirmation and
        // grays the online entry locally with the same settings setData uses, without reloading
        // the detail.
        showProgressDialog(null);
        String saveEnroll = RequestData.saveEnroll(mActivityInfoResultEntry.getDatas().getId());

        RequestPost<ActivityEnrollResultTeamEntry> postSaveEnroll = new RequestPost<ActivityEnrollResultTeamEntry>(this, UrlConstants.URL_SaveEnroll, saveEnroll);
        postSaveEnroll.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                ActivityEnrollResultTeamEntry data = JSONUtil.parseToJavaBean(result, ActivityEnrollResultTeamEntry.class);

                if (data.getResult() == 0) {
                    showEnrollOnlineSuccessDialog();
                    isEnrollOnline = false;
                    menrollOnline.setTextColor(Color.WHITE);
                    malreadyEnrollText.setVisibility(View.VISIBLE);
                    menrollOnlineLL.setBackgroundResource(R.drawable.interest_details_bt_bg_gray);
                } else {
                    showShortToast(data.getDescription());
                }
            }

            @Override
            public void onError(String result) {
                hideProgressDialog();
            }
        });
    }

    //线上行走报名步数达标后领取勋章
    private void postReceiveMedalByOnlineEnroll() {
        // Claims the medal for an online sign-up. Result 0 marks the button claimed and opens the
        // medal screen with the medal name and photo from the loaded detail and the reply's
        // todayNotReceiveNum.
        showProgressDialog(null);

        String url = UrlConstants.URL_ReceiveMedalByOnlineEnroll;
        String receiveMedalData = RequestData.receiveMedalByOnlineEnroll(mActivityInfoResultEntry.getDatas().getId());

        RequestPost<ActivityEnrollOnlineResultEntry> postReceiveMedal = new RequestPost<ActivityEnrollOnlineResultEntry>(this, url, receiveMedalData);
        postReceiveMedal.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                ActivityEnrollOnlineResultEntry data = JSONUtil.parseToJavaBean(result, ActivityEnrollOnlineResultEntry.class);

                if (data.getResult() == 0) {
                    //领取成功，显示勋章弹窗
                    mpostBtText.setText("已领取勋章");
                    mpostBtLL.setBackgroundResource(R.drawable.interest_details_bt_bg_gray);
                    String name = mActivityInfoResultEntry.getDatas().getMedalName();
                    String photo = mActivityInfoResultEntry.getDatas().getMedalPhoto();
                    DialogMedalActivity.toActivity(InterestDetailActivity.this, name, photo, data.getTodayNotReceiveNum());
                } else if (data.getResult() == 1) {
                    // Result 1 with any description other than the exact steps-not-reached text is
                    // treated as already claimed and grays the button; the description is shown as
                    // a toast either way.
                    if (!data.getDescription().equals("你尚未达标步数")) {
                        mpostBtText.setText("已领取勋章");
                        mpostBtLL.setBackgroundResource(R.drawable.interest_details_bt_bg_gray);
                    }
                    showShortToast(data.getDescription());
                } else {
                    showShortToast(data.getDescription());
                }


            }

            @Override
            public void onError(String result) {
                hideProgressDialog();
            }
        });
    }

    public void showEnrollOnlineSuccessDialog() {
        CommonDialog mCommonDialog = new CommonDialog(this);

        mCommonDialog.setCancelable(false);
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setContent("您已成功报名线上行走活动");
        mCommonDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        mCommonDialog.show();
    }


    /**
     * Step total for the current upload; reset to 0 at the start of each postStep call.
     */
    private int stepCount;

    public void postStep() {
        // A stepDataSource of "0" reads steps through StepUtil and "1" through HeHaUtil; any other
        // value leaves the count at 0 and still posts it.
        stepCount = 0;
        String stepDataSource = HeHaUtil.Instance().getStepDataSource(this);
        if (stepDataSource.equals("0")) {
            stepCount = StepUtil.getStepCount(this);
        } else if (stepDataSource.equals("1")) {
            stepCount = HeHaUtil.Instance().getHehaStepNumber();
        }

        // Only the "1" source skips the upload when it reports 0 steps; a 0 count from the "0"
        // source is still sent.
        if (stepCount == 0 && stepDataSource.equals("1")) {
            return;
        }
        String saveUserStepData = RequestData.saveUserStepData(this, stepCount + "");

        String url = UrlConstants.URL_SaveUserStep;
        RequestPost<Result> postSaveUserStep = new RequestPost<Result>(this, url, saveUserStepData);
        postSaveUserStep.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                // On result 0 the detail is reloaded, so setData recomputes the step text,
                // progress and button label from the server's count; any other result restores the
                // upload label and shows the description.
                mpostProgressBar.setVisibility(View.GONE);
                Result mResult = JSONUtil.parseToJavaBean(result, Result.class);
                if (mResult.getResult() == 0) {
                    //上传完步数后刷新活动详情
                    loadData();
                } else {
                    mpostProgressBar.setVisibility(View.GONE);
                    mpostBtText.setText("上传步数");
                    showShortToast(mResult.getDescription());
                }
            }

            @Override
            public void onError(String result) {
                mpostProgressBar.setVisibility(View.GONE);
                // A network error only restores the spinner and upload label, so the user can tap
                // again.
                mpostBtText.setText("上传步数");
            }
        });
    }

    //检测团队报名
    private void checkCaptainEnroll() {
        // Sends the activity id, the logged-in mobile number and "1"; the reply says whether the
        // account has signed up, is in a team, is captain, or has an unpaid sign-up.
        showProgressDialog(null);
        String url = UrlConstants.URL_CheckCaptainEnroll;
        String saveEnroll = RequestData.checkCaptainEnrollData(mActivityInfoResultEntry.getDatas().getId(), loginEntry.getMobile(), "1");

        RequestPost<ActivityEnrollResultTeamEntry> postCheckCaptainEnroll = new RequestPost<ActivityEnrollResultTeamEntry>(this, url, saveEnroll);
        postCheckCaptainEnroll.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                ActivityEnrollResultTeamEntry data = JSONUtil.parseToJavaBean(result, ActivityEnrollResultTeamEntry.class);

                if (data.getResult() == 0) {

                    //活动名额为0
                    if (mActivityInfoResultEntry.getDatas().getSurplusQuota() == 0) {
                        InterestDetailActivity.this.showShortToast("活动报名名额已满，无法添加队员");
                        return;
                    }
                    //剩余名额为1且未报名，无法组队
                    if (mActivityInfoResultEntry.getDatas().getSurplusQuota() == 1 && data.getIfEnroll() != null && !data.getIfEnroll()) {
                        InterestDetailActivity.this.showShortToast("活动报名名额不足，请选择个人报名");
                        return;
                    }
                    //ifEnroll = null时，表示活动已下架，不可报名
                    if (data.getIfEnroll() == null) {
                        InterestDetailActivity.this.showShortToast("活动已下架");
                        return;
                    }

                    //该账号为队员身份，不可进行团队报名
                    if (data.getIfEnroll() && data.getIfSignTeam() && !data.getIfCaptain()) {
                        //弹窗
                        showEnrollTipDialog();
                    } else if (data.getIfPay() != null && data.getIfPay()) { //如果存在未支付的报名，则跳转到报名详情页面支付
                        //弹窗
                        showPayTipDialog(data.getEntity().getId());
                    } else {
                        Intent mIntent = new Intent(InterestDetailActivity.this, TeamEnrollActivity.class);
                        mIntent.putExtra("activityId", mActivityInfoResultEntry.getDatas().getId());
                        mIntent.putExtra("ActivityEnrollMember", data.getEnrollMember());
                        mIntent.putExtra("ifEnroll", data.getIfEnroll());
                        startActivity(mIntent);
                    }
                } else {
                    showShortToast(data.getDescription());
                }
            }

            @Override
            public void onError(String result) {
                hideProgressDialog();
            }
        });
    }

    //本场活动中还有未完成支付的报名
    public void showPayTipDialog(final String id) {
        CommonDialog mCommonDialog = new CommonDialog(this);

        mCommonDialog.setCancelable(false);
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setContent("你在本场活动中还有<br/>未完成支付的报名");
        mCommonDialog.setPositiveButton("去支付", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                //跳支付详情页面
                Intent mIntent = new Intent(InterestDetailActivity.this, EnrollDetailActivity.class);
                mIntent.putExtra("backType", 1);
                mIntent.putExtra("id", id);
                startActivity(mIntent);
                return true;
            }
        });
        mCommonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        mCommonDialog.show();
    }


    //已作为队员进行过报名，无法再次进行团队报名
    public void showEnrollTipDialog() {
        CommonDialog mCommonDialog = new CommonDialog(this);

        mCommonDialog.setCancelable(false);
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setContent("你已作为队员进行过报名，<br/>无法再次进行团队报名");
        mCommonDialog.setUniqueButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        mCommonDialog.show();
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        //该方法表示滑动到顶部
        mGradationScrollView.post(new Runnable() {
            @Override
            public void run() {
                mGradationScrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Only enables the web view's app cache; called from initView before the client control is
     * set.
     */
    private void initWebView() {
        mWv.getSettings().setAppCacheEnabled(true);
    }

    /**
     * Bottom share sheet; the two WeChat targets first check that the client is installed and show
     * a failure dialog if not, and every button dismisses the sheet.
     */
    public void showShareDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_share_layout, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        view.findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MethodCommon.isWeixinAvilible(InterestDetailActivity.this)) {
                    shareWechat();
                } else {
                    showShareFialDialog();
                }
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.wechat_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MethodCommon.isWeixinAvilible(InterestDetailActivity.this)) {
                    shareWechatMoments();
                } else {
                    showShareFialDialog();
                }
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Non-cancelable notice that sharing failed because the WeChat client is missing; one button
     * closes it.
     */
    private void showShareFialDialog() {
        CommonDialog mCommonDialog = new CommonDialog(this);

        mCommonDialog.setCancelable(false);
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setContent("分享失败，未安装微信客户端");
        mCommonDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        mCommonDialog.show();
    }

    /**
     * Shares a web page to a WeChat chat: the title is a fixed prefix plus the activity site, with
     * fixed body text and the cover photo as the image.
     */
    private void shareWechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("养生行走暨健康嘉年华 - " + mActivityInfoResultEntry.getDatas().getActivitySite());
        sp.setText("每天行走一万步，从此健康没难度");
        sp.setImageUrl(mActivityInfoResultEntry.getDatas().getCoverPhoto());
        // The link is SERVERURL plus a fixed static page path with the activity id from the intent
        // as the id query parameter.
        sp.setUrl(UrlConstants.SERVERURL + "/static/static/interestCircle/interestCircleDetail.html?id=" + id);

        Platform mPlatform = ShareSDK.getPlatform(Wechat.NAME);
        // Success and error each show a toast; a cancelled share shows nothing.
        mPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                InterestDetailActivity.this.showShortToast("分享失败");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                InterestDetailActivity.this.showShortToast("分享成功");
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
        mPlatform.share(sp);

    }

    /**
     * Same web page share as shareWechat but to WeChat Moments, and without the body text.
     */
    private void shareWechatMoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("养生行走暨健康嘉年华 - " + mActivityInfoResultEntry.getDatas().getActivitySite());
        sp.setImageUrl(mActivityInfoResultEntry.getDatas().getCoverPhoto());
        sp.setUrl(UrlConstants.SERVERURL + "/static/static/interestCircle/interestCircleDetail.html?id=" + id);

        Platform mPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
        mPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                InterestDetailActivity.this.showShortToast("分享失败");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                InterestDetailActivity.this.showShortToast("分享成功");
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
        mPlatform.share(sp);

    }


}
