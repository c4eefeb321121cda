/*
 * Hosts a single ShopFragment as a standalone shop page. Callers start it with toShopWebActivity,
 * and onCreate turns its three extras into the fragment's arguments. The hardware back key is
 * handed to the fragment, which walks web history before closing.
 */
package com.velvidex.tyj.ui.main.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;

public class ShopWebActivity extends BaseActivity {

    private ShopFragment mShopFragment;
    private boolean ifLaunchToHome = false;

    public static void toShopWebActivity(Activity activity, boolean ifJump, String url, boolean ifLaunchToHome) {

        Intent shopWebActivity = new Intent(activity, ShopWebActivity.class);
        shopWebActivity.putExtra("ifJump", ifJump);
        shopWebActivity.putExtra("url", url);
        shopWebActivity.putExtra("ifLaunchToHome", ifLaunchToHome);
        activity.startActivity(shopWebActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_activity);

        // Missing extras default to false, and the assignment inside the call also stores
        // ifLaunchToHome in the field.
        mShopFragment = ShopFragment.newInstance(getIntent().getBooleanExtra("ifJump", false),
                getIntent().getStringExtra("url"),
                ifLaunchToHome = getIntent().getBooleanExtra("ifLaunchToHome", false));
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_shop_container, mShopFragment).commit();
    }

    @Override
    public boolean openStatus() {
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here and never reaches the default handling; other keys, or back before
        // the fragment exists, go to the superclass.
        if (mShopFragment != null && keyCode == KeyEvent.KEYCODE_BACK) {

            mShopFragment.onKeyDown();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
