/*
 * Sends the user's chosen voice notify setting to the server. The help activity is then told
 * whether notification ended up on or off, based on the value the server sends back rather than
 * the one requested.
 */
package com.velvidex.tyj.ui.water.presenter;

import com.velvidex.tyj.entry.index.water.WaterIndexStatusBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.water.activity.WaterHelpActivity;
import com.velvidex.tyj.util.net.HttpRequest;

public class WaterHelperPresenter extends MvpPresenter<WaterHelpActivity> {


    public WaterHelperPresenter(WaterHelpActivity v) {
        super(v);
    }


    /**
     * The type string goes to the server as it is; the result is read only from the reply.
     */
    public void updateUserVoiceNotify(String type) {
        HttpRequest.getApiService().updateUserVoiceNotify(type)
                .compose(getView().withLoadingDialog(true, WaterIndexStatusBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterIndexStatusBean>(getView()) {
                    @Override
                    public void onSuccess(WaterIndexStatusBean bean) {
                        // If the reply or its data is null, neither callback runs and the
                        // activity's switch state is left as it was.
                        if (bean != null && bean.getData() != null) {
                            // Only the exact string "1" counts as on; any other value, null
                            // included, calls closeNotifySuc.
                            if ("1".equals(bean.getData().getVoiceNotify())) {
                                getView().openNotifySuc();
                            } else {
                                getView().closeNotifySuc();
                            }
                        }
                    }
                });
    }


}
