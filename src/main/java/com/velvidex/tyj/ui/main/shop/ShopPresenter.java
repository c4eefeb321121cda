/*
 * Requests the shop URL data for ShopFragment from the API service, bound to the fragment's
 * lifecycle and without a loading dialog; the success callback body is empty.
 */
package com.velvidex.tyj.ui.main.shop;

import com.velvidex.tyj.entry.ShopUrlBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.util.net.HttpRequest;

public class ShopPresenter extends MvpPresenter<ShopFragment> {

    public ShopPresenter(ShopFragment view) {
        super(view);
    }

    public void getShopStatus() {

        HttpRequest.getApiService()
                .getShopUrl()
                .compose(getView().bindToLifecycle())
                .compose(getView().<ShopUrlBean>withoutLoadingDialog(ShopUrlBean.class))
                .subscribe(new ApiSubscriber<ShopUrlBean>(getView(), true,false) {
                    @Override
                    public void onSuccess(ShopUrlBean data) {
                    }
                });
    }
}
