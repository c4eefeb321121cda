/*
 * Shows one update prompt built from the AppVersionInfo in the intent. onCreate binds the version
 * name and content, wires both buttons, and hides the later button when forceUpdate is 1. isForced
 * is checked again on update and on back, so a forced prompt never closes itself.
 */
package com.velvidex.tyj.ui.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.AppVersionInfoResult;

/**
 * Update prompt for a newer build (the "appVersionInfo" extra): its version and what changed,
 * "update" opens the download address, "later" closes the prompt unless the update is forced.
 */
public class AppVersionUpdateActivity extends BaseActivity implements View.OnClickListener {

    private AppVersionInfoResult.AppVersionInfo mVersionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_version_update);
        mVersionInfo = (AppVersionInfoResult.AppVersionInfo) getIntent().getSerializableExtra("appVersionInfo");
        // Without the extra the activity finishes at once and returns before any view or isForced
        // call touches the null field.
        if (mVersionInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_version_name)).setText(getString(R.string.web_version_name, mVersionInfo.getVersionName()));
        ((TextView) findViewById(R.id.tv_version_content)).setText(mVersionInfo.getContent());
        findViewById(R.id.tv_version_update).setOnClickListener(this);
        View later = findViewById(R.id.tv_version_later);
        later.setOnClickListener(this);
        later.setVisibility(isForced() ? View.GONE : View.VISIBLE);
    }

    private boolean isForced() {
        // Only 1 means forced, and any other value lets the user dismiss the prompt.
        return mVersionInfo.getForceUpdate() == 1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_version_update) {
            String url = mVersionInfo.getDownloadUrl();
            if (TextUtils.isEmpty(url)) {
                showShortToast(getString(R.string.web_version_no_url));
                return;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                showShortToast(getString(R.string.web_version_no_url));
                return;
            }
            // A forced prompt stays open under the opened app, so returning to this app lands on
            // it again.
            if (!isForced()) {
                finish();
            }
        } else if (id == R.id.tv_version_later) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the update is forced.
        if (!isForced()) {
            super.onBackPressed();
        }
    }
}
