package com.velvidex.tyj.ui.main.find;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.Home;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.ui.main.Server;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@Config(instrumentedPackages = {"com.umeng", "com.tencent.map"})
public class HomeFindFragmentTest extends AppTest {
    @Before
    public void freshInstall() {
        Home.reset();
    }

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
        UserInfoEntry reader = Home.signIn();
        MainActivity main = Home.open(false).get();

        View tab = main.findViewById(R.id.rb_bottom_find);
        tab.performClick();
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        View feed = ((ViewPager) main.findViewById(R.id.fhf_viewPager)).getChildAt(0);
        await(() -> Home.text(feed, words) != null);

        View post = row(Home.text(feed, words));
        post.findViewById(R.id.ifd_ivLike).performClick();
        await(() -> "1".equals(((TextView) row(Home.text(feed, words)).findViewById(R.id.ifd_tvLike)).getText().toString()));

        row(Home.text(feed, words)).findViewById(R.id.ifd_tvRelationship).performClick();
        await(() -> Server.record("follows", "id", reader.getUserId() + "_" + author.getUserId()) != null);
    }
}
