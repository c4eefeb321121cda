/*
 * Reports a completed user task to the server by posting schAction and referId. The request shows
 * a loading dialog and is bound to the lifecycle of the calling activity or fragment. Both
 * overloads make the same call, their results are only logged, and neither returns anything to the
 * caller.
 */
package com.velvidex.tyj.util.share;

import android.util.Log;

import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.net.HttpRequest;

public class ShareTaskPostUtil {

    /**
     * 用户任务(福利完成)
     */
    public static void sharedPost(BaseActivity baseActivity, String schAction,String referId){
        Logger.i("tracer","ShareTaskPostUtil sharedPost(): "+baseActivity+"   schAction = "+schAction+"   referId = "+referId);
        // withLoadingDialog is composed first, so it wraps the raw request, and the lifecycle
        // binding then wraps both.
        HttpRequest.getApiService().postUserTaskFinish(schAction,referId)
                .compose(baseActivity.withLoadingDialog(true,BaseBean.class))
                .compose(baseActivity.bindToLifecycle())
                        .subscribe(new ApiSubscriber<BaseBean>(baseActivity,false,false) {
                                       @Override
                                       public void onSuccess(BaseBean result) {
                                           Logger.i("tracer: "," sharedPost:  onSuccess:-------> result="+result.toString());
                                       }

                                       @Override
                                       protected void onFail(NetError error) {
                                           // super.onFail runs the shared ApiSubscriber failure
                                           // handling before the message is logged.
                                           super.onFail(error);
                                           Logger.i("tracer","ShareTaskPostUtil onFail(): "+error.getMessage());
                                       }
                                   }
                        );
    }

    /**
     * 用户任务(福利完成)
     */
    public static void sharedPost(BaseFragment baseFragment, String schAction, String referId){
        // Makes the same request as the activity overload, but without its entry log line.
        HttpRequest.getApiService().postUserTaskFinish(schAction,referId)
                .compose(baseFragment.withLoadingDialog(true,BaseBean.class))
                .compose(baseFragment.bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>(baseFragment) {
                               @Override
                               public void onSuccess(BaseBean result) {
                                   Logger.i("tracer: "," sharedPost2:  onSuccess:-------> result="+result.toString());
                               }

                               @Override
                               protected void onFail(NetError error) {
                                   super.onFail(error);
                                   Log.i("tracer","ShareTaskPostUtil 2 onFail(): "+error.getMessage());
                               }
                           }
                );
    }
}
