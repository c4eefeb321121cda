/*
 * Shows the detail page of one activity, whose id comes in through the launching intent. The page
 * requests the activity from the server, then fills in the cover, the dates, the status, the
 * user's own team card, a grid of competing teams and a web description. postOffActDetail hands a
 * parsed reply to initData, which stores result, shareUrl, ifJoinTeam, activityStatus and teamId;
 * the click handlers and the share methods read those fields later, so they only act on data from
 * the latest successful load. The same request runs again after a login returns or a refresh
 * broadcast arrives, and the title bar fades in as the cover scrolls away.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.WbhActivityDetailMemberAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.OfficialActivityInfoResultEntry;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.ADIntentUtils;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.AppManager;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.GradationScrollView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WbhActDetailActivity extends BaseActivity implements View.OnClickListener, GradationScrollView.ScrollViewListener {

    private GradationScrollView mGradationScrollView;
    private ImageView mshare;
    private ImageView mIvPic;
    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvNumber;
    private TextView mTvStatus;
    private RelativeLayout mRlMyJoin;
    private TextView mTvMyJoin;
    private CircleImageView mIvTeamPhoto;
    private TextView mTvTeamName;
    private TextView mTvTeamNumber;
    private TextView mTvRanking;
    private RecyclerView mRecyclerView;
    private WbhActivityDetailMemberAdapter mAdapter;
    private BaseWebView mWebview;
    private ProgressBar mWeb_client_progress;
    private LinearLayout mTitleBar;
    private TextView mTitle;
    private TextView mTvJoin;
    private LoginEntry loginEntry = LoginEntry.Instance();
    /**
     * Scroll distance over which the title bar fades in. It is the cover image height, measured
     * once after the first layout, and stays 0 until then.
     */
    private int height;
    private RelativeLayout mRlJoinTeam;
    private TextView mTvJoinTeam;
    /**
     * Activity id taken from the "id" extra in onCreate. It is reused for every reload, for
     * analytics and for the team screens.
     */
    private String id;
    private RelativeLayout mRlBottom;
    /**
     * Join state from the last reply: 0 means the user has no team in this activity and 1 means
     * they have one. It picks the branch in both team-click handlers.
     */
    private int ifJoinTeam;
    /**
     * Id of the user's own team. Only initData sets it, and only when ifJoinTeam is 1; otherwise
     * it keeps its previous value, which is null before any such load.
     */
    private String teamId;
    /**
     * Link attached to both WeChat share payloads, copied from the last successful reply.
     */
    private String shareUrl;
    /**
     * The same list instance is handed to mAdapter, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the grid without a new adapter.
     */
    private List<OfficialActivityInfoResultEntry.OfficialActivityTeamDTO> mList = new ArrayList<>();
    /**
     * Last reply whose code was 0 or ±700. The share methods read the share titles, text and
     * photos from its entity.
     */
    private OfficialActivityInfoResultEntry result;
    /**
     * Read from the "isOpen" extra; it is true when the extra is missing.
     */
    private boolean isOpen=true;
    /**
     * Activity status from the last reply: 0 not started, 1 in progress, 2 ended. It sets the
     * status label, the bottom bar's visibility and where a team tap leads.
     */
    private int activityStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbh_activity_detail);
        AppManager.getAppManager().addActivity(this);
        // Both extras are read before initView, because initView starts the first request with id.
        id=getIntent().getStringExtra("id");
        isOpen=getIntent().getBooleanExtra("isOpen",true);
        // Logs a page-view analytics event tagged with the activity id.
        CatUtil.event("助游学活动未报名详情页","浏览","助游学活动未报名详情页",id,null);
        initView();
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as this screen.
        registerBoradcastReceiver();
    }
    //id活动id
    public static void toActivity(Context context,String id,boolean isOpen){
        // Static launcher that packs the two extras onCreate reads back under the keys "id" and
        // "isOpen".
        Intent intent=new Intent(context,WbhActDetailActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("isOpen",isOpen);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvJoin).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.rlMyJoin).setOnClickListener(this);
        findViewById(R.id.rlJoinTeam).setOnClickListener(this);
        mGradationScrollView = (GradationScrollView) findViewById(R.id.gradationScrollView);
        mshare = (ImageView) findViewById(R.id.share);
        mIvPic = (ImageView) findViewById(R.id.ivPic);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvDate = (TextView) findViewById(R.id.tvDate);
        mTvNumber = (TextView) findViewById(R.id.tvNumber);
        mTvStatus = (TextView) findViewById(R.id.tvStatus);
        mRlMyJoin = (RelativeLayout) findViewById(R.id.rlMyJoin);
        mTvMyJoin = (TextView) findViewById(R.id.tvMyJoin);
        mIvTeamPhoto = (CircleImageView) findViewById(R.id.ivTeamPhoto);
        mTvTeamName = (TextView) findViewById(R.id.tvTeamName);
        mTvTeamNumber = (TextView) findViewById(R.id.tvTeamNumber);
        mTvRanking = (TextView) findViewById(R.id.tvRanking);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mWebview = (BaseWebView) findViewById(R.id.webview);
        mWeb_client_progress = (ProgressBar) findViewById(R.id.web_client_progress);
        mTitleBar = (LinearLayout) findViewById(R.id.titleBar);
        mTitle = (TextView) findViewById(R.id.title);
        mTvJoin = (TextView) findViewById(R.id.tvJoin);
        mRlJoinTeam = (RelativeLayout) findViewById(R.id.rlJoinTeam);
        mTvJoinTeam = (TextView)findViewById(R.id.tvJoinTeam);
        mRlBottom=(RelativeLayout)findViewById(R.id.rlBottom);
        // The layout listener is attached before any data arrives, so the cover height is known
        // before scrolling can change the title bar.
        initListeners();
        initWebView();
        mWebview.setWebViewClient(new MyWebViewClient());
        mWebview.setWebChromeClient(new MyWebChromeClient());
        // The request is sent before the adapter exists. The grid is only filled in initData,
        // after a successful reply, and that reply arrives through a listener rather than inside
        // this call.
        postOffActDetail(id);
        mAdapter=new WbhActivityDetailMemberAdapter(this,mList);
        // Five teams per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,5));
        mRecyclerView.setAdapter(mAdapter);

        // A tap on any team routes exactly like the rlJoinTeam row in onClick. The position is
        // ignored and the stored teamId and id are passed instead.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (loginEntry.isLogin()){
                    if (ifJoinTeam==0){//没有加入过团队
                        if (activityStatus==2){//当活动已经结束的时候跳转到排行榜
                            WbhTeamTopTenRankingActivity.toActivity(WbhActDetailActivity.this,teamId,id);
                        }else{//跳转到加入团队页面
                            WbhJoinTeamActivity.toActivity(WbhActDetailActivity.this,teamId,id);
                        }
                    }else{//加入过团队
                        WbhTeamTopTenRankingActivity.toActivity(WbhActDetailActivity.this,teamId,id);
                    }

                }else{
                    // Request code 0 marks a login launch. onActivityResult reloads the page when
                    // it sees this code and the user is now logged in.
                    startActivityForResult(new Intent(WbhActDetailActivity.this,LoginAndRegisterActivity.class),0);
                    overridePendingTransition(R.anim.activity_buttom_open, 0);
                }

            }
        });
    }

    //登录返回后刷新内容
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three login launches use code 0. A cancelled login leaves isLogin false, so nothing
        // is refreshed.
        if (requestCode == 0) {
            if (loginEntry.isLogin()) {
                // Tells the interest home screen to refresh, since logging in can change what it
                // shows, and then reloads this activity for the new user.
                sendInterestHomeBroadcast();
                postOffActDetail(id);
            }
        }
    }

    private void initListeners() {
        mIvPic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so height is taken once from the
                // first completed layout.
                mIvPic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 标题栏渐变的滚动距离
                height = mIvPic.getHeight();
                // The scroll listener is attached only after height is known. This keeps the
                // division in onScrollChanged from running while height is still 0.
                mGradationScrollView.setScrollViewListener(WbhActDetailActivity.this);
            }
        });
    }

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Three bands by vertical offset: at the top the title is fully transparent; within the
        // cover height it fades in; past the cover the title is solid white on the title-bar
        // color.
        if (y <= 0) {
            mTitle.setTextColor(Color.argb(0, 255, 255, 255));
            mTitleBar.setBackground(null);
        } else if (y > 0 && y <= height) {
            // Within the first height pixels the title fades in. With a 540-pixel cover and y 216,
            // scale is 0.4 and alpha is 102 of 255.
            float scale = (float) y / height;
            float alpha = (255 * scale);
            mTitle.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            mTitleBar.setBackground(null);
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.white));
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.titleBar));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Posted so the jump to the top runs after the pending layout. Each time the screen
        // resumes, it starts at the top of the page.
        mGradationScrollView.post(new Runnable() {
            @Override
            public void run() {
                mGradationScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("助游学活动未报名详情页","点击","返回","返回",null);
                // Back closes this screen, any screens tracked by ActivityTempMananer and every
                // activity AppManager tracks, not just this one. onKeyDown does the same for the
                // hardware back key.
                ActivityTempMananer.getInstance().finish();
                AppManager.getAppManager();
                AppManager.finishAllActivity();
                break;
            case R.id.share:
                CatUtil.event("助游学活动未报名详情页","点击","分享","分享",null);
                CatUtil.event("助游学活动详情页－分享","浏览","助游学活动详情页－分享",id,null);
                showShareDialog();
                break;
            case R.id.tvJoin://游学报名
                CatUtil.event("助游学活动详情页","点击","游学报名",id,null);
                // Signing up opens the team-creation screen for this activity. A logged-out user
                // is sent to login first and then has to tap again.
                if (loginEntry.isLogin()) {
                    WbhTeamEstablishActivity.toActivity(this, id);
                } else {
                    startActivityForResult(new Intent(WbhActDetailActivity.this,LoginAndRegisterActivity.class),0);
                    overridePendingTransition(R.anim.activity_buttom_open, 0);
                }
                break;
            case R.id.rlMyJoin:
                CatUtil.event("助游学活动未报名详情页","点击","进入我的团队","进入我的团队",null);
                // When a team detail screen is already open underneath, this one finishes to
                // return to it instead of stacking a second copy.
                if (!AppManager.getAppManager().isEsistActivity(WbhTeamDetailActivity.class)) {
                    WbhTeamDetailActivity.toActivity(this,teamId,true);
                } else {
                    finishActivity();
                }
                break;
            case R.id.rlJoinTeam:
                CatUtil.event("助游学活动未报名详情页","点击","查看参加团队","查看参加团队",null);
                if (loginEntry.isLogin()){
                    // Routing: ended activities always open the ranking. Ongoing or upcoming ones
                    // open the join screen when the user has no team, and the ranking when they
                    // have one.
                    if (ifJoinTeam==0){//没有加入过团队
                        if (activityStatus==2){//当活动已经结束的时候跳转到排行榜
                            WbhTeamTopTenRankingActivity.toActivity(WbhActDetailActivity.this,teamId,id);
                        }else{//跳转到加入团队页面
                            WbhJoinTeamActivity.toActivity(WbhActDetailActivity.this,teamId,id);
                        }
                    }else{//加入过团队
                        WbhTeamTopTenRankingActivity.toActivity(WbhActDetailActivity.this,teamId,id);
                    }

                }else{
                    startActivityForResult(new Intent(WbhActDetailActivity.this,LoginAndRegisterActivity.class),0);
                    overridePendingTransition(R.anim.activity_buttom_open, 0);
                }
                break;
            default:
                break;
        }
    }

    //请求网络获取接口数据
    public void postOffActDetail(String id) {
        // Builds the request body from the id. The endpoint and body format are defined by
        // RequestData and UrlConstants.
        String json = RequestData.postOffActDetail(id);
        // A new RequestPost is made per call, so repeated reloads each have their own listener
        // bound to this screen.
        RequestPost mPost = new RequestPost(this);
        mPost.postWithDialog(UrlConstants.URL_OffAct_Detail, json);
        mPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                WbhActDetailActivity.this.result = JSONUtil.parseToJavaBean(result, OfficialActivityInfoResultEntry.class);
                // Reply codes: 0 fills the page, and -700 and 700 show the server's description in
                // a dialog that closes the page. Any other code leaves the screen unchanged.
                switch (WbhActDetailActivity.this.result.getResult()) {
                    case 0:
                        initData(WbhActDetailActivity.this.result);
                        break;
                    case -700:
                    case 700:
                        showTipsDialog(WbhActDetailActivity.this.result.getDescription());
                        break;
                }
            }

            @Override
            public void onError(String error) {
                // A network failure is only logged; the page keeps whatever it showed before.
                Log.d("LHT", "onError: " + error);
            }
        });

    }

    //初始化数据
    private void initData(OfficialActivityInfoResultEntry result) {
        OfficialActivityInfoResultEntry.OfficialActivityInfoDTO entity = result.getEntity();
        // With no entity the page is left exactly as before, including the stored join state and
        // status.
        if (entity != null) {
            String shareFriendTitle = entity.getShareFriendTitle();
            String shareCircleTitle = entity.getShareCircleTitle();
            // The share button appears only when both the friend title and the moments title are
            // non-empty, because each share path reads one of them.
            if (!TextUtils.isEmpty(shareFriendTitle) && !TextUtils.isEmpty(shareCircleTitle)) {
                mshare.setVisibility(View.VISIBLE);
            } else {
                mshare.setVisibility(View.GONE);
            }
            shareUrl = result.getShareUrl();
            GlideImageLoader.displayInternetImageWithoutCenterCrop(this, entity.getCoverPhoto(), R.mipmap.bg_defalut, mIvPic);
            mTvTitle.setText(entity.getActivityTitle());
            // Takes the first ten characters of each time and turns dashes into dots. A start
            // beginning "YYYY-MM-DD" becomes "YYYY.MM.DD", and the two are joined by "-", so the
            // times must be at least ten characters long.
            mTvDate.setText(entity.getActivityStartTime().substring(0, 10).replaceAll("-", ".") + "-" + entity.getActivityEndTime().substring(0, 10).replaceAll("-", "."));
            mTvNumber.setText(result.getJoinMembers() + "人");
            // The description is a separate page shown in the embedded web view. The progress bar
            // is hidden by MyWebChromeClient when loading reaches 100 or by MyWebViewClient on an
            // error.
            mWebview.loadUrl(result.getDescptUrl());
            Log.e("Test","DescptUrl="+result.getDescptUrl());
            ifJoinTeam = result.getIfJoinTeam();
            activityStatus = entity.getActivityStatus();
            // The bottom sign-up bar shows only while the activity is in progress and the user has
            // no team. A status other than 0, 1 or 2 leaves the label and the bar as they were.
            switch (activityStatus) {
                case 0://活动未开始
                    mTvStatus.setText("即将开始");
                    mTvStatus.setBackgroundResource(R.drawable.interest_detail_status_bt4);
                    mRlBottom.setVisibility(View.GONE);
                    break;
                case 1://活动进行中
                    mTvStatus.setText("活动进行中");
                    mTvStatus.setBackgroundResource(R.drawable.interest_detail_status_bt1);
                    if (ifJoinTeam==0){
                        mRlBottom.setVisibility(View.VISIBLE);
                    }else{
                        mRlBottom.setVisibility(View.GONE);
                    }
                    break;
                case 2://活动已结束
                    mTvStatus.setText("活动已结束");
                    mTvStatus.setBackgroundResource(R.drawable.interest_detail_status_bt3);
                    mRlBottom.setVisibility(View.GONE);
                    break;
            }

            OfficialActivityInfoResultEntry.OfficialActivityTeamDTO myTeam = result.getMyTeam();
            // The own-team card needs myTeam from the reply whenever ifJoinTeam is 1. This is also
            // the only place teamId is set.
            if (ifJoinTeam==1) {
                teamId=myTeam.getId();
                mRlMyJoin.setVisibility(View.VISIBLE);
                GlideImageLoader.displayInternetImageWithoutCenterCrop(this, myTeam.getTeamPhoto(), R.mipmap.icon_team_head, mIvTeamPhoto);
                mTvTeamName.setText(myTeam.getTeamName());
                mTvTeamNumber.setText("成员："+myTeam.getTotalMember());
                mTvRanking.setText(myTeam.getTeamRank() + "");
            }else{
                mRlMyJoin.setVisibility(View.GONE);
            }
            int ifShowTeams=result.getIfShowTeams();
            List<OfficialActivityInfoResultEntry.OfficialActivityTeamDTO> joinTeams=result.getJoinTeams();
            // The list is cleared before refilling, so repeated reloads replace the teams rather
            // than add duplicates. When the row is hidden, the grid keeps its old contents.
            if (ifShowTeams==1){
                mRlJoinTeam.setVisibility(View.VISIBLE);
                mTvJoinTeam.setText("参赛团队（"+result.getTeamNums()+"）");
                mList.clear();
                mList.addAll(joinTeams);
                mAdapter.notifyDataSetChanged();
            }else{
                mRlJoinTeam.setVisibility(View.GONE);
            }
        }
    }

    private void initWebView() {
        WebSettings webSettings = mWebview.getSettings();
        // JavaScript and DOM storage are turned on so the description page's scripts and local
        // storage work inside the app.
        webSettings.setJavaScriptEnabled(true);
        // 是否可以支持自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否可以支持文件访问
        webSettings.setAllowFileAccess(true);
        // 是否可以支持放大缩小工具
        webSettings.setBuiltInZoomControls(false);
        // 是否显示放大缩小工具
        webSettings.setDisplayZoomControls(false);
        // 是否支持缩放
        webSettings.setSupportZoom(true);
        // 是否可以开启  H5 (APPCache) 缓存功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

    }


    public void showShareDialog() {
        // A bottom-anchored sheet. Its content view and size are set after show(), because the
        // dialog installs its own layout when it is first shown, which would otherwise replace
        // them.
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
        // The Weibo and QQ entries only close the sheet; nothing is shared through them.
        view.findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("助游学活动详情页－分享","点击","微信朋友","微信朋友",null);
                // Sharing needs the WeChat client installed; without it, a notice dialog is shown
                // instead. The sheet closes either way.
                if (MethodCommon.isWeixinAvilible(WbhActDetailActivity.this)) {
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
                CatUtil.event("助游学活动详情页－分享","点击","朋友圈","朋友圈",null);
                if (MethodCommon.isWeixinAvilible(WbhActDetailActivity.this)) {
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
                CatUtil.event("助游学活动详情页－分享","点击","取消","取消",null);
                mDialog.dismiss();
            }
        });
    }

    private void showShareFialDialog() {
        // Modal notice that can only be closed with its single button. Returning true from the
        // button callback lets CommonDialog handle the tap.
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("分享失败，未安装微信客户端");
        commonDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        commonDialog.show();
    }

    private void shareWechat() {
        // Shares a web-page card to a WeChat chat: friend title, friend text and friend photo from
        // the last loaded entity, pointing at shareUrl. Success and failure each show a short
        // toast, and a cancel shows nothing.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(result.getEntity().getShareFriendTitle());
        sp.setText(result.getEntity().getShareFriendContent());
        sp.setImageUrl(result.getEntity().getShareFriendPhoto());
        sp.setUrl(shareUrl);
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        weChat.share(sp);
    }

    private void shareWechatMoments() {
        // Moments variant: it uses the moments title and photo, sets no body text, and posts
        // through the WechatMoments platform with the same toast feedback.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(result.getEntity().getShareCircleTitle());
        sp.setImageUrl(result.getEntity().getShareCirclePhoto());
        sp.setUrl(shareUrl);
        Platform weChat = ShareSDK.getPlatform(WechatMoments.NAME);
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        weChat.share(sp);
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCAST_ACTIVITY_DETAIL");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(mBroadcastReceiver);
        AppManager.getAppManager().finishRepeatActivity(this);
    }

    /**
     * Created with the activity instance, so it already exists when onCreate registers it. Any
     * "BROADCAST_ACTIVITY_DETAIL" broadcast reloads the current activity id.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_ACTIVITY_DETAIL")) {
                //收到广播刷新活动详情
                postOffActDetail(id);
            }
        }
    };

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links that ADIntentUtils handles itself are kept out of the web view. All other
            // links load normally.
            if (new ADIntentUtils(WbhActDetailActivity.this).shouldOverrideUrlLoadingByApp(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the progress bar, since onProgressChanged may never reach 100 for a failed
            // page, and shows the error description as a toast.
            findViewById(R.id.web_client_progress).setVisibility(View.GONE);
            Toast.makeText(WbhActDetailActivity.this, "加载失败=" + description,
                    Toast.LENGTH_SHORT).show();
        }

        /**
         * 证书校验失败时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();
        }

    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                findViewById(R.id.web_client_progress).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Used for reply codes ±700. It cannot be dismissed any other way, and its button asks the
     * interest home to refresh and then closes this page.
     */
    private void showTipsDialog(String content) {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent(content);
        commonDialog.setUniqueButton("知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                sendInterestHomeBroadcast();
                finishActivity();
                return true;
            }
        });
        commonDialog.show();
    }

    private void sendInterestHomeBroadcast() {
        Intent intent = new Intent();
        // Same action string that both the login return path and showTipsDialog use to ask the
        // home screen to reload.
        intent.setAction("InterestHomeRefresh");
        sendBroadcast(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the same screens as the on-screen back button,
        // without its analytics event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityTempMananer.getInstance().finish();
            AppManager.getAppManager();
            AppManager.finishAllActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity() {
        finish();
    }
}
