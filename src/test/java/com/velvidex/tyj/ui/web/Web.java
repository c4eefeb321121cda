package com.velvidex.tyj.ui.web;

import android.app.Application;
import android.content.ComponentName;
import android.webkit.WebView;

import com.ble.ble.BleService;
import com.velvidex.tyj.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test access to a web screen: under Robolectric a WebView shows nothing, so a page is the URL (or
 * the javascript: call) it was last told to load, and its JS bridge is the object the app added
 * under the name "Android".
 */
public final class Web {
    private Web() {
    }

    /** MainActivity as the app opens it, with its first window focus (the BleService it binds is wired first). */
    public static MainActivity openMain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    public static String lastUrl(BaseWebViewActivity a) {
        return shadowOf((WebView) a.getWebView().getView()).getLastLoadedUrl();
    }

    public static BaseWebDecorator bridge(BaseWebViewActivity a) {
        return (BaseWebDecorator) shadowOf((WebView) a.getWebView().getView()).getJavascriptInterface("Android");
    }
}
