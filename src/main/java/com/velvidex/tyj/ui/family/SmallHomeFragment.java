/*
 * Displays a family home: its photo, name, health score ring and member list, plus dialogs for
 * inviting members and explaining the score. Loading runs as a chain. initView calls
 * postHomeinfoGetHomeInfo, a successful reply fills the screen through initData, and only then
 * postHomememberGetSelectableMemberIdentity fetches the roles that showInviteRoles offers. The
 * first-run guide and the ball-tips popup are driven by two flags held both in fields and in
 * SharedPreferences, and each is cleared once its view is shown. Later resumes of a visible
 * fragment send a broadcast, and refreshData repeats the whole load.
 */
package com.velvidex.tyj.ui.family;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.SmallHomeMemberAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.FullyLinearLayoutManager;
import com.velvidex.tyj.view.GradientCircleView;
import com.velvidex.tyj.view.SmallHomeInviteRolesLinearLayout;
import com.velvidex.tyj.view.SmallHomePopupWindow;
import com.velvidex.tyj.view.lightguide.HighLightGuideView;

import java.util.ArrayList;
import java.util.List;

public class SmallHomeFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView mIvHomePhoto;
    private TextView mTitle;
    private TextView mTvTips;
    private TextView mTvAdd;
    private GradientCircleView mGradientCircleView;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place so the adapter keeps
     * the same list instance.
     */
    private List<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO> mList;
    private SmallHomeMemberAdapter mAdapter;
    private Dialog mDialog;
    /**
     * Roles fetched after each successful home load; showInviteRoles builds its choices from this
     * list, so it stays empty until that second request succeeds.
     */
    private List<HomeMemberResultEntry.HomeMemberIdentity> identityList = new ArrayList<>();
    private LoginEntry loginEntry = LoginEntry.Instance();
    private TextView mTvConfirmFail;
    /**
     * Set from the home info reply: 1 opens the manager info screen, 0 hides the add button, and
     * the value is also passed to the tips popup.
     */
    private int ifAdmin;
    private SharedPreferencesUtil sp;
    private HighLightGuideView highLightGuideView;
    private SmallHomePopupWindow popupWindow;
    private LinearLayout mRootView;
    /**
     * Member count from the last reply; it stays 0 until the first load, so the ten-member limit
     * in onClick does not block before then.
     */
    private int members;
    /**
     * Lets onResume skip the broadcast on the first resume, which happens right after creation
     * while the initial load is already running.
     */
    private boolean isFirstTime = true;
    private boolean showGuideFlag;
    private boolean showBallTipsFlag;
    /**
     * Id of the current user's own member entry, found in initData; it stays null if no member has
     * getIfMe() equal to 1.
     */
    private String memberId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_home, container, false);
        CatUtil.event("小家首页","浏览","小家首页","小家首页",null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.ivHomePhoto).setOnClickListener(this);
        view.findViewById(R.id.tvAdd).setOnClickListener(this);
        view.findViewById(R.id.llQuestion).setOnClickListener(this);
        popupWindow = new SmallHomePopupWindow(getActivity());
        mRootView = view.findViewById(R.id.rootView);
        mIvHomePhoto = view.findViewById(R.id.ivHomePhoto);
        mTitle = view.findViewById(R.id.title);
        mTvTips = view.findViewById(R.id.tvTips);
        mTvAdd = view.findViewById(R.id.tvAdd);
        mGradientCircleView = view.findViewById(R.id.gradientCircleView);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        sp = new SharedPreferencesUtil(getActivity());
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(getActivity());
        mLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setFocusable(false);
        mList = new ArrayList<>();
        mAdapter = new SmallHomeMemberAdapter(getActivity(),mList);
        mRecyclerView.setAdapter(mAdapter);
        // The display name passed to the member screen is the remark when one is set, otherwise
        // the nickname.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                CatUtil.event("小家首页","点击","成员详细资料",mList.get(i).getId(),null);
                if(TextUtils.isEmpty(mList.get(i).getRemark())){
                    SmallHomeMemberManageActivity.toActivity(getActivity(),mList.get(i).getId(),memberId,mList.get(i).getUserNickname());
                }else {
                    SmallHomeMemberManageActivity.toActivity(getActivity(),mList.get(i).getId(),memberId,mList.get(i).getRemark());
                }
            }
        });
        // The stored ball-tips flag is written false here, before initData reads it back.
        sp.saveBoolean("showBallTipsFlag",false);
        // One dialog instance is created here and reused by every showInviteRoles call; onResume
        // also checks whether it is showing.
        mDialog = new AlertDialog.Builder(getActivity()).create();
        highLightGuideView = HighLightGuideView.builder(getActivity());
        highLightGuideView.setVisibility(View.GONE);
        // Starts the load chain with an empty home id and flag "1"; refreshData uses the same
        // arguments.
        postHomeinfoGetHomeInfo("","1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHomePhoto:
                CatUtil.event("小家首页","点击","小家信息","小家信息",null);
                if(ifAdmin==1){
                    SmallHomeInfoByManagerActivity.toActivity(getActivity(),memberId);
                }else {
                    SmallHomeInfoByMemberActivity.toActivity(getActivity(),memberId);
                }
                break;
            case R.id.tvAdd:
                // members comes from the last loaded list, so with 10 or more members the invite
                // dialog is never opened.
                if(members>=10){
                    CatUtil.event("小家满员提示","浏览","小家满员提示","小家满员提示",null);
                    showShortToast("小家已满员");
                    return;
                }
                CatUtil.event("小家首页","点击","添加成员","添加成员",null);
                CatUtil.event("选择邀请角色","浏览","选择邀请角色","选择邀请角色",null);
                showInviteRoles();
                break;
            case R.id.llQuestion:
                CatUtil.event("家庭健康指数提示","浏览","家庭健康指数提示","家庭健康指数提示",null);
                CatUtil.event("小家首页","点击","家庭健康指数","家庭健康指数",null);
                showTipDialog();
                break;
        }
    }

    /**
     * Clears the guide flag in memory and in preferences before showing it, so the guide appears
     * only once. It highlights the add button with a rectangle; the guide's button opens the
     * invite dialog, and its tips callback hides the guide and shows the ball tips.
     */
    private void showGuide() {
        showGuideFlag = false;
        sp.saveBoolean("showGuideFlag",false);
        highLightGuideView.setVisibility(View.VISIBLE);
        highLightGuideView.addHighLightGuidView(mTvAdd, R.mipmap.icon_small_home_txt)
                .setHighLightStyle(HighLightGuideView.VIEWSTYLE_RECT)
                .show();
        highLightGuideView.setmListener(new HighLightGuideView.ClickListener() {
            @Override
            public void btnClick() {
                highLightGuideView.setVisibility(View.GONE);
                showInviteRoles();
            }

            @Override
            public void tipsShow() {
                highLightGuideView.setVisibility(View.GONE);
                showBallTips();
            }
        });
    }

    /**
     * Anchors the popup on the root layout with the current admin state, then clears the ball-tips
     * flag in memory and in preferences so it is not shown again.
     */
    private void showBallTips() {
        popupWindow.setIfAdmin(ifAdmin);
        popupWindow.showPopupWindow(mRootView);
        showBallTipsFlag = false;
        sp.saveBoolean("showBallTipsFlag",false);
    }

    /**
     * Posts the home info request. A non-zero result or an error only hides the progress dialog.
     * On result 0 the screen is filled, and the progress dialog is left for the identity request
     * to hide.
     */
    public void postHomeinfoGetHomeInfo(String homeId,String flag) {
        String params = RequestData.postHomeinfoGetHomeInfo(homeId,flag,"");
        RequestPost mRequestPost = new RequestPost<HomeInfoResultEntry>(getActivity());
        mRequestPost.post(UrlConstants.URL_Homeinfo_GetHomeInfo, params);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeInfoResultEntry mHomeInfoResultEntry = JSONUtil.parseToJavaBean(result, HomeInfoResultEntry.class);
                if (mHomeInfoResultEntry.getResult() != 0) {
                    hideProgressDialog();
                } else {
                    initData(mHomeInfoResultEntry);
                    postHomememberGetSelectableMemberIdentity("");
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Last step of the load chain, so it hides the progress dialog on every outcome. On result 0
     * it replaces identityList's contents; any other result shows the server description as a
     * toast and keeps the old roles.
     */
    public void postHomememberGetSelectableMemberIdentity(String homeMemberId) {
        String params = RequestData.postHomememberGetSelectableMemberIdentity(homeMemberId);
        RequestPost mRequestPost = new RequestPost<HomeMemberResultEntry>(getActivity());
        mRequestPost.post(UrlConstants.URL_Homemember_GetSelectableMemberIdentity, params);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                HomeMemberResultEntry mHomeMemberResultEntry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                if (mHomeMemberResultEntry.getResult() != 0) {
                    showShortToast(mHomeMemberResultEntry.getDescription());
                } else {
                    identityList.clear();
                    identityList.addAll(mHomeMemberResultEntry.getIdentityList());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Reads the guide flags from preferences, so a pending guide is shown on each load until
     * showGuide clears it. The loop stops at the first member marked as the current user, and that
     * id is passed to the popup and to the info and member screens. A health score of exactly 0
     * shows the tips text. The home id and name are also stored in the shared LoginEntry instance.
     */
    private void initData(HomeInfoResultEntry mHomeInfoResultEntry) {
        ifAdmin = mHomeInfoResultEntry.getIfAdmin();
        showGuideFlag = sp.getBoolean("showGuideFlag",false);
        showBallTipsFlag = sp.getBoolean("showBallTipsFlag",false);
        if(showGuideFlag){
            showGuide();
        }
        HomeInfoResultEntry.HomeInfoDTO mHomeInfoDTO = mHomeInfoResultEntry.getDatas();
        members = mHomeInfoDTO.getMembers().size();
        for (int i = 0; i < members; i++) {
            if(mHomeInfoDTO.getMembers().get(i).getIfMe()==1){
                memberId = mHomeInfoDTO.getMembers().get(i).getId();
                break;
            }
        }
        popupWindow.setMemberId(memberId);
        if (ifAdmin == 0) {
            mTvAdd.setVisibility(View.GONE);
        } else {
            mTvAdd.setVisibility(View.VISIBLE);
        }
        int points = mHomeInfoResultEntry.getDatas().getHomeHealthPointsInt();
        if(points== 0){
            mTvTips.setVisibility(View.VISIBLE);
        }else {
            mTvTips.setVisibility(View.GONE);
        }
        // The ring is reset before the new score is set, so a reload redraws from an empty state.
        mGradientCircleView.reset();
        mGradientCircleView.setSesameValues(points);
        loginEntry.setHomeId(mHomeInfoDTO.getId());
        loginEntry.setHomeName(mHomeInfoDTO.getHomeName());
        GlideImageLoader.displayInternetImage(getActivity(), mHomeInfoDTO.getHomePhoto(), R.mipmap.icon_home_default_head, mIvHomePhoto);
        mTitle.setText(mHomeInfoDTO.getHomeName());
        mList.clear();
        mList.addAll(mHomeInfoDTO.getMembers());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the dialog body on every call from a freshly inflated layout, so role views from
     * earlier openings are not carried over. Close and cancel show the ball tips when the guide is
     * no longer pending but the tips are; confirm opens the member search screen instead.
     */
    public void showInviteRoles() {
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // show() comes before setContentView so the AlertDialog's own layout, installed when it is
        // first shown, does not replace the custom view.
        mDialog.show();
        LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
        View view = mLayoutInflater.inflate(R.layout.layout_invite_roles, null);
        LinearLayout mLinearLayout = view.findViewById(R.id.linearLayout);
        // This local shadows the field of the same name; the role view's change callback hides
        // this label.
        TextView mTvConfirmFail = view.findViewById(R.id.tvConfirmFail);
        mTvConfirmFail.setOnClickListener(null);
        SmallHomeInviteRolesLinearLayout mInviteRolesLinearLayout = new SmallHomeInviteRolesLinearLayout(getActivity());
        mInviteRolesLinearLayout.setChangeBtnListener(new SmallHomeInviteRolesLinearLayout.ChangeBtnListener() {
            @Override
            public void change() {
                mTvConfirmFail.setVisibility(View.GONE);
            }
        });
        // Unchecks every cached role before the role view is built, so a choice made in an earlier
        // opening does not stay selected.
        setCheckedFalse();
        mInviteRolesLinearLayout.init(identityList);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(mInviteRolesLinearLayout, layoutParams);
        mDialog.getWindow().setContentView(view);
        // Dialog width is the window width minus 80, e.g. 1080 gives 1000; height wraps the
        // content.
        mDialog.getWindow().setLayout(AppUtil.getWindowWidth(getActivity()) - 80, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        ImageView mIvClose = view.findViewById(R.id.ivClose);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!showGuideFlag && showBallTipsFlag){
                    showBallTips();
                }
                mDialog.dismiss();
            }
        });
        TextView mTvConfirm = view.findViewById(R.id.tvConfirm);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("选择邀请角色","点击","确定","确定",null);
                SmallHomeMemberSearchActivity.toActivity(getActivity());
                mDialog.dismiss();
            }
        });
        TextView mTvCancel = view.findViewById(R.id.tvCancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("选择邀请角色","点击","取消","取消",null);
                if(!showGuideFlag && showBallTipsFlag){
                    showBallTips();
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Resets the checked flag on each role in identityList in place; an empty list does nothing.
     */
    private void setCheckedFalse() {
        for (HomeMemberResultEntry.HomeMemberIdentity identity : identityList) {
            identity.setChecked(false);
        }
    }

    /**
     * Creates a new dialog on every call with a fixed width of 800, and its close icon only
     * dismisses it.
     */
    public void showTipDialog() {
        Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        dialog.show();
        LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
        View view = mLayoutInflater.inflate(R.layout.layout_small_home_question_dialog, null);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        ImageView mIvClose = view.findViewById(R.id.ivClose);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void refreshData() {
        postHomeinfoGetHomeInfo("","1");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the broadcast only on resumes after the first and only while the fragment is
        // visible.
        if (!isFirstTime) {
            if(isVisible()){
                sendHomeBroadcast();
            }
        }
        isFirstTime = false;
        // Shows the ball tips on resume only when the guide is done, the tips are pending, and
        // neither the guide overlay nor the invite dialog is on screen, so two overlays never
        // stack.
        if(!showGuideFlag && showBallTipsFlag && !highLightGuideView.isVisible() && !mDialog.isShowing()){
            showBallTips();
        }
    }

    /**
     * Sends an implicit broadcast with only an action string and no extras.
     */
    private void sendHomeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BroadCast_Samll_Home");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Posts a member info request, but a successful reply is parsed and not used; the progress
     * dialog is hidden only on a non-zero result or an error.
     */
    public void postHomeinfoGetMemberInfo(String memberId) {
        String params = RequestData.postHomeinfoGetMemberInfo(memberId);
        RequestPost mRequestPost = new RequestPost<HomeMemberResultEntry>(getActivity());
        mRequestPost.post(UrlConstants.URL_Homeinfo_GetMemberInfo, params);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeMemberResultEntry mHomeMemberResultEntry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                if (mHomeMemberResultEntry.getResult() != 0) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }
}
