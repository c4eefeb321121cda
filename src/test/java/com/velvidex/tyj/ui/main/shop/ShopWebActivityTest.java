package com.velvidex.tyj.ui.main.shop;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

import com.velvidex.tyj.R;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Web;

import org.junit.Test;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The older H5 mall page (nothing in the app opens it any more: the shop tab is the Flutter one), started
 * as the mall's own links start it: a page of its own with a back arrow.
 */
public class ShopWebActivityTest extends AppTest {

    @Test
    public void mallPageLoadsSharesAProductAndGoesBack() {
        signIn();
        Activity host = host();
        String page = System.getProperty("tyj.server") + "/front/tyjMall/index.html#/goods?id=7";
        ShopWebActivity.toShopWebActivity(host, false, page, false);
        ShopWebActivity shop = follow(host, ShopWebActivity.class);
        ShopFragment fragment = (ShopFragment) shop.getSupportFragmentManager().findFragmentById(R.id.ll_shop_container);
        assertEquals(page, Web.url(shop.findViewById(R.id.wv_shop_content)));

        // the page's bridge: share a product, then close the page
        fragment.nativeShopShare("{\"productName\":\"计步手环\",\"productIntegral\":\"500\",\"productPrice\":\"0\","
                + "\"productImg\":[{\"img\":\"" + System.getProperty("tyj.server") + "/files/seed/band.png\"}]}");
        idle();
        DialogFragment share = (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag(
                com.velvidex.tyj.util.dialog.shopShare.ShopShareDialog.class.getName());
        assertNotNull(share);
        await(() -> findText(share.requireView(), "计步手环") != null);

        fragment.nativeBack();
        idle();
        assertTrue(shop.isFinishing());
    }
}
