/*
 * Settings "about" screen that shows the app version and sends taps either to the business licence
 * screen or to RegisterAgreementActivity with the user-agreement or privacy-policy address.
 * onCreate sets the layout, wires the four clickable views to this activity's onClick, and then
 * pads the title bar through AppUtil.adaptiveStatusPadding; the back tap finishes the screen and
 * logs a CatUtil event.
 */
package com.velvidex.tyj.ui.person.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.ui.login.RegisterAgreementActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.view.dialog.AgreeHelper;

/**
 * 设置-关于我们
 */
public class SetAboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView mversionNmae;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_about);
        initView();

        // Runs after setContentView and initView, because the title bar is looked up by id in the
        // inflated layout.
        AppUtil.adaptiveStatusPadding(findViewById(R.id.asa_title_bar));
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.asa_tvBusinessLicense).setOnClickListener(this);
        findViewById(R.id.asa_tvAgreementUser).setOnClickListener(this);
        findViewById(R.id.asa_tvAgreementPrivacy).setOnClickListener(this);

        mversionNmae = (TextView) findViewById(R.id.versionName);
        mversionNmae.setText("v" + getVersionName());

        // Returning false leaves the long press unconsumed, so the press does nothing of its own
        // here.
        mversionNmae.setOnLongClickListener(v -> false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                // finish() does not end this method, so the back event is still logged after it.
                finish();
                CatUtil.event("关于我们", "点击", "返回", "返回", null);
                break;
            //跳转用户协议
            case R.id.asa_tvAgreementUser:
                RegisterAgreementActivity.start(this, AgreeHelper.Url_user, "《用户协议》", 1);
                break;
            case R.id.asa_tvAgreementPrivacy:
                RegisterAgreementActivity.start(this, AgreeHelper.Url_privacy, "《隐私权政策》", 1);
                break;
            case R.id.asa_tvBusinessLicense:
                BusinessLicenseActivity.toActivity(this);
        }
    }

    @Override
    public boolean openStatus() {
        return true;
    }
}
