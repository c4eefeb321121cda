/*
 * Shows an applicant's profile, opened through toActivity with the "homeId" and "applyId" extras.
 * onCreate sends the user-info request before initView binds the views. initData, which writes to
 * those views, runs only from that request's success callback. The fetched user is stored in
 * result, which also decides whether tapping the photo opens the full-size viewer. The header
 * background is a downscaled, blurred copy of the user's photo, or of a bundled default image when
 * there is none.
 */
package com.velvidex.tyj.ui.message;

import android.annotation.SuppressLint;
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
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.ui.common.PhotoViewActivity;
import com.velvidex.tyj.util.FastBlur;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;

/**
 * 申请人资料
 */
public class MessageSmallHomeSQMDActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mIvHomeBg;
	private TextView mTvPhone;
	private TextView mTvAge;
	private TextView mTvLocation;
	private CircleImageView mIvPhoto;
	private TextView mTvName;
	private ImageView mIvSex;
	private HomeMemberResultEntry.UserInfoDTO result;
	private String homeId;
	private String applyId;
	/**
	 * Width and height are divided by this before blurring, e.g. 500x400 becomes 100x80.
	 */
	private int scaleRatio = 5;
	/**
	 * Passed to FastBlur.doBlur as the blur radius.
	 */
	private int blurRadius = 5;
	
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_small_home_md);

		homeId = getIntent().getStringExtra("homeId");
		applyId = getIntent().getStringExtra("applyId");
		postHomememberGetUserInfo(homeId, applyId);
		initView();
	}

	/**
	 * The caller passes the applicant's user id as applyId. Both values are forwarded to the
	 * user-info request.
	 */
	public static void toActivity(Context context, String homeId, String applyId) {
		Intent intent = new Intent(context, MessageSmallHomeSQMDActivity.class);
		intent.putExtra("homeId", homeId);
		intent.putExtra("applyId", applyId);
		context.startActivity(intent);
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ivPhoto).setOnClickListener(this);
		mIvHomeBg = (ImageView) findViewById(R.id.ivHomeBg);
		mTvPhone = (TextView) findViewById(R.id.tvPhone);
		mTvAge = (TextView) findViewById(R.id.tvAge);
		mTvLocation = (TextView) findViewById(R.id.tvLocation);
		mIvPhoto = (CircleImageView) findViewById(R.id.ivPhoto);
		mTvName = (TextView) findViewById(R.id.tvName);
		mIvSex = (ImageView) findViewById(R.id.ivSex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.back: {
				finish();
				break;
			}
			case R.id.ivPhoto: {
				// Does nothing until user info has loaded with a non-empty photo.
				if (result != null && !TextUtils.isEmpty(result.getPhoto())) {
					String photo = "";
					if (result.getPhoto().indexOf("_sl") == -1) {
						photo = result.getPhoto();
					} else {
						// When "_sl" appears, the last 7 characters are dropped and the last 4 are
						// kept. Example: "pic_sl.jpg" becomes "pic" + ".jpg" = "pic.jpg".
						photo = result.getPhoto().substring(0, result.getPhoto().length() - 7) + result.getPhoto().substring(result.getPhoto().length() - 4);
					}
					Log.e("Test", "photo=" + photo);
					Intent intent = new Intent(this, PhotoViewActivity.class);
					intent.putExtra("imageUrl", photo);
					startActivity(intent);
				}
				break;
			}
		}
	}

	private void initData() {
		//设置背景图片
		if (result.getPhoto() == null) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_1);
			Bitmap bmpNew = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / scaleRatio, bmp.getHeight() / scaleRatio, false);
			Bitmap bitmap = FastBlur.doBlur(bmpNew, blurRadius, true);
			mIvHomeBg.setImageBitmap(bitmap);
		} else {
			Glide.with(this)
					.asBitmap()
					.load(result.getPhoto())
					.into(new ImageViewTarget<Bitmap>(mIvHomeBg) {
						@Override
						protected void setResource(Bitmap resource) {
							// Glide clears the target with null when a load starts or fails.
							if (resource == null) return;
							Bitmap bmpNew = Bitmap.createScaledBitmap(resource, resource.getWidth() / scaleRatio, resource.getHeight() / scaleRatio, false);
							Bitmap bitmap = FastBlur.doBlur(bmpNew, blurRadius, true);
							mIvHomeBg.setImageBitmap(bitmap);
						}
					});
		}
		GlideImageLoader.displayInternetImage(this, result.getPhoto(), R.mipmap.img_head, mIvPhoto);
		mTvName.setText(result.getNickname());
		int sex = result.getSex();
		// Sex values other than 1 or 2 leave the icon as the layout set it.
		switch (sex) {
			case 1:
				mIvSex.setImageResource(R.mipmap.icon_men);
				break;
			case 2:
				mIvSex.setImageResource(R.mipmap.icon_women);
				break;
		}
		// getMobile() must be non-null. Three digits, four digits and four digits are masked as
		// the middle group, e.g. "12345678901" becomes "123****8901".
		mTvPhone.setText(result.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
		// An age of 0 displays as unknown.
		if (result.getAge() == 0) {
			mTvAge.setText("未知");
		} else {
			mTvAge.setText(result.getAge() + "岁");
		}
		if (TextUtils.isEmpty(result.getProvince()) && TextUtils.isEmpty(result.getCity())) {
			mTvLocation.setText("未知");
		} else {
			// A null province or city joins as the text "null", which is then removed. Example:
			// province "P" with a null city gives "P  null", shown as "P  ".
			String resultData = result.getProvince() + "  " + result.getCity();
			mTvLocation.setText(resultData.replace("null", ""));
		}
	}

	/**
	 * 获取指定用户信息
	 * @param homeId 小家ID
	 * @param applyId 申请人ID
	 */
	public void postHomememberGetUserInfo(String homeId, String applyId) {
		// The request is posted with a loading dialog, and the listener is attached afterwards.
		String params = RequestData.postHomememberGetUserInfo(homeId, applyId);
		/** 实例化网络请求类 **/
		RequestPost sync = new RequestPost<>(this);
		/** 带加载框的网络请求 **/
		sync.postWithDialog(UrlConstants.URL_Homemember_GetUserInfo, params);
		/** 监听请求响应事件 **/
		sync.setRequestPostListener(new RequestPost.RequestPostListener() {

			@Override
			public void onSuccess(String result) {
				HomeMemberResultEntry homeMemberResultEntry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
				// A non-zero result or an error leaves result null, so the views stay empty and
				// photo taps do nothing.
				if (homeMemberResultEntry.getResult() == 0) {
					MessageSmallHomeSQMDActivity.this.result = homeMemberResultEntry.getUserInfo();
					initData();
				}
			}

			@Override
			public void onError(String result) {

			}
		});
	}
}
