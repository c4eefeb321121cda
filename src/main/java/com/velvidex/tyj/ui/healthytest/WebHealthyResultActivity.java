/*
 * Opens the shared web view screen for a result page: start stores the URL under the "baseUrl"
 * extra, and onCreate adds nothing beyond the parent's setup.
 */
package com.velvidex.tyj.ui.healthytest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvidex.tyj.ui.common.WebViewActivity;

public class WebHealthyResultActivity extends WebViewActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebHealthyResultActivity.class);
        intent.putExtra("baseUrl", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
