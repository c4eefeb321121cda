/*
 * Shows a team invitation to an activity. onCreate reads the "id" extra, builds the views and
 * posts an invite-detail request, and a successful JSON response fills the header fields and loads
 * a share page into the embedded web view. The field mResult holds the last parsed response and is
 * read later by the join button, the join dialog and the disbanded-team dialog. Tapping the join
 * button posts an accept request: result 0 opens a join dialog, -700 a disbanded-team dialog, and
 * 1 shows a tip and reloads the details.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.OfficialActivityMemberResult;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.ADIntentUtils;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WbhActivityInviteActivity extends BaseActivity implements View.OnClickListener {

    private TextView myqr;
    private CircleImageView mheadImage;
    private TextView mteamName, mteamRemark, mteamLeader, mactivityTitle,
            mactivityTime, mtotalMember, mactivityStatus;
    private BaseWebView mwv;
    /**
     * Starts as an empty entry and is replaced by each invite-detail response; postInvite and both
     * dialogs read its entity and activity info from here.
     */
    private OfficialActivityTeamResultEntry mResult = new OfficialActivityTeamResultEntry();
    /**
     * Invitation id from the "id" extra, sent in the detail request and embedded in the analytics
     * event labels.
     */
    private String messageId;

    /**
     * Starts this screen with the invitation id stored under the "id" key, the same key onCreate
     * reads back.
     */
    public static void toActivity(Context cxt, String id) {
        Intent intent = new Intent(cxt, WbhActivityInviteActivity.class);
        intent.putExtra("id", id);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbh_activity_invite);
        // Launch through toActivity so the extras hold "id"; an intent with no extras at all makes
        // getExtras return null and this line throws.
        messageId = getIntent().getExtras().getString("id");
        // initView must run before loadData because the response callback writes into the views
        // found there.
        initView();
        loadData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        myqr = (TextView) findViewById(R.id.yqr);
        mheadImage = (CircleImageView) findViewById(R.id.headImage);
        mteamName = (TextView) findViewById(R.id.teamName);
        mteamRemark = (TextView) findViewById(R.id.teamRemark);
        mteamLeader = (TextView) findViewById(R.id.teamLeader);
        mactivityTitle = (TextView) findViewById(R.id.activityTitle);
        mactivityTime = (TextView) findViewById(R.id.activityTime);
        mtotalMember = (TextView) findViewById(R.id.totalMember);
        mactivityStatus = (TextView) findViewById(R.id.activityStatus);
        mwv = (BaseWebView) findViewById(R.id.webview);
        mwv.setFocusable(false);
        // The join button gets its click listener only inside setData, so it ignores taps until a
        // detail response has been shown.
        mtvJoin = (TextView) findViewById(R.id.tvJoin);

        // Settings and clients are in place before setData calls loadUrl on the web view.
        initWebView();
        mwv.setWebViewClient(new MyWebViewClient());
        mwv.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * Shows a progress dialog and posts the invitation id to the detail URL. On success, result 0
     * fills the screen, -700 means the team was disbanded, and any other code toasts the server
     * description. On error the progress dialog is only hidden. postInvite calls this again after
     * result 1.
     */
    private void loadData() {
        showProgressDialog(null);
        String params = RequestData.inviteDetail(messageId);
        RequestPost<String> mPost = new RequestPost<String>(
                WbhActivityInviteActivity.this, UrlConstants.URL_TeamInviteDetail, params);
        RequestPost.RequestPostListener listener = new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                mResult = JSONUtil.parseToJavaBean(json,
                        OfficialActivityTeamResultEntry.class);
                if (mResult.getResult() == 0) {
                    setData();
                } else if (mResult.getResult() == -700) {
                    showTeamJSDialog();
                } else {
                    showShortToast(mResult.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        };
        mPost.setRequestPostListener(listener);
    }

    private void setData() {

        // The scroll view is revealed before the null check, so a response without an entity shows
        // the layout with only the invite line filled.
        findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
        myqr.setText(mResult.getInviteUser().getNickname() + "邀你加入团队");
        OfficialActivityTeamResultEntry.OfficialActivityTeamDTO dto = mResult.getEntity();
        if (dto == null) {
            return;
        }

        // A missing team photo falls back to the bundled default team head icon.
        if (dto.getTeamPhoto() != null) {
            GlideImageLoader.displayImageWBHTeam(this, dto.getTeamPhoto(), mheadImage);
        } else {
            mheadImage.setImageResource(R.mipmap.icon_team_head);
        }
        mteamName.setText(dto.getTeamName());
        mteamRemark.setText(dto.getTeamRemark());
        mteamLeader.setText(mResult.getTeamHeadUser().getNickname());
        mactivityTitle.setText(mResult.getOaInfo().getActivityTitle());
        String startTime = mResult.getOaInfo().getActivityStartTime();
        String endTime = mResult.getOaInfo().getActivityEndTime();
        // Both times must be at least 10 characters; the first 10 are kept and dashes become dots,
        // e.g. "yyyy-MM-dd HH:mm" becomes "yyyy.MM.dd".
        startTime = startTime.substring(0, 10).replace("-", ".");
        endTime = endTime.substring(0, 10).replace("-", ".");
        // Joined with a dash, giving "yyyy.MM.dd-yyyy.MM.dd".
        mactivityTime.setText(startTime + "-" + endTime);
        mtotalMember.setText(mResult.getOaInfo().getEnrollNum() + "人");
        // Status 0 is shown as upcoming, 1 as in progress and 2 as ended; only status 1 shows the
        // bottom bar with the join button, and any other value leaves the status text and bar as
        // the layout set them.
        int status = mResult.getOaInfo().getActivityStatus();
        if (status == 0) {
            mactivityStatus.setText("活动即将开始");
            mactivityStatus.setTextColor(0xff45cb54);
            findViewById(R.id.rlBottom).setVisibility(View.GONE);
        } else if (status == 1) {
            mactivityStatus.setText("活动进行中");
            mactivityStatus.setTextColor(0xff45cb54);
            findViewById(R.id.rlBottom).setVisibility(View.VISIBLE);
            // ifJoinTeam 0 means the user has not joined: the button reads accept and isCan
            // becomes true; any other value grays it out and sets isCan false so taps do nothing.
            if (mResult.getIfJoinTeam() == 0) {
                isCan = true;
                mtvJoin.setText("接受邀请");
                mtvJoin.setBackgroundResource(R.drawable.common_corners_sure_bt_bg);
            } else {
                isCan = false;
                mtvJoin.setText("你已经报名该活动");
                mtvJoin.setBackgroundResource(R.drawable.common_corners_bt_bg_gray);
            }
        } else if (status == 2) {
            mactivityStatus.setText("活动已结束");
            mactivityStatus.setTextColor(0xff909090);
            findViewById(R.id.rlBottom).setVisibility(View.GONE);
        }

        // Runs after the status branch, so a full team overrides the button text set above and
        // disables it; only a team below the limit gets the click listener.
        if (dto.getTotalMember() >= Config.TEAM_NUMBER_MAX) {
            mtvJoin.setText("已满员");
            mtvJoin.setTextColor(0x88666666);
            mtvJoin.setBackgroundResource(R.drawable.common_corners_sure_bt_bg_gray2);
            mtvJoin.setEnabled(false);
        } else {
            mtvJoin.setOnClickListener(this);
        }

        // MyWebViewClient hides the web progress indicator once this page finishes or fails.
        mwv.loadUrl(mResult.getShareUrl());
    }

    private TextView mtvJoin;
    /**
     * True only when the activity is in progress and the user has not joined yet; onClick checks
     * it before calling postInvite.
     */
    private boolean isCan = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // finish() only schedules the close, so this event is still logged.
                CatUtil.event("活动邀请（计划ID=" + messageId + ")", "点击", "返回", "返回", null);
                break;

            case R.id.tvJoin:
                if (isCan) {
                    postInvite();
                    CatUtil.event("活动邀请（计划ID=" + messageId + ")", "点击", "接受邀请", "接受邀请", null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posts the entity id to the accept URL without a progress dialog; network errors are ignored,
     * and result codes are handled in the listener below.
     */
    private void postInvite() {
        String params = RequestData.acceptInvite(mResult.getEntity().getId());
        RequestPost<String> post = new RequestPost<String>(
                WbhActivityInviteActivity.this, UrlConstants.URL_AcceptInvite, params);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String json) {
                OfficialActivityMemberResult result = JSONUtil.parseToJavaBean(json,
                        OfficialActivityMemberResult.class);
                if (result.getResult() == 0) {
                    showJoinDialog();
                } else if (result.getResult() == -700) {
                    showTeamJSDialog();
                } else if (result.getResult() == 1) {
                    // Shows the server message, then reloads the details so the button and status
                    // reflect the server's current state.
                    showTipDialog(result.getDescription());
                    //重新拉取数据
                    loadData();
                } else {
                    showShortToast(result.getDescription());
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Back presses and outside taps are disabled, so this dialog closes only through its single
     * button.
     */
    private void showTipDialog(String msg) {
        CommonDialog dialog = new CommonDialog(WbhActivityInviteActivity.this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(msg);
        dialog.setUniqueButton("知道了", new CommonDialog.CommonDialogInterface() {

            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    private void showJoinDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // show() runs before setContentView so that the custom layout set next replaces the
        // dialog's default content.
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_join_team, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        CircleImageView ivPhoto = (CircleImageView) view.findViewById(R.id.ivPhoto);
        //icon_team_head 作为占位图
        GlideImageLoader.displayInternetImageWithoutCenterCrop(this,  mResult.getEntity().getTeamPhoto(), R.mipmap.icon_team_head, ivPhoto);
        ((TextView) view.findViewById(R.id.tvTeamName)).setText(mResult.getEntity().getTeamName());
        // Either button finishes this screen; "go" first opens the activity detail for the
        // activity id in mResult.
        view.findViewById(R.id.tvGo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mDialog.dismiss();
                WbhActDetailActivity.toActivity(WbhActivityInviteActivity.this, mResult.getOaInfo().getId(), true);
                finish();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Tells the user the team was disbanded; the positive button opens the activity detail so they
     * can enroll on their own, and finishes this screen.
     */
    private void showTeamJSDialog() {
        CommonDialog dialog = new CommonDialog(WbhActivityInviteActivity.this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("很抱歉，该团队已解散<br/>你也可以自己报名参加该活动哟");
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {

            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.setPositiveButton("去报名", new CommonDialog.CommonDialogInterface() {

            @Override
            public boolean onClick() {
                WbhActDetailActivity.toActivity(WbhActivityInviteActivity.this, mResult.getOaInfo().getId(), true);
                finish();
                return true;
            }
        });
        dialog.show();
    }


    /**
     * Concatenates lines without separators, so line breaks are dropped ("a\nb" becomes "ab"); the
     * stream is read with the platform default charset, and closing it is left to the caller.
     */
    public String readFileToString(InputStream in) throws IOException {

        BufferedReader bufReader =
                new BufferedReader(new InputStreamReader(new BufferedInputStream(in)));
        StringBuffer buffer = new StringBuffer();
        String data = null;
        while ((data = bufReader.readLine()) != null) {
            buffer.append(data);
        }

        return buffer.toString();
    }

    private class MyWebChromeClient extends WebChromeClient {
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // ADIntentUtils gets first say over each URL; when it does not take the URL, the web
            // view's default handling applies.
            if (new ADIntentUtils(WbhActivityInviteActivity.this).shouldOverrideUrlLoadingByApp(view, url)) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The progress indicator is hidden on both page finish and load error.
            findViewById(R.id.web_client_progress).setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            findViewById(R.id.web_client_progress).setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load.
            handler.cancel();
        }
    }

    private void initWebView() {
        WebSettings webSettings = mwv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        //隐藏放大缩小
        webSettings.setDisplayZoomControls(false);
        // Zoom gestures stay supported while the built-in and on-screen zoom controls are turned
        // off.
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }
}
