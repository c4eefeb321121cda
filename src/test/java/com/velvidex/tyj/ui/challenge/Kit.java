package com.velvidex.tyj.ui.challenge;

import android.app.Activity;
import android.view.View;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.HcChallengeInfoResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Screens;
import com.velvidex.tyj.util.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the challenge tests arrange on the server and do on screens. */
final class Kit {
    private Kit() {
    }

    /** yyyy-MM-dd of today plus the offset in days. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The logged-in user creates a challenge from a seeded card, starting in startOffset days. */
    static HcChallengeInfoDTO create(String cardId, int ruleType, int startOffset) {
        return create(cardId, ruleType, startOffset, "一起来");
    }

    static HcChallengeInfoDTO create(String cardId, int ruleType, int startOffset, String slogan) {
        String json = AppTest.post(UrlConstants.URL_SAVE_CHALLENGE_INFO, RequestData.saveChallengeInfo(
                LoginEntry.Instance().getUserId(), cardId, "", slogan, "" + ruleType, "2", "10", day(startOffset),
                "1", "0", "0", "0"));
        HcChallengeInfoResult r = JSONUtil.parseToJavaBean(json, HcChallengeInfoResult.class);
        if (r.getResult() != 0) {
            throw new IllegalStateException(r.getDescription());
        }
        return r.getChallengeInfo();
    }

    /** The logged-in user joins the challenge. */
    static void join(String challengeId) {
        AppTest.post(UrlConstants.URL_JOIN_CHALLENGE, RequestData.joinChallenge(challengeId, "0", ""));
    }

    /** Moves a stored challenge's start (what time would do). */
    static void moveStart(String challengeId, int startOffset) {
        StubServer.record("challenges", "id", challengeId).put("startTime", day(startOffset));
    }

    /** The item views a list shows (after a layout pass). */
    static List<View> rows(androidx.recyclerview.widget.RecyclerView list) {
        shown(list.getRootView());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The texts of the shown TextViews under the view, laid out first so that lists bind their rows. */
    static String shown(View root) {
        AppTest.advance(50);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return String.join("|", Screens.texts(root));
    }

    static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }
}
