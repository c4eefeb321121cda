/*
 * Sends the two ID card requests for AuthenticationActivity and hands each result back to it. Both
 * calls use one chain: the API observable is composed with the view's withoutLoadingDialog
 * transformer and bindToLifecycle, then subscribed with an ApiSubscriber built on the view. A
 * failure is passed on as a null result; getIdParseBack uses null to reset a side, and
 * confirmIdBack returns without acting.
 */
package com.velvidex.tyj.ui.healthplan.water;

import android.util.Log;

import com.velvidex.tyj.entry.AuthBackInfo;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.util.net.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationPresenter extends MvpPresenter<AuthenticationActivity> {

    public AuthenticationPresenter(AuthenticationActivity view) {
        super(view);
    }

    /***
     * 上传照片
     */
    public void postIdCard(String face, String imgFilePath, String domain) {
        Log.i("walke: ", " AuthenticationPresenter:  postIdCard:-------> face=" + face
               +"  imgFilePath="+imgFilePath +"   domain="+domain );
        // The request carries the upload domain, the local image path, the side ("front" or
        // "back") and ifUpload fixed to "true".
        Map<String, Object> map = new HashMap<>();
        map.put("domain", domain);
        map.put("image", imgFilePath);
        map.put("face", face);
        map.put("ifUpload", "true");
        HttpRequest.getApiService().uploadIdCard(map)
                .compose(getView().<AuthBackInfo>withoutLoadingDialog(AuthBackInfo.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<AuthBackInfo>(getView()) {
                    @Override
                    public void onSuccess(AuthBackInfo result) {
                        // A result reaches the activity only when getView returns a view.
                        if (AuthenticationPresenter.this.getView() != null) {
                            AuthenticationPresenter.this.getView().getIdParseBack(result);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // The base failure handling runs first. The null that follows tells
                        // getIdParseBack to reset the requested side.
                        super.onFail(error);
                        if (AuthenticationPresenter.this.getView() != null) {
                            AuthenticationPresenter.this.getView().getIdParseBack(null);
                        }
                    }
                });
    }


    public void confirmIdCard(String name, String code) {
        Log.i("walke: ", " AuthenticationPresenter:  confirmIdCard:-------> name=" + name
                +"  idcardCode="+code );
        // Name and number arrive already trimmed from commitIDInfo.
        HttpRequest.getApiService().confirmIdCard(name, code)
                .compose(getView().<BaseBean>withoutLoadingDialog(BaseBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>(getView()) {
                    @Override
                    public void onSuccess(BaseBean result) {
                        if (AuthenticationPresenter.this.getView() != null) {
                            AuthenticationPresenter.this.getView().confirmIdBack(result);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        if (AuthenticationPresenter.this.getView() != null) {
                            // A null result makes confirmIdBack return with no toast, which leaves
                            // the screen open.
                            AuthenticationPresenter.this.getView().confirmIdBack(null);
                        }
                    }
                });
    }

}
