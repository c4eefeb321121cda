/*
 * Exercises the delivery-address screens of the person section end to end against the stub server.
 * Addresses are created either through the add form and the three-level area picker or by posting
 * straight to the save endpoint. They are then checked on the list opened in picking mode, in the
 * stub server's address records, and in the result intent the list returns. Each test logs in
 * first, because the address calls and records belong to the logged-in user.
 */
package com.velvidex.tyj.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.RegionEntry;
import com.velvidex.tyj.entry.UserDeliveryAddressDTO;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses, as a web page opens them (openAddressView: pick one for the page). */
public class AddressTest extends AppTest {

    /**
     * Builds the address list with the "ifFromH5AndSelect" flag set, which puts it in picking
     * mode: tapping a row then finishes the list with the chosen address as its result, as the
     * first test checks. The class name is set explicitly so that Robolectric resolves the intent
     * to this activity.
     */
    static MyAddressActivity openForPicking() {
        Intent intent = new Intent().putExtra("ifFromH5AndSelect", true);
        return Robolectric.buildActivity(MyAddressActivity.class, intent.setClassName("com.velvidex.tyj",
                MyAddressActivity.class.getName())).setup().get();
    }

    /** Taps the row of a region list (province, city or county screen) showing that name. */
    static void pick(Activity screen, String name) {
        // The province, city and county screens share the same list id, so one helper serves all
        // three.
        ListView list = screen.findViewById(R.id.listview);
        // Waits for more than one row, so a list still holding only a placeholder or a partly
        // loaded adapter is not searched.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            Object item = list.getAdapter().getItem(k);
            if (item instanceof RegionEntry && name.equals(((RegionEntry) item).getName())) {
                // The position is also passed as the row id, and no view is needed for the click
                // to reach the screen's item listener.
                list.performItemClick(null, k, k);
                return;
            }
        }
        // Fails with the missing region name, so a changed region list shows up as "no 天河区" rather
        // than as a later, unrelated assertion.
        throw new AssertionError("no " + name);
    }

    /**
     * Saves an address straight through the request endpoint with a fresh mobile number, always in
     * Beijing with the same three region codes. The third code, "110101", is the one later found
     * as the record's districtId. isDefault is "1" or "0", as the third test uses it.
     */
    static void saveAddress(String name, String isDefault) {
        post(UrlConstants.URL_SAVE_ADDRESS, RequestData.saveAddress(name, newMobile(), "北京市", "北京市", "长安街1号",
                isDefault, null, "110000", "110100", "110101", "东城区"));
    }

    @Test
    public void addAnAddressWithTheAreaPickerAndHandItToThePage() {
        logIn();
        MyAddressActivity list = openForPicking();
        // A freshly logged-in user has no addresses, so the empty view and its add button are what
        // the list shows first.
        await(() -> list.findViewById(R.id.fl_noAddress).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_addAddress1).performClick();
        AddAddressActivity add = follow(list, AddAddressActivity.class);
        type(add, R.id.et_receiverName, "张三");
        type(add, R.id.et_phone, "13912345678");
        type(add, R.id.et_addressDetail, "体育西路1号");

        add.findViewById(R.id.item_selectArea).performClick();
        SetAreaActivity provinces = follow(add, SetAreaActivity.class);
        pick(provinces, "广东省");
        SetAreaCityListActivity cities = follow(provinces, SetAreaCityListActivity.class);
        pick(cities, "广州市");
        SetAreaCountyActivity counties = follow(cities, SetAreaCountyActivity.class);
        pick(counties, "天河区");
        // The picker results are handed back from the innermost screen outwards: county to city,
        // city to province, province to the form. Giving them back in another order would leave
        // the form without the chosen area.
        giveBack(cities, counties);
        giveBack(provinces, cities);
        giveBack(add, provinces);
        // The form joins the three region names with single spaces. The list row shown further
        // down joins them with no separator and appends the street detail.
        assertEquals("广东省 广州市 天河区", ((EditText) add.findViewById(R.id.et_district)).getText().toString());

        add.findViewById(R.id.btn_save).performClick();
        await(add::isFinishing);
        giveBack(list, add);
        RecyclerView rows = list.findViewById(R.id.rv_address);
        View first = row(rows, 0);
        assertEquals("张三", ((TextView) first.findViewById(R.id.tv_receiverName)).getText().toString());
        assertEquals("广东省广州市天河区体育西路1号", ((TextView) first.findViewById(R.id.tv_receiverAddress)).getText().toString());
        // The only address the user has is shown as the default.
        assertTrue(first.findViewById(R.id.cb_isDefault).isSelected());

        // In picking mode a tap on the row finishes the list at once and puts the address in the
        // result under "addressResult".
        first.findViewById(R.id.rl_receiver_container).performClick();
        assertTrue(list.isFinishing());
        UserDeliveryAddressDTO picked = (UserDeliveryAddressDTO) shadowOf(list).getResultIntent().getSerializableExtra("addressResult");
        assertEquals("天河区", picked.getDistrict());
        // The returned id must equal the id the stub server gave the stored record, so the page
        // receives the saved address and not a local copy.
        assertEquals(picked.getId(), StubServer.record("addresses", "receiverName", "张三").get("id"));
    }

    @Test
    public void addressFormRefusesIncompleteInput() {
        logIn();
        Intent intent = new Intent().putExtra("size", 0).setClassName("com.velvidex.tyj", AddAddressActivity.class.getName());
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        // Each case is typed over the previous one and fixes one more field, so the form reports
        // the next check in order. The checks run: empty name, a one-character name, empty phone,
        // a seven-digit phone, then no area chosen. The area is never picked, so the last case
        // stops there.
        String[][] cases = {
                {"", "", "请输入收货人姓名"},
                {"张", "", "请输入2-15字的姓名"},
                {"张三", "", "请输入联系号码"},
                {"张三", "1391234", "请输入正确的联系号码"},
                {"张三", "13912345678", "请选择所在地区"},
        };
        for (String[] c : cases) {
            type(add, R.id.et_receiverName, c[0]);
            type(add, R.id.et_phone, c[1]);
            add.findViewById(R.id.btn_save).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the five refused saves closed the form.
        assertFalse(add.isFinishing());
    }

    @Test
    public void editSetDefaultAndDeleteAddresses() {
        String uid = logIn().getUserId();
        // 李四 is saved as the default and 王五 is not. The list shows 李四 in row 0, as the assertions
        // below rely on.
        saveAddress("李四", "1");
        saveAddress("王五", "0");
        MyAddressActivity list = openForPicking();
        RecyclerView rows = list.findViewById(R.id.rv_address);
        await(() -> rows.getAdapter().getItemCount() == 2);

        // 王五 (second, not default) becomes the default
        row(rows, 1).findViewById(R.id.cb_isDefault).performClick();
        // Setting a new default moves the mark: the old default in row 0 loses it, and the server
        // record of 王五 now has ifDefault equal to 1.
        await(() -> row(rows, 1).findViewById(R.id.cb_isDefault).isSelected());
        assertFalse(row(rows, 0).findViewById(R.id.cb_isDefault).isSelected());
        assertEquals(1, ((Number) StubServer.record("addresses", "receiverName", "王五").get("ifDefault")).intValue());

        // 李四 is renamed on the edit screen
        row(rows, 0).findViewById(R.id.tv_modify).performClick();
        // The edit screen is opened from row 0, which is 李四.
        ModifyAddressActivity edit = follow(list, ModifyAddressActivity.class);
        type(edit, R.id.et_receiverName, "李小四");
        edit.findViewById(R.id.btn_save).performClick();
        await(edit::isFinishing);
        giveBack(list, edit);
        await(() -> StubServer.record("addresses", "receiverName", "李小四") != null);
        // Only the name was changed, so the stored district id from saveAddress is kept.
        assertEquals("110101", StubServer.record("addresses", "receiverName", "李小四").get("districtId"));

        // 李小四 (not default) is deleted from the list
        await(() -> rows.getAdapter().getItemCount() == 2 && row(rows, 1).findViewById(R.id.tv_receiverName) != null
                && "李小四".equals(((TextView) row(rows, 1).findViewById(R.id.tv_receiverName)).getText().toString()));
        // After the reload the renamed, non-default address is in row 1. The wait above makes sure
        // the delete tap hits that row and not a stale one.
        row(rows, 1).findViewById(R.id.tv_delete).performClick();
        // Deletion goes through a confirmation dialog, and only its positive button removes the
        // address.
        ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvPositive).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(null, StubServer.record("addresses", "receiverName", "李小四"));
        // The remaining address still belongs to the logged-in user.
        assertEquals(uid, StubServer.record("addresses", "receiverName", "王五").get("userId"));
    }

    @Test
    public void backTappedTwiceClosesTheCountyList() {
        logIn();
        Intent intent = new Intent().putExtra("provinceId", "440000").putExtra("provinceName", "广东省")
                .putExtra("cityId", "440100").putExtra("cityName", "广州市")
                .setClassName("com.velvidex.tyj", SetAreaCountyActivity.class.getName());
        SetAreaCountyActivity counties = Robolectric.buildActivity(SetAreaCountyActivity.class, intent).setup().get();
        // The county list gets its province and city from the extras and is not started by the
        // city list.
        counties.findViewById(R.id.back).performClick();
        // One tap does not close the screen. Its pending work is run before the second tap, after
        // which the screen is finishing.
        idle();
        counties.findViewById(R.id.back).performClick();
        assertTrue(counties.isFinishing());
    }
}
