/*
 * Exercises the topic detail screen: posting a comment, liking, the empty-comment and logged-out
 * paths, and opening the picture preview. open builds the screen for a topic id and returns once
 * the bottom comment bar is visible. Each test then acts through taps and compares the screen with
 * replies fetched from the server through call.
 */
package com.velvidex.tyj.ui.topic;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.ImageInfo;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.entry.LoginEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopicDetailActivityTest extends AppTest {

    private static TopicDetailActivity open(String topicId) {
        // The topic id is passed in the topicId extra, and the await on flCommentBottom keeps the
        // test from acting before the screen shows its bottom bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topicId", topicId);
        TopicDetailActivity screen = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        await(() -> screen.findViewById(R.id.flCommentBottom).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void aCommentAndALikeReachTheServer() throws Exception {
        logIn();
        TopicDetailActivity screen = open("topic1");
        assertEquals("今天你走了多少步", ((TextView) screen.findViewById(R.id.tvTopicTitle)).getText().toString());

        ListView comments = screen.findViewById(R.id.listView);
        // The count before posting is kept so the new comment can be checked as exactly one more.
        int before = comments.getCount();
        // Tapping the bottom bar must show the comment input area.
        tap(screen.findViewById(R.id.tvCommentBottom));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlComment).getVisibility());
        ((EditText) screen.findViewById(R.id.etComment)).setText("我也走了一万步");
        screen.findViewById(R.id.tvPost).performClick();
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, comments.getCount());
        // The server's comment query for topic1, page 1 of 10, must contain the new text; the
        // check is on the whole JSON text.
        assertTrue(call(UrlConstants.URL_Comment_Query, "referId", "topic1", "pageIndex", 1, "pageSize", 10).toString().contains("我也走了一万步"));

        // The like count is read from the server first, so the value expected after one tap is
        // likes + 1, for example 4 becoming 5.
        int likes = call(UrlConstants.URL_Topic_TopicDetail, "topicId", "topic1").getJSONObject("entity").getInt("likeNum");
        screen.findViewById(R.id.rlZan).performClick();
        await(() -> screen.findViewById(R.id.tvZan).getVisibility() == View.VISIBLE
                && String.valueOf(likes + 1).equals(((TextView) screen.findViewById(R.id.tvZan)).getText().toString()));
    }

    @Test
    public void anEmptyCommentCannotBePostedAndALoggedOutUserIsSentToLogIn() {
        // The session is logged out before opening, so posting must lead to login.
        LoginEntry.Instance().logout();
        TopicDetailActivity screen = open("topic2");
        tap(screen.findViewById(R.id.tvCommentBottom));
        // With an empty input the tvGrayPost view is shown and the real post button hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvGrayPost).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tvPost).getVisibility());

        ((EditText) screen.findViewById(R.id.etComment)).setText("路过");
        // Once text is typed the real post button is clicked, and a logged-out user is sent to
        // LoginAndRegisterActivity.
        screen.findViewById(R.id.tvPost).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingAPictureOpensThePreview() {
        logIn();
        TopicDetailActivity screen = open("topic1");
        RecyclerView pictures = screen.findViewById(R.id.pictureRecyclerView);
        // Tapping the first picture must start the preview with the image list under IMAGE_INFO.
        tap(row(pictures, 0));
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        List<ImageInfo> images = (List<ImageInfo>) preview.getSerializableExtra("IMAGE_INFO");
        // The big image URL ends with the seeded file path for topic1.
        assertTrue(images.get(0).getBigImageUrl().endsWith("/files/seed/topic1.png"));

        TopicImagePreviewActivity big = Robolectric.buildActivity(TopicImagePreviewActivity.class, preview).setup().get();
        // With a single image the pager label reads 1/1.
        assertEquals("1/1", ((TextView) big.findViewById(R.id.tv_pager)).getText().toString());
    }
}
