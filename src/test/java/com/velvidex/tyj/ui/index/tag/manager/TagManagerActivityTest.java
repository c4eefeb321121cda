/*
 * Robolectric tests of the tag screen opened from the home tag row. Each test starts with a
 * signed-in user who has tag2 subscribed, opens the screen through MainActivity and waits for both
 * lists. The title-bar button switches to edit mode, and taps then move tags between the own and
 * all lists. A second tap of the same button ends editing; the first test then reads the user's
 * tag map back from the stub server.
 */
package com.velvidex.tyj.ui.index.tag.manager;

import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class TagManagerActivityTest extends AppTest {
    private UserInfoEntry user;

    /**
     * Runs before each test, so every test starts from the same signed-in user with one subscribed
     * tag.
     */
    @Before
    public void userRunningWithOneTag() {
        user = signIn();
        post(UrlConstants.SERVERURL + "/rest/userTag/create", "{\"token\":\"" + user.getToken() + "\",\"ids\":\"tag2\"}");
    }

    /** The tag screen, opened from the tag row's "more" on home, with both lists loaded. */
    private TagManagerActivity openFromHome() {
        MainActivity main = openMain(false);
        main.findViewById(R.id.tv_tag_title).performClick();
        TagManagerActivity tags = follow(main, TagManagerActivity.class);
        // the recommended tag (健步走) is every user's own
        await(() -> findText(tags.findViewById(R.id.rlv_tag_own), "跑步") != null && findText(tags.findViewById(R.id.rlv_tag_own), "健步走") != null
                && findText(tags.findViewById(R.id.rlv_tag_all), "健康饮食") != null);
        // Returned only after all three tags are shown, so callers can tap rows at once.
        return tags;
    }

    private static void tapTag(View list, String name) {
        TextView tag = findText(list, name);
        ((View) tag.getParent()).performClick();
        idle();
    }

    @Test
    public void addedTagIsSavedForTheUser() {
        TagManagerActivity tags = openFromHome();
        tags.findViewById(R.id.tv_title_right).performClick();   // 编辑
        tapTag(tags.findViewById(R.id.rlv_tag_all), "健康饮食");
        assertNotNull(findText(tags.findViewById(R.id.rlv_tag_own), "健康饮食"));
        tags.findViewById(R.id.tv_title_right).performClick();   // 完成

        // The server is queried only after the screen is finishing.
        await(tags::isFinishing);
        String mine = post(UrlConstants.SERVERURL + "/rest/tag/getUserTagMap", "{\"userId\":\"" + user.getUserId() + "\"}");
        // tag3 is the id the stub data gives to 健康饮食.
        assertTrue(mine.contains("\"tagId\":\"tag3\""));
    }

    @Test
    public void theLastOwnTagCannotBeRemoved() {
        TagManagerActivity tags = openFromHome();
        tags.findViewById(R.id.tv_title_right).performClick();
        // 健步走 stays as every user's own, so 跑步 is the only custom tag here; tapping it must be
        // refused.
        tapTag(tags.findViewById(R.id.rlv_tag_own), "跑步");
        assertNotNull(findText(tags.findViewById(R.id.rlv_tag_own), "跑步"));
        // The expected toast ends with a space, and the exact match requires it.
        assertEquals("至少保留一个自定义标签 ", toast());
    }
}
