/*
 * Shows a small home's profile to a member viewing it and lets that member leave the home.
 * onCreate reads memberId from the intent and posts the home-info request at once. A result of 0
 * fills the views and stores homeInfoDTO, homeId and homeSlogan, which the click handlers read
 * later. A result of 1 shows a notice that closes the screen. Leaving takes two confirmations, a
 * bottom dialog and then a confirm dialog, before the quit request is posted with the stored
 * homeId; on success a broadcast goes out and the screen finishes.
 */
package com.velvidex.tyj.ui.family;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.ui.common.PhotoViewActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;

/**
 * 小家-小家简介（成员进小家看到的界面）
 */
public class SmallHomeInfoByMemberActivity extends BaseActivity implements View.OnClickListener{
	private CircleImageView mIvHomePhoto;
	private TextView mTvHomeId,mTvHomeName,mTvHomeSlogan,mTvLocation,mTvHomeMemberPermission;
	/**
	 * Stays null until the first successful home-info response, so handlers that use it must check
	 * for null first.
	 */
	private HomeInfoResultEntry.HomeInfoDTO homeInfoDTO;
	/**
	 * memberId comes from the launching intent; homeId and homeSlogan stay unset until initData
	 * runs, and both gate later actions.
	 */
	private String memberId,homeId,homeSlogan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTempMananer.getInstance().addActivity(SmallHomeInfoByMemberActivity.this);
		setContentView(R.layout.activity_small_home_info_by_member);
		CatUtil.event("小家信息", "浏览", "小家信息", "小家信息", null);
		memberId = getIntent().getStringExtra("memberId");
		initView();
		// The name and flag go to RequestData together with memberId; everything shown on screen
		// comes from this one response.
		postHomeinfoGetHomeInfo("","1");
	}

	/**
	 * The extra key must match the "memberId" key that onCreate reads, or the request is sent with
	 * a null member id.
	 */
	public static void toActivity(Context context,String memberId){
		Intent intent=new Intent(context,SmallHomeInfoByMemberActivity.class);
		intent.putExtra("memberId",memberId);
		context.startActivity(intent);
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ivMore).setOnClickListener(this);
		findViewById(R.id.rlHomeIcon).setOnClickListener(this);
		findViewById(R.id.rlHomeSlogan).setOnClickListener(this);

		mIvHomePhoto = (CircleImageView) findViewById(R.id.ivHomePhoto);
		mTvHomeId = (TextView) findViewById(R.id.tvHomeId);
		mTvHomeName = (TextView) findViewById(R.id.tvHomeName);
		mTvHomeSlogan = (TextView) findViewById(R.id.tvHomeSlogan);
		mTvLocation = (TextView) findViewById(R.id.tvLocation);
		mTvHomeMemberPermission = (TextView) findViewById(R.id.tvHomeMemberPermission);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.ivMore:
				/**
				 * 退出小家
				 */
				CatUtil.event("小家信息", "点击", "退出小家", "退出小家", null);
				CatUtil.event("退出小家提示", "浏览", "退出小家提示", "退出小家提示", null);
				dissMissSmallHome("退出小家");
				break;
			case R.id.rlHomeIcon:
				// Taps on the icon do nothing until data has loaded, and also when the home has no
				// photo.
				if (homeInfoDTO != null && !TextUtils.isEmpty(homeInfoDTO.getHomePhoto())){
					String photo;
					if (homeInfoDTO.getHomePhoto().indexOf("_sl")!=-1){
						// Cuts the three characters just before the last four, e.g. "pic_sl.jpg"
						// (length 10) gives substring(0,3) "pic" plus substring(6) ".jpg", so
						// "pic.jpg". The check only tests that "_sl" occurs somewhere; the cut is
						// always made by position from the end and needs at least seven
						// characters.
						photo=homeInfoDTO.getHomePhoto().substring(0,homeInfoDTO.getHomePhoto().length()-7)+homeInfoDTO.getHomePhoto().substring(homeInfoDTO.getHomePhoto().length()-4);
					}else{
						photo=homeInfoDTO.getHomePhoto();
					}
					Log.e("Test","photo="+photo);
					Intent intent=new Intent(SmallHomeInfoByMemberActivity.this, PhotoViewActivity.class);
					intent.putExtra("imageUrl", photo);
					startActivity(intent);
				}
				break;
			case R.id.rlHomeSlogan:
				// Gated on the stored slogan, but the displayed text is passed on; when the slogan
				// is non-empty, the two are the same.
				if (!TextUtils.isEmpty(homeSlogan)){
					SmallHomeSloganDetailActivity.toActivity(SmallHomeInfoByMemberActivity.this,mTvHomeSlogan.getText().toString());
				}
				break;
		}
	}


	/**
	 * Only result 0 and result 1 are handled. Any other result, a result of 1 with another member
	 * status, or an error leaves the screen unfilled with no message, because onError is empty.
	 */
	public void postHomeinfoGetHomeInfo(String homeName, String ifSearch) {
		String parameters = RequestData.postHomeinfoGetHomeInfo(homeName, ifSearch, memberId);
		RequestPost<HomeInfoResultEntry> requestPost = new RequestPost(SmallHomeInfoByMemberActivity.this);
		requestPost.postWithDialog(UrlConstants.URL_Homeinfo_GetHomeInfo, parameters);
		requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String result) {
				HomeInfoResultEntry homeInfoEntry = JSONUtil.parseToJavaBean(result, HomeInfoResultEntry.class);
				switch (homeInfoEntry.getResult()){
					/** 调用成功 */
					case 0:
						initData(homeInfoEntry);
						break;
					case 1:
						/**
						 * 被踢出请求弹框
						 */
						if (homeInfoEntry.getMemberStatus() == 1){
							showTipsDialog("你已退出小家");
						}else if(homeInfoEntry.getMemberStatus() == 2){
							showTipsDialog("你已被管理员移出小家");
						}
						break;
				}
			}

			@Override
			public void onError(String err) {
			}
		});
	}

	/**
	 * 小家成员退出小家
	 * @param homeId
	 */
	public void postHomememberQuitHome(String homeId){
		// Sends the quit request for the given home. Result 0 broadcasts and closes the screen;
		// any other result only shows a failure toast.
		String parameters = RequestData.postHomememberQuitHome(homeId);
		RequestPost<HomeMemberResultEntry> requestPost = new RequestPost(this);
		requestPost.postWithDialog(UrlConstants.URL_Homemember_QuitHome,parameters);
		requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String result) {
				HomeMemberResultEntry homeMemberResultEntry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
				switch (homeMemberResultEntry.getResult()){
					/** 退出小家成功 */
					case 0:
						showShortToast("你已成功退出小家");
						// The broadcast is sent before finish so that screens listening for home
						// changes can refresh.
						sendHomeBroadcast();
						finish();
						break;
					default:
						showShortToast("退出小家失败");
						break;
				}
			}
			@Override
			public void onError(String err) {
			}
		});
	}

	/**
	 * 设置小家成员界面信息
	 * @param homeInfoEntry
	 */
	private void initData(HomeInfoResultEntry homeInfoEntry) {
		homeInfoDTO = homeInfoEntry.getDatas();
		// The quit flow needs this id; if it is never set, confirming the quit only shows a
		// failure toast.
		homeId=homeInfoDTO.getId();
		// Only 0 shows "不允许"; every other value shows "允许".
		if(homeInfoDTO.getIfSearch()==0){
			mTvHomeMemberPermission.setText("不允许");
		}else{
			mTvHomeMemberPermission.setText("允许");
		}
		GlideImageLoader.displayInternetImage(this,homeInfoDTO.getHomePhoto(),R.mipmap.icon_home_default_head,mIvHomePhoto);
		mTvHomeId.setText(homeInfoDTO.getHomeId());
		mTvHomeName.setText(homeInfoDTO.getHomeName());
		homeSlogan=homeInfoDTO.getHomeSlogan();
		// An empty slogan hides the arrow and shows "未知". homeSlogan stays empty, so the slogan
		// row ignores taps.
		if (TextUtils.isEmpty(homeSlogan)){
			findViewById(R.id.arrow2).setVisibility(View.GONE);
			mTvHomeSlogan.setText("未知");
		}else{
			findViewById(R.id.arrow2).setVisibility(View.VISIBLE);
			mTvHomeSlogan.setText(homeSlogan);
		}
		homeInfoDTO.getHomeCity();
		if (TextUtils.isEmpty(homeInfoDTO.getHomeCity())){
			mTvLocation.setText("未知");
		}else{
			mTvLocation.setText(homeInfoDTO.getHomeCity());
		}
		mTvHomeId.setText(homeInfoDTO.getHomeId());
	}

	/**
	 * 退出小家Dialog
	 */
	private void dissMissSmallHome(String string) {
		// Builds the first exit confirmation as a full-width dialog. The passed string becomes the
		// confirm button's label.
		View dialogView = getLayoutInflater().inflate(R.layout.small_home_exit_dialog, null);
		final Dialog dialog=new Dialog(this,R.style.common_dialog);
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window=dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp=window.getAttributes();
		lp.x=0;
		// The vertical offset is set to the full display height, with full width and wrapped
		// height.
		lp.y=getWindowManager().getDefaultDisplay().getHeight();
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView dissMissBtn = (TextView)dialogView.findViewById(R.id.dissMiss);
		dissMissBtn.setText(string);
		dissMissBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CatUtil.event("退出小家提示", "点击", "确定", "确定", null);
				// The confirm button does not quit directly; it opens a second confirmation and
				// closes this dialog.
				showTipsDialogbyMember();
				dialog.dismiss();
			}
		});
		TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CatUtil.event("退出小家提示", "点击", "取消", "取消", null);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 成员退出小家提示
	 */
	public void showTipsDialogbyMember() {
		// Neither the back key nor an outside tap can close this dialog, so the user must pick one
		// of the two buttons.
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent("你确定退出小家？");
		dialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				// homeId is empty when home info never loaded, so no request is sent in that case.
				if (TextUtils.isEmpty(homeId)){
					showShortToast("退出小家失败");
					return true;
				}
				postHomememberQuitHome(homeId);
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
	 *发送小家更新广播
	 */
	private void sendHomeBroadcast() {
		// Receivers must register this exact action string to get the update.
		Intent intent=new Intent();
		intent.setAction("BroadCast_Samll_Home");
		sendBroadcast(intent);
	}

	/**
	 * Cannot be cancelled, and its only button finishes the activity, so the user leaves this
	 * screen after any notice shown here.
	 */
	public void showTipsDialog(String content) {
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent(content);
		dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				finish();
				return true;
			}
		});
		dialog.show();
	}

}
