/*
 * Shows a team's editable profile from the DTO passed in the launch bundle under "entity", and
 * sends each row to an editor. The name and summary rows open their own screens with request codes
 * 1 and 2, and the returned text replaces the label. The avatar row uses the inherited phone-photo
 * flow: a picked URI reaches getPictureBack, which opens the crop screen with the team id, and
 * cropBack shows the cropped local image. The initial avatar is downloaded from the DTO's photo
 * URL, with a placeholder on error or an empty URL.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.PhonePhotoActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.okhttp.BitmapCallback;
import com.velvidex.tyj.okhttp.OkHttpUtils;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.view.CircleImageView;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 团队资料--修改队伍信息
 */
public class WbhTeamInfoCanSetActivity extends PhonePhotoActivity implements View.OnClickListener {

	private TextView mteamName;//队伍名称
	private TextView mteamID;//队伍ID
	private TextView mteamSummary;//队伍介绍
	private CircleImageView muserPhoto;//队伍头像

	/**
	 * Replaced in onCreate by the DTO from the launch bundle, so this initial instance is only a
	 * placeholder.
	 */
	private OfficialActivityTeamResultEntry.OfficialActivityTeamDTO mResult = new OfficialActivityTeamResultEntry.OfficialActivityTeamDTO();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wbh_team_info_canset);
		//修改队伍信息页面
		mResult = (OfficialActivityTeamResultEntry.OfficialActivityTeamDTO)getIntent().getExtras().getSerializable("entity");
		initView();
	}

	public static void toActivity(Context context, OfficialActivityTeamResultEntry.OfficialActivityTeamDTO entry) {
		Intent intent = new Intent(context, WbhTeamInfoCanSetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", entry);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);//返回
		findViewById(R.id.userPhotoRL).setOnClickListener(this);//队伍头像
		findViewById(R.id.teamNameRL).setOnClickListener(this);//队伍名称
		findViewById(R.id.teamSummaryRL).setOnClickListener(this);//队伍简介

		muserPhoto = (CircleImageView) findViewById(R.id.userPhoto);//头像
		mteamName = (TextView) findViewById(R.id.teamName);//队伍名称
		mteamSummary = (TextView) findViewById(R.id.teamSummary);//队伍简介
		mteamID = (TextView) findViewById(R.id.teamID);//队伍ID

		if (!TextUtils.isEmpty(mResult.getTeamPhoto())){
			// Tagging the request with this activity groups it under that tag in OkHttpUtils; the
			// callbacks set the avatar directly.
			OkHttpUtils.get()
					.url(mResult.getTeamPhoto())
					.tag(this)
					.build()
					.execute(new BitmapCallback()
					{

						@Override
						public void onBefore(Request request, int id)
						{

						}

						@Override
						public void onError(Call call, Exception e, int id)
						{
							muserPhoto.setImageResource(R.mipmap.wbh_team_sec_notouxiang);
						}

						@Override
						public void onResponse(Bitmap bitmap, int id)
						{
							muserPhoto.setImageBitmap(bitmap);
						}
					});

		}else
			muserPhoto.setImageResource(R.mipmap.wbh_team_sec_notouxiang);//队伍头像

		mteamName.setText(mResult.getTeamName());
		// The label shows getTeamId, while the editor screens and the crop screen are given getId.
		mteamID.setText(mResult.getTeamId());
		mteamSummary.setText(mResult.getTeamRemark());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back://返回
				finish();
				CatUtil.event("团队资料", "点击", "返回", "返回", null);
				break;
			case R.id.teamNameRL://编辑队伍名称
				Intent intent = new Intent(this, SetTeamNameActivity.class);
				intent.putExtra("teamName", mteamName.getText().toString());
				// Request code 1 sends the result to the name branch of onActivityResult.
				intent.putExtra("teamId", mResult.getId());
				//1.跳转到编辑页面
				startActivityForResult(intent, 1);
				CatUtil.event("团队资料", "点击", "编辑名称", "编辑名称", null);
				break;
			case R.id.teamSummaryRL://编辑介绍
				Intent intent2 = new Intent(this, SetTeamSummaryActivity.class);
				intent2.putExtra("teamSummary", mteamSummary.getText().toString());
				intent2.putExtra("teamId", mResult.getId());
				//1.跳转到编辑页面
				startActivityForResult(intent2, 2);
				CatUtil.event("团队资料", "点击", "编辑团队介绍", "编辑团队介绍", null);
				break;
			case R.id.userPhotoRL://队伍头像
				getPhonePhoto();
				CatUtil.event("团队资料", "点击", "编辑头像", "编辑头像", null);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1://编辑名称后返回
				// Only the label is updated; mResult keeps the old name.
				if (resultCode == RESULT_OK && data != null) {
					mteamName.setText(data.getExtras().getString("teamName"));
				}
				break;
			case 2://编辑介绍后返回
				if (resultCode == RESULT_OK && data != null) {
					mteamSummary.setText(data.getExtras().getString("teamSummary"));
				}
				break;
		}
	}

	/**获取图片------队伍头像
	 */
	//<editor-fold desc="获取图片---头像">
	//2.裁剪图片
	@Override
	protected void getPictureBack(Uri uri) {
		// A null URI means nothing was picked, so no crop screen opens.
		if (uri == null) {
			return;
		}
		// 跳转到裁剪页面
		Intent intent = new Intent(this, ImageCropTeamInfoActivity.class);
		intent.putExtra("imageUri", uri.toString()); // 要裁剪的图片的Uri
		// The team id is added only when a DTO is present, letting the crop screen know which team
		// the picture is for.
		if (mResult != null){
			intent.putExtra("teamId", mResult.getId());
		}
		startActivityForResult(intent, HEADER_PHOTO_REQUEST_CUT);
	}

	@Override
	protected void getPicturePath(File file) {

	}

	//3.裁剪之后返回，显示头像----本地地址
	@Override
	protected void cropBack(Intent data) {
		if (data != null) {
			// The crop screen returns the local path of the cropped image under "value"; it is
			// only displayed and logged here.
			final String value = data.getExtras().getString("value");
			logi("本地图片地址 value: " + value);

			GlideImageLoader.displayInternetImage(WbhTeamInfoCanSetActivity.this, value, muserPhoto);
		}
	}
	//</editor-fold>
}
