/*
 * Passes a click on to onSingleClicked only when TyjApp.getInstance().isTwiceClick(300) returns
 * false; otherwise the click is only logged and dropped.
 */
package com.velvidex.tyj.view.listener;

import android.view.View;

import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.util.Logger;

public abstract class SingleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        boolean twiceClick = TyjApp.getInstance().isTwiceClick(300);

        if (twiceClick) {
            Logger.i("walke: ", " SingleClickListener:  onClick:------->500毫秒内再次点击");
        } else {
            onSingleClicked(v);
            Logger.i("walke: ", " SingleClickListener:  onClick:------->500毫秒内再次点击22222222");
        }
    }

    /**
     * Subclasses put their real click handling here in place of onClick.
     */
    public abstract void onSingleClicked(View v);
}
