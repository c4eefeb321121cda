/*
 * Checks the my-topics screen, whose pager holds a page of the user's own posts at index 0 and a
 * page of topics they commented on at index 1. Each test creates a comment through call before the
 * screen opens, switches pages with page(), and reaches list rows through row. Deletion is
 * confirmed against the server's own publish list.
 */
package com.velvidex.tyj.ui.topic;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyTopicActivityTest extends AppTest {

    /** The page of the pager at the index (its fragment's view). */
    private static View page(MyTopicActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // After setCurrentItem and idle, the first fragment with the user-visible hint set and a
        // view is taken as the current page; findFirst().get() throws if none matches.
        pager.setCurrentItem(index);
        idle();
        return screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getUserVisibleHint() && f.getView() != null).findFirst().get().getView();
    }

    @Test
    public void myPostsAreListedAndDeletedInEditMode() throws Exception {
        logIn();
        // A type 1 comment on topic1 with ifReply 0 is posted through the v2 add endpoint before
        // the screen is created, so it is the first row of the posts page.
        call(UrlConstants.SERVERURL + "/home/comment/v2/topic1/add", "referId", "topic1", "commentType", 1, "content", "今天走了一万步", "ifReply", 0);
        MyTopicActivity screen = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        View mine = page(screen, 0);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        View row = row(list, 0);
        assertEquals("今天走了一万步", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // Tapping edit shows the bottom button bar, awaited since it may appear after the click
        // returns.
        screen.findViewById(R.id.tvEdit).performClick();
        await(() -> mine.findViewById(R.id.LlBottomBtn).getVisibility() == View.VISIBLE);
        // In edit mode a row tap selects it, so the delete label counts one selected.
        row(list, 0).performClick();
        assertEquals("删除已选(1)", ((TextView) mine.findViewById(R.id.tvSelectNumber)).getText().toString());
        mine.findViewById(R.id.LlDelete).performClick();
        await(() -> mine.findViewById(R.id.dataEmptyView).getVisibility() == View.VISIBLE);
        // The server's publish list, page 1 of size 10, must then hold no comments.
        assertEquals(0, call(UrlConstants.SERVERURL + "/rest/user/center/getMyPublishDynamic", "pageNumber", 1, "pageSize", 10)
                .getJSONObject("commentList").getJSONArray("data").length());
        // After deleting, the edit button reads 编辑 again.
        assertEquals("编辑", ((TextView) screen.findViewById(R.id.tvEdit)).getText().toString());
    }

    @Test
    public void aCommentOfMineOpensItsTopic() {
        logIn();
        // This comment goes through URL_Comment_Save with string values; the comments page then
        // lists the topic it was made on, whose title is checked.
        call(UrlConstants.URL_Comment_Save, "referId", "topic1", "content", "加油", "ifReply", "0", "commentType", "1");
        MyTopicActivity screen = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        View joined = page(screen, 1);
        View row = row(joined.findViewById(R.id.recyclerView), 0);
        assertEquals("今天你走了多少步", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());

        // Tapping the content starts TopicDetailActivity with topicId topic1.
        row.findViewById(R.id.tvContent).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("topic1", next.getStringExtra("topicId"));
    }
}
