package com.velvidex.tyj.ui.wbhactivity;

import android.app.Activity;
import android.content.Intent;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Screens;
import com.velvidex.tyj.util.JSONUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/** What the tests arrange on the server as the app's other screens (or its H5 pages) would. */
final class Team {
    /** The seeded official activity (running). */
    static final String ACT = "oa1";
    private static final AtomicInteger names = new AtomicInteger();

    private Team() {
    }

    /** A team name no other test uses, all of one length so that none holds another (names are unique within the activity). */
    static String name() {
        return String.format("队%04d%03d", System.nanoTime() / 1000 % 10000, names.incrementAndGet() % 1000);
    }

    /** The logged-in user creates a team in the seeded activity; returns the team. */
    static OfficialActivityTeamResultEntry.OfficialActivityTeamDTO create(String name) {
        OfficialActivityTeamResultEntry r = ok(UrlConstants.URL_OffActTeam_CreateTeam,
                RequestData.postOffActTeamCreateTeam("", name, "一起走", "0", ACT));
        return r.getEntity();
    }

    /** A new user, logged in, who joins the team. */
    static UserInfoEntry member(String teamId) {
        UserInfoEntry u = AppTest.logIn();
        ok(UrlConstants.URL_OFFACTTEAM_JOINTEAM, RequestData.postOffActTeamJoinTeam(teamId));
        return u;
    }

    /** A new user who joins a new family of mine (asks, and is let in); I stay logged in. */
    static UserInfoEntry relative(UserInfoEntry me) throws org.json.JSONException {
        String home = AppTest.call(UrlConstants.URL_Homeinfo_CreateHome, "homeName", "我家").getJSONObject("datas").getString("id");
        UserInfoEntry relative = AppTest.logIn();
        String apply = AppTest.call(UrlConstants.URL_Homemember_ApplyMember, "homeId", home).getJSONObject("applyRecord").getString("id");
        AppTest.as(me);
        AppTest.call(UrlConstants.URL_AgreeRefuseApply, "id", apply, "type", "1");
        return relative;
    }

    /** The step counter saved today's steps for the logged-in user. */
    static void walk(int steps) {
        AppTest.post(UrlConstants.URL_SaveUserStep, RequestData.saveUserStepData(RuntimeEnvironment.getApplication(), "" + steps));
    }

    /** The team as the server shows it to the logged-in user. */
    static OfficialActivityTeamResultEntry detail(String teamId) {
        return ok(UrlConstants.URL_teamDetail, RequestData.getteamDetail(teamId));
    }

    static OfficialActivityTeamResultEntry ok(String url, String body) {
        OfficialActivityTeamResultEntry r = JSONUtil.parseToJavaBean(AppTest.post(url, body), OfficialActivityTeamResultEntry.class);
        assertEquals(r.getDescription(), 0, r.getResult());
        return r;
    }

    /** Nobody logged in (the token the app keeps apart from the user is dropped too). */
    static void guest() {
        com.velvidex.tyj.entry.LoginEntry.Instance().logout();
        new com.velvidex.tyj.util.SharedPreferencesUtil(RuntimeEnvironment.getApplication()).saveString("token", "");
    }

    /** The intent the app's own starter sends from a screen. */
    static Intent startedBy(java.util.function.Consumer<Activity> starter) {
        Activity host = Screens.host();
        starter.accept(host);
        return Screens.next(host);
    }
}
