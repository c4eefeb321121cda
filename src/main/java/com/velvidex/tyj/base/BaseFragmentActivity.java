/*
 * Reports each resume and pause of the activity to MobclickAgent, so the analytics SDK sees when
 * the screen is in the foreground.
 */
package com.velvidex.tyj.base;

import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 承载多个 Fragment 的 Activity 基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
