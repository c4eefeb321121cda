/*
 * Web screen that reuses WebViewActivity's layout and status bar handling unchanged. Its two start
 * methods open it with a URL, and one also passes a title and a share flag.
 */
package com.velvidex.tyj.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WebTopicAndDynamicActivity extends WebViewActivity {

    /**
     * Public key names for like, comment like and comment counts, shared with other classes
     * through this type.
     */
    public static final String KEY_H5_LIKENUM = "likeNum";
    public static final String KEY_H5_COMMENTLIKE = "commentLike";
    public static final String KEY_H5_COMMENTNUM = "commentNum";

    public static void start(Context cx, String baseUrl, String title, boolean showShare) {
        Intent intent = new Intent(cx, WebTopicAndDynamicActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("title", title);
        // The flag travels under the shareShow extra, the same name WebViewActivity's start uses.
        intent.putExtra("shareShow", showShare);
        cx.startActivity(intent);
    }

    public static void start(Context cx, String baseUrl) {
        Intent intent = new Intent(cx, WebTopicAndDynamicActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        cx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
