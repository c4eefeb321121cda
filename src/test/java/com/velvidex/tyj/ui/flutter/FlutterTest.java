/*
 * Robolectric tests of the app's bridge to its Flutter screens over a single string message
 * channel. engineOn finds the engine that a screen started, by its route. sentToDart decodes what
 * native code has sent to Dart on that channel. fromDart plays a Dart message into the channel and
 * returns native's reply. Each test logs in, reaches a Flutter screen through the real UI, then
 * checks the engine's initial route, the messages sent to Dart, and what native code does when
 * Dart sends a message.
 */
package com.velvidex.tyj.ui.flutter;

import android.content.Intent;
import android.view.KeyEvent;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.ui.login.DialogAgreeMentTipActivity;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.ui.person.MyCreditActivity;
import com.velvidex.tyj.util.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.StringCodec;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FlutterTest extends AppTest {
    /**
     * Every send and read below is filtered to this channel name, so messages on other channels
     * are ignored.
     */
    private static final String CHANNEL = "tyj_flutter_native_channel";

    /** The newest running engine on the route. */
    private static FlutterEngine engineOn(String route) {
        FlutterEngine found = null;
        // The loop keeps the last match in iteration order, so if several engines share the route
        // the later one wins. Appending "?" stops shopIndex from matching a different route that
        // merely starts with the same text.
        for (FlutterEngine e : FlutterEngine.getRunningEngines()) {
            if (e.getInitialRoute().startsWith(route + "?")) {
                found = e;
            }
        }
        // Fails the test, rather than returning null, when no engine matches.
        assertNotNull("no Flutter engine on " + route, found);
        return found;
    }

    private static List<String> sentToDart(FlutterEngine e) {
        List<String> out = new ArrayList<>();
        for (DartExecutor.SentMessage m : e.getDartExecutor().getSentToDart()) {
            if (CHANNEL.equals(m.channel)) {
                // Decoding reads a duplicate, which leaves the recorded buffer's own position
                // alone, so the list can be rebuilt again later; the back-key test does this
                // twice.
                out.add(StringCodec.INSTANCE.decodeMessage(m.message.duplicate()));
            }
        }
        return out;
    }

    private static String fromDart(FlutterEngine e, String json) {
        // The reply arrives in a callback, so it is held in an AtomicReference that the lambda can
        // set.
        AtomicReference<String> answer = new AtomicReference<>();
        // The message is encoded as a Dart-side send; a null reply buffer is kept as null rather
        // than decoded.
        e.getDartExecutor().sendFromDart(CHANNEL, StringCodec.INSTANCE.encodeMessage(json),
                (ByteBuffer reply) -> answer.set(reply == null ? null : StringCodec.INSTANCE.decodeMessage(reply)));
        // Runs queued work so the native handler has replied before the answer is read; if it
        // never replies, null is returned.
        idle();
        return answer.get();
    }

    /** Shop tab: the Flutter mall runs on route shopIndex with the user's token and is sent the user's info. */
    @Test
    public void shopTabRunsTheFlutterMallForTheUser() {
        UserInfoEntry user = logIn();
        MainActivity main = openMain(false);
        main.findViewById(R.id.rb_bottom_shop).performClick();
        idle();
        FlutterEngine engine = engineOn(FlutterRouteConf.shopIndexPage);
        // The token travels as JSON in the flutterJson query, e.g.
        // shopIndex?flutterJson={"token":"<token>"}.
        assertEquals("shopIndex?flutterJson={\"token\":\"" + UserManager.Instance().getTokenToH5() + "\"}", engine.getInitialRoute());
        List<String> sent = sentToDart(engine);
        // Some message with eventName 2 must carry the user id, and some message with eventName 12
        // must have been sent; their order is not checked.
        assertTrue(sent.toString(), sent.stream().anyMatch(m -> m.contains("\"eventName\":2") && m.contains(user.getUserId())));
        assertTrue(sent.toString(), sent.stream().anyMatch(m -> m.contains("\"eventName\":12")));
    }

    /** Back on the shop tab goes to Flutter alone (the home screen's exit tip stays away); other keys go on to the screen. */
    @Test
    public void backOnTheShopTabGoesToFlutterAlone() {
        logIn();
        MainActivity main = openMain(false);
        main.findViewById(R.id.rb_bottom_shop).performClick();
        idle();
        FlutterEngine engine = engineOn(FlutterRouteConf.shopIndexPage);
        // true means the activity consumed the back press.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // The back press reaches Dart as exactly the message {"eventName":13}, while no toast
        // appears and the activity stays open.
        assertTrue(sentToDart(engine).toString(), sentToDart(engine).contains("{\"eventName\":13}"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Only back is taken over: an Enter key is left unconsumed.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
    }

    /** Mine › coupons opens the Flutter "discount" page full-screen; Dart asks for the user and opens a native screen. */
    @Test
    public void couponsPageTalksToNativeOverTheChannel() {
        UserInfoEntry user = logIn();
        MainActivity main = openMain(false);
        // a new user is first shown the agreement tip (once the server's answer comes)
        assertEquals(DialogAgreeMentTipActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.rb_bottom_mine).performClick();
        idle();
        main.findViewById(R.id.ahp_pfiCoupon).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(FlutterEntryActivity.class.getName(), it.getComponent().getClassName());
        // The coupon item only starts an intent, so the Flutter page is built from that intent to
        // get its engine running.
        FlutterEntryActivity page = Robolectric.buildActivity(FlutterEntryActivity.class, it).setup().get();
        idle();
        FlutterEngine engine = engineOn(FlutterRouteConf.discountPage);

        // A Dart request with eventName 2 is answered with a reply that contains the user id.
        String info = fromDart(engine, "{\"eventName\":2}");
        assertNotNull(info);
        assertTrue(info, info.contains(user.getUserId()));

        // params is itself a JSON string nested in the message; its "from" key arrives as a string
        // extra on the intent for the named class.
        fromDart(engine, "{\"eventName\":0,\"className\":\"com.velvidex.tyj.ui.person.MyCreditActivity\",\"params\":\"{\\\"from\\\":\\\"flutter\\\"}\"}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MyCreditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("flutter", next.getStringExtra("from"));
    }
}
