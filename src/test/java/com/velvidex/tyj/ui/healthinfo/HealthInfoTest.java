/*
 * Robolectric tests of the health-info screens, run against StubServer, whose records are read to
 * check what each action stored or removed. They cover an article page in a WebView: its URL,
 * like, collect, WeChat share and the way to its comments. They also cover posting and deleting
 * comments, and the redirect to login when logged out. The rest cover the section tabs with their
 * article list and share card, and keyword search with its history. The screen helpers statically
 * imported from Screens drive each flow. The WeChat share checks install WeChatApp and clear
 * ShareSDK's shares first, so the share made is at index 0.
 */
package com.velvidex.tyj.ui.healthinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.WeChatApp;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Health info: an article (opened from the home list), its comments, the section tabs (started
 * directly: nothing in the app opens them) and the search they lead to.
 */
public class HealthInfoTest extends AppTest {

    /** The article screen as the home list opens it. */
    private static Intent article(String id, String detailPath) {
        // Mirrors the home list's intent: baseUrl is infoUrl + /review and detailUrl appends
        // detailPath, so article("cms1", "/cms/cms1.html") gives detailUrl
        // <infoUrl>/review/cms/cms1.html.
        String info = EnvConfig.ENV.getAppConnect().getInfoUrl();
        return new Intent().putExtra("cmsInfoId", id).putExtra("baseUrl", info + "/review")
                .putExtra("detailUrl", info + "/review" + detailPath);
    }

    @Test
    public void readLikeCollectAndOpenCommentsOfAnArticle() {
        UserInfoEntry me = logIn();
        // Only create() runs first, so the URL the WebView was asked to load can be read before
        // the rest of the lifecycle.
        org.robolectric.android.controller.ActivityController<HealthInfoDetailsActivity> opening =
                Robolectric.buildActivity(HealthInfoDetailsActivity.class, article("cms1", "/cms/cms1.html")).create();
        WebView page = (WebView) opening.get().getWebView().getView();
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded URL is detailUrl followed by ?source=app&token= and the logged-in user's
        // token.
        assertEquals(EnvConfig.ENV.getAppConnect().getInfoUrl() + "/review/cms/cms1.html?source=app&token=" + me.getToken(), url);
        HealthInfoDetailsActivity a = opening.start().resume().visible().get();
        // plays the web engine (Robolectric's WebView loads nothing): the page starts loading
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        // the page start fetches the article's counts (twice); like once they are shown
        await(() -> "0".equals(text(a, R.id.dianzan_tv)));
        // The wall-clock pause and the advance both come before the like click; an interrupt is
        // rethrown unchecked so the test need not declare InterruptedException.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        advance(100);

        a.findViewById(R.id.dianzanLL).performClick();
        await(() -> "1".equals(text(a, R.id.dianzan_tv)) && a.findViewById(R.id.dianzan_tv).getVisibility() == View.VISIBLE);
        // The like is stored under cms_ + article id + _ + user id, e.g. cms_cms1_<userId>, while
        // the collection below is keyed with the user id first.
        assertNotNull(StubServer.record("likes", "id", "cms_cms1_" + me.getUserId()));

        a.findViewById(R.id.shoucangLL).performClick();
        // Collecting is confirmed by a dialog holding the tvKonw view; the stub keeps the
        // collection under <userId>_cms1.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tvKonw) != null;
        });
        assertNotNull(StubServer.record("collections", "id", me.getUserId() + "_cms1"));

        // share to a WeChat friend: the card links the page without the app's source mark or token
        WeChatApp.install();
        ShareSDK.clearShares();
        a.findViewById(R.id.shareLL).performClick();
        advance(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        advance(100);
        // get(0) is this share because the list was cleared just before.
        ShareSDK.Share shared = ShareSDK.getShares().get(0);
        assertEquals("每天走多少步最健康", shared.params.getTitle());
        assertEquals(EnvConfig.ENV.getAppConnect().getInfoUrl() + "/review/cms/cms1.html?&",
                shared.params.getUrl());

        a.findViewById(R.id.pinglunLL).performClick();
        // The comments screen is opened for the same article id, passed as referId.
        Intent comments = next(a);
        assertEquals(InformationCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("cms1", comments.getStringExtra("referId"));
    }

    @Test
    public void postAndDeleteACommentOnAnArticle() {
        UserInfoEntry me = logIn();
        Activity host = host();
        // toActivity starts the comments screen from the host; the started intent is then opened
        // as the screen under test.
        InformationCommentActivity.toActivity(host, "cms2", "0", null);
        InformationCommentActivity c = open(InformationCommentActivity.class, next(host), 300);
        ListView list = c.findViewById(R.id.listView);
        // An article with no comments starts on the empty view.
        await(() -> c.findViewById(R.id.dataEmptyView).getVisibility() == View.VISIBLE);

        c.findViewById(R.id.tvComment).performClick();
        advance(100);
        android.widget.EditText box = c.findViewById(R.id.fem_etContent);
        box.setText("喝水要少量多次");
        c.findViewById(R.id.tvPost).performClick();
        // The post counts as done once the success toast shows; the title then reads a count of
        // one.
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("共1条评论", text(c, R.id.title));
        assertEquals(2, list.getAdapter().getCount()); // the header and the new comment
        assertEquals("喝水要少量多次", StubServer.record("comments", "referId", "cms2").get("content"));
        assertEquals(me.getUserId(), StubServer.record("comments", "referId", "cms2").get("userId"));

        // one's own comment offers reply and delete; delete asks first
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        advance(100);
        // The first 删除 is the option in the item dialog; the second is in the confirm dialog it
        // opens.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        advance(100);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        await(() -> c.findViewById(R.id.dataEmptyView).getVisibility() == View.VISIBLE);
        // Only the header row is left, and the stub no longer has a comment for cms2.
        assertEquals(1, list.getAdapter().getCount());
        assertNull(StubServer.record("comments", "referId", "cms2"));
    }

    @Test
    public void loggedOutCommenterIsSentToLogin() {
        // Logging out first makes the post go to login instead of the server.
        com.velvidex.tyj.entry.LoginEntry.Instance().logout();
        Activity host = host();
        InformationCommentActivity.toActivity(host, "cms3", "0", null);
        InformationCommentActivity c = open(InformationCommentActivity.class, next(host), 300);
        c.findViewById(R.id.tvComment).performClick();
        ((TextView) c.findViewById(R.id.fem_etContent)).setText("好文章");
        c.findViewById(R.id.tvPost).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(), next(c).getComponent().getClassName());
        // Nothing was stored for cms3.
        assertNull(StubServer.record("comments", "referId", "cms3"));
    }

    @Test
    public void browseSectionsOpenAnArticleAndShareTheSection() {
        logIn();
        HealthInfoActivity sections = open(HealthInfoActivity.class, new Intent(), 300);
        ViewPager pager = sections.findViewById(R.id.viewPager);
        // The section tabs come from the stub; two are expected.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        // the first tab lists the section's articles, newest first
        await(() -> {
            // Each check advances the scheduler so the first tab's list can load before it is
            // read.
            advance(200);
            ListView l = pager.findViewById(R.id.listView);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 2;
        });
        ListView list = pager.findViewById(R.id.listView);
        // Row 0 is built straight from the adapter, so its title can be read and the row clicked.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("每天走多少步最健康", text(first, R.id.title));
        list.performItemClick(first, 0, 0);
        Intent read = next(sections);
        assertEquals(HealthInfoDetailsActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("cms1", read.getStringExtra("cmsInfoId"));
        // The list opens the article with extras of the same shape as article() builds.
        assertTrue(read.getStringExtra("detailUrl").endsWith("/review/cms/cms1.html"));

        // share the section to a WeChat friend
        WeChatApp.install();
        ShareSDK.clearShares();
        sections.findViewById(R.id.share).performClick();
        advance(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        advance(100);
        ShareSDK.Share shared = ShareSDK.getShares().get(0);
        assertEquals(Wechat.NAME, shared.platform);
        assertEquals("健康资讯-热点", shared.params.getTitle());
        // The section card links a static list page for sec1 rather than a single article.
        assertTrue(shared.params.getUrl(), shared.params.getUrl().endsWith("/static/static/cms/cmslist.html?sectionId=sec1&pageIndex=1&height=0"));
    }

    @Test
    public void anArticleInAnotherPhotoFormatIsListedAsASmallRow() {
        logIn();
        // The stub's cms2 record is changed in place, so the list is built with the other photo
        // format.
        java.util.Map<String, Object> cms2 = StubServer.record("cmsInfos", "id", "cms2");
        cms2.put("photoFormat", 2);
        try {
            HealthInfoActivity sections = open(HealthInfoActivity.class, new Intent(), 300);
            ViewPager pager = sections.findViewById(R.id.viewPager);
            await(() -> {
                advance(200);
                ListView l = pager.findViewById(R.id.listView);
                return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 2;
            });
            ListView list = pager.findViewById(R.id.listView);
            // The row for the changed format still shows cms2's title in second place.
            assertEquals("喝水的正确时间", text(list.getAdapter().getView(1, null, list), R.id.title));
        } finally {
            // Set back in finally so the stub record is restored even if an assertion fails.
            cms2.put("photoFormat", 1);
        }
    }

    @Test
    public void searchArticlesFromTheSections() {
        logIn();
        HealthInfoActivity sections = open(HealthInfoActivity.class, new Intent(), 300);
        sections.findViewById(R.id.ivSearch).performClick();
        // The search icon starts an intent, and the search screen is opened from it.
        HealthInfoSearchActivity s = open(HealthInfoSearchActivity.class, next(sections), 300);

        ((TextView) s.findViewById(R.id.editContent)).setText("喝水");
        s.findViewById(R.id.tvSearch).performClick();
        RecyclerView results = s.findViewById(R.id.recyclerView);
        // The first child must also hold tvTitle, so the footer alone does not end the wait.
        await(() -> {
            advance(50);
            return results.getChildCount() > 0 && results.getChildAt(0).findViewById(R.id.tvTitle) != null;
        });
        assertEquals(1, results.getAdapter().getItemCount() - 1);   // one article, then the load-more footer
        assertEquals("喝水的正确时间", text(results.getChildAt(0), R.id.tvTitle));
        // Each result shows its section name in tvType.
        assertEquals("热点", text(results.getChildAt(0), R.id.tvType));
        results.getChildAt(0).performClick();
        Intent read = next(s);
        assertEquals(HealthInfoDetailsActivity.class.getName(), read.getComponent().getClassName());
        // Tapping the result opens the article by its id, cms2.
        assertEquals("cms2", read.getStringExtra("cmsInfoId"));

        // the keyword is remembered: clearing the box brings the history back
        ((TextView) s.findViewById(R.id.editContent)).setText("");
        advance(100);
        assertEquals(View.VISIBLE, s.findViewById(R.id.rlSearchHistory).getVisibility());
        RecyclerView history = s.findViewById(R.id.historyRecyclerView);
        await(() -> {
            advance(50);
            // One search was made, so the history holds exactly one keyword.
            return history.getChildCount() == 1;
        });
        assertEquals("喝水", text(history.getChildAt(0), R.id.tvName));
    }

    @Test
    public void emptySearchIsRefusedAndAMissOnlyShowsTheEmptyView() {
        logIn();
        HealthInfoSearchActivity s = open(HealthInfoSearchActivity.class, new Intent(), 300);
        ((TextView) s.findViewById(R.id.editContent)).setText("   ");
        // A box holding only spaces counts as empty and is refused with a toast.
        s.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ((TextView) s.findViewById(R.id.editContent)).setText("没有这篇");
        s.findViewById(R.id.tvSearch).performClick();
        // A keyword with no match shows the empty view and hides the result area.
        await(() -> s.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, s.findViewById(R.id.llSearchResult).getVisibility());
    }
}
