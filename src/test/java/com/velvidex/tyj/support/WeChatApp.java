package com.velvidex.tyj.support;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-side stand-in for the WeChat app on the device: installs the package com.tencent.mm signed
 * with the certificate the WeChat open SDK looks for (read from the SDK itself), so the SDK finds
 * WeChat installed. What the app then asks of WeChat goes out as started activities; WeChat's
 * answers are handed to the app's callback screens by the test.
 */
public final class WeChatApp {
    private WeChatApp() {
    }

    public static void install() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.signatures = new Signature[]{new Signature(certificate())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    private static String certificate() {
        String cls = "/" + WXAPIFactory.class.getPackage().getName().replace('.', '/') + "/WXApiImplComm.class";
        try (InputStream in = WXAPIFactory.class.getResourceAsStream(cls)) {
            Matcher m = Pattern.compile("308202eb[0-9a-f]{200,}").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            if (!m.find()) {
                throw new IllegalStateException("no WeChat certificate in the SDK");
            }
            return m.group();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
