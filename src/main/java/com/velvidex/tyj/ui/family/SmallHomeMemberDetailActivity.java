/*
 * Shows the profile of a user who may be invited into the current user's home, with a blurred copy
 * of the user's photo as the background. onCreate takes a UserInfoDTO parcelable from the intent.
 * It then requests fresh user info using the logged-in user's home id and that user's id. A result
 * of 0 fills the views and records joinHomeStatus. The invite button reads that status to choose
 * between opening the invite flow and showing a toast.
 */
package com.velvidex.tyj.ui.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.common.PhotoViewActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.FastBlur;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;

/**
 * 小家-邀请用户资料
 */

public class SmallHomeMemberDetailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mIvHomeBg,mIvSex;
	private CircleImageView mIvPhoto;
	private TextView mTvPhone,mTvAge,mTvLocation,mTvInvite,mTvName;
	/**
	 * Comes from the intent and is not replaced by the server response; the photo tap and the
	 * invite flow both use this copy.
	 */
	private HomeMemberResultEntry.UserInfoDTO result;
	/**
	 * Divides both bitmap sides before blurring, e.g. 1000x600 becomes 200x120, so the blur runs
	 * on 1/25 of the pixels.
	 */
	private int scaleRatio = 5;
	private int blurRadius = 5;
	/** joinHomeStatus返回的状态码 0 可邀请，1 已加入你的小家，2 已加入其他小家*/
	private int joinHomeStatus ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTempMananer.getInstance().addActivity(SmallHomeMemberDetailActivity.this);
		setContentView(R.layout.activity_small_home_member_detail);
		result = getIntent().getExtras().getParcelable("key_userinfodto");
		CatUtil.event("邀请用户资料", "浏览", "邀请用户资料", result.getId(), null);
		postHomememberGetUserInfo(LoginEntry.Instance().getHomeId(),result.getId());
		initView();

	}
	
	public static void toActivity(Context context, HomeMemberResultEntry.UserInfoDTO result){
		Intent intent = new Intent(context,SmallHomeMemberDetailActivity.class);
		intent.putExtra("key_userinfodto", result);
		context.startActivity(intent);
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ivPhoto).setOnClickListener(this);
		findViewById(R.id.tvInvite).setOnClickListener(this);

		mIvHomeBg = (ImageView) findViewById(R.id.ivHomeBg);
		mTvPhone = (TextView) findViewById(R.id.tvPhone);
		mTvAge = (TextView) findViewById(R.id.tvAge);
		mTvLocation = (TextView) findViewById(R.id.tvLocation);
		mTvInvite = (TextView) findViewById(R.id.tvInvite);
		mIvPhoto = (CircleImageView) findViewById(R.id.ivPhoto);
		mTvName = (TextView) findViewById(R.id.tvName);
		mIvSex = (ImageView) findViewById(R.id.ivSex);
	}

	/**
	 * 设置用户信息
	 * @param userInfoDTO
	 */
	private void initData(HomeMemberResultEntry.UserInfoDTO userInfoDTO) {
		joinHomeStatus=userInfoDTO.getJoinHomeStatus();
		// Only a null photo uses the bundled default image; an empty string still goes to Glide.
		if (userInfoDTO.getPhoto() == null){
			//设置背景模糊
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_1);
			// Width and height use integer division, so a side shorter than scaleRatio comes out
			// as zero.
			Bitmap scaleBitmap = Bitmap.createScaledBitmap(defaultBitmap, defaultBitmap.getWidth() / scaleRatio, defaultBitmap.getHeight() / scaleRatio, false);
			Bitmap blurBitmap = FastBlur.doBlur(scaleBitmap, blurRadius, true);
			mIvHomeBg.setImageBitmap(blurBitmap);
		}else{
			Glide.with(this)
					.asBitmap()
					.load(userInfoDTO.getPhoto())
					.into(new ImageViewTarget<Bitmap>(mIvHomeBg) {
						@Override
						protected void setResource(Bitmap resource) {
							// Glide clears the target with null when a load starts or fails.
							if (resource == null) return;
							Bitmap scaleBitmap = Bitmap.createScaledBitmap(resource, resource.getWidth() / scaleRatio, resource.getHeight() / scaleRatio, false);
							Bitmap blurBitmap = FastBlur.doBlur(scaleBitmap, blurRadius, true);
							mIvHomeBg.setImageBitmap(blurBitmap);
						}
					});
		}
		GlideImageLoader.displayInternetImage(this,userInfoDTO.getPhoto(),R.mipmap.img_head,mIvPhoto);
		mTvName.setText(userInfoDTO.getNickname());
		// Any value other than 1 or 2 leaves the sex icon as the layout sets it.
		switch (userInfoDTO.getSex()){
			case 1:
				mIvSex.setImageResource(R.mipmap.icon_men);
				break;
			case 2:
				mIvSex.setImageResource(R.mipmap.icon_women);
				break;
		}
		// Masks the middle four digits of an eleven-digit run, e.g. "12345678901" becomes
		// "123****8901"; a value with no such run is shown unchanged.
		mTvPhone.setText(userInfoDTO.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
		// An age of 0 is treated as unknown.
		if (userInfoDTO.getAge() == 0){
			mTvAge.setText("未知");
		}else{
			mTvAge.setText(userInfoDTO.getAge()+"岁");
		}
		// "未知" is shown only when both parts are empty. Otherwise the parts are joined with two
		// spaces and any literal "null" is removed, e.g. a null province and city "X" give "  X".
		if (TextUtils.isEmpty(userInfoDTO.getProvince())&&TextUtils.isEmpty(userInfoDTO.getCity())){
			mTvLocation.setText("未知");
		}else{
			String string =userInfoDTO.getProvince()+"  "+userInfoDTO.getCity();
			mTvLocation.setText(string.replace("null",""));
		}
	}

	/**
	 * 获取小家成员信息
	 */
	public void postHomememberGetUserInfo(String homeId,String userId){
		// Only result 0 is handled; other results and errors leave the views as the layout sets
		// them.
		String parameters = RequestData.postHomememberGetUserInfo(homeId,userId);
		RequestPost<HomeMemberResultEntry> requestPost = new RequestPost(SmallHomeMemberDetailActivity.this);
		requestPost.postWithDialog(UrlConstants.URL_Homemember_GetUserInfo,parameters);
		requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String result) {
				HomeMemberResultEntry homeMemberResultEntry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
				switch (homeMemberResultEntry.getResult()){
					/** 请求成功 */
					case 0:
						initData(homeMemberResultEntry.getUserInfo());
						break;
				}
			}
			@Override
			public void onError(String err) {
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				CatUtil.event("邀请用户资料", "点击", "返回", "返回", null);
				finish();
				break;
			case R.id.ivPhoto:
				// Uses the photo from the intent copy. The trimming matches the home screen, e.g.
				// "pic_sl.jpg" becomes "pic.jpg".
				if (!TextUtils.isEmpty(result.getPhoto())){
					String photo;
					if (result.getPhoto().indexOf("_sl")!=-1){
						photo=result.getPhoto().substring(0,result.getPhoto().length()-7)+result.getPhoto().substring(result.getPhoto().length()-4);
					}else{
						photo=result.getPhoto();
					}

					Log.e("Test","photo="+photo);
					Intent intent=new Intent(SmallHomeMemberDetailActivity.this, PhotoViewActivity.class);
					intent.putExtra("imageUrl", photo);
					startActivity(intent);
				}
				break;
			case R.id.tvInvite:
				/**
				 * 邀请他人加入小家
				 */
				CatUtil.event("邀请用户资料", "点击", "邀请加入", "邀请加入", null);
				// A status outside 0, 1 and 2 makes the tap do nothing beyond the logged event.
				switch (joinHomeStatus){
					/** 未受邀 */
					case 0:
						SmallHomeMemberInviteVerificationActivity.toActivity(SmallHomeMemberDetailActivity.this,result);
						break;
					/** 已加入你的小家 */
					case 1:
						showShortToast("该用户已加入你的小家");
						break;
					/** 已加入其他小家 */
					case 2:
						showShortToast("该用户已加入其他小家");
						break;
				}
				break;
		}
	}
}
