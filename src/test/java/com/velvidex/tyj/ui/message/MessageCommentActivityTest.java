/*
 * Tests the comment notices, where one user replies to another's comment. repliedToBy posts my
 * comment on a topic or article, then a second user replies to it, and the session switches back
 * to me. openReply checks the first notice row and follows its reply button into
 * CommentReplyActivity. The tests send a real answer, try a blank one, open the commented topic,
 * and filter the list by comment kind.
 */
package com.velvidex.tyj.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.ui.topic.TopicDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageCommentActivityTest extends AppTest {

    /** I comment on a seeded topic or article and another user replies to it; returns that other user. */
    private static UserInfoEntry repliedToBy(UserInfoEntry me, String referId) throws Exception {
        // My comment's id is kept as beCommentId for the reply, so the server links the reply to
        // this comment; ifReply "0" marks a top-level comment.
        String myComment = call(UrlConstants.URL_Comment_Save, "referId", referId, "content", "我走了一万步", "ifReply", "0",
                "commentType", "1").getJSONObject("datas").getString("id");
        // The next logIn makes a fresh user the caller, and that user writes the reply.
        UserInfoEntry other = logIn();
        // ifReply "1" with replyedUserId set to me is what puts a reply notice in my list;
        // beContent repeats my original text.
        call(UrlConstants.URL_Comment_Save, "referId", referId, "content", "真厉害", "ifReply", "1", "replyedUserId", me.getUserId(),
                "commentType", "1", "beContent", "我走了一万步", "beCommentId", myComment);
        as(me);
        return other;
    }

    private static CommentReplyActivity openReply(MessageCommentActivity screen) {
        View row = row(screen.findViewById(R.id.recyclerview), 0);
        // A reply notice's title ends with "回复了你", and its message is the other user's text.
        assertTrue(((TextView) row.findViewById(R.id.title)).getText().toString().endsWith("回复了你"));
        assertEquals("真厉害", ((TextView) row.findViewById(R.id.message)).getText().toString());
        // The reply button must be visible for this notice kind before the test taps it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.reply).getVisibility());
        tap(row.findViewById(R.id.reply));
        return follow(screen, CommentReplyActivity.class);
    }

    @Test
    public void aReplyCanBeAnsweredFromTheNotice() throws Exception {
        UserInfoEntry me = logIn();
        UserInfoEntry other = repliedToBy(me, "cms1");
        CommentReplyActivity reply = openReply(Robolectric.buildActivity(MessageCommentActivity.class).setup().get());

        ((EditText) reply.findViewById(R.id.etComment)).setText("谢谢鼓励");
        reply.findViewById(R.id.send).performClick();
        // A successful send closes the reply screen, so its finishing marks the end of the
        // request.
        await(reply::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The answer should now be among the other user's notices in category "5".
        as(other);
        String notices = call(UrlConstants.URL_Messagelist, "pageIndex", "1", "category", "5", "isInfo", "-1").toString();
        assertTrue(notices.contains("谢谢鼓励"));
    }

    @Test
    public void aBlankReplyIsNotSent() throws Exception {
        UserInfoEntry me = logIn();
        UserInfoEntry other = repliedToBy(me, "topic1");
        CommentReplyActivity reply = openReply(Robolectric.buildActivity(MessageCommentActivity.class).setup().get());

        ((EditText) reply.findViewById(R.id.etComment)).setText("   ");
        reply.findViewById(R.id.send).performClick();
        // Nothing on screen changes when a blank reply is refused, so the test only drains pending
        // work before checking.
        idle();
        assertFalse(reply.isFinishing());
        as(other);
        assertEquals(0, call(UrlConstants.URL_Messagelist, "pageIndex", "1", "category", "5", "isInfo", "-1").getJSONArray("entityDto").length());
    }

    @Test
    public void tappingTheNoticeOpensTheTopicAndTheFilterLeavesOutTopicComments() throws Exception {
        // The comment is on "topic1", so its notice opens TopicDetailActivity with that id as
        // "topicId".
        repliedToBy(logIn(), "topic1");
        ActivityController<MessageCommentActivity> controller = Robolectric.buildActivity(MessageCommentActivity.class).setup();
        MessageCommentActivity screen = controller.get();
        row(screen.findViewById(R.id.recyclerview), 0).performClick();
        Intent next = next(screen);
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("topic1", next.getStringExtra("topicId"));

        // The title bar opens a popup of comment kinds, and itemLL2 picks "资讯评论". The only notice
        // here is on a topic, so the filtered list is empty and the no-data tip shows.
        screen.findViewById(R.id.titleLL).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.itemLL2).performClick();
        await(() -> screen.findViewById(R.id.noDataTip).getVisibility() == View.VISIBLE);
        assertEquals("资讯评论", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }
}
