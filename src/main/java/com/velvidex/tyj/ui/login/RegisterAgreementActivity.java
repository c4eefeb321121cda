/*
 * Shows an agreement page in a web view and handles the reader's choice differently for each
 * fromType value passed in the launch intent. Launching through toActivity or start, then
 * onCreate, loads the page from tagUrl, or from AgreeHelper.Url_user when no tagUrl extra is
 * given. With fromType 1, accept and decline broadcast the answer and close the screen. With
 * fromType 2, accept posts the consent to the server, while back or decline opens a dialog that
 * can log the user out. The handler and the alias callback together clear the push alias on logout
 * and retry it after a timeout.
 */
package com.velvidex.tyj.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserAgreeResultEntry;
import com.velvidex.tyj.ui.common.WebViewAdapter;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.dialog.AgreeHelper;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

/**注册协议
 * */
public class RegisterAgreementActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Message code that the handler treats as a request to set the push alias carried in msg.obj.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final String TAG = "Push";
	private int fromType;
	private String baseUrl;
	private ProgressBar mprogressBar;
    private BaseWebView mwv;
	private SharedPreferencesUtil sp;

    /**
     * Runs alias updates as messages so a timed-out attempt can be rescheduled with a delay
     * instead of retried at once.
     */
    private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;
			}
		}
	};
	/**
	 * Code 0 is logged as success; 6002 (timeout) sends the same alias back through mHandler 3000
	 * ms later, so the retry repeats for as long as timeouts continue; any other code is only
	 * logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i(TAG, "SettingActivity--" + logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 3s.";
					Log.i(TAG, "SettingActivity--" + logs);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 3);
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, "SettingActivity--" + logs);
			}

		}

	};
	private TextView tvTitle;
	private LinearLayout mbuttomLL;

	/**
	 * Opens the page with only fromType, so initData falls back to the default agreement URL and
	 * the layout's own title.
	 */
	public static void toActivity(Context context, int fromType){
		Intent intent = new Intent(context, RegisterAgreementActivity.class);
		intent.putExtra("fromType", fromType);
		context.startActivity(intent);
	}

	public static void start(Context context, String tagUrl, String title, int fromType){
		Intent intent = new Intent(context, RegisterAgreementActivity.class);
		intent.putExtra("fromType", fromType);
		intent.putExtra("tagUrl", tagUrl);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_agreement);
		initView();
		initData();
	}
	
	@Override
	public boolean openStatus() {
		return true;
	}

	private void initView(){
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.noAgree).setOnClickListener(this);
		findViewById(R.id.Agree).setOnClickListener(this);
		mprogressBar = (ProgressBar) findViewById(R.id.webview_top_progressBar);
        mwv = (BaseWebView) findViewById(R.id.webview);
        mbuttomLL = (LinearLayout) findViewById(R.id.buttomLL);
        tvTitle = (TextView) findViewById(R.id.title);
		initWebView();
		mwv.setClientControl(new WebViewAdapter(){

			@Override
			public void onPageFinished(WebView view, String url) {
				// Only fromType 2 shows the accept and decline bar; 1 and 3 hide it, and any other
				// value keeps the layout's default visibility.
				if(fromType == 1){
					mbuttomLL.setVisibility(View.GONE);
				}else if(fromType == 2){
					mbuttomLL.setVisibility(View.VISIBLE);
				}else if(fromType == 3){
					mbuttomLL.setVisibility(View.GONE);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mprogressBar.setProgress(newProgress);
                // The bar stays visible below full load, for example at 45 it shows 45, and it
                // disappears once progress reaches 100.
                if (newProgress == 100) {
                    mprogressBar.setVisibility(View.GONE);
                } else {
                    mprogressBar.setVisibility(View.VISIBLE);
                }
			}
		});
	}
	
	private void initData(){
		Intent intent = getIntent();
		// getInt returns 0 when fromType is absent, and none of the branches in this class act on
		// 0.
		fromType = intent.getExtras().getInt("fromType");
		baseUrl = intent.getExtras().getString("tagUrl", AgreeHelper.Url_user);
		// An empty or missing title keeps the title text from the layout.
		String title = intent.getExtras().getString("title", null);
		if(!TextUtils.isEmpty(title)){
			tvTitle.setText(title);
		}
		logi("baseUrl="+baseUrl);

		// The preferences helper must exist before the logout dialog runs, because that dialog
		// clears the saved credentials.
		sp = new SharedPreferencesUtil(this);
    	mwv.loadUrl(baseUrl);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.back) {
			// Back acts like decline only for fromType 2, where the user must confirm logging out;
			// types 1 and 3 simply close.
			if (fromType == 1) {
				finish();
			} else if (fromType == 2) {
				showTipDialog();
			} else if (fromType == 3) {
				finish();
			}
		} else if (i == R.id.noAgree) {
			if (fromType == 1) {
				// The decision is broadcast before finish so that listeners get it while this
				// screen closes.
				sendBroadcast(false);
				finish();
			} else if (fromType == 2) {
				showTipDialog();
			}
		} else if (i == R.id.Agree) {
			if (fromType == 1) {
				sendBroadcast(true);
				finish();
			} else if (fromType == 2) {
				agreeAgreement();
			}
		}
	}

	private void agreeAgreement() {
		showProgressDialog(null);
		// Sends the agreement check built from "0" to the agreement URL, and a progress dialog
		// stays up until either callback hides it.
		String checkAgreement = RequestData.getCheckAgreement("0");
		new RequestPost<>(this, UrlConstants.URL_AgreementAgree, checkAgreement)
				.setRequestPostListener(new RequestPost.RequestPostListener() {
					@Override
					public void onSuccess(String result) {
						hideProgressDialog();
						UserAgreeResultEntry userAgreeResultEntry = JSONUtil.parseToJavaBean(result, UserAgreeResultEntry.class);
						// The screen closes only when result is 0 and ifAgree is 1; a result of 0
						// with any other ifAgree leaves the page open with no message, and a
						// non-zero result shows the server's description.
						if (userAgreeResultEntry.getResult() == 0) {
							if (userAgreeResultEntry.getIfAgree() == 1) {
								finish();
							}
						} else {
							showShortToast(userAgreeResultEntry.getDescription());
						}
					}

					@Override
					public void onError(String error) {
						hideProgressDialog();
					}
				});
	}

	/**提示框*/
	private void showTipDialog(){
		CommonDialog commonDailog = new CommonDialog(this);
		commonDailog.setCancelable(false);
		commonDailog.setCanceledOnTouchOutside(false);
		commonDailog.setContent("如果你不同意相关内容，我们将无法为你提供部分服务并退出当前账号登录。");
		commonDailog.setNegativeButton("退出登录", () -> {
			// Logout clears the session and then blanks the saved token, username and password so
			// they cannot be reused on a later launch.
			LoginEntry.Instance().logout();
			sp.saveString("token", "");
			sp.saveString("username", "");
			sp.saveString("password", "");
			Intent intent = new Intent(this, MainActivity.class);
			// Clearing the task removes every earlier screen, so the login screen opened next sits
			// on top of a fresh main screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			// 跳转到登录界面
			startActivity(new Intent(this, LoginAndRegisterActivity.class));
			overridePendingTransition(R.anim.activity_buttom_open, 0);
			// Posting an empty alias through the handler clears the push alias for this device,
			// and the timeout retry above applies to it as well.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
			ShortcutBadger.removeCount(RegisterAgreementActivity.this);
			LoginEntry.Instance().setMessageCount(0);
			finish();
			return true;
		});
		commonDailog.setPositiveButton("继续阅读", () -> true);
		commonDailog.show();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web view has history, Back moves back a page whatever the key action is; only
        // at the first page does the fromType logic run.
        if ((mwv.canGoBack()) && keyCode == KeyEvent.KEYCODE_BACK) {
            mwv.goBack();// 返回前一个页面
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN){
        	// For fromType 1 the screen finishes and the key still reaches the default handler;
        	// fromType 2 consumes the key after showing the dialog; fromType 3 gets only the
        	// default behaviour.
        	if (fromType == 1) {
				finish();
			} else if (fromType == 2) {
				showTipDialog();
				return true;
			}
        }
        return super.onKeyDown(keyCode, event);
    }

	/**发送广播 */
	public void sendBroadcast(boolean isAgree){
		Intent intent = new Intent();
		intent.putExtra("isAgree", isAgree);
		// Receivers must register for this exact action string to get the isAgree flag.
		intent.setAction("BroadCast_Agree_Register_Ment");
		sendBroadcast(intent);
	}
	
	/**初始化WebView */
	private void initWebView(){
		WebSettings settings = mwv.getSettings();
		settings.setAppCacheEnabled(false);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// Zoom is chosen by screen density: 240, 320 (xhigh) and 213 (tv) use FAR, 160 uses
		// MEDIUM, 120 uses CLOSE, and every other density, such as 480, falls back to MEDIUM.
		if (mDensity == 240) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
	}
}
