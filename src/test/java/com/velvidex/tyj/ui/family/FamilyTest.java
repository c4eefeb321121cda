/*
 * Drives the small-home screens from their fragments and checks each change against the server.
 * Helpers create a home for the logged-in user, bring in a new user through an application and the
 * admin's approval, read the current user's home, and wait until the home page shows a given name.
 * Tests build state with API calls, switching users through logIn and as, then walk the UI, then
 * re-read myHome or memberInfo to see what was stored. The role lists show 0 as 丈夫/爸爸, 1 as 妻子/妈妈,
 * 2 as 儿子 and 3 as 女儿.
 */
package com.velvidex.tyj.ui.family;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.okhttp.OkHttpUtils;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.util.JSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The small home ("小家"). No screen of the app hosts its three fragments (the home page, the
 * create-or-join page and the pending-application page), so each test shows the fragment in a
 * plain host; everything else is reached from them the way the app does.
 */
public class FamilyTest extends AppTest {

    /** The logged-in user creates a home, taking the role given (0 husband/father ... 3 daughter); returns its id. */
    static String createHome(String name, int role) throws Exception {
        // The new home's id sits at datas.id of the create reply. getJSONObject throws if the
        // reply lacks it, so a failed create stops the test right there.
        return call(UrlConstants.URL_Homeinfo_CreateHome, "homeName", name, "familyRole", role).getJSONObject("datas").getString("id");
    }

    /** A new user applies to the home and its admin takes them in with the role given; the new user is returned. */
    static UserInfoEntry joined(UserInfoEntry admin, String homeId, int role) throws Exception {
        // The applicant is a fresh user. After the admin agrees (type 1) with the role, the
        // current user is the admin again, not the user returned.
        UserInfoEntry user = logIn();
        String apply = call(UrlConstants.URL_Homemember_ApplyMember, "homeId", homeId, "dealRemark", "我来了")
                .getJSONObject("applyRecord").getString("id");
        as(admin);
        call(UrlConstants.URL_AgreeRefuseApply, "id", apply, "type", 1, "memberRole", role);
        return user;
    }

    static JSONObject myHome() {
        // optJSONObject gives null when the user has no home, instead of throwing.
        return call(UrlConstants.URL_Homeinfo_GetHomeInfo).optJSONObject("datas");
    }

    static String unique(String name) {
        // Appends the tail of a fresh mobile number so names don't collide with homes from other
        // tests, which a search by name would also find.
        return name + newMobile().substring(7);
    }

    /** The home page, once it shows its home. */
    static SmallHomeFragment homePage(String homeName) {
        SmallHomeFragment page = new SmallHomeFragment();
        host(page);
        // Waits on the title because the fragment loads its home only after it is shown.
        await(() -> homeName.equals(text(page.getView(), R.id.title)));
        return page;
    }

    /** family.create: role, intro, then a name and a cropped photo; a one-letter name keeps the open button off. */
    @Test
    public void aUserCreatesAHomeAsTheMother() throws Exception {
        logIn();
        SmallHomeNotEstablishFragment start = new SmallHomeNotEstablishFragment();
        FragmentActivity host = host(start);
        start.getView().findViewById(R.id.tvEstablish).performClick();
        SmallHomeRolesSelectActivity roles = follow(host, SmallHomeRolesSelectActivity.class);
        // Row 1 of the role list is the mother; choosing it leads to the intro and then the form.
        View mother = row(roles.findViewById(R.id.recyclerView), 1);
        assertEquals("妻子/妈妈", text(mother, R.id.tvName));
        mother.findViewById(R.id.flRoles).performClick();
        SmallHomeEstablishFrontActivity front = follow(roles, SmallHomeEstablishFrontActivity.class);
        front.findViewById(R.id.tvNext).performClick();
        SmallHomeEstablishActivity form = follow(front, SmallHomeEstablishActivity.class);

        EditText name = form.findViewById(R.id.editName);
        // A one-letter name shows the disabled tvOpenFail in place of the open button.
        name.setText("家");
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvOpenFail).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tvOpen).getVisibility());
        String homeName = unique("幸福");
        name.setText(homeName);
        // The crop result carries a small photo (key_photo) and an original (key_photo_ori); the
        // home must store them as homePhoto and backgroundPhoto.
        Intent photo = shadowOf(cropFromAlbum(form, form.findViewById(R.id.flPhoto))).getResultIntent();
        form.findViewById(R.id.tvOpen).performClick();
        await(form::isFinishing);
        // Opening the home closes the whole chain of role, intro and form screens.
        assertTrue(front.isFinishing() && roles.isFinishing());
        JSONObject home = myHome();
        assertEquals(homeName, home.getString("homeName"));
        assertEquals(1, home.getInt("familyRole"));
        assertEquals(photo.getStringExtra("key_photo"), home.getString("homePhoto"));
        assertEquals(photo.getStringExtra("key_photo_ori"), home.getString("backgroundPhoto"));
        assertTrue(home.getString("homePhoto").contains("_sl"));
    }

    /** family.home: the page shows the home and its members; my own row opens my page, which asks me to take the health test. */
    @Test
    public void theHomePageShowsTheMembers() throws Exception {
        UserInfoEntry admin = logIn();
        String name = unique("阳光");
        String homeId = createHome(name, 0);
        UserInfoEntry son = joined(admin, homeId, 2);
        SmallHomeFragment page = homePage(name);
        RecyclerView members = page.getView().findViewById(R.id.recyclerView);
        View sonRow = row(members, 1);
        assertEquals(son.getNickname(), text(sonRow, R.id.tvManagerName));
        assertEquals("儿子", text(sonRow, R.id.tvRoles));
        // A freshly joined son has no health score yet, so it shows --.
        assertEquals("--", text(sonRow, R.id.tvHealthyPoint));
        // tvAdd, the invite button, shows for the admin; the member test sees it gone.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tvAdd).getVisibility());

        tap(row(members, 0));
        SmallHomeMemberManageActivity me = follow(page.getActivity(), SmallHomeMemberManageActivity.class);
        await(() -> admin.getNickname().equals(text(me, R.id.tvNickName)));
        assertEquals("丈夫/爸爸", text(me, R.id.tvRoles));
        // My own page shows healthyTextLL1 and hides the remark row, which the admin sees only on
        // another member's page.
        assertEquals(View.VISIBLE, me.findViewById(R.id.healthyTextLL1).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.rlRemark).getVisibility());
    }

    /** family.invite: the roles still free (the father is taken), a user found by mobile, and the invitation sent from their profile. */
    @Test
    public void theAdminInvitesAUserAsTheDaughter() throws Exception {
        UserInfoEntry guest = logIn();
        UserInfoEntry admin = logIn();
        String name = unique("团圆");
        createHome(name, 0);
        SmallHomeFragment page = homePage(name);
        ViewGroup[] rows = new ViewGroup[2];
        // The role dialog can open before the free roles are filled in. It is reopened until its
        // first row has children, and each empty try is dismissed.
        await(() -> {
            page.getView().findViewById(R.id.tvAdd).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            rows[0] = d.findViewById(R.id.linearLayout1);
            rows[1] = d.findViewById(R.id.linearLayout2);
            if (rows[0].getChildCount() > 0) return true;
            d.dismiss();
            return false;
        });
        // With the father's role taken by the admin, the first row holds only the mother; child 1
        // of the second row is the daughter.
        assertEquals(1, rows[0].getChildCount());
        assertEquals("妻子/妈妈", text(rows[0].getChildAt(0), R.id.tvName));
        View daughter = rows[1].getChildAt(1);
        assertEquals("女儿", text(daughter, R.id.tvName));
        daughter.performClick();
        Dialog roles = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, roles.findViewById(R.id.tvConfirmFail).getVisibility());
        roles.findViewById(R.id.tvConfirm).performClick();

        SmallHomeMemberSearchActivity search = follow(page.getActivity(), SmallHomeMemberSearchActivity.class);
        assertEquals("邀请\"女儿\"加入小家", text(search, R.id.tvTips));
        ((EditText) search.findViewById(R.id.editName)).setText(guest.getMobile());
        search.findViewById(R.id.tvSearch).performClick();
        View found = row(search.findViewById(R.id.recyclerView), 0);
        assertEquals(guest.getNickname(), text(found, R.id.tvName));
        found.findViewById(R.id.rootView).performClick();
        SmallHomeMemberDetailActivity profile = follow(search, SmallHomeMemberDetailActivity.class);
        await(() -> guest.getNickname().equals(text(profile, R.id.tvName)));
        profile.findViewById(R.id.tvInvite).performClick();
        SmallHomeMemberInviteVerificationActivity letter = follow(profile, SmallHomeMemberInviteVerificationActivity.class);
        assertEquals("我是" + admin.getNickname() + "，现邀请你加入小家“" + name + "\"", text(letter, R.id.editContent));
        letter.findViewById(R.id.tvPost).performClick();
        await(letter::isFinishing);
        // Sending the letter also closes the search and profile screens.
        assertTrue(search.isFinishing() && profile.isFinishing());

        as(guest);
        // The invitation arrives as the guest's first message in category 0, page 1. Its
        // messageUrl holds the id the agree call takes.
        JSONObject invitation = call(UrlConstants.URL_Messagelist, "category", "0", "pageIndex", "1").getJSONArray("entityDto").getJSONObject(0);
        call(UrlConstants.URL_AgreeRefuseInvite, "id", invitation.getString("messageUrl"), "type", 1);
        assertEquals(name, myHome().getString("homeName"));
        // Agreeing gives the guest the invited role, 3 for daughter.
        assertEquals(3, myHome().getInt("familyRole"));
    }

    /** family.join: a home found by name, its page, and the application sent with the prefilled letter. */
    @Test
    public void aUserAppliesToAFoundHome() throws Exception {
        UserInfoEntry admin = logIn();
        String name = unique("向阳");
        createHome(name, 0);
        UserInfoEntry me = logIn();
        SmallHomeNotEstablishFragment start = new SmallHomeNotEstablishFragment();
        FragmentActivity host = host(start);
        start.getView().findViewById(R.id.tvJoin).performClick();
        SmallHomeSearchActivity search = follow(host, SmallHomeSearchActivity.class);
        ((EditText) search.findViewById(R.id.editName)).setText(name);
        search.findViewById(R.id.tvSearch).performClick();
        View found = row(search.findViewById(R.id.recyclerView), 0);
        assertEquals(name, text(found, R.id.tvHomeName));
        found.findViewById(R.id.rootView).performClick();
        SmallHomeDetailActivity home = follow(search, SmallHomeDetailActivity.class);
        await(() -> name.equals(text(home, R.id.tvHomeName)));
        assertEquals(admin.getNickname(), text(home, R.id.tvName));
        // 未知 is shown for a home whose slogan was never set.
        assertEquals("未知", text(home, R.id.tvSlogan));

        home.findViewById(R.id.tvApply).performClick();
        SmallHomeApplyVerificationActivity letter = follow(home, SmallHomeApplyVerificationActivity.class);
        assertEquals("我是" + me.getNickname() + "，现申请加入小家“" + name + "\"", text(letter, R.id.editContent));
        letter.findViewById(R.id.tvPost).performClick();
        await(letter::isFinishing);
        assertTrue(home.isFinishing() && search.isFinishing());
        String homeId = myHomeIdFromSearch(name);
        // Applying again by API now gets the pending-application notice, which shows the
        // application sent from the UI was stored.
        assertEquals("你已申请过，请等待管理员审核", ask(UrlConstants.URL_Homemember_ApplyMember, "homeId", homeId).optString("description"));
    }

    /** family.search: a next page of found homes that fails on the network can be asked for again from the footer. */
    @Test
    public void aNextPageLostToTheNetworkLoadsOnTheNextTap() throws Exception {
        String name = unique("翻页");
        // NUMBER_OF_PAGE + 1 homes (i runs from 0 to NUMBER_OF_PAGE) fill the first page and put
        // one on a second. A fresh user creates each one, suffixed a, b, c and so on under one
        // search prefix.
        for (int i = 0; i <= Constants.NUMBER_OF_PAGE; i++) {
            logIn();
            createHome(name + (char) ('a' + i), 0);
        }
        SmallHomeSearchActivity search = open(SmallHomeSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SmallHomeSearchActivity.class));
        type(search, R.id.editName, name);
        search.findViewById(R.id.tvSearch).performClick();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Row NUMBER_OF_PAGE, just past the first page, is the footer that asks for the next page.
        View footer = row(list, Constants.NUMBER_OF_PAGE);
        // the phone loses the network while the next page is asked for
        Field client = OkHttpUtils.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        OkHttpClient online = (OkHttpClient) client.get(OkHttpUtils.getInstance());
        client.set(OkHttpUtils.getInstance(), online.newBuilder().addInterceptor(chain -> {
            throw new IOException("no network");
        }).build());
        try {
            footer.performClick();
            await(() -> "网络不给力".equals(toast()));
        } finally {
            // Restored in finally so a failed wait can't leave later requests broken.
            client.set(OkHttpUtils.getInstance(), online);
        }
        footer.performClick();
        // Once loaded, the list holds NUMBER_OF_PAGE + 1 homes plus the footer, NUMBER_OF_PAGE + 2
        // items.
        await(() -> list.getAdapter().getItemCount() == Constants.NUMBER_OF_PAGE + 2);
    }

    /**
     * Takes the first search match for the name; unique names keep that match to one home.
     */
    static String myHomeIdFromSearch(String name) throws Exception {
        return call(UrlConstants.URL_Homeinfo_SearchHome, "keyword", name).getJSONObject("homeList").getJSONArray("list")
                .getJSONObject(0).getString("id");
    }

    /** family.no-home: the pending application shows its home and can be revoked, after which the user may apply again. */
    @Test
    public void aPendingApplicationIsRevoked() throws Exception {
        logIn();
        String name = unique("等待");
        String homeId = createHome(name, 0);
        logIn();
        JSONObject record = call(UrlConstants.URL_Homemember_ApplyMember, "homeId", homeId, "dealRemark", "请同意").getJSONObject("applyRecord");
        Bundle args = new Bundle();
        // The fragment takes the apply record as a parcelable argument, so the API's JSON is
        // parsed into HomeApplyRecordDTO to build it.
        args.putParcelable("homeApplyRecordDTO", JSONUtil.parseToJavaBean(record.toString(), HomeMemberResultEntry.HomeApplyRecordDTO.class));
        SmallHomeEstablishingFragment pending = new SmallHomeEstablishingFragment();
        pending.setArguments(args);
        host(pending);
        View root = pending.getView();
        assertEquals(name, text(root, R.id.tvHomeName));
        // The shown date is the first 16 characters of applyTime with every dash turned into a
        // dot.
        assertEquals(record.getString("applyTime").substring(0, 16).replace("-", "."), text(root, R.id.tvDate));

        root.findViewById(R.id.tvCancel).performClick();
        assertEquals("确定撤销【" + name + "】的\n加入申请吗？", dialogText());
        answer(R.id.vcd_tvPositive);
        await(() -> "撤销申请成功，你可重新选择创建/加入小家".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh application after the revoke shows the user may apply again.
        call(UrlConstants.URL_Homemember_ApplyMember, "homeId", homeId, "dealRemark", "再申请一次");
    }

    /** family.info (manager): renaming (a one-letter name is refused), a new photo, hiding the home from search, dissolving it. */
    @Test
    public void theManagerEditsAndDissolvesTheHome() throws Exception {
        logIn();
        String name = unique("老王");
        String homeId = createHome(name, 0);
        SmallHomeFragment page = homePage(name);
        page.getView().findViewById(R.id.ivHomePhoto).performClick();
        SmallHomeInfoByManagerActivity info = follow(page.getActivity(), SmallHomeInfoByManagerActivity.class);
        await(() -> homeId.equals(text(info, R.id.tvHomeId)));
        // 1人: the admin is the home's only member.
        assertEquals("1人", text(info, R.id.tvHomeRole));
        ToggleButton searchable = info.findViewById(R.id.toggleButton);
        assertTrue(searchable.isChecked());

        info.findViewById(R.id.rlHomeName).performClick();
        ModifySmallHomeNameActivity rename = follow(info, ModifySmallHomeNameActivity.class);
        assertEquals(name, text(rename, R.id.editHomeName));
        ((EditText) rename.findViewById(R.id.editHomeName)).setText("王");
        rename.findViewById(R.id.save).performClick();
        // Names must be 2 to 10 characters, so a one-letter name is refused with a toast and the
        // screen stays open.
        assertEquals("请输入2-10位的昵称", ShadowToast.getTextOfLatestToast());
        String newName = unique("老王一家");
        ((EditText) rename.findViewById(R.id.editHomeName)).setText(newName);
        rename.findViewById(R.id.save).performClick();
        await(rename::isFinishing);
        // The rename's result is handed to the info screen by hand through receiveResult before
        // its title is read.
        shadowOf(info).receiveResult(new Intent(info, ModifySmallHomeNameActivity.class), Activity.RESULT_OK,
                shadowOf(rename).getResultIntent());
        assertEquals(newName, text(info, R.id.tvHomeName));
        assertEquals(newName, myHome().getString("homeName"));

        Activity crop = cropFromAlbum(info, info.findViewById(R.id.rlHomeIcon));
        assertEquals(shadowOf(crop).getResultIntent().getStringExtra("key_photo"), myHome().getString("homePhoto"));

        searchable.performClick();
        // Switching the toggle off should set ifSearch to 0; the -1 default keeps the wait going
        // while the field is missing. After that, a search for the new name finds nothing.
        await(() -> myHome().optInt("ifSearch", -1) == 0);
        assertEquals(0, call(UrlConstants.URL_Homeinfo_SearchHome, "keyword", newName).getJSONObject("homeList").getJSONArray("list").length());

        info.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dissMiss).performClick();
        assertEquals("你确定解散小家？", dialogText());
        answer(R.id.vcd_tvPositive);
        await(info::isFinishing);
        assertEquals("你已解散小家", ShadowToast.getTextOfLatestToast());
        // With the home dissolved, GetHomeInfo replies with result 1 for this user.
        assertEquals(1, ask(UrlConstants.URL_Homeinfo_GetHomeInfo).getInt("result"));
    }

    /** family.info (member): the home's details and slogan, then leaving; the page opened again says so. */
    @Test
    public void aMemberReadsTheHomeAndLeaves() throws Exception {
        UserInfoEntry admin = logIn();
        String name = unique("李家");
        String homeId = createHome(name, 0);
        // The slogan is set by API while the admin is still current, before the member joins.
        call(UrlConstants.URL_Homeinfo_UpdateHome, "id", homeId, "homeSlogan", "一起走，一起健康");
        // joined returns with the admin current, so as(...) is what makes the new member the
        // viewer.
        as(joined(admin, homeId, 1));
        SmallHomeFragment page = homePage(name);
        assertEquals(View.GONE, page.getView().findViewById(R.id.tvAdd).getVisibility());
        page.getView().findViewById(R.id.ivHomePhoto).performClick();
        SmallHomeInfoByMemberActivity info = follow(page.getActivity(), SmallHomeInfoByMemberActivity.class);
        await(() -> "一起走，一起健康".equals(text(info, R.id.tvHomeSlogan)));
        assertEquals("允许", text(info, R.id.tvHomeMemberPermission));
        info.findViewById(R.id.rlHomeSlogan).performClick();
        assertEquals("一起走，一起健康", text(follow(info, SmallHomeSloganDetailActivity.class), R.id.tvSlogan));

        info.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dissMiss).performClick();
        assertEquals("你确定退出小家？", dialogText());
        answer(R.id.vcd_tvPositive);
        await(info::isFinishing);
        assertEquals("你已成功退出小家", ShadowToast.getTextOfLatestToast());

        Activity from = host();
        // Reopening the member info page with the old memberId after leaving brings a one-button
        // notice, and answering it closes the page.
        SmallHomeInfoByMemberActivity.toActivity(from, info.getIntent().getStringExtra("memberId"));
        SmallHomeInfoByMemberActivity again = follow(from, SmallHomeInfoByMemberActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && "你已退出小家".equals(dialogText()));
        answer(R.id.vcd_tvUnique);
        assertTrue(again.isFinishing());
    }

    /** family.members: the admin sets a remark (an empty one is refused) and a new role, then removes the member, who is told so. */
    @Test
    public void theAdminManagesASon() throws Exception {
        UserInfoEntry admin = logIn();
        String name = unique("张家");
        String homeId = createHome(name, 0);
        UserInfoEntry son = joined(admin, homeId, 2);
        SmallHomeFragment page = homePage(name);
        RecyclerView members = page.getView().findViewById(R.id.recyclerView);
        tap(row(members, 1));
        SmallHomeMemberManageActivity member = follow(page.getActivity(), SmallHomeMemberManageActivity.class);
        // The targetMemberId extra is the son's member id, reused for memberInfo reads and the
        // son's own page later.
        String sonId = member.getIntent().getStringExtra("targetMemberId");
        await(() -> son.getNickname().equals(text(member, R.id.tvNickName)));
        assertEquals(View.VISIBLE, member.findViewById(R.id.healthyTextLL4).getVisibility());

        member.findViewById(R.id.rlRemark).performClick();
        ModifySmallHomeRemarkActivity remark = follow(member, ModifySmallHomeRemarkActivity.class);
        // An empty remark is refused: remarks must be 1 to 10 characters.
        remark.findViewById(R.id.save).performClick();
        assertEquals("请输入1-10位的备注", ShadowToast.getTextOfLatestToast());
        ((EditText) remark.findViewById(R.id.editRemark)).setText("大宝");
        remark.findViewById(R.id.save).performClick();
        await(remark::isFinishing);
        assertEquals("大宝", memberInfo(sonId).getJSONObject("memberInfo").getString("remark"));

        member.findViewById(R.id.rlHomeRole).performClick();
        SetSmallHomeMemberRoleActivity roles = follow(member, SetSmallHomeMemberRoleActivity.class);
        RecyclerView list = roles.findViewById(R.id.recyclerView);
        // Roles are shown with a ▾ marker. The admin's row comes first, then the son under his new
        // remark.
        assertEquals("丈夫/爸爸▾", text(row(list, 0), R.id.tvRoles));
        assertEquals("大宝", text(row(list, 1), R.id.tvName));
        row(list, 1).findViewById(R.id.tvRoles).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Three choices remain with the father's role taken; index 2 is 女儿, stored as role 3.
        assertEquals(3, choices.getAdapter().getCount());
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        assertEquals("女儿▾", text(row(list, 1), R.id.tvRoles));
        roles.findViewById(R.id.tvSave).performClick();
        await(roles::isFinishing);
        assertEquals(3, memberInfo(sonId).getJSONObject("memberInfo").getInt("familyRole"));

        member.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dissMiss).performClick();
        assertEquals("你确定删除该成员？", dialogText());
        answer(R.id.vcd_tvPositive);
        await(member::isFinishing);
        assertEquals("你已成功删除成员", ShadowToast.getTextOfLatestToast());

        as(son);
        Activity from = host();
        // As the removed son, opening his own member page brings the removal notice, and answering
        // it closes the page.
        SmallHomeMemberManageActivity.toActivity(from, sonId, sonId, son.getNickname());
        SmallHomeMemberManageActivity mine = follow(from, SmallHomeMemberManageActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && "你已被管理员移出小家".equals(dialogText()));
        answer(R.id.vcd_tvUnique);
        assertTrue(mine.isFinishing());
    }

    /**
     * Reads a member's record by member id as the current user; the remark and role checks call it
     * while the admin is current.
     */
    static JSONObject memberInfo(String memberId) {
        return ask(UrlConstants.URL_Homemember_MemberInfo, "targetMemberId", memberId);
    }
}
