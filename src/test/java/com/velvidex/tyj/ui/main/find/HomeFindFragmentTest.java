/*
 * Tests of the main screen's find tab: liking and following from the recommend feed, following
 * from the 关注 tab's recommended-user grid, quick posts made through the publish screen, and feed
 * rows after such a post. Setup posts JSON comment bodies to the server as one user, with
 * `commentType` 4 for plain posts and 2 with a `ReferTitle` for a check-in. It then signs in
 * another user and opens main, so the posts show up as someone else's. The steps click views by
 * id, `await` asynchronous results, and check stub server records. Private helpers walk view
 * trees: one climbs to a feed row or pager page, and the others scan each pager child's user grid.
 */
package com.velvidex.tyj.ui.main.find;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Screens;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockPublishActivity;
import com.velvidex.tyj.ui.challenge.SetChallengeActivityV2;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.stub.StubServer;

import org.junit.Test;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;

public class HomeFindFragmentTest extends AppTest {

    /** The feed row holding the text. */
    private static View row(TextView text) {
        // Climbs parents until a view holding the like button is found. The loop has no other
        // stop, so the text must sit inside a feed row.
        View v = text;
        while (v.findViewById(R.id.ifd_ivLike) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void recommendFeedShowsAPostThatCanBeLikedAndItsAuthorFollowed() {
        UserInfoEntry author = logIn();
        // Appending the author's id makes the text unique, so `findText` matches only this post.
        String words = "今天走了一万二千步 " + author.getUserId();
        post(UrlConstants.SERVERURL + "/home/comment/v2/topic1/add", "{\"token\":\"" + author.getToken()
                + "\",\"referId\":\"topic1\",\"commentType\":4,\"content\":\"" + words + "\"}");
        logIn(); // someone else to recommend
        UserInfoEntry reader = signIn();
        MainActivity main = openMain(false);

        View tab = main.findViewById(R.id.rb_bottom_find);
        tab.performClick();
        idle();
        // Index 1 of the content pager is the find tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        // Child 0 of the find pager is taken as the recommend feed.
        View feed = ((ViewPager) main.findViewById(R.id.fhf_viewPager)).getChildAt(0);
        await(() -> findText(feed, words) != null);

        View post = row(findText(feed, words));
        post.findViewById(R.id.ifd_ivLike).performClick();
        // The row is looked up again on each poll, so the check reads the view shown now rather
        // than the one that was clicked.
        await(() -> "1".equals(((TextView) row(findText(feed, words)).findViewById(R.id.ifd_tvLike)).getText().toString()));

        row(findText(feed, words)).findViewById(R.id.ifd_tvRelationship).performClick();
        // Follow records are keyed by reader id, underscore, author id. For example, reader `u2`
        // following `u1` gives `u2_u1`.
        await(() -> StubServer.record("follows", "id", reader.getUserId() + "_" + author.getUserId()) != null);

        // the 关注 tab recommends users; one the reader doesn't follow can be followed there
        ViewPager pages = main.findViewById(R.id.fhf_viewPager);
        pages.setCurrentItem(2);
        // A one-element array lets the lambda store the found cell, since lambdas can only capture
        // effectively final locals.
        View[] cell = {null};
        // The author is excluded because the reader already follows them from the feed above.
        await(() -> (cell[0] = recommended(pages, name -> !name.equals(author.getNickname()))) != null);
        String other = ((TextView) cell[0].findViewById(R.id.ihqu_tvName)).getText().toString();
        TextView button = cell[0].findViewById(R.id.ihqu_tvConcern);
        assertEquals("关注", button.getText().toString());
        button.performClick();
        // The cell is found again by name, because the grid may rebind its views after the follow.
        await(() -> {
            View now = recommended(pages, other::equals);
            return now != null && "已关注".equals(((TextView) now.findViewById(R.id.ihqu_tvConcern)).getText().toString());
        });

        // the grid's last cell, 申请推荐, opens the special activity's page
        applyCell(pages).performClick();
        assertEquals(System.getProperty(StubServer.PROPERTY) + "/static/applyRecommend.html", next(main).getStringExtra("baseUrl"));
    }

    /**
     * challenge.publish from the 关注 tab's 发动态 (the tab of a user who follows nobody yet says so and
     * offers no login): a post goes out without a topic, and under the wheel's first topic confirmed unmoved.
     */
    @Test
    public void quickPostsGoOutWithoutATopicOrUnderTheFirstOne() {
        signIn();
        MainActivity main = openMain(false);
        View page = concernPage(main);
        // The empty page of a user who follows nobody hides its empty-state button.
        assertEquals(View.GONE, page.findViewById(R.id.ffc_emptyButton).getVisibility());
        // Both rounds post from the same page. Only the second one opens the topic wheel.
        for (String words : new String[]{"走了一万步", "话题里走了一万步"}) {
            page.findViewById(R.id.ffc_iv_push).performClick();
            ChallengeImageClockPublishActivity publish = follow(main, ChallengeImageClockPublishActivity.class);
            type(publish, R.id.acicp_shareContent, words);
            if (words.startsWith("话题")) {
                click(publish, R.id.challenge_publish_ac_topic_tv);
                // Confirms the topic dialog without turning the wheel, so the first topic is used.
                answer(R.id.dialog_w_one_sure);
            }
            tap(findText(publish.getWindow().getDecorView(), "发布"));
            await(publish::isFinishing);
        }
        // A post without a topic is stored with `referId` `rapid-release-dynamic`, and one under
        // the first topic with `topic1`.
        assertEquals("rapid-release-dynamic", StubServer.record("comments", "content", "走了一万步").get("referId"));
        assertEquals("topic1", StubServer.record("comments", "content", "话题里走了一万步").get("referId"));
    }

    /** After a quick post on the 关注 tab, the tab's next page-1 load (opened again) shows the posts of a user just followed. */
    @Test
    public void theFollowTabShowsAFollowedPostAfterAQuickPost() {
        UserInfoEntry author = logIn();
        String words = "关注了才看到的一万步 " + author.getUserId();
        post(UrlConstants.SERVERURL + "/home/comment/v2/topic1/add", "{\"token\":\"" + author.getToken()
                + "\",\"referId\":\"topic1\",\"commentType\":4,\"content\":\"" + words + "\"}");
        signIn();
        MainActivity main = openMain(false);
        View concern = concernPage(main);
        ViewPager pages = main.findViewById(R.id.fhf_viewPager);
        concern.findViewById(R.id.ffc_iv_push).performClick();
        ChallengeImageClockPublishActivity publish = follow(main, ChallengeImageClockPublishActivity.class);
        type(publish, R.id.acicp_shareContent, "走了一万步");
        tap(findText(publish.getWindow().getDecorView(), "发布"));
        await(publish::isFinishing);

        // `type` 0 is the follow request here. Leaving for page 0 and coming back to page 2 makes
        // the tab load its first page again.
        call(UrlConstants.SERVERURL + "/user/createOrCancelFollowing", "followingId", author.getUserId(), "type", 0);
        pages.setCurrentItem(0);
        idle();
        pages.setCurrentItem(2);
        await(() -> findText(concern, words) != null);
    }

    /** A quick post lands above a check-in row already shown on 推荐; that row's challenge title still opens the challenge. */
    @Test
    public void aCheckInTitleBelowAQuickPostOpensItsChallenge() {
        UserInfoEntry author = logIn();
        // Ten posts: `k == 0` is the check-in (`commentType` 2 with a title), and the other nine
        // are plain. Newest first, the check-in ends at position 9.
        for (int k = 0; k < 10; k++) {
            post(UrlConstants.SERVERURL + "/home/comment/v2/challenge1/add", "{\"token\":\"" + author.getToken() + "\",\"referId\":\"challenge1\",\"commentType\":"
                    + (k == 0 ? "2,\"ReferTitle\":\"万步挑战\"" : "4") + ",\"content\":\"走了" + k + "千步\"}");
        }
        signIn();
        MainActivity main = openMain(false);
        click(main, R.id.rb_bottom_find);
        View feed = ((ViewPager) main.findViewById(R.id.fhf_viewPager)).getChildAt(0);
        RecyclerView list = feed.findViewById(R.id.ffc_recyclerView);
        await(() -> findText(feed, "走了9千步") != null);
        // Brings row 9, the check-in, into the list so that its view holder exists.
        Screens.row(list, 9);

        feed.findViewById(R.id.ffc_iv_push).performClick();
        ChallengeImageClockPublishActivity publish = follow(main, ChallengeImageClockPublishActivity.class);
        type(publish, R.id.acicp_shareContent, "走了一万步");
        tap(findText(publish.getWindow().getDecorView(), "发布"));
        // 10 seeded posts plus the quick post make 11, which moves the check-in from position 9 to
        // 10.
        await(() -> list.getAdapter().getItemCount() == 11);
        idle();

        TextView title = list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.vet_tvContent);
        ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class)[0].onClick(title);
        // A missing start gives null, so the assert fails with a message instead of a null
        // dereference.
        Intent opened = peekNext(main);
        assertEquals(SetChallengeActivityV2.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    /** The find tab's 关注 page of a user who follows nobody yet. */
    private static View concernPage(MainActivity main) {
        click(main, R.id.rb_bottom_find);
        ViewPager pages = main.findViewById(R.id.fhf_viewPager);
        pages.setCurrentItem(2);
        // Waiting for the empty-state text confirms the user follows nobody. The loop below then
        // climbs to the pager's direct child.
        await(() -> findText(pages, "你还没开始关注其他人哦\n快来关注达人吧") != null);
        View page = findText(pages, "你还没开始关注其他人哦\n快来关注达人吧");
        while (page.getParent() != pages) {
            page = (View) page.getParent();
        }
        return page;
    }

    /** The recommended grid's 申请推荐 cell. */
    private static View applyCell(ViewPager pages) {
        // Every pager child is scanned, because a child's order among the views need not match its
        // page index.
        for (int k = 0; k < pages.getChildCount(); k++) {
            RecyclerView grid = pages.getChildAt(k).findViewById(R.id.ffc_rvHighQualityUser);
            // Hidden grids are skipped by the loop condition.
            for (int c = 0; grid.getVisibility() == View.VISIBLE && c < grid.getChildCount(); c++) {
                if (grid.getChildAt(c).findViewById(R.id.ihqu_applyRecommend).getVisibility() == View.VISIBLE) return grid.getChildAt(c);
            }
        }
        // The test fails when no grid shows a visible apply cell.
        throw new AssertionError("no 申请推荐 cell");
    }

    /** The cell of a user the 关注 tab recommends whose name matches (null while none is shown). */
    private static View recommended(ViewPager pages, java.util.function.Predicate<String> name) {
        for (int k = 0; k < pages.getChildCount(); k++) {
            RecyclerView grid = pages.getChildAt(k).findViewById(R.id.ffc_rvHighQualityUser);
            for (int c = 0; grid.getVisibility() == View.VISIBLE && c < grid.getChildCount(); c++) {
                View cell = grid.getChildAt(c);
                // A cell counts only if its follow button is visible and its name passes the
                // predicate.
                if (cell.findViewById(R.id.ihqu_tvConcern).getVisibility() == View.VISIBLE
                        && name.test(((TextView) cell.findViewById(R.id.ihqu_tvName)).getText().toString())) return cell;
            }
        }
        return null;
    }
}
