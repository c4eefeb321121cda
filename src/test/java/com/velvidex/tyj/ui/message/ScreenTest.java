package com.velvidex.tyj.ui.message;

import android.os.Looper;

import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.view.LoadingProgressDialog;

import org.junit.After;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the P8 screen tests: waits that also let the app's delayed posts run (the paused looper's
 * clock moves only when told), and the loading spinner closed while its screen still exists (the
 * spinner is one static dialog; left open, the next test would dismiss it on a torn-down window).
 */
public abstract class ScreenTest extends AppTest {

    /** Like {@link #await}, with the main looper's clock moved on 100 ms per round. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @After
    public void closeSpinner() {
        LoadingProgressDialog.hideProgressDialog();
    }
}
