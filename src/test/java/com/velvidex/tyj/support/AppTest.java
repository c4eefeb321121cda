package com.velvidex.tyj.support;

import android.content.Context;
import android.os.Looper;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.entry.VerifyResult;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.util.AppManager;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the real TyjApp from the manifest, the server stand-in, and a few waits.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /** Each test starts as a fresh install. */
    @Before
    public void freshInstall() {
        // The app's singletons outlive Robolectric's per-test Application: SPUtil is pointed at this
        // test's preferences (where SharedPreferencesUtil reads and writes), UserManager's cached
        // helper is dropped and the user held in memory is logged out.
        try {
            Field f = SPUtil.class.getDeclaredField("mSharedPreferences");
            f.setAccessible(true);
            f.set(SPUtil.getInstance(), RuntimeEnvironment.getApplication()
                    .getSharedPreferences("tyj_shared_preferences", Context.MODE_PRIVATE));
            Field u = UserManager.class.getDeclaredField("mSharedPreferencesUtil");
            u.setAccessible(true);
            u.set(UserManager.Instance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LoginEntry.Instance().logout();
        // the app keeps its open screens in a static list; those of earlier tests are gone
        AppManager.finishAllActivity();
        // the phone, as the run command has it (MainActivity binds the cup's BleService on its first focus)
        Phone.setUp();
    }

    /** The screens the test opened close, so their receivers don't hear the next test. */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private static final AtomicInteger users = new AtomicInteger();
    private static final OkHttpClient http = new OkHttpClient();

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds (network answers arrive on other threads),
     * moving its clock on 100 ms a round so that delayed posts run too.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due (delayed posts, animation frames). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A mobile number no other test uses. */
    public static String newMobile() {
        return String.format("139%04d%04d", (int) (System.nanoTime() % 10000), users.incrementAndGet());
    }

    /** Sends a request the way RequestPost.doPost does (each key of the JSON, plus params) and returns the body. */
    public static String post(String url, String json) {
        try {
            FormBody.Builder form = new FormBody.Builder().add("params", json);
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                form.add(k, o.optString(k));
            }
            try (okhttp3.Response r = http.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                return r.body().string();
            }
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }

    /**
     * Signs a new user up on the server stand-in (SMS code, then registration, as RegisterActivity
     * does) and keeps the answer as the logged-in user, the way the app does after a login.
     */
    public static UserInfoEntry logIn() {
        String mobile = newMobile();
        VerifyResult code = JSONUtil.parseToJavaBean(post(UrlConstants.URL_WX_GETVERIFY,
                RequestData.setSendVerifyCodeData(mobile)), VerifyResult.class);
        UserInfoEntry user = JSONUtil.parseToJavaBean(post(UrlConstants.URL_REGISTER_WECHAT,
                RequestData.getRegisterWithPassword(mobile, "pw123456", code.getVerifyCode(), "", false, true)),
                UserInfoEntry.class);
        if (user == null || user.getResult() != 0) {
            fail("sign-up refused: " + (user == null ? null : user.getDescription()));
        }
        UserManager.Instance().setUserInfo(user);
        return user;
    }

    /** A signed-up, logged-in user who has also accepted the user agreement (no agreement tip on home). */
    public static UserInfoEntry signIn() {
        UserInfoEntry user = logIn();
        post(UrlConstants.SERVERURL + "/user/agreement/agree.json",
                "{\"token\":\"" + user.getToken() + "\",\"agreementType\":\"0\"}");
        return user;
    }

    /** Makes {@code user} the logged-in one again (as after switching accounts). */
    public static void as(UserInfoEntry user) {
        UserManager.Instance().setUserInfo(user);
    }

    /** Posts the logged-in user's request (the app's common parameters plus key/value pairs); returns the answer. */
    public static JSONObject ask(String url, Object... kv) {
        try {
            JSONObject o = RequestData.getCommonParams();
            for (int k = 0; k + 1 < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
            return new JSONObject(post(url, o.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Like {@link #ask}, expecting result 0. */
    public static JSONObject call(String url, Object... kv) {
        JSONObject answer = ask(url, kv);
        assertEquals(answer.optString("description"), 0, answer.optInt("result", -1));
        return answer;
    }

    /** The server stand-in's record, once it is there (the app stores it from another thread). */
    public static Map<String, Object> awaitRecord(String kind, String field, Object value) {
        @SuppressWarnings("unchecked")
        Map<String, Object>[] found = new Map[1];
        await(() -> (found[0] = StubServer.record(kind, field, value)) != null);
        return found[0];
    }
}
