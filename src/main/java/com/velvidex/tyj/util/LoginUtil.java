package com.velvidex.tyj.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.mvp.event.MsgLoginStatus;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;

/**
 * Entry points to LoginAndRegisterActivity. Each one slides the screen in with the bottom-open
 * animation.
 */
public class LoginUtil {

    public static void toLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginAndRegisterActivity.class));
        // Must come right after starting the activity, because overridePendingTransition applies
        // to the transition just started. An exit animation of 0 means none.
        activity.overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    public static void toLoginKeepIfClose(Activity activity, int code) {
        activity.startActivityForResult(new Intent(activity, LoginAndRegisterActivity.class), code);
        activity.overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    public static void toLoginForResult(Activity activity, int code) {
        Log.i("devlog: ", " HomeFindFragment:  toLogin:-------> code = " + code);

        activity.startActivityForResult(new Intent(activity, LoginAndRegisterActivity.class), code);
        activity.overridePendingTransition(R.anim.activity_buttom_open, 0);
    }


    /**
     * No result comes back to the caller. The code travels only as the "requestCode" extra.
     */
    public static void toLoginRxBusBack(Activity activity, int code) {
        Log.i("devlog: ", " HomeFindFragment:  toLogin:-------> code = " + code);
        Intent intent = new Intent(activity, LoginAndRegisterActivity.class);
        intent.putExtra("requestCode", code);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_buttom_open, 0);

    }


    /**
     * Posts a MsgLoginStatus carrying the status code and user info to all RxBus subscribers.
     */
    public static void loginStatusRxBus(int code, UserInfoEntry entry){
        MsgLoginStatus msgLoginStatus = new MsgLoginStatus();
        msgLoginStatus.setStatus(code);
        msgLoginStatus.setUsrInfo(entry);
        RxBus.getInstance().post(msgLoginStatus);
    }

}
