/*
 * Fetches the full tag catalogue and the user's own tags for TagManagerActivity, and submits the
 * user's chosen tags. Each call builds a request from the API service, adds a dialog transformer
 * and the view's lifecycle binding, then reports back to one matching view method. On failure that
 * same method gets null or false, so the view handles success and failure in one place.
 */
package com.velvidex.tyj.ui.index.tag.manager;

import android.util.Log;

import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.index.tag.TagManagerBean;
import com.velvidex.tyj.entry.index.tag.TagOwnBean;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.util.net.HttpRequest;

import java.util.List;

class TagManagerPresenter extends MvpPresenter<TagManagerActivity> {
    TagManagerPresenter(TagManagerActivity view) {
        super(view);
    }
    public void getAllTagList() {
        HttpRequest.getApiService().getAllTagList()
                .compose(getView().withLoadingDialog(TagManagerBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<TagManagerBean>(getView(), true) {
                    @Override
                    public void onSuccess(TagManagerBean result) {
                        getView().getAllTagListSuc(result);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // The view receives null to mean the catalogue request failed, after the
                        // base handler has processed the error.
                        getView().getAllTagListSuc(null);
                    }
                });
    }
    public void getOwnTagList() {
        HttpRequest.getApiService().getOwnTagList(LoginEntry.Instance().getUserId())
                .compose(getView().withoutLoadingDialog(TagOwnBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<TagOwnBean>(getView(), true) {
                    @Override
                    public void onSuccess(TagOwnBean result) {
                        getView().getOwnTagListSuc(result);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        getView().getOwnTagListSuc(null);
                    }
                });
    }

    /**
     * Sends the ids of the given tags, leaving out items whose getSubscribable() is 1, as one
     * comma-separated string together with the login token. If the list is empty or every item is
     * left out, no request is made and changeOwnTagSuc is not called.
     */
    void changeOwnTag(List<TagManagerBean.ListItem> owns) {
        StringBuffer buffer = new StringBuffer("");
        for (TagManagerBean.ListItem item : owns) {
            Log.d("LHT", "changeOwnTag: tagName=" + item.getTagName() + "tagID=" + item.getId());
            if (item.getSubscribable() != 1) {
                buffer.append(item.getId());
                buffer.append(",");
            }
        }
        if (buffer.length() < 1) return;
        // Drops the trailing comma, so ids 3 and 7 build "3,7," and become "3,7".
        buffer = buffer.delete(buffer.lastIndexOf(","), buffer.length());
        Log.d("LHT", "changeOwnTag: " + buffer.toString());
        HttpRequest.getApiService().changeOwnTag(buffer.toString(), LoginEntry.Instance().getToken())
                .compose(getView().withLoadingDialog(BaseBean.class))
                .compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>(getView()) {
                    @Override
                    public void onSuccess(BaseBean result) {
                        getView().changeOwnTagSuc(true);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        getView().changeOwnTagSuc(false);
                    }
                });

    }
}
