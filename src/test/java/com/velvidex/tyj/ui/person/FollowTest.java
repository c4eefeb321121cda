/*
 * Tests the follow and fans lists and their search. Follow relations are made by posting
 * createOrCancelFollowing with a user's own token, and the stub server's follow records are
 * checked by id. In each test the user logged in last acts as the current user; the first logIn
 * creates the other account. Unfollowing always passes through a confirmation dialog. Following
 * back from the fans list needs no dialog.
 */
package com.velvidex.tyj.ui.person;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Follows and fans from the Mine tab: unfollow, follow back, search. */
public class FollowTest extends AppTest {

    /**
     * type 0 on createOrCancelFollowing makes who follow whom. The stub server must answer with
     * result 0, so a refused follow fails here and not later in the UI.
     */
    static void follows(UserInfoEntry who, UserInfoEntry whom) throws Exception {
        JSONObject o = new JSONObject().put("token", who.getToken()).put("followingId", whom.getUserId()).put("type", 0);
        assertEquals(0, new JSONObject(post(UrlConstants.SERVERURL + "/home/user/createOrCancelFollowing", o.toString())).getInt("result"));
    }

    /**
     * Reads the text of one view in a laid-out row. It assumes the view at id exists in that row
     * and is a TextView.
     */
    static String cell(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void unfollowAFriendThenFollowThemBackFromTheFans() throws Exception {
        UserInfoEntry friend = logIn();
        UserInfoEntry me = logIn();
        // Both directions are set up, so the friend is listed as a mutual follow.
        follows(me, friend);
        follows(friend, me);
        MainActivity main = MineTabTest.mine();

        main.findViewById(R.id.ahp_pfiConcern).performClick();
        MyFollowAndFansActivity following = follow(main, MyFollowAndFansActivity.class);
        RecyclerView list = following.findViewById(R.id.rlv_ac_my_follow);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(friend.getNickname(), cell(list, 0, R.id.tv_item_follow_name));
        assertEquals("互关注", cell(list, 0, R.id.tv_item_follow));
        row(list, 0).findViewById(R.id.tv_item_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvPositive).performClick();
        // With the last follow gone the list empties and its search bar is hidden. The follow
        // record, keyed "me_friend", is removed on the server.
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, following.findViewById(R.id.my_follow_fl_search).getVisibility());
        // The record id is the follower's id, an underscore, then the followed user's id.
        assertNull(StubServer.record("follows", "id", me.getUserId() + "_" + friend.getUserId()));

        main.findViewById(R.id.ahp_pfiFans).performClick();
        // The fans list is opened from the same main screen, and the friend still follows the
        // user.
        MyFollowAndFansActivity fans = follow(main, MyFollowAndFansActivity.class);
        RecyclerView fanList = fans.findViewById(R.id.rlv_ac_my_follow);
        await(() -> fanList.getAdapter().getItemCount() == 1);
        assertEquals("+ 关注", cell(fanList, 0, R.id.tv_item_follow));
        // Following back from the fans list sends the request directly. The label turns to the
        // mutual label and the me_friend record exists again.
        row(fanList, 0).findViewById(R.id.tv_item_follow).performClick();
        await(() -> "互关注".equals(cell(fanList, 0, R.id.tv_item_follow)));
        assertNotNull(StubServer.record("follows", "id", me.getUserId() + "_" + friend.getUserId()));
    }

    /** The only followed user is unfollowed from the search screen; back on the list its row goes and the empty view shows. */
    @Test
    public void aRefreshAfterTheLastUnfollowEmptiesTheList() throws Exception {
        UserInfoEntry friend = logIn();
        UserInfoEntry me = logIn();
        follows(me, friend);
        MyFollowAndFansActivity following = org.robolectric.Robolectric.buildActivity(MyFollowAndFansActivity.class,
                new android.content.Intent().setClassName("com.velvidex.tyj", MyFollowAndFansActivity.class.getName())
                        .putExtra("model", MyFollowAndFansActivity.MODEL.FOLLOW)).setup().get();
        RecyclerView list = following.findViewById(R.id.rlv_ac_my_follow);
        await(() -> list.getAdapter().getItemCount() == 1);

        // The search is started from the list, so its result can be given back to it.
        following.findViewById(R.id.my_follow_ll_search).performClick();
        FollowAndFansSearchActivity search = follow(following, FollowAndFansSearchActivity.class);
        ((EditText) search.findViewById(R.id.ac_faf_search_edt)).setText(friend.getNickname());
        search.findViewById(R.id.tv_bar_right_search).performClick();
        RecyclerView found = search.findViewById(R.id.ac_faf_search_rlv);
        await(() -> found.getAdapter().getItemCount() == 1);
        row(found, 0).findViewById(R.id.tv_item_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvPositive).performClick();
        // The toast confirms the unfollow made from the search screen.
        await(() -> "已取消关注".equals(toast()));
        search.findViewById(R.id.iv_bar_back).performClick();
        // Handing the search screen's result back makes the list reload. The reload drops the row,
        // hides the search bar and shows the empty view.
        giveBack(following, search);

        await(() -> following.findViewById(R.id.my_follow_fl_search).getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, following.findViewById(R.id.amf_emptyLinearLayout).getVisibility());
    }

    @Test
    public void searchFindsFansByNickname() throws Exception {
        UserInfoEntry fan = logIn();
        UserInfoEntry me = logIn();
        follows(fan, me);
        MyFollowAndFansActivity fans = org.robolectric.Robolectric.buildActivity(MyFollowAndFansActivity.class,
                new android.content.Intent().setClassName("com.velvidex.tyj", MyFollowAndFansActivity.class.getName())
                        .putExtra("model", MyFollowAndFansActivity.MODEL.FANS)).setup().get();
        fans.findViewById(R.id.my_follow_ll_search).performClick();
        FollowAndFansSearchActivity search = follow(fans, FollowAndFansSearchActivity.class);
        View go = search.findViewById(R.id.tv_bar_right_search);
        ((EditText) search.findViewById(R.id.ac_faf_search_edt)).setText("没有这个人");
        go.performClick();
        // A nickname nobody has shows the search screen's empty view.
        await(() -> search.findViewById(R.id.amf_emptyLinearLayout).getVisibility() == View.VISIBLE);

        ((EditText) search.findViewById(R.id.ac_faf_search_edt)).setText(fan.getNickname().substring(2));
        go.performClick();
        RecyclerView found = search.findViewById(R.id.ac_faf_search_rlv);
        await(() -> found.getAdapter().getItemCount() == 1);
        assertEquals(fan.getNickname(), cell(found, 0, R.id.tv_item_follow_name));
        // The user has not followed this fan back, so the row offers to follow.
        assertEquals("+ 关注", cell(found, 0, R.id.tv_item_follow));
    }
}
