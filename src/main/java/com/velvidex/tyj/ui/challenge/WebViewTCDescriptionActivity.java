/*
 * A challenge description web page that adds a share button to the inherited web view screen.
 * start puts the URL, title object and challenge id into the intent; init_Data reads them back and
 * fails when the title object is missing. A share tap by a logged-in user opens the share dialog
 * and logs an analytics event chosen by URL; otherwise the user is sent to log in with request
 * code 1300. When that login returns RESULT_OK, the invite code is checked and baseH5Title's share
 * link is rebuilt from mChallengeId, passed as columnId, and the invite code.
 */
package com.velvidex.tyj.ui.challenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.BaseH5Title;

import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.helper.InviteHelper;
import com.velvidex.tyj.util.manager.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WebViewTCDescriptionActivity extends WebViewActivity implements View.OnClickListener {
    private BaseH5Title baseH5Title = null;
    private String mChallengeId;

    public static void start(Context context, String baseUrl, BaseH5Title baseH5Title, String challengeId) {
        Intent intent = new Intent(context, WebViewTCDescriptionActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("baseH5Title", baseH5Title);
        intent.putExtra("challengeId", challengeId);
        context.startActivity(intent);
    }

    /**
     * Returns false when the superclass setup fails or no title object was passed. Otherwise it
     * sets the bar title, shows the share icon and returns true.
     */
    public boolean init_Data() {
        if (!super.init_Data()) {
            return false;
        }
        baseH5Title = (BaseH5Title) getIntent().getSerializableExtra("baseH5Title");
        mChallengeId = getIntent().getStringExtra("challengeId");
        if (baseH5Title == null) {
            return false;
        }
        getTitleTv().setText(baseH5Title.getBarTitle());
        getShareIv().setVisibility(View.VISIBLE);
        return true;
    }

    public void init_View() {
        super.init_View();
        getShareIv().setOnClickListener((v) -> {
            if (UserManager.Instance().isLogin()) {
                // Reads the title object from the intent again on each tap before sharing.
                baseH5Title = (BaseH5Title) getIntent().getSerializableExtra("baseH5Title");
                showShareDialogNoTitle(baseH5Title, true, true, null);
                String eventBasUrl = getIntent().getStringExtra("baseUrl");
                // Without a base URL the share dialog still opens, but no analytics event is sent.
                if (eventBasUrl == null) {
                    return;
                }
                HashMap<String, String> baseMap = YouMengEventUtil.getEventBaseMap();
                // The theme URL is checked first, so a URL containing both constants logs only the
                // theme event. A URL containing neither logs nothing.
                if (eventBasUrl.contains(UrlConstants.URL_THEME_STATEMENT)) {
                    logi("友盟--16 挑战主题说明页转发 ChallengeSubjectExplainPage_Foward");
                    baseMap.put("ChallengeSubjectExplain_ID", "" + getIntent().getStringExtra("challengeId"));
                    MobclickAgent.onEvent(v.getContext(), "ChallengeSubjectExplainPage_Foward", baseMap);
                } else if (eventBasUrl.contains(UrlConstants.URL_H5_CHALLENGE_STATEMENT)) {
                    logi("友盟--20 点击挑战说明页转发 ChallengeSubjectExplainPage_Foward");
                    baseMap.put("Challenge_ID", "" + getIntent().getStringExtra("challengeId"));
                    baseMap.put("Challenge_Title", baseH5Title != null ? "" + baseH5Title.getShareTitle() : "");
                    MobclickAgent.onEvent(v.getContext(), "ChallengeExplainPage_ClickForward", baseMap);
                }
            }else{
                // 1300 is the request code that onActivityResult handles to refresh the share link
                // after login.
                toLoginKeepIfClose(1300);
            }
        });
    }

    protected int rootLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public boolean linkPhone(String url) {
        // Points the page at the new URL and loads it in place, on the UI thread.
        setBaseUrl(url);
        runOnUiThread(() -> getWebView().loadUrl(getBaseUrl()));
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and any request code other than 1300 are ignored.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1300:
                    /**
                     * 登录成功，刷新邀请码
                     */
                    InviteHelper inviteHelper = new InviteHelper();
                    // The callback only updates the share link; the next share tap uses whatever
                    // link baseH5Title then holds.
                    inviteHelper.checkInviteCode(inviteCode ->
                            baseH5Title.setShareLink(UrlConstants.URL_THEME_STATEMENT_SHARELINK + "?columnId=" + mChallengeId
                                    + "&inviteCode=" + DataUtils.vailStr(inviteCode)), this);
                    break;

            }
        }
    }
}
