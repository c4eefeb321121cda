package com.velvidex.tyj.ui.water;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.velvidex.tyj.R;
import com.velvidex.tyj.support.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the water tests do on screens: follow a started screen, answer a dialog, read a toast. */
final class WaterScreens {

    private WaterScreens() {
    }

    /** Waits for the screen the activity starts next and returns its intent. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        AppTest.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the screen of the intent as Android would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        AppTest.idle();
        return controller.get();
    }

    /**
     * Destroys the screens a test opened, as Android does when they close, so their receivers (on
     * the process-wide LocalBroadcastManager and RxBus) don't hear the next test's cup.
     */
    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
        AppTest.idle();
    }

    /** Waits for a CommonDialog and taps its button (true: the positive one). */
    static void answerDialog(boolean positive) {
        AppTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(positive ? R.id.vcd_tvPositive : R.id.vcd_tvNegative).performClick();
        AppTest.idle();
    }

    /** The text of the latest toast, plain or with its own view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : textIn(toast.getView());
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = textIn(((ViewGroup) view).getChildAt(i));
                if (t != null) {
                    out.append(t);
                }
            }
            return out.toString();
        }
        return null;
    }
}
