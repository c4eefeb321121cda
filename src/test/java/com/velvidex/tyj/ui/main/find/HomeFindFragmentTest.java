package com.velvidex.tyj.ui.main.find;

import android.view.View;
import android.widget.TextView;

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
    }
}
