/*
 * Shows one request to join a small home, found by the "id" extra, and lets the viewer approve or
 * reject it. onCreate starts two independent requests: the apply detail and the list of member
 * identities the viewer can pick from. setData fills the applicant header and uses applyStatus to
 * choose between the action buttons and a fixed status text. Approving opens a dialog built from
 * identityList and sends the checked identity's type with passStatus "1". Rejecting sends identity
 * "0" with passStatus "0". Every successful decision response reloads the detail without a
 * progress dialog, so the shown status follows the server.
 */
package com.velvidex.tyj.ui.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeApplyResultEntry;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.SmallHomeInviteRolesLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *  加入小家申请
 */
public class MessageSmallHomeSQActivity extends BaseActivity implements View.OnClickListener {
    private ImageView muserPhoto;
    private TextView mname, msubName, mmessage, mtipText;
    private String applyId;
    /**
     * Replaced by each successfully parsed detail response, including responses whose result code
     * is non-zero. The click handlers read the apply record from here.
     */
    private HomeApplyResultEntry mHomeApplyResultEntry = new HomeApplyResultEntry();
    private Dialog mDialog;
    /**
     * Filled by postHomememberGetSelectableMemberIdentity. The invite dialog both displays these
     * objects and changes their checked flags, and the confirm button reads those flags back.
     */
    private List<HomeMemberResultEntry.HomeMemberIdentity> identityList = new ArrayList<>();//人员集合

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_smallhome_sq);
        initView();
        // Passing true shows the progress dialog. The reload after a decision passes false.
        loadData(true);
        // An empty home id is sent. This list loads separately from the detail, so the dialog can
        // open with an empty list if this response has not arrived yet.
        postHomememberGetSelectableMemberIdentity("");
    }

    private void initView() {
        // getExtras() must be non-null. This id drives the detail request and is also embedded in
        // every analytics event label.
        applyId =getIntent().getExtras().getString("id");

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.yes).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);
        findViewById(R.id.headLL).setOnClickListener(this);

        muserPhoto = findViewById(R.id.headImage);
        mname = findViewById(R.id.name);
        msubName = findViewById(R.id.subName);
        mmessage = findViewById(R.id.message);
        mtipText = findViewById(R.id.tipText);
    }

    private void loadData(boolean loading) {
    	if (loading) {
    		showProgressDialog(null);
		}
        String requestData = RequestData.applyDetailData(applyId);
        new RequestPost<>(this, UrlConstants.URL_ApplyDetail, requestData).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
            	hideProgressDialog();
                mHomeApplyResultEntry = JSONUtil.parseToJavaBean(result, HomeApplyResultEntry.class);
                // Result 0 means success. Any other code shows the server's description and leaves
                // the views as they were.
                if (mHomeApplyResultEntry.getResult() == 0) {
                    setData();
                } else {
                    showShortToast(mHomeApplyResultEntry.getDescription());
                }
            }

            @Override
            public void onError(String result) {
            	hideProgressDialog();
            }
        });
    }

    private void setData() {
        //申请状态：0申请中；1已同意；2已拒绝；3已撤回；4已解散
        int applyStatus = mHomeApplyResultEntry.getApplyRecord().getApplyStatus();
        // Only status 0 (pending) shows buttomLL. Statuses 1 to 4 hide it and show a fixed text.
        // Any other value leaves both views as the layout set them.
        if (applyStatus == 0) {
            findViewById(R.id.buttomLL).setVisibility(View.VISIBLE);
            mtipText.setVisibility(View.GONE);
        } else if (applyStatus == 1) {
            findViewById(R.id.buttomLL).setVisibility(View.GONE);
            mtipText.setVisibility(View.VISIBLE);
            mtipText.setText("已同意该申请");
        } else if (applyStatus == 2) {
            findViewById(R.id.buttomLL).setVisibility(View.GONE);
            mtipText.setVisibility(View.VISIBLE);
            mtipText.setText("已拒绝该申请");
        } else if (applyStatus == 3) {
            findViewById(R.id.buttomLL).setVisibility(View.GONE);
            mtipText.setVisibility(View.VISIBLE);
            mtipText.setText("该申请已被撤回");
        } else if (applyStatus == 4) {
            findViewById(R.id.buttomLL).setVisibility(View.GONE);
            mtipText.setVisibility(View.VISIBLE);
            mtipText.setText("该小家已被解散");
        }

        GlideImageLoader.displayImageHeadImage(this, mHomeApplyResultEntry.getApplyRecord().getApplyUserPhoto(), muserPhoto);
        mname.setText(mHomeApplyResultEntry.getApplyRecord().getApplyUserNickname());
        String subName = "";
        // A sex of null or 0 adds nothing, 1 adds "男 ", and any other value adds "女 ". Example:
        // sex 2, province "A", city "B" gives "女 A B".
        if (mHomeApplyResultEntry.getApplyRecord().getApplyUserSex() == null || mHomeApplyResultEntry.getApplyRecord().getApplyUserSex() == 0) {

        } else {
            if (mHomeApplyResultEntry.getApplyRecord().getApplyUserSex() == 1) {
                subName += "男 ";
            } else {
                subName += "女 ";
            }

        }
        if (!TextUtils.isEmpty(mHomeApplyResultEntry.getApplyRecord().getApplyUserProvince())) {
            subName += mHomeApplyResultEntry.getApplyRecord().getApplyUserProvince() + " ";
        }
        if (!TextUtils.isEmpty(mHomeApplyResultEntry.getApplyRecord().getApplyUserCity())) {
            subName += mHomeApplyResultEntry.getApplyRecord().getApplyUserCity();
        }
        msubName.setText(subName);
        // The message area shows the record's dealRemark.
        mmessage.setText(mHomeApplyResultEntry.getApplyRecord().getDealRemark());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                CatUtil.event("消息详情（消息类型ID="+ applyId+"）", "点击","返回","返回",null);
                break;
            case R.id.yes://同意
				// Approving sends no request here; the request is sent from the dialog's confirm
				// button.
				showInviteRolesDialog();
                CatUtil.event("消息详情（消息类型ID="+ applyId+"）", "点击","同意","同意",null);
                break;
            case R.id.no://拒绝
                // Rejecting sends the request at once, with identity "0" and passStatus "0", and
                // asks for no confirmation.
                agreeRefuseApply(mHomeApplyResultEntry.getApplyRecord().getId(), "0", "0");
                CatUtil.event("消息详情（消息类型ID="+ applyId+"）", "点击","拒绝","拒绝",null);
                break;
			case R.id.headLL:
				// Does nothing until the detail has a record. The profile screen receives the home
				// id and the applicant's user id.
				if (mHomeApplyResultEntry.getApplyRecord() == null) break;
				MessageSmallHomeSQMDActivity.toActivity(this,
						mHomeApplyResultEntry.getApplyRecord().getHomeId(),
						mHomeApplyResultEntry.getApplyRecord().getApplyUserId());
				CatUtil.event("消息详情（消息类型ID="+ applyId+"）", "点击", "申请人资料", "申请人资料", null);
				break;
        }
    }

    /**
     * passStatus "1" approves using the given identity type, and "0" rejects. A progress dialog
     * covers the call.
     */
    private void agreeRefuseApply(String applyRecordId, String userIdentity, String passStatus) {
        showProgressDialog(null);
        String requestData = RequestData.agreeRefuseApplyData(applyRecordId, userIdentity, passStatus);
        new RequestPost<>(this, UrlConstants.URL_AgreeRefuseApply, requestData).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                HomeMemberResultEntry agreeRefuseApplyResult = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                // The reload runs before the result code is checked, so even a refused decision
                // refreshes the view from the server. A non-zero result only adds a toast.
                loadData(false);
                if (agreeRefuseApplyResult.getResult() == 0) {

                } else {
                    showShortToast(agreeRefuseApplyResult.getDescription());
                }
            }

            @Override
            public void onError(String result) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Each success clears identityList and refills it from the response. A failure code keeps the
     * old list and shows a toast.
     */
    public void postHomememberGetSelectableMemberIdentity(String homeId) {
        String requestData = RequestData.postHomememberGetSelectableMemberIdentity(homeId);
        new RequestPost<>(this, UrlConstants.URL_Homemember_GetSelectableMemberIdentity, requestData).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                // This request shares BaseActivity's progress dialog with loadData, so whichever
                // response arrives first hides it.
                hideProgressDialog();
				HomeMemberResultEntry memberResultEntry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                if (memberResultEntry.getResult() == 0) {
                    identityList.clear();
                    identityList.addAll(memberResultEntry.getIdentityList());
                }else {
                    showShortToast(memberResultEntry.getDescription());
                }
            }

            @Override
            public void onError(String result) {
				hideProgressDialog();
            }
        });
    }

    /**
     * 展示邀请弹窗
     */
    public void showInviteRolesDialog() {
        // Each tap builds a new dialog. mDialog points to the latest one, which the button
        // listeners dismiss.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.layout_message_invite_roles, null);
        LinearLayout layout = view.findViewById(R.id.linearLayout);
		final TextView mTvConfirmFail = view.findViewById(R.id.tvConfirmFail);
		// tvConfirmFail has no click action. It is hidden when the role layout reports a change
		// through ChangeBtnListener.
		mTvConfirmFail.setOnClickListener(null);
        SmallHomeInviteRolesLinearLayout inviteRolesLinearLayout = new SmallHomeInviteRolesLinearLayout(this);
		inviteRolesLinearLayout.setChangeBtnListener(new SmallHomeInviteRolesLinearLayout.ChangeBtnListener() {
			@Override
			public void change() {
				mTvConfirmFail.setVisibility(View.GONE);
			}
		});
		// Clears every checked flag before the role layout is built, so a reopened dialog starts
		// with nothing selected.
		setCheckedFalse();
        inviteRolesLinearLayout.init(identityList);
        layout.addView(inviteRolesLinearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.getWindow().setContentView(view);
        // The dialog width is the window width minus 80 pixels, e.g. 1080 gives 1000.
        mDialog.getWindow().setLayout(AppUtil.getWindowWidth(this) - 80, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("消息详情（消息类型ID="+ applyId+"）", "点击","取消","取消",null);
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                String identityType = "";
                // If several identities are checked, the last one in list order wins. If none are
                // checked, identityType stays "" and is still sent with passStatus "1".
                for (HomeMemberResultEntry.HomeMemberIdentity homeMemberIdentity : identityList) {
                	if (homeMemberIdentity.isChecked()) {
						identityType = homeMemberIdentity.getType() + "";
					}
                }
                agreeRefuseApply(mHomeApplyResultEntry.getApplyRecord().getId(), identityType, "1");
                CatUtil.event("消息详情（消息类型ID="+ applyId+"）", "点击","同意申请","同意申请",null);
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

	private void setCheckedFalse() {
		for (HomeMemberResultEntry.HomeMemberIdentity homeMemberIdentity : identityList) {
			homeMemberIdentity.setChecked(false);
		}
	}
}
