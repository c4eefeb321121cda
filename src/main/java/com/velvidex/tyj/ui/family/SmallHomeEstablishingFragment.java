/*
 * Fragment that shows one pending join application to a small home: apply time, home name, slogan
 * and photo. The data comes from a HomeApplyRecordDTO argument or from setApplyApplyRecordDTO.
 * Tapping the card opens SmallHomeDetailActivity. Cancel asks for confirmation, then posts a
 * revoke request and sends the home broadcast on success. isFirstTimeFlag decides when a new
 * record refreshes the views and when onResume sends the broadcast.
 */
package com.velvidex.tyj.ui.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeApplyResultEntry;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;

public class SmallHomeEstablishingFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_home_establishing,container,false);
        // The record must be present under the argument key homeApplyRecordDTO, because initView
        // reads it right away through initData.
        result = (HomeMemberResultEntry.HomeApplyRecordDTO) getArguments().getParcelable("homeApplyRecordDTO");
        CatUtil.event("我的小家_未开启", "浏览","我的小家_未开启","我的小家_未开启",null);
        initView(view);
        return view;
    }

    private void initView(View root) {
        root.findViewById(R.id.rlApply).setOnClickListener(this);
        root.findViewById(R.id.tvCancel).setOnClickListener(this);
        mRlApply = root.findViewById(R.id.rlApply);
        mTvDate = root.findViewById(R.id.tvDate);
        mRlCancel = root.findViewById(R.id.rlCancel);
        mIvPhoto = root.findViewById(R.id.ivPhoto);
        mTvHomeName = root.findViewById(R.id.tvHomeName);
        mTvDescribe = root.findViewById(R.id.tvDescribe);
        mTvCancel = root.findViewById(R.id.tvCancel);
        initData();
    }

    private void initData() {
        // Keeps the first 16 characters and swaps dashes for dots, so "yyyy-MM-dd HH:mm:ss" shows
        // as "yyyy.MM.dd HH:mm". An apply time shorter than 16 characters makes substring throw.
        mTvDate.setText(result.getApplyTime().substring(0,16).replace("-","."));
        mTvHomeName.setText(result.getHomeName());
        mTvDescribe.setText(result.getHomeSlogan());
        GlideImageLoader.displayInternetImage(getActivity(), result.getHomePhoto(), R.mipmap.icon_home_default_head, mIvPhoto);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlApply:
                SmallHomeDetailActivity.toActivity(getActivity(),result.getHomeId(),result.getId(),"1");
                break;
            case R.id.tvCancel:
                CatUtil.event("我的小家_未开启","点击","撤销申请","撤销申请",null);
                showTipsDialog(result.getHomeName());
                break;
        }
    }

    public void showTipsDialog(String homeName){
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The home name is put into the confirm text, with a <br/> tag between the two parts.
        String content = "确定撤销【"+homeName+"】的<br/>"+"加入申请吗？";
        dialog.setContent(content);
        dialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                postHomememberRevokeApply(result.getId());
                return true;
            }
        });
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 撤销加入小家申请
     */
    public void postHomememberRevokeApply(String applyId) {
        String body = RequestData.postHomememberRevokeApply(applyId);
        RequestPost mRequestPost = new RequestPost(getActivity());
        mRequestPost.post(UrlConstants.URL_Homemember_RevokeApply, body);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeApplyResultEntry homeApplyResultEntry = JSONUtil.parseToJavaBean(result, HomeApplyResultEntry.class);
                int resultCode=homeApplyResultEntry.getResult();
                if(resultCode==0){
                    showShortToast("撤销申请成功，你可重新选择创建/加入小家");
                    sendHomeBroadcast();
                }
            }
            @Override
            public void onError(String errorInfo) {
            }
        });
    }

    private void sendHomeBroadcast(){
        Intent intent = new Intent();
        intent.setAction("BroadCast_Samll_Home");
        getActivity().sendBroadcast(intent);
    }


    public final static String KEY_APPLY_INFO = "KEY_APPLY_INFO";
    private RelativeLayout mRlApply;
    private TextView mTvDate;
    private RelativeLayout mRlCancel;
    private CircleImageView mIvPhoto;
    private TextView mTvHomeName;
    private TextView mTvDescribe;
    private TextView mTvCancel;
    private HomeMemberResultEntry.HomeApplyRecordDTO result;
    /**
     * Stays true until the first setApplyApplyRecordDTO call. That first call only stores the
     * record, and later calls also refresh the views.
     */
    private Boolean isFirstTimeFlag = true;

    /**
     * The first call skips initData, so it can come before onCreateView has bound the views. Each
     * later call redraws the current views with the new record.
     */
    public void setApplyApplyRecordDTO(HomeMemberResultEntry.HomeApplyRecordDTO result) {
        this.result = result;
        if(isFirstTimeFlag==false){
            initData();
        }
        isFirstTimeFlag = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts only after at least one setApplyApplyRecordDTO call and only while the
        // fragment is visible.
        if(isFirstTimeFlag==false&&isVisible()){
            sendHomeBroadcast();
        }
    }

}
