/*
 * Exercises the health questionnaire through two routes: driving the real question pager with
 * answer(), or posting a whole test with finishTestOnServer through the same RequestData builders
 * and URLs the app uses, and then opening the result screens on that progress. The server route
 * starts a progress, submits one answer per question and then submits the progress, returning its
 * id for the later intent and URL checks. The UI route depends on pageShown to find the card for
 * the current question, because ViewPager keeps neighbouring pages as children as well. Result
 * tests compare screen text with the records the stub server keeps for the progress, and the print
 * tests call the page's JavaScript bridge directly.
 */
package com.velvidex.tyj.ui.healthytest;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Web;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The health test: the guide (Mine › health test), answering the questionnaire, the H5 health
 * status page it ends on, and the native result with its body analysis.
 */
public class HealthyTestTest extends AppTest {

    /** The answers a tired short sleeper gives (score 72: sub-health, three tags). */
    private static final String[] ANSWERS = {"6到7小时", "1到2次", "每天都吃", "1500毫升以上", "有时"};

    /** Taps the option with this text on the question card now shown. */
    private static void answer(HealthyTestActivity test, String option) {
        // Waits until the card for the current question shows the option, advancing the clock so
        // the pager can settle after the previous answer.
        androidx.viewpager.widget.ViewPager pager = test.findViewById(R.id.viewPager);
        await(() -> {
            advance(50);
            View card = pageShown(pager);
            return card != null && findText(card, option) != null;
        });
        try {
            Thread.sleep(450); // the option list drops a second tap within 400 ms
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Looks the page and option up again after the pause, so the click goes to the page shown
        // at that moment.
        findText(pageShown(pager), option).performClick();
    }

    /**
     * ViewPager also holds neighbouring pages as children, and not in adapter order, so the shown
     * page is the child whose number label equals currentItem + 1 (item 0 shows "1").
     */
    private static View pageShown(androidx.viewpager.widget.ViewPager pager) {
        for (int k = 0; k < pager.getChildCount(); k++) {
            View page = pager.getChildAt(k);
            TextView no = page.findViewById(R.id.tvNo);
            if (no != null && no.getText().toString().equals(String.valueOf(pager.getCurrentItem() + 1))) return page;
        }
        // Null means that page is not laid out yet; answer() keeps waiting in that case.
        return null;
    }

    /** Finishes a whole test with the ANSWERS (or these option ids) through the server, as the test screen does. */
    private static String finishTestOnServer(String... options) {
        try {
            // The start response's datas.id is the progress id that every later request refers to.
            String progress = new JSONObject(post(UrlConstants.URL_Healthtestv2_StartProgress,
                    RequestData.postHealthtestv2StartProgress())).getJSONObject("datas").getString("id");
            // Default pick for each of the five questions; the tests expect this set to land on
            // the sub-health result.
            String[][] picks = {{"q1", "q1b"}, {"q2", "q2b"}, {"q3", "q3a"}, {"q4", "q4a"}, {"q5", "q5b"}};
            // Options replace picks from the first question on, so finishTestOnServer("q1a")
            // changes only q1; more than five options would run past the array.
            for (int k = 0; k < options.length; k++) picks[k][1] = options[k];
            for (String[] p : picks) {
                post(UrlConstants.URL_Healthtestv2_SubmitAnswer, RequestData.postHealthtestv2SubmitAnswer(progress, p[0], p[1]));
            }
            // Submitting names the last question and its pick, which marks the progress as
            // finished on the server.
            post(UrlConstants.URL_Healthtestv2_SubmitProgress, RequestData.postHealthtestv2SubmitProgress(progress, "q5", picks[4][1]));
            return progress;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void takeTheTestFromTheGuideToTheStatusPage() {
        UserInfoEntry me = logIn();
        HealthyTestGuideActivity guide = open(HealthyTestGuideActivity.class, new Intent(), 300);
        await(() -> text(guide, R.id.tvToTest).equals("进入测试"));
        guide.findViewById(R.id.tvToTest).performClick();
        Intent take = next(guide);
        assertEquals(HealthyTestActivity.class.getName(), take.getComponent().getClassName());
        // isCompleted 2 is what the guide passes for a user with no test yet, while a half-done
        // test gives 0 below.
        assertEquals(2, take.getIntExtra("isCompleted", -1));

        HealthyTestActivity test = open(HealthyTestActivity.class, take, 300);
        // One tap per question, in order; each tap moves the pager on to the next question.
        for (String option : ANSWERS) answer(test, option);

        // the first finished test earns points; the dialog counts down to the status page
        await(() -> {
            advance(100);
            return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "获得20积分~") != null;
        });
        // Lets the dialog's countdown run out so the status page is started.
        advance(3500);
        Intent status = next(test);
        assertEquals(WebHealthyResultActivity.class.getName(), status.getComponent().getClassName());
        Map<String, Object> done = StubServer.record("htProgress", "userId", me.getUserId());
        assertEquals(1, ((Number) done.get("isCompleted")).intValue());
        assertEquals(72, ((Number) done.get("totalScore")).intValue());
        // The status URL carries router=1 and the id of the progress the server stored.
        assertTrue(status.getStringExtra("baseUrl").contains("/healthtest/index.html#/healthStatus?router=1&id=" + done.get("id")));
    }

    @Test
    public void halfDoneTestIsContinuedFromTheGuide() {
        logIn();
        String progress;
        try {
            progress = new JSONObject(post(UrlConstants.URL_Healthtestv2_StartProgress,
                    RequestData.postHealthtestv2StartProgress())).getJSONObject("datas").getString("id");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        // Two of five questions answered, so the guide reports 2 / 5 = 40%.
        post(UrlConstants.URL_Healthtestv2_SubmitAnswer, RequestData.postHealthtestv2SubmitAnswer(progress, "q1", "q1a"));
        post(UrlConstants.URL_Healthtestv2_SubmitAnswer, RequestData.postHealthtestv2SubmitAnswer(progress, "q2", "q2a"));

        HealthyTestGuideActivity guide = open(HealthyTestGuideActivity.class, new Intent(), 300);
        await(() -> text(guide, R.id.tvToTest).equals("继续测试"));
        assertEquals("上次测试进度40%", text(guide, R.id.tvProgress));
        guide.findViewById(R.id.tvToTest).performClick();
        Intent take = next(guide);
        assertEquals(progress, take.getStringExtra("progressId"));
        assertEquals(0, take.getIntExtra("isCompleted", -1));

        // the questionnaire opens on the first question not answered yet
        HealthyTestActivity test = open(HealthyTestActivity.class, take, 300);
        androidx.viewpager.widget.ViewPager pager = test.findViewById(R.id.viewPager);
        // currentItem 2 is the third question, the first one without an answer.
        await(() -> pager.getAdapter() != null && pager.getCurrentItem() == 2);
    }

    @Test
    public void mineStatusOpensTheHealthStatusPage() {
        UserInfoEntry me = logIn();
        String progress = finishTestOnServer();
        com.velvidex.tyj.ui.main.MainActivity main = openMain(false);
        // a new user is first shown the agreement tip (once the server's answer comes)
        assertEquals(com.velvidex.tyj.ui.login.DialogAgreeMentTipActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.rb_bottom_mine).performClick();
        advance(300);
        View status = main.findViewById(R.id.lly_ac_home_person_mine_status);
        // Clicks again on each pass until a start is seen, since the section may not react before
        // its data has loaded.
        await(() -> {
            advance(100);
            status.performClick();
            return peekNext(main) != null;
        });
        Intent page = next(main);
        assertEquals(WebHealthyResultActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("亚健康", text(main, R.id.tv_health_zhishu_ds)); // the score of 72

        // the page it loads (once resumed it only gets javascript: calls)
        WebHealthyResultActivity web = Robolectric.buildActivity(WebHealthyResultActivity.class, page).create().get();
        String url = Web.lastUrl(web);
        // The URL carries the progress id from the server and the logged-in user's token.
        assertTrue(url, url.startsWith(UrlConstants.FRONT_URL + "/healthtest/index.html#/healthStatus?id=" + progress));
        assertTrue(url, url.contains("token=" + me.getToken()));
    }

    @Test
    public void nativeResultShowsTheScoreAndOpensTheBodyAnalysis() {
        frameByFrame();
        UserInfoEntry me = logIn();
        String progress = finishTestOnServer();
        // started as the family member screen starts it: no progress id, the member's user id
        HealthyTestResultActivity result = open(HealthyTestResultActivity.class, new Intent()
                .putExtra("progressId", "").putExtra("userId", me.getUserId()).putExtra("isShowBtn", true), 300);
        await(() -> text(result, R.id.tvStatus).equals("亚健康，需要注意"));
        assertEquals(me.getNickname(), text(result, R.id.tvName));

        android.widget.ListView tags = result.findViewById(R.id.listView);
        // Two tags are listed for these picks; tapping the first opens its body analysis.
        assertEquals(2, tags.getAdapter().getCount());
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        Intent body = next(result);
        assertEquals(HealthyTestResultBodyAnalysisActivity.class.getName(), body.getComponent().getClassName());
        // The analysis receives the progress id the server holds, even though the result screen
        // was started without one.
        assertEquals(progress, body.getStringExtra(HealthyTestResultBodyAnalysisActivity.KEY_PROGRESSID));

        HealthyTestResultBodyAnalysisActivity analysis = open(HealthyTestResultBodyAnalysisActivity.class, body, 300);
        RecyclerView list = analysis.findViewById(R.id.recyclerView);
        await(() -> {
            advance(50);
            // Polls until both analysis rows are laid out, since they come after a server
            // response.
            return list.getChildCount() == 2;
        });
        assertEquals("睡眠不足", ((TextView) list.getChildAt(0).findViewById(R.id.tvTag)).getText().toString());
        assertEquals("专家建议：固定作息时间", ((TextView) list.getChildAt(0).findViewById(R.id.tvSuggest)).getText().toString());
    }

    @Test
    public void aTopScoreIsHealthyWithTheSchemeToKeepItUp() {
        frameByFrame();
        UserInfoEntry me = logIn();
        // Choosing every "a" option gives the top score and so the healthy level.
        String progress = finishTestOnServer("q1a", "q2a", "q3a", "q4a", "q5a");
        HealthyTestResultActivity result = open(HealthyTestResultActivity.class, new Intent()
                .putExtra("progressId", progress).putExtra("userId", me.getUserId()), 300);
        // the healthy level (4) first fetches the scheme, then fills the page with one entry: the scheme's measures
        await(() -> text(result, R.id.tvStatus).equals("健康状态良好"));
        android.widget.ListView list = result.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        RecyclerView measures = list.getAdapter().getView(0, null, list).findViewById(R.id.recyclerView);
        // The scheme's single entry holds two measures in its inner list.
        assertEquals(2, measures.getAdapter().getItemCount());
    }

    @Test
    public void printableResultIsDrawnByThePageAndSavedToTheAlbum() {
        frameByFrame();
        UserInfoEntry me = logIn();
        String progress = finishTestOnServer();
        HealthyTestResultActivity result = open(HealthyTestResultActivity.class, new Intent()
                .putExtra("progressId", progress).putExtra("userId", me.getUserId()), 300);
        result.findViewById(R.id.healthTestPrint).performClick();
        Intent print = next(result);
        // The print screen is given the same progress id as the result.
        assertEquals(progress, print.getStringExtra("progressId"));

        // Only created, so the check reads the URL the web view was first told to load.
        HealthyTestPrintActivity p = Robolectric.buildActivity(HealthyTestPrintActivity.class, print).create().get();
        String url = Web.url(p.findViewById(R.id.webview));
        assertTrue(url, url.contains("/static/static/health/healthTestPrint.html?") && url.contains("progressId=" + progress)
                && url.contains("token=" + me.getToken()));
        // The save button stays hidden until the page has handed over an image.
        assertEquals(View.GONE, p.findViewById(R.id.downLoadImage).getVisibility());

        // the page draws the result and hands it over as a data URL through the "Android" bridge
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888);
        drawn.eraseColor(0xFF18C8A1);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        drawn.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        HealthyTestPrintActivity bridge = (HealthyTestPrintActivity) Web.bridge(p.findViewById(R.id.webview));
        // Calls the bridge method the page would call once it has drawn the result.
        bridge.getImage("data:image/png;base64," + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP));
        advance(100);
        assertEquals(View.VISIBLE, p.findViewById(R.id.downLoadImage).getVisibility());
        java.io.File[] saved = new java.io.File(com.velvidex.tyj.base.DirMgr.PATH_IMAGE_SAVE).listFiles();
        // The image must already be written, with content, into the app's save folder.
        assertTrue(saved != null && saved.length > 0 && saved[0].length() > 0);
        p.findViewById(R.id.downLoadImage).performClick();
        assertEquals("已保存到本地相册", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A page that hands over broken image data (cut-off Base64) leaves the screen usable: the spinner goes, nothing is offered to save. */
    @Test
    public void brokenImageDataTakesTheSpinnerDown() throws InterruptedException {
        // Opened without a time argument, so the spinner shown on start is still up when it is
        // checked.
        HealthyTestPrintActivity p = open(HealthyTestPrintActivity.class, new Intent().putExtra("progressId", "p1"));
        android.app.Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        HealthyTestPrintActivity bridge = (HealthyTestPrintActivity) Web.bridge(p.findViewById(R.id.webview));
        // Runs getImage on its own thread, as WebView calls JavaScript bridge methods off the main
        // thread; join waits for it and idle() then runs whatever it posted to the main looper.
        Thread js = new Thread(() -> bridge.getImage("data:image/png;base64,A"));
        js.start();
        js.join();
        idle();
        assertFalse(spinner.isShowing());
        // A failed decode must still leave the save button hidden.
        assertEquals(View.GONE, p.findViewById(R.id.downLoadImage).getVisibility());
    }
}
