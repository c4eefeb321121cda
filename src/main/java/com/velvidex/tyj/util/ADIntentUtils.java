package com.velvidex.tyj.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import java.net.URISyntaxException;

/**
 * Decides for a WebView whether a link leaves the page for another app: http(s), file, about and
 * javascript links stay in the WebView; any other scheme (tel:, weixin://, an intent:// link ...)
 * is handed to the app that handles it. A link no app handles is dropped, except that an
 * intent:// link with a browser_fallback_url loads that page instead.
 */
public class ADIntentUtils {

    private final Activity mActivity;

    public ADIntentUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * True when the app took the link and the WebView must not load it.
     */
    public boolean shouldOverrideUrlLoadingByApp(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("javascript")) {
            return false;
        }
        Intent intent;
        try {
            intent = scheme.equals("intent") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            return true;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String fallback = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(fallback) && view != null) {
                view.loadUrl(fallback);
            } else {
                Logger.w("ADIntentUtils", "no app for " + url);
            }
        }
        return true;
    }
}
