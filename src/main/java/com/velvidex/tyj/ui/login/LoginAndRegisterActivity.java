/*
 * Login screen that hosts a quick-login fragment and a password-login fragment in R.id.content,
 * switching by hiding all and then adding or showing one, and starting on quick login. The
 * KEY_TO_HOME and "isShowAccountLogoutDialog" extras decide whether close or back first restarts
 * MainActivity; KEY_TO_HOME also clears the stored login state. The "content" extra fills a dialog
 * that can only be dismissed with its button. A receiver for "BroadCast_Login_KILL" finishes the
 * screen. On destroy it posts a MsgLogin, built from the "quickCode" and "requestCode" extras, and
 * a SwitchAccountEvent(2) on RxBus.
 */
package com.velvidex.tyj.ui.login;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.StatusBarUtil;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.mvp.event.MsgLogin;
import com.velvidex.tyj.mvp.event.SwitchAccountEvent;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.tray.TrayAppPreferencesUtil;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.util.AppManager;
import com.velvidex.tyj.view.CommonDialog;

/**
 * 登陆注册
 */

public class LoginAndRegisterActivity extends BaseActivity implements View
        .OnClickListener {

    private FragmentManager fManager;

    private TextView mTvLoginPassWord;
    private TextView mTvLoginQuick;
    private LinearLayout mLlLoginMenu;
    private ImageView mIvLoginBack;

    private LoginPasswordFragment mLoginPasswordFragment;
    private LoginQuickFragment mLoginQuickFragment;
    /**
     * Set from KEY_TO_HOME and cleared once acted on by close or back, so the MainActivity restart
     * and login reset happen at most once.
     */
    private boolean isToHome;

    /**
     * Shared login-state singleton; setLogin(false) is called when leaving through the isToHome
     * path.
     */
    LoginEntry loginEntry = LoginEntry.Instance();//登陆对象
    /**
     * 是否显示切换账号Dialog  显示为true 反之false
     */
    private boolean isShowAccountLogoutDialog;
    /**
     * Dialog text from the "content" extra; it stays null when the extra is absent.
     */
    private String content;

    public static final String KEY_TO_HOME = "key_to_home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_register);
        AppManager.getAppManager().addActivity(this);

        //判断外部是否有传相应数据过来
        isToHome = getIntent().getBooleanExtra(KEY_TO_HOME, false);
        isShowAccountLogoutDialog = getIntent().getBooleanExtra("isShowAccountLogoutDialog", false);
        content = getIntent().getStringExtra("content");//Dialog显示content

        initView();
        // After recreation the FragmentManager restores fragments itself. Rebinding the fields
        // here makes the tab methods show the existing instances instead of adding duplicates,
        // since they add only when the field is null.
        if (savedInstanceState != null) {
            for (Fragment f : fManager.getFragments()) {
                if (f instanceof LoginQuickFragment)
                    mLoginQuickFragment = (LoginQuickFragment) f;
                else if (f instanceof LoginPasswordFragment)
                    mLoginPasswordFragment = (LoginPasswordFragment) f;
            }
        }
        // The quick tab is always selected first; null is passed because the View argument is not
        // used.
        loginQuick(null);

        if (isShowAccountLogoutDialog) {
            showLogoutDialog();//弹出prompt Dialog
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels this app's notification with id 0.
        nm.cancel(0);

        registerKill();
    }

    /**
     * 初始化View
     */
    private void initView() {
        fManager = getSupportFragmentManager();
        findViewById(R.id.close).setOnClickListener(this);
        mLlLoginMenu = (LinearLayout) findViewById(R.id.ll_login_menu);
        mTvLoginQuick = (TextView) findViewById(R.id.tv_login_quick);
        mTvLoginPassWord = (TextView) findViewById(R.id.tv_login_password);
        mIvLoginBack = (ImageView) findViewById(R.id.iv_login_back);
        mIvLoginBack.setOnClickListener(this);

        // 沉浸状态栏
        findViewById(R.id.alar_rlTop).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    /**
     * The View parameter lets this serve as a click handler; it is not read. The first call adds a
     * new LoginPasswordFragment, and later calls only show it.
     */
    public void loginWithPassWord(View v) {
        CatUtil.event("登录注册", "点击", "登录", "登录", null);

        mTvLoginQuick.setTextColor(0xff9d9d9d);
        mTvLoginPassWord.setTextColor(0xff18c8a1);
        findViewById(R.id.line2).setVisibility(View.VISIBLE);
        findViewById(R.id.line1).setVisibility(View.GONE);

        FragmentTransaction transaction = fManager.beginTransaction();
        hideFragments(transaction);
        if (mLoginPasswordFragment == null)
            transaction.add(R.id.content, mLoginPasswordFragment = new LoginPasswordFragment());
        else
            transaction.show(mLoginPasswordFragment);
        transaction.commit();
    }

    /**
     * Mirrors loginWithPassWord for the quick tab, creating the fragment through
     * LoginQuickFragment.newInstance on first use.
     */
    public void loginQuick(View v) {
        CatUtil.event("登录注册", "点击", "注册", "注册", null);

        mTvLoginQuick.setTextColor(0xff18c8a1);
        mTvLoginPassWord.setTextColor(0xff9d9d9d);
        findViewById(R.id.line2).setVisibility(View.GONE);
        findViewById(R.id.line1).setVisibility(View.VISIBLE);

        FragmentTransaction transaction = fManager.beginTransaction();
        hideFragments(transaction);
        if (mLoginQuickFragment == null)
            transaction.add(R.id.content, mLoginQuickFragment = LoginQuickFragment.newInstance());
        else
            transaction.show(mLoginQuickFragment);
        transaction.commit();
    }

    /**
     * Hides whichever fragments exist inside the caller's transaction, so that after the following
     * add or show exactly one is visible.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (mLoginPasswordFragment != null)
            ft.hide(mLoginPasswordFragment);
        if (mLoginQuickFragment != null)
            ft.hide(mLoginQuickFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Computed before the branches below clear the flags. Otherwise, once both were
                // cleared, the 1600 result would also be set for callers that passed a flag.
                boolean noFlags = !isToHome && !isShowAccountLogoutDialog;
                if (isToHome) {//判断跳转
                    isToHome = false;
                    loginEntry.setLogin(false);
                    // 记录登录状态
                    TrayAppPreferencesUtil.getInstance(this).setStepLoginStatus(false);
                    Intent mintent = new Intent(this, MainActivity.class);
                    mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mintent);
                }

                if (isShowAccountLogoutDialog) {
                    isShowAccountLogoutDialog = false;
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                if (noFlags) {
                    Intent data = new Intent();
                    // Result code 1600 with an empty intent is set only when neither flag was
                    // passed, for the caller's onActivityResult.
                    setResult(1600, data);
                }
                AppManager.getAppManager().finishRepeatActivity(this);
                // Enter animation 0 and the bottom-close exit animation play as this screen
                // leaves.
                overridePendingTransition(0, R.anim.activity_buttom_close);
                CatUtil.event("登录注册", "点击", "关闭", "关闭", null);
                break;
            case R.id.iv_login_back:
                // Only cancels the quick fragment's SMS countdown; the screen stays open.
                if (mLoginQuickFragment != null) {//取消短信验证码倒计时
                    mLoginQuickFragment.resetCountDown();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back the same way as close, but sets no 1600 result and logs no event; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isToHome) {//判断跳转
                isToHome = false;
                loginEntry.setLogin(false);
                // 记录登录状态
                TrayAppPreferencesUtil.getInstance(this).setStepLoginStatus(false);
                Intent mintent = new Intent(this, MainActivity.class);
                mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mintent);
            }

            if (isShowAccountLogoutDialog) {
                isShowAccountLogoutDialog = false;
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            AppManager.getAppManager().finishRepeatActivity(this);
            overridePendingTransition(0, R.anim.activity_buttom_close);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出Dialog
     */
    private void showLogoutDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        // Both calls stop dismissal by back or outside touch, leaving the single "我知道了" button as
        // the way to close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContent(content);
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 接收主动注销广播
     */
    BroadcastReceiver mkillBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in registerKill admits only this action; a match finishes the
            // screen through AppManager.
            if (intent.getAction().equals("BroadCast_Login_KILL")) {
                AppManager.getAppManager().finishActivity(LoginAndRegisterActivity.this);
            }
        }
    };

    @Override
    public boolean openStatus() {
        return true;
    }

    private void registerKill() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BroadCast_Login_KILL");
        registerReceiver(mkillBroadcast, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 0 (RESULT_CANCELED) is ignored, result 1 (RESULT_FIRST_USER) closes this screen,
        // and any other code is also ignored.
        if (resultCode == 0)
            return;
        if (resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        MsgLogin msgLogin = new MsgLogin();
        // -1 marks the "quickCode" extra as absent, and then the message type keeps its default.
        int quickCode = getIntent().getIntExtra("quickCode", -1);//判断是否是快捷登陆
        if (quickCode != -1) {
            msgLogin.setType(quickCode);
        }
        msgLogin.setRequestCode(getIntent().getIntExtra("requestCode", 0));

        // Android calls onDestroy on configuration-change recreation as well as on finish, so
        // subscribers receive both events in either case.
        RxBus.getInstance().post(msgLogin);//注册后登陆 通知接受
        RxBus.getInstance().post(new SwitchAccountEvent(2));//切换账号通知

        super.onDestroy();
        // Balances the registerReceiver call made in onCreate.
        if (mkillBroadcast != null)
            unregisterReceiver(mkillBroadcast);
    }
}
