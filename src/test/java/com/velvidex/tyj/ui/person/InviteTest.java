/*
 * Tests the two invite screens. The poster screen is opened from the Mine tab; it shows the user's
 * invite code, a QR image and the count of invited users. Sharing a poster to WeChat must record a
 * share on the stub server. The older invite screen, built directly, shows the code, the count and
 * the reward text, and copies the bare code to the clipboard.
 */
package com.velvidex.tyj.ui.person;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.WeChatApp;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Inviting friends: the invite-code posters of the Mine tab, and the older invite screen. */
public class InviteTest extends AppTest {

    @Test
    public void posterShowsTheCodeAndIsSharedToWeChat() {
        UserInfoEntry me = logIn();
        MainActivity main = MineTabTest.mine();
        main.findViewById(R.id.aho_oneCode).performClick();
        OneCodeActivity posters = follow(main, OneCodeActivity.class);
        TextView invited = posters.findViewById(R.id.tv_one_code_invite_member);
        // The count starts the text, so only its prefix is compared.
        await(() -> invited.getText().toString().startsWith("成功邀请：0人"));
        ViewPager2 pager = posters.findViewById(R.id.vp_one_code);
        assertEquals(2, pager.getAdapter().getItemCount());
        // A ViewPager2 holds its pages in an inner RecyclerView, its first child, so page views
        // are reached through that.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        await(() -> pages.findViewHolderForAdapterPosition(0) != null);
        android.view.View page = pages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("我的邀请码：" + me.getInviteCode(), ((TextView) page.findViewById(R.id.item_one_code_tv_code)).getText().toString());
        ImageView qr = page.findViewById(R.id.item_one_code_img_qrcode);
        // The QR image is filled in after the page is bound, so the test waits for it.
        await(() -> qr.getDrawable() != null);

        // Storage access is granted and a WeChat app reported installed before the share button is
        // tapped. Recorded shares are cleared, so the first share seen below is this one.
        grantStorage();
        WeChatApp.install();
        ShareSDK.clearShares();
        posters.findViewById(R.id.btn_one_code_share).performClick();
        // The share dialog is awaited until it is showing and has its WeChat entry, not merely
        // created.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_view_wechat) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_view_wechat).performClick();
        await(() -> !ShareSDK.getShares().isEmpty());
        List<ShareSDK.Share> shares = ShareSDK.getShares();
        assertEquals(Wechat.NAME, shares.get(0).platform);
        // The shared image is a file named share.jpeg.
        assertTrue(shares.get(0).params.getImagePath().endsWith("/share.jpeg"));
        await(() -> StubServer.record("shares", "userId", me.getUserId()) != null);
    }

    @Test
    public void olderInviteScreenShowsAndCopiesTheCode() {
        UserInfoEntry me = logIn();
        PersonInviteActivity invite = Robolectric.buildActivity(PersonInviteActivity.class).setup().get();
        TextView code = invite.findViewById(R.id.inivteCode);
        await(() -> code.getText().length() > 0);
        // This screen labels the code differently from the poster, so both prefixes are checked.
        assertEquals("专属邀请码：" + me.getInviteCode(), code.getText().toString());
        assertEquals("0", ((TextView) invite.findViewById(R.id.inviteNumber)).getText().toString());
        assertTrue(((TextView) invite.findViewById(R.id.jifenText)).getText().toString().contains("赠送100积分"));
        ImageView qr = invite.findViewById(R.id.zxingCodeImage);
        await(() -> qr.getDrawable() != null);

        invite.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getText());
        // The clipboard gets the code alone, without the label text.
        assertEquals(me.getInviteCode(), clipboard.getText().toString());
    }
}
