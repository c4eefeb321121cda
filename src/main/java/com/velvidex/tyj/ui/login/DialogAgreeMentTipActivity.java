/*
 * Shows an agreement prompt that slides up from the bottom and can't be left with the back key.
 * Confirming opens RegisterAgreementActivity in mode 2, then closes this screen with a slide-down
 * animation. A static flag is true from onCreate until onDestroy, so other code can tell whether
 * an instance is alive.
 */
package com.velvidex.tyj.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;

public class DialogAgreeMentTipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and shared by every instance. If two instances overlap, the first to be destroyed
     * clears it while the other is still alive.
     */
    public static boolean isForeground = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_main_agreement_tip);
        isForeground = true;
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isForeground = false;
    }

    /**
     * Needs an Activity rather than any Context because overridePendingTransition is an Activity
     * method. Called right after startActivity, it applies the slide-up opening animation.
     */
    public static void toActivity(Activity context){
        context.startActivity(new Intent(context, DialogAgreeMentTipActivity.class));
        context.overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    private void initView(){
        findViewById(R.id.tvConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                closeActivity();
                break;
            case R.id.tvConfirm:
                RegisterAgreementActivity.toActivity(DialogAgreeMentTipActivity.this,2);
                finish();
                overridePendingTransition(0, R.anim.activity_buttom_close);
                break;
        }
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.activity_buttom_close);
    }

    /**
     * Back presses fall through as unhandled and super is never called, so the default back
     * handling can't finish the screen. All other keys keep the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
