package com.velvidex.tyj.ui.main.find;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.stub.StubServer;

import org.junit.Test;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;

public class HomeFindFragmentTest extends AppTest {

    /** The feed row holding the text. */
    private static View row(TextView text) {
        View v = text;
        while (v.findViewById(R.id.ifd_ivLike) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void recommendFeedShowsAPostThatCanBeLikedAndItsAuthorFollowed() {
        UserInfoEntry author = logIn();
        String words = "今天走了一万二千步 " + author.getUserId();
        post(UrlConstants.SERVERURL + "/home/comment/v2/topic1/add", "{\"token\":\"" + author.getToken()
                + "\",\"referId\":\"topic1\",\"commentType\":4,\"content\":\"" + words + "\"}");
        logIn(); // someone else to recommend
        UserInfoEntry reader = signIn();
        MainActivity main = openMain(false);

        View tab = main.findViewById(R.id.rb_bottom_find);
        tab.performClick();
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        View feed = ((ViewPager) main.findViewById(R.id.fhf_viewPager)).getChildAt(0);
        await(() -> findText(feed, words) != null);

        View post = row(findText(feed, words));
        post.findViewById(R.id.ifd_ivLike).performClick();
        await(() -> "1".equals(((TextView) row(findText(feed, words)).findViewById(R.id.ifd_tvLike)).getText().toString()));

        row(findText(feed, words)).findViewById(R.id.ifd_tvRelationship).performClick();
        await(() -> StubServer.record("follows", "id", reader.getUserId() + "_" + author.getUserId()) != null);

        // the 关注 tab recommends users; one the reader doesn't follow can be followed there
        ViewPager pages = main.findViewById(R.id.fhf_viewPager);
        pages.setCurrentItem(2);
        View[] cell = {null};
        await(() -> (cell[0] = recommended(pages, name -> !name.equals(author.getNickname()))) != null);
        String other = ((TextView) cell[0].findViewById(R.id.ihqu_tvName)).getText().toString();
        TextView button = cell[0].findViewById(R.id.ihqu_tvConcern);
        assertEquals("关注", button.getText().toString());
        button.performClick();
        await(() -> {
            View now = recommended(pages, other::equals);
            return now != null && "已关注".equals(((TextView) now.findViewById(R.id.ihqu_tvConcern)).getText().toString());
        });
    }

    /** The cell of a user the 关注 tab recommends whose name matches (null while none is shown). */
    private static View recommended(ViewPager pages, java.util.function.Predicate<String> name) {
        for (int k = 0; k < pages.getChildCount(); k++) {
            RecyclerView grid = pages.getChildAt(k).findViewById(R.id.ffc_rvHighQualityUser);
            for (int c = 0; grid.getVisibility() == View.VISIBLE && c < grid.getChildCount(); c++) {
                View cell = grid.getChildAt(c);
                if (cell.findViewById(R.id.ihqu_tvConcern).getVisibility() == View.VISIBLE
                        && name.test(((TextView) cell.findViewById(R.id.ihqu_tvName)).getText().toString())) return cell;
            }
        }
        return null;
    }
}
