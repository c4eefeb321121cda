/*
 * Base RecyclerView adapter for a list of challenge clock-in records. Subclasses build and bind
 * rows through onCreateHolder and onBindHolder, and the framework callbacks forward to them with a
 * cast to VH. A holder records the tapped row in likeClickIndex and then calls postClock.
 * postClock sends a like request for that row; on success it marks the record liked, raises its
 * count and redraws the list. The list, activity, spannable helper and collapse-state map live
 * here, along with two helpers that open a user page or a record detail page in web views.
 */
package com.velvidex.tyj.adapter.base;

import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.util.ToastWithImage;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.util.spannable.SpannableManager;

import java.util.List;

public abstract class BaseClockAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /**
     * Keyed by adapter position; subclasses pass it with the position to the spannable helper when
     * they format clock content.
     */
    protected final SparseBooleanArray mCollapsedStatus;
    protected final SpannableManager mSpannableManager;
    /**
     * Row that the last like or row tap came from; it stays -1 until a holder sets it, and while
     * it is -1 postClock does nothing.
     */
    protected int likeClickIndex = -1;
    private BaseActivity mActivity;
    private List<HcChallengeClockRecordDTO> mDatas;
    private String mClockId;

    public BaseClockAdapter(BaseActivity activity, List<HcChallengeClockRecordDTO> datas) {
        this.mActivity = activity;
        this.mDatas = datas;
        mSpannableManager = SpannableManager.init(activity);
        mCollapsedStatus = new SparseBooleanArray();
    }

    public String getClockId() {
        return mClockId;
    }

    public void setClockId(String clockId) {
        mClockId = clockId;
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindHolder((VH) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows.
        return null == mDatas ? 0 : mDatas.size();
    }

    protected abstract VH onCreateHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void onBindHolder(@NonNull VH holder, int position);

    /**
     * doLikeOrNot is sent to the server unchanged, and the only caller shown passes 0. The holder
     * that was tapped must set likeClickIndex before calling this.
     */
    public void postClock(int doLikeOrNot) {
        if (likeClickIndex < 0) {
            return;
        }
        // A record already flagged as liked (commentLike 1) only gets a toast and sends no
        // request; null counts as not liked.
        Integer commentLike = mDatas.get(likeClickIndex).getCommentLike();
        if (commentLike != null && commentLike.intValue() == 1) {
            ToastWithImage.getToastWithImage().showMiddleToast(mActivity, null, "你已点赞");
            return;
        }

        final HcChallengeClockRecordDTO likedRecord = mDatas.get(likeClickIndex);
        String clockId = likedRecord.getId();
        // The two compose steps show a loading dialog during the request and tie the subscription
        // to the activity lifecycle.
        HttpRequest.getApiService().postDoLikeChallenge(UrlConstants.HC_SERVERURL, clockId, doLikeOrNot)
                .compose(mActivity.withLoadingDialog(true, BaseBean.class))
                .compose(mActivity.bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>(mActivity) {
                    @Override
                    public void onSuccess(BaseBean o) {
                        Log.i("appdev: ", " HomeFindChildPresenter:  onSuccess:-------> ");
                        // The record is the one taken when the request was sent, not the row
                        // at likeClickIndex when the response arrives.
                        HcChallengeClockRecordDTO hcChallengeClockRecordDTO = likedRecord;
                        hcChallengeClockRecordDTO.setCommentLike(1);
                        Integer likeNum = hcChallengeClockRecordDTO.getLikeNum();
                        // A missing count is treated as 0, so the first like makes it 1.
                        if (null == likeNum) {
                            likeNum = 0;
                        }
                        hcChallengeClockRecordDTO.setLikeNum(++likeNum);
                        // A full refresh rebinds the row, so the holder's setCommentLike picks up
                        // the active icon and the new count.
                        notifyDataSetChanged();
                        ToastWithImage.getToastWithImage().showMiddleToast(mActivity, null, "点赞成功");
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        Log.e("appdev:", "ClockInButtonRecordAdapterV2: onFail: ", error);
                    }
                });
    }


    /**
     * Builds the user home URL with the H5 token and the row's userId as query parameters, then
     * opens it in a WebViewActivity.
     */
    protected void toUserDetail(int pos) {
        String userId = mDatas.get(pos).getUserId();
        String dongTaiUrl = UrlConstants.USER_HOME + "?extoken=" +
                UserManager.Instance().getTokenToH5() + "&userid=" + userId;
        mActivity.logi("FindDynamicAdapter 去用户主页 userid=" + userId);

        WebViewActivity.start(mActivity, dongTaiUrl);
    }

    /**
     * Unlike toUserDetail, the parameters are appended directly to DETAILS_DYNAMIC with no '?'.
     * The page opens with a fixed title.
     */
    public void intentToDetail(String clockId) {
        String dongTaiUrl = UrlConstants.DETAILS_DYNAMIC + "extoken="
                + UserManager.Instance().getTokenToH5() +
                "&clockId=" + clockId;
        WebTopicAndDynamicActivity.start(mActivity, dongTaiUrl, "动态详情", true);
    }
}
