/*
 * Lets the user create a team for the activity whose id arrives in the launch intent. On start it
 * blurs a bundled background and asks the server whether home members may join, which shows or
 * hides the quick-add checkbox. The avatar goes through a bottom dialog, a permission check, then
 * the camera or gallery, then a crop screen; each step returns through onActivityResult keyed by
 * the request codes, and the cropped path ends up in photoPath. Tapping confirm sends photoPath,
 * name, description, the quick-add flag and activityId to the create endpoint. On success it sends
 * two refresh broadcasts, opens the team detail page and finishes.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.lzy.imagepicker.util.ProviderUtil;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.ui.family.ImageCropSmallHomeActivity;
import com.velvidex.tyj.util.FastBlur;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.EditTextWithCheck;

import java.io.File;

/**
 * 创建团队
 */
public class WbhTeamEstablishActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvOpen;
	private TextView mTvOpenFail;
	private EditText mEditDes;
	private EditText mEditName;
	private SharedPreferencesUtil sp;
	private CheckBox mCheckBox;
	/**
	 * Read from preferences in initView with -1 when absent.
	 */
	private int familyRole;//当前用户的角色
	private String photoPath;//图片本地地址--裁剪完毕
	private String photoPathOri;
	private ImageView mIvHomeBg;
	private ImageView mIvPhoto;
	private String activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path after the activity is recreated, so a camera result that
		// arrives later can still locate the file the camera wrote to.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}
		setContentView(R.layout.activity_wbh_team_establish);
		//创建团队页面
		CatUtil.event("创建团队", "浏览", "创建团队", getIntent().getStringExtra("activityId"), null);
		// Both requests in this screen use this id: the can-join query at startup and the create
		// call on confirm.
		activityId = getIntent().getStringExtra("activityId");
		initView();

	}

	public static void toActivity(Context mContext, String activityId) {
		Intent intent = new Intent(mContext, WbhTeamEstablishActivity.class);
		intent.putExtra("activityId", activityId);
		mContext.startActivity(intent);
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.flPhoto).setOnClickListener(this);
		findViewById(R.id.tvOpen).setOnClickListener(this);
		mEditName = (EditTextWithCheck) findViewById(R.id.editName);
		mEditDes = (EditTextWithCheck) findViewById(R.id.editDes);
		sp = new SharedPreferencesUtil(this);
		mTvOpen = (TextView) findViewById(R.id.tvOpen);
		mTvOpenFail = (TextView) findViewById(R.id.tvOpenFail);
		mIvPhoto = (ImageView) findViewById(R.id.ivPhoto);
		mIvHomeBg = (ImageView) findViewById(R.id.ivHomeBg);
		mCheckBox = (CheckBox) findViewById(R.id.checkBox);
		((TextView) findViewById(R.id.awte_tvTips)).setText("(注：团队成员最多上限" + Config.TEAM_NUMBER_MAX + "人!)");
		// The watcher swaps the confirm button for the failure label whenever the name becomes
		// empty.
		mEditName.addTextChangedListener(textWatcher);
		// Checked before the listener is attached, so this initial state fires no event and
		// matches the default quickAddMember of "1".
		mCheckBox.setChecked(true);
		familyRole = new SharedPreferencesUtil(WbhTeamEstablishActivity.this).getInt("familyRole", -1);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				CatUtil.event("创建团队", "点击", "快捷添加", "快捷添加", null);
				// The flag sent to the server is "1" while checked and "0" while unchecked.
				if (!isChecked) {
					quickAddMember = "0";
				} else
					quickAddMember = "1";
			}
		});

		//模糊背景
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_team);
		// Integer division shrinks the bitmap before blurring, e.g. a 1000x600 image with ratio 5
		// becomes 200x120, so the radius-5 blur runs over far fewer pixels.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scaleRatio, bitmap.getHeight() / scaleRatio, false);
		mIvHomeBg.setImageBitmap(FastBlur.doBlur(scaledBitmap, blurRadius, true));
		// The response may hide the quick-add checkbox; until it arrives the box stays visible and
		// checked.
		postOffActTeamHomeMemberCanJoin(activityId);
	}

	/**
	 * Field initializers run when the object is constructed, so these hold 5 before onCreate calls
	 * initView even though they are declared below it.
	 */
	private int scaleRatio = 5;
	private int blurRadius = 5;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				CatUtil.event("创建团队", "点击", "返回", "返回", null);
				finish();
				break;
			case R.id.flPhoto:
				CatUtil.event("创建团队", "点击", "上传头像", "上传头像", null);
				changePhoto();
				break;
			case R.id.tvOpen:
				CatUtil.event("创建团队", "点击", "确定报名", "确定报名", null);
				check();
				break;
		}
	}

	/**
	 * Holds the quick-add flag that check passes to the create request; it is kept in step with
	 * the checkbox.
	 */
	private String quickAddMember = "1";
	/**
	 * No validation happens here. An empty name is kept out because tvOpen is hidden then, and
	 * photoPath is sent as null when no avatar was cropped.
	 */
	private void check() {
		String name = mEditName.getText().toString();
		String des = mEditDes.getText().toString();
		CatUtil.event("创建团队", "对焦", "填写团队名", name, null);
		CatUtil.event("创建团队", "对焦", "填写团队简介", des, null);
		postOffActTeamCreateTeam(photoPath, name, des, quickAddMember, activityId);
	}

	/**
	 * text监听
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// While the name is empty only tvOpenFail shows, and it has no click listener here.
			// Before the first edit, the visibility set in the layout applies.
			if (mEditName.getText().toString().length() < 1){
				mTvOpenFail.setVisibility(View.VISIBLE);
				mTvOpen.setVisibility(View.GONE);
			}else{
				mTvOpenFail.setVisibility(View.GONE);
				mTvOpen.setVisibility(View.VISIBLE);
			}
		}
	};

	/* 动作标志 */
	private static final int PHOTO_REQUEST_CAMERA = 5;
	/**
	 * These codes route each result to its branch in onActivityResult: camera, then gallery, both
	 * leading to crop.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 6;
	private static final int PHOTO_REQUEST_CUT = 7;

	/**
	 * This is set just before the camera or album opens and is kept in the saved instance state.
	 * The camera result reads it back.
	 */
	private String filePath;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the camera result can rebuild its file path after process death.
		outState.putString("filePath", filePath);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PHOTO_REQUEST_CAMERA:
				// Without storage the toast shows whatever the result code is. With storage, only
				// RESULT_OK goes on, and the image is read from filePath because the camera was
				// told to write there.
				if (DirMgr.hasSDCard(this)) {
					if (resultCode == RESULT_OK) {
						toCrop(Uri.fromFile(new File(filePath)));
					}
				} else {
					Toast.makeText(WbhTeamEstablishActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
				break;
			case PHOTO_REQUEST_GALLERY:
				// The gallery returns the picked image's URI in the intent data; a cancelled pick
				// leaves data null and nothing happens.
				if (data != null && data.getData() != null) {
					toCrop(data.getData());
				}
				break;
			case PHOTO_REQUEST_CUT://裁剪完毕
				if (data != null) {
					// The crop screen returns file paths as extras; photoPath is what gets
					// uploaded on confirm, and a later crop replaces it.
					photoPath = data.getStringExtra("key_photo");//裁剪后图片路径
					photoPathOri = data.getStringExtra("key_photo_ori");
					//1.显示图片
					GlideImageLoader.displayInternetImageWithoutCenterCrop(this, photoPath, R.mipmap.icon_team_head, mIvPhoto);
				}
				break;
		}
	}

	//跳转到裁剪页面
	public void toCrop(Uri uri) {
		Intent intent = new Intent(this, ImageCropSmallHomeActivity.class);
		// The URI travels as a string, so the crop screen has to parse it back.
		intent.putExtra("imageUri", uri.toString()); // 要裁剪的图片的Uri
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	//底部弹出框
	private void changePhoto() {
		final AlertDialog mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCanceledOnTouchOutside(true);
		final Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);

		// Shown first so that the custom content set on the window afterwards replaces the layout
		// the dialog builds when it is shown.
		mDialog.show();

		View contentView = getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		window.setContentView(contentView);

		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
		window.setBackgroundDrawableResource(android.R.color.white);
		contentView.findViewById(R.id.album).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The permission flow may open the album at once or show a system prompt;
						// the dialog is dismissed in either case.
						checkAlbumPermission();
						mDialog.dismiss();
					}
				});
		contentView.findViewById(R.id.photo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						checkCameraPermission();
						mDialog.dismiss();
					}
				});
		contentView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});

	}

	private void checkAlbumPermission() {
		//读写权限
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Code 1 means album and code 2 means camera; onRequestPermissionsResult uses these to
			// resume the right action.
			requestPermission(new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}
					, 1);
		} else {  //说明已经获取到读写权限了
			showAlbumPreview();
		}
	}

	private void checkCameraPermission() {
		//相机权限
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermission(new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE},
					2);
		} else {  //说明已经获取到摄像头权限了
			showCameraPreview();
		}
	}

	/**
	 * 请求权限
	 *
	 * @param permissionArray 权限
	 * @param PERMISSION_REQUEST_CODE  请求码
	 */
	private void requestPermission(final String[] permissionArray, final int PERMISSION_REQUEST_CODE) {
			//没有授予该权限,申请该权限
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionArray[0])) {
				//返回值：
				//		true表示弹出提示用户的对话框之前显示一段解释为什么需要该权限的说明
				//      false表示设备策略禁止应用弹出该对话框，或者用户选择了禁止后不再询问的选项、第一次申请该权限
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
				// This branch runs only when the system advises a rationale for the first
				// permission in the array; confirming the explanation then issues the same
				// request.
				builder.setTitle("提示")
						.setMessage("为了正常使用某些功能,请开启权限！");
				//设置对话框的按钮
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(WbhTeamEstablishActivity.this,
								permissionArray,
								PERMISSION_REQUEST_CODE);
						dialog.dismiss();
					}
				});
				builder.show();
			} else {
				// No rationale needed, for example on a first request, so the system prompt is
				// requested directly.
				ActivityCompat.requestPermissions(this, permissionArray, PERMISSION_REQUEST_CODE);
			}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1) {
			// Only the first result is checked, so for code 2 a granted camera with a denied
			// storage permission still opens the camera.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //说明用户已经同意存储权限
				showAlbumPreview();
			} else {  //用户不同意，提示权限被禁止
				Toast.makeText(WbhTeamEstablishActivity.this, "访问内部存储卡权限被禁止！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //说明用户已经同意相机权限
				showCameraPreview();
			} else {  //用户不同意，提示权限被禁止
				Toast.makeText(WbhTeamEstablishActivity.this, "访问摄像头权限被禁止！", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Any other codes are left to the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	//显示相册页面
	private void showAlbumPreview() {
		// Timestamped name under the camera directory, e.g. a path ending in 1700000000000.jpg;
		// each open gets a fresh file.
		filePath = DirMgr.PATH_CAMERA + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	//显示相机页面
	private void showCameraPreview() {
		filePath = DirMgr.PATH_CAMERA + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output URI is attached only when storage exists, and through FileProvider so the
		// camera app gets a content URI instead of a file path.
		if (DirMgr.hasSDCard(this)) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), new File(filePath)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	//<editor-fold desc="接口请求----【是否仅主场成员可参加】">
	/**
	 * 接口请求----【是否仅主场成员可参加】
	 */
	private void postOffActTeamHomeMemberCanJoin(String activityId) {
		String body = RequestData.postOffActTeamHomeMemberCanJoin(activityId);
		RequestPost<OfficialActivityTeamResultEntry> mRequestPost = new RequestPost<OfficialActivityTeamResultEntry>(this);
		mRequestPost.postWithDialog(UrlConstants.URL_OFFACTTEAM_HOMEMEMBERCANJOIN, body);
		mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

			@Override
			public void onSuccess(String json) {
				OfficialActivityTeamResultEntry entry = JSONUtil.parseToJavaBean(json, OfficialActivityTeamResultEntry.class);
				// Result 0 means success. A flag of 0 hides the checkbox with INVISIBLE, which
				// keeps its layout space; errors or a null parse leave it visible.
				if (entry != null && entry.getResult() == 0){
					if (entry.getHasHomeMemberCanJoin() == 0){
						mCheckBox.setVisibility(View.INVISIBLE);
					}else{
						mCheckBox.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onError(String errorInfo) {
			}
		});

	}

	//</editor-fold>

	//<editor-fold desc="接口请求-------创建我的团队">
	/**
	 * 接口请求-------创建我的团队
	 */
	private void postOffActTeamCreateTeam(String teamPhoto, String teamName, String teamRemark, String flag, String activityId) {
		String body = RequestData.postOffActTeamCreateTeam(teamPhoto, teamName, teamRemark, flag, activityId);
		RequestPost<OfficialActivityTeamResultEntry> mRequestPost = new RequestPost<OfficialActivityTeamResultEntry>(this);
		mRequestPost.postWithDialog(UrlConstants.URL_OffActTeam_CreateTeam, body);
		mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

			@Override
			public void onSuccess(String json) {
				OfficialActivityTeamResultEntry entry = JSONUtil.parseToJavaBean(json, OfficialActivityTeamResultEntry.class);
				// A response that cannot be parsed is treated as failure and the screen stays
				// open.
				if (entry == null){
					showShortToast("创建失败");
					return;
				}
				// Any other result code shows the server's description; the + "" turns a null
				// description into the text "null".
				if (entry.getResult() == 0){
					sendInterestHomeBroadcast();
					sendActivityBroadcast();
					//创建成功
					WbhTeamDetailActivity.toActivity(WbhTeamEstablishActivity.this, entry.getEntity().getId(), false);
					finish();
				} else
					showShortToast(entry.getDescription() + "");
			}

			@Override
			public void onError(String errorInfo) {
				showShortToast("网络异常，请稍后再试");
			}
		});

	}

	//</editor-fold>

	/**
	 * 发广播刷新小家首页
	 */
	private void sendInterestHomeBroadcast() {
		Intent intent = new Intent();
		// Receivers match on this exact action string; it carries no extras.
		intent.setAction("InterestHomeRefresh");
		sendBroadcast(intent);
	}

	/**
	 * 发广播刷新活动详情
	 */
	private void sendActivityBroadcast() {
		Intent intent = new Intent();
		// Any open activity detail screen listening for this action reloads.
		intent.setAction("BROADCAST_ACTIVITY_DETAIL");
		sendBroadcast(intent);
	}
}
