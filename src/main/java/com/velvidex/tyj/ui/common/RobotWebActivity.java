/*
 * Web screen for one URL, built on BaseWebViewActivity with the activity_robot_web layout. start()
 * puts a fixed title and the given URL into the title and baseUrl extras.
 */
package com.velvidex.tyj.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvidex.tyj.R;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.ui.web.BaseWebViewActivity;

public class RobotWebActivity extends BaseWebViewActivity {

    public static void start(Context cx, String baseUrl) {
        Intent intent = new Intent(cx, RobotWebActivity.class);
        intent.putExtra("title", "小养");
        intent.putExtra("baseUrl", baseUrl);
        cx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean openStatus() {
        return true;
    }

    @Override
    protected int rootLayout() {
        // initTransparentStatusBar runs as a side effect each time the layout id is requested.
        initTransparentStatusBar();
        return R.layout.activity_robot_web;
    }

    @Override
    protected BaseWebView initView() {
        return (BaseWebView) findViewById(R.id.webview);
    }
}
