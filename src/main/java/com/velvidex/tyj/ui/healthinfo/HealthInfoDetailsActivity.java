/*
 * Shows one health information article in a web view, with a bottom bar for like, favorite,
 * comment and share whose counts and icons come from the server. start packs the article id, URLs
 * and title into an Intent; initView reads them back, webPrepared builds the first URL, and the
 * web client set in extendSet derives the article id on page starts and calls loadData, whose
 * parsed result setData draws into the bar. Likes, favorites and shares post their own requests
 * and patch the bar from their own responses. mNewURL and cmsInfoId are shared by the web client,
 * the requests and the share code, so whichever wrote last decides what is fetched and shared.
 */
package com.velvidex.tyj.ui.healthinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jakewharton.rxbinding2.view.RxView;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.CmsInfoDetailDTO;
import com.velvidex.tyj.entry.CmsInfoResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserCollectionResultEntry;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.common.WebViewAdapter;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.ui.web.BaseWebViewActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.share.ShareTaskPostUtil;
import com.velvidex.tyj.util.share.ShareUtils;
import com.velvidex.tyj.view.CommonDialog;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/***
 * 资讯详情
 */
public class HealthInfoDetailsActivity extends BaseWebViewActivity implements View.OnClickListener {
    /**
     * Bottom bar container; updateBottomMenuStatus hides or shows it from its hideStatus argument.
     */
    private RelativeLayout mRlHealthInfoContainer;
    private LinearLayout mnetEmptyView;
    private ImageView mdianzan_iv;
    private TextView mdianzan_tv, mpinglun_tv;
    private BaseWebView mWv;
    private ImageView mIvCollect;
    /**
     * URL of the current page: set by webPrepared, replaced by each page start while isLoadData is
     * true, and stripped of its source and token parameters by the share methods, which write the
     * stripped form back.
     */
    private String mNewURL;//转发时分享的字段
    /**
     * Local like count: setData takes it from the detail response, and dianzanPost then adjusts it
     * by one per toggle without refetching.
     */
    private int praiseCount;//点赞数
    /**
     * Replaced by every successful loadData parse, which can also set it to null; setData and the
     * share methods read the entity from it.
     */
    private CmsInfoResultEntry mCmsInfoResultEntry = new CmsInfoResultEntry();
    /**
     * Article id sent by every request and analytics event; it starts as the Intent extra and can
     * be replaced by the page URL in onPageStarted or by updateBottomMenuStatus.
     */
    private String cmsInfoId = "";
    private String detailUrl;
    private LoginEntry loginEntry = LoginEntry.Instance();
    /**
     * Lets the first onResume skip loadData, because the first page start already triggers it.
     */
    private boolean isFirstIn = true;
    private AudioManager mAudioManager;
    /**
     * Set to true whenever a detail response parses, even one with a nonzero result, and to false
     * on request error; the comment button only opens the comment screen while it is true.
     */
    private boolean isToIntent;// 是否可以跳转评论
    private CmsInfoDetailDTO cmsInfoDetailDTO;
    /**
     * Cleared by toOtherWeb so page starts that happen while leaving for another screen don't
     * overwrite mNewURL or cmsInfoId; onResume sets it back.
     */
    private boolean isLoadData = true;

    @Override
    protected int rootLayout() {
        return R.layout.activity_home_find_details;
    }


    /**
     * @param context
     * @param cmsInfoId 资讯id
     * @param baseUrl   资讯页面地址
     */
    public static void start(Context context, String cmsInfoId, String baseUrl, String detailUrl, String infoTitle) {
        // initView reads cmsInfoId, detailUrl and infoTitle back under these same keys, so the
        // keys must stay in step.
        Intent intent = new Intent(context, HealthInfoDetailsActivity.class);
        intent.putExtra("cmsInfoId", cmsInfoId);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("detailUrl", detailUrl);
        intent.putExtra("infoTitle", infoTitle);
        context.startActivity(intent);
    }

    /**
     * Two accepted URL prefixes: the configured info URL, and the same string with every "365"
     * replaced by "360". They decide which links stay in this web view and which URLs get the
     * login token.
     */
    String prefix365 = EnvConfig.ENV.getAppConnect().getInfoUrl();
    String prefix360 = prefix365.replace("365", "360");
    private String infoTitle = "";

    /**
     * Three cases choose the first URL. With no detailUrl, the server root plus getBaseUrl gets
     * "&source=app&token=…", so the base URL must already carry a query. A detailUrl on one of the
     * info hosts gets "?source=app&token=…". Any other detailUrl gets only "?source=app", so the
     * token is not sent there. For example, "…/123.html" on the info host becomes
     * "…/123.html?source=app&token=" followed by the token.
     */
    @Override
    protected void webPrepared(String url) {
        if (TextUtils.isEmpty(detailUrl)) {
            mNewURL = UrlConstants.SERVERURL + getBaseUrl() + "&source=app&token=" + loginEntry.getToken();
            getWebView().loadUrl(mNewURL);
        } else if (isInfoUrl(detailUrl)) {
            mNewURL = detailUrl + "?source=app&token=" + loginEntry.getToken();
            getWebView().loadUrl(mNewURL);
        } else {
            mNewURL = detailUrl + "?source=app";
            getWebView().loadUrl(mNewURL);
        }
    }

    /**
     * A prefix match alone would also accept a URL whose host merely starts with the prefix's
     * host. The exact, case-insensitive host comparison that follows limits the token to the two
     * configured hosts.
     */
    private boolean isInfoUrl(String url) {
        if (!url.startsWith(prefix360) && !url.startsWith(prefix365)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(prefix365).getHost())
                || host.equalsIgnoreCase(Uri.parse(prefix360).getHost()));
    }

    @Override
    protected BaseWebView initView() {
        // The loading dialog stays up until onPageFinished hides it.
        showLoadDialog();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final Intent intent = getIntent();
        cmsInfoId = intent.getExtras().getString("cmsInfoId");
        detailUrl = intent.getExtras().getString("detailUrl");
        infoTitle = intent.getExtras().getString("infoTitle");
        Logger.i("LHT", "initView:  cmsInfoId=" + cmsInfoId + "   baseUrl=" + getBaseUrl() + "  detailUrl=" + detailUrl);
        mRlHealthInfoContainer = findViewById(R.id.rl_find_detail_container);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.shareLL).setOnClickListener(this);
        findViewById(R.id.shoucangLL).setOnClickListener(this);
        findViewById(R.id.dianzanLL).setOnClickListener(this);
        RelativeLayout pinglunLL = findViewById(R.id.pinglunLL);
        mWv = findViewById(R.id.webview);
        mdianzan_iv = findViewById(R.id.dianzan_iv);
        mdianzan_tv = findViewById(R.id.dianzan_tv);
        mpinglun_tv = findViewById(R.id.pinglun_tv);
        mIvCollect = findViewById(R.id.ivCollect);
        mnetEmptyView = findViewById(R.id.netEmptyView);
        mnetEmptyView.setOnClickListener(this);
        Logger.i("Test", "baseUrl=" + UrlConstants.SERVERURL + getBaseUrl() + "&source=app");
        Logger.i("Test", "detailUrl=" + detailUrl + "?source=app");
        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap opens the comment screen once.
        RxView.clicks(pinglunLL).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                if (isToIntent) {
                    InformationCommentActivity.toActivity(HealthInfoDetailsActivity.this, cmsInfoId, "0", cmsInfoDetailDTO);
                } else {
                    showShortToast("网络不给力");
                }
                //行为上报
                CatUtil.event("资讯详情（资讯ID=" + cmsInfoId + "）", "点击", "评论", "资讯ID=" + cmsInfoId, null);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        return mWv;
    }

    @Override
    protected void extendSet() {
        // Links under either info prefix load in this web view through the adapter's default
        // handling. Any other link goes to toOtherWeb, and returning true stops this web view from
        // loading it.
        mWv.setClientControl(new WebViewAdapter() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith(prefix360) || (url.startsWith(prefix365))) {
                    return super.shouldOverrideUrlLoading(webView, url);
                } else {
                    toOtherWeb(url);
                    return true;
                }
            }

            // Only while isLoadData is true: records the URL, falls back to its "id" query value
            // when no id is known, then prefers the last path segment without its extension. For
            // example, "…/detail/4521.html" gives the '/' and '.' positions around "4521", and
            // that becomes the id. When the last '.' does not come after the last '/', the early
            // return skips the logging and every loadData call, and the previous id stays.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                //动态切换内容加入的条件
                if (isLoadData) {
                    mNewURL = url;
                    if (TextUtils.isEmpty(cmsInfoId)) {
                        cmsInfoId = MethodCommon.getValueByName(url, "id");
                    }
                    try {
                        int nStart = url.lastIndexOf("/");
                        int nEnd = url.lastIndexOf(".");
                        if (nStart >= url.length()) return;
                        if (nStart >= nEnd) return;
                        cmsInfoId = url.substring(nStart + 1, nEnd);
                        loadData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.i("Test", "cmsInfoId=" + cmsInfoId);
                    loadData();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the dialog from initView, then calls the page's nativeVersionCode with the
                // app version code as a number and nativeVersionName with the version name as a
                // quoted string. The view analytics event is sent only when a title came with the
                // Intent.
                logi("mwv.getUrl()=" + mWv.getUrl());
                hideLoadDialog();
                try {
                    mWv.loadUrl("javascript:nativeVersionCode(" + AppUtil.getVersionCode(HealthInfoDetailsActivity.this) + ")");
                    mWv.loadUrl("javascript:nativeVersionName(\"" + AppUtil.getVersionName(HealthInfoDetailsActivity.this) + "\")");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                logi("友盟--20181228 new 资讯页面浏览 Information_View");
                if (TextUtils.isEmpty(infoTitle))
                    return;
                HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                eventBaseMap.put("Info_ID", cmsInfoId + "");
                eventBaseMap.put("Info_Title", infoTitle);
                MobclickAgent.onEvent(HealthInfoDetailsActivity.this, "Information_View", eventBaseMap);

            }
        });
    }

    /**
     * Requests the detail for the current cmsInfoId. A parsed response always enables the comment
     * button, but only result 0 refreshes the bar; any other result shows the server's description
     * as a toast. A request error swaps the web view for the empty view, and tapping that view
     * reloads the page.
     */
    private void loadData() {
        String json = RequestData.getCmsInfoDetailData(cmsInfoId);
        RequestPost requestPost = new RequestPost<>(this, UrlConstants.URL_GetCmsInfoDetail, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String successResultJson) {
                mCmsInfoResultEntry = JSONUtil.parseToJavaBean(successResultJson, CmsInfoResultEntry.class);
                if (mCmsInfoResultEntry != null) {
                    isToIntent = true;
                    cmsInfoDetailDTO = mCmsInfoResultEntry.getEntity();
                    if (mCmsInfoResultEntry.getResult() == 0) {
                        praiseCount = cmsInfoDetailDTO.getPraiseCount();//本地变量点赞数
                        setData();
                    } else {
                        showShortToast(mCmsInfoResultEntry.getDescription());
                    }
                }
            }

            @Override
            public void onError(String message) {
                isToIntent = false;
                mnetEmptyView.setVisibility(View.VISIBLE);
                mWv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Redraws the bar from mCmsInfoResultEntry and praiseCount, and shows the web view again.
     * Counts of 1000 or more are divided by 1000.0, rounded to one place by MethodCommon.round and
     * given a "k" suffix: 1530 is passed on as 1.53. The like icon follows getFlag, and the
     * favorite icon is unfilled only when getIsCollection is 0.
     */
    private void setData() {
        mnetEmptyView.setVisibility(View.GONE);
        mWv.setVisibility(View.VISIBLE);
        if (mCmsInfoResultEntry != null) {
            if (praiseCount > 0) {
                mdianzan_tv.setVisibility(View.VISIBLE);
            } else {
                mdianzan_tv.setVisibility(View.GONE);
            }

            String num = "";
            if (praiseCount >= 1000) {
                num = MethodCommon.round(praiseCount / 1000.0, 1) + "k";
            } else {
                num = praiseCount + "";
            }
            mdianzan_tv.setText(num);
            Logger.i("Test", "Flag=" + mCmsInfoResultEntry.getFlag());
            if (mCmsInfoResultEntry.getFlag()) {
                mdianzan_iv.setImageResource(R.mipmap.ico_loveit_active);
            } else {
                mdianzan_iv.setImageResource(R.mipmap.ico_loveit_normal);
            }
            if (mCmsInfoResultEntry.getIsCollection() == 0) {
                mIvCollect.setImageResource(R.mipmap.icon_favor);
            } else {
                mIvCollect.setImageResource(R.mipmap.icon_favor_select);
            }
            // A comment count of zero only clears the text and leaves the label's visibility as it
            // was. A nonzero count shows the label when it is positive and formats it the same way
            // as likes.
            if (mCmsInfoResultEntry.getEntity().getCommentCount() != 0) {
                int commentCount = mCmsInfoResultEntry.getEntity().getCommentCount();
                if (commentCount > 0) {
                    mpinglun_tv.setVisibility(View.VISIBLE);
                } else {
                    mpinglun_tv.setVisibility(View.GONE);
                }
                String countText = "";
                if (commentCount >= 1000) {
                    countText = MethodCommon.round(commentCount / 1000.0, 1) + "k";
                } else {
                    countText = commentCount + "";
                }
                if (commentCount != 0)
                    mpinglun_tv.setText(countText);
            } else {
                mpinglun_tv.setText(null);
            }
        }
    }

    /**
     * Re-enables page-start handling that toOtherWeb switched off. Every resume after the first
     * refetches the detail, so likes, favorites and comments changed on another screen, or after
     * logging in, show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        isLoadData = true;
        mWv.onResume();
        isPause = false;
        if (!isFirstIn)
            loadData();
        else isFirstIn = false;
    }

    /**
     * Pauses the web view, then takes transient audio focus; the system sends a focus change to
     * whatever held focus before.
     */
    @Override
    public void onPause() {
        super.onPause();
        mWv.onPause();
        isPause = true;
        requestAudioFocus();
    }

    /**
     * Gives back the focus taken in onPause or by the focus listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mWv.destroy();
        mAudioManager.abandonAudioFocus(audioFocusChangeListener);
    }

    //是否是暂停
    private boolean isPause;
    /**
     * Responds only to a permanent loss while paused, by requesting focus again. Transient losses,
     * and any change while in the foreground, are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            if (isPause && i == AudioManager.AUDIOFOCUS_LOSS) {
                requestAudioFocus();
            }
        }
    };

    /**
     * Transient gain on the music stream, with audioFocusChangeListener registered so losses are
     * reported back to it.
     */
    private void requestAudioFocus() {
        //获取焦点
        mAudioManager.requestAudioFocus(audioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /***
     * 点击更多资讯跳转到相关资讯页面
     */
    private void toOtherWeb(String tempUrl) {
        // Returns early when TyjApp.isTwiceClick reports the URL. Otherwise it clears isLoadData
        // before opening the trimmed URL in WebViewActivity, so page events fired while this
        // screen is left don't replace the article id; onResume turns them back on.
        logi("toOtherWeb() 更多资讯 : url = " + tempUrl);
        if (TyjApp.getInstance().isTwiceClick(tempUrl)) return;
        isLoadData = false;
        Intent intent = new Intent(this, WebViewActivity.class);//com.velvidex.tyj.ui.common.WebViewActivity
        intent.putExtra("title", "内容详情");
        intent.putExtra("baseUrl", tempUrl.trim());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Favorites need a login. Without one, the login screen opens with request code 0, and
            // when it closes, onResume refetches the detail, including the favorite state.
            case R.id.shoucangLL://收藏
                if (loginEntry.isLogin()) {
                    postSaveUserCollection(cmsInfoId, "0");
                } else {
                    startActivityForResult(new Intent(this, LoginAndRegisterActivity.class), 0);
                    overridePendingTransition(R.anim.activity_buttom_open, 0);
                }
                //行为上报
                CatUtil.event("资讯详情（资讯ID=" + cmsInfoId + "）", "点击", "收藏", "资讯ID=" + cmsInfoId, null);
                break;
            // The analytics event needs both the title and the id, but the dialog opens in every
            // case.
            case R.id.shareLL://分享
                if (!TextUtils.isEmpty(infoTitle) && !TextUtils.isEmpty(cmsInfoId)) {
                    logi("友盟--100 资讯页面转发  Information_Forward");
                    HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                    eventBaseMap.put("Info_Title", infoTitle);
                    eventBaseMap.put("Info_ID", cmsInfoId);
                    MobclickAgent.onEvent(v.getContext(), "Information_Forward", eventBaseMap);
                }
                showShareDialog();
                //行为上报
                CatUtil.event("资讯详情（资讯ID=" + cmsInfoId + "）", "点击", "分享", "资讯ID=" + cmsInfoId, null);
                break;
            case R.id.dianzanLL://点赞
                if (!TextUtils.isEmpty(infoTitle) && !TextUtils.isEmpty(cmsInfoId)) {
                    logi("友盟--1001 资讯页面点赞  Information_Like");
                    HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                    eventBaseMap.put("Info_Title", infoTitle);
                    eventBaseMap.put("Info_ID", cmsInfoId);
                    MobclickAgent.onEvent(v.getContext(), "Information_Like", eventBaseMap);
                }
                dianzanPost();
                //行为上报
                CatUtil.event("资讯详情（资讯ID=" + cmsInfoId + "）", "点击", "点赞", "资讯ID=" + cmsInfoId, null);
                break;
            // Hides both views while the page reloads. The page start that follows calls loadData,
            // whose success shows the web view again and whose error shows the empty view.
            case R.id.netEmptyView://点击刷新
                mWv.reload();
                mnetEmptyView.setVisibility(View.GONE);
                mWv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /***
     * 分享弹窗
     */
    public void showShareDialog() {
        // show() runs before setContentView because showing an AlertDialog installs its own
        // content, which would replace a view set earlier. The weibo and qq buttons only close the
        // dialog; the two WeChat buttons check for the client first.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_share_layout, null);
        window.setContentView(view);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        window.setBackgroundDrawableResource(android.R.color.white);
        view.findViewById(R.id.weibo).setOnClickListener(v -> {
            dialog.dismiss();
        });
        view.findViewById(R.id.wechat).setOnClickListener(v -> {
            if (MethodCommon.isWeixinAvilible(this)) {
                shareWechat();
            } else {
                showShareFailDialog();
            }
            dialog.dismiss();
        });
        view.findViewById(R.id.qq).setOnClickListener(v -> {
            dialog.dismiss();
        });
        view.findViewById(R.id.wechat_pyq).setOnClickListener(v -> {
            if (MethodCommon.isWeixinAvilible(this)) {
                shareWechatMoments();
            } else {
                showShareFailDialog();
            }
            dialog.dismiss();
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /***
     * 收藏
     *
     * @param infoId
     * @param type
     */
    public void postSaveUserCollection(String infoId, String type) {
        // The server reply decides the icon. isCollection 0 means the favorite was removed; any
        // other value means it was added, and ifFirstCollection 1 replaces the toast with the
        // one-time tip dialog. A nonzero result, or an error, leaves the bar unchanged.
        String json = RequestData.postSaveUserCollection(infoId, type);
        RequestPost requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_USER_COLLECTION_SAVEUSERCOLLECTION, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String successResultJson) {
                UserCollectionResultEntry resultEntry = JSONUtil.parseToJavaBean(successResultJson, UserCollectionResultEntry.class);
                if (resultEntry.getResult() == 0) {
                    if (resultEntry.getIsCollection() == 0) {//取消收藏
                        mIvCollect.setImageResource(R.mipmap.icon_favor);
                        showShortToast(resultEntry.getDescription());
                    } else {//收藏
                        mIvCollect.setImageResource(R.mipmap.icon_favor_select);
                        if (resultEntry.getIfFirstCollection() == 1) {//第一次收藏文章，弹出提示框
                            showCollectionDialog();
                        } else {
                            showShortToast(resultEntry.getDescription());
                        }
                    }
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }


    /***
     * 点赞
     */
    private void dianzanPost() {
        // The server toggles the like. retCode "0" adds one and "1" subtracts one, while any other
        // code keeps the count but still redraws it. The count is formatted as in setData, except
        // that zero becomes an empty string, and the label is hidden whenever the count is zero or
        // less. The server's description is shown as a toast whatever the result.
        String json = RequestData.insertPraiseCountData(cmsInfoId);
        RequestPost requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_InsertPraiseCount, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String successResultJson) {
                CmsInfoResultEntry infoResultEntry = JSONUtil.parseToJavaBean(successResultJson, CmsInfoResultEntry.class);
                showShortToast(infoResultEntry.getDescription());
                if (infoResultEntry.getResult() == 0) {
                    if (infoResultEntry.getRetCode().equals("0")) {//点赞
                        praiseCount++;
                        mdianzan_iv.setImageResource(R.mipmap.ico_loveit_active);
                    } else if (infoResultEntry.getRetCode().equals("1")) {//取消点赞
                        praiseCount--;
                        mdianzan_iv.setImageResource(R.mipmap.ico_loveit_normal);
                    }
                    String num = "";
                    if (praiseCount >= 1000) {
                        num = MethodCommon.round((double) praiseCount / 1000, 1) + "k";
                    } else {
                        if (praiseCount != 0) {
                            num = praiseCount + "";
                        }
                    }
                    mdianzan_tv.setText(num);
                    if (praiseCount > 0) {
                        mdianzan_tv.setVisibility(View.VISIBLE);
                    } else {
                        mdianzan_tv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String message) {
                hideProgressDialog();
            }
        });
    }

    /***
     * 分享到微信
     */
    private void shareWechat() {
        // Reports the share through ShareUtils first; only the last argument differs from
        // shareWechatMoments. HTML markup is removed from the subject and summary before they are
        // used as title and text.
        ShareUtils.Companion.getShareUtilsInstance().postShareData(this, infoTitle, cmsInfoId, 1, 0);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(Html.fromHtml(mCmsInfoResultEntry.getEntity().getSubject()).toString());
        sp.setText(Html.fromHtml(mCmsInfoResultEntry.getEntity().getSummary()).toString());
        sp.setImageUrl(mCmsInfoResultEntry.getEntity().getSurfaceUrl());
        // Removes "source=app", then the value of any token parameter that follows '?' or '&'. For
        // example, "…/12.html?source=app&token=abc" becomes "…/12.html?&token=abc" and then
        // "…/12.html?&". The result is stored back into mNewURL, so a later share starts from the
        // stripped form until the next page start overwrites it.
        mNewURL = mNewURL.replace("source=app", "").replaceAll("(?<=[?&])token=[^&#]*", "");
        sp.setUrl(mNewURL);
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
                // Only a completed share posts the task with "11" and the article id; an error
                // only shows a toast, and a cancel does nothing.
                ShareTaskPostUtil.sharedPost(HealthInfoDetailsActivity.this, "11", cmsInfoId);
            }


            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        platform.share(sp);
    }

    /***
     * 分享失败弹窗
     */
    private void showShareFailDialog() {
        // Cannot be dismissed by back or by an outside touch, so only its single button closes it.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("分享失败，未安装微信客户端");
        dialog.setUniqueButton("我知道了", () -> true);
        dialog.show();
    }

    /***
     * 分享到朋友圈
     */
    private void shareWechatMoments() {
        // Same flow as shareWechat, but through the Moments platform and with no summary text set.
        ShareUtils.Companion.getShareUtilsInstance().postShareData(this, infoTitle, cmsInfoId, 1, 1);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(Html.fromHtml(mCmsInfoResultEntry.getEntity().getSubject()).toString());
        sp.setImageUrl(mCmsInfoResultEntry.getEntity().getSurfaceUrl());
        mNewURL = mNewURL.replace("source=app", "").replaceAll("(?<=[?&])token=[^&#]*", "");
        sp.setUrl(mNewURL);
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
                ShareTaskPostUtil.sharedPost(HealthInfoDetailsActivity.this, "11", cmsInfoId);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        platform.share(sp);
    }

    /***
     * 第一次收藏文章提示框
     */
    public void showCollectionDialog() {
        // The dialog is shown before its content is set, as in showShareDialog. Its width is the
        // screen width from getPMWidth minus what dip2px returns for 50.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        dialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_collection, null);
        window.setContentView(view);
        window.setLayout(MethodCommon.getPMWidth(this) - MethodCommon.dip2px(this, 50.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvKonw = view.findViewById(R.id.tvKonw);
        ivClose.setOnClickListener(v -> dialog.dismiss());
        tvKonw.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Back first steps through the web page history. With no history left, a back key-down
     * finishes the activity, and the event still goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((mWv.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            mWv.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts its work to the UI thread, so the view changes happen there whichever thread calls it.
     * A true hideStatus hides the bottom bar; a non-empty infoId switches the article and
     * refetches its detail. It always returns false.
     */
    @Override
    public boolean updateBottomMenuStatus(boolean hideStatus, String infoId) {
        runOnUiThread(()-> {
            try {
                mRlHealthInfoContainer.setVisibility(hideStatus ? View.GONE : View.VISIBLE);
                Log.d("updateBottomMenuStatus", "updateBottomMenuStatus: " + (mRlHealthInfoContainer.getVisibility() == View.VISIBLE));
                if (!TextUtils.isEmpty(infoId)) {
                    cmsInfoId = infoId;
                    loadData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return false;
    }

    /**
     * True for null, empty, or the literal text "undefined"; nothing in this activity calls it.
     */
    public boolean getInvalidJson(String jsonString) {
        return TextUtils.isEmpty(jsonString) || TextUtils.equals(jsonString, "undefined");
    }
}
