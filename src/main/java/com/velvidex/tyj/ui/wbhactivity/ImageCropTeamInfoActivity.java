/*
 * Crops a picked image to a square and makes it the team's badge through a chain of asynchronous
 * steps. onCreate loads the image named by the imageUri extra into the crop view. The confirm
 * button saves the crop to a cache file, and the save callback then gets an upload token, uploads
 * the file and writes the resulting URL onto the team given by the teamId extra. One progress
 * dialog spans the whole chain, and every branch that ends the chain hides it.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.business.RequestUploadFile;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.QiniuTokenResultEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.FileUtil;
import com.velvidex.tyj.util.ImageUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.CropImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

//队标裁剪（选择展示区）
public class ImageCropTeamInfoActivity extends BaseActivity implements
		View.OnClickListener, CropImageView.OnBitmapSaveCompleteListener {
	
	LoginEntry loginEntry = LoginEntry.Instance();
	
	private Uri imageUri;
	private String path;
	private String teamId;

	private CropImageView mCropImageView;
	private boolean mIsSaveRectangle;
	private int mOutputX = 800;// 保存的图像的宽度
	private int mOutputY = 800;// 保存的图像的高度
	private int focusWidth = 800;// 图片裁剪框宽
	private int focusHeight = 800;// 图片裁剪框高

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_image_crop);

		imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
		teamId = getIntent().getStringExtra("teamId");

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);

		mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
		mCropImageView.setOnBitmapSaveCompleteListener(this);

		mIsSaveRectangle = false;
		mCropImageView.setFocusStyle(CropImageView.Style.RECTANGLE);

		mCropImageView.setFocusWidth(focusWidth);// 图片裁剪框宽
		mCropImageView.setFocusHeight(focusHeight);// 图片裁剪框高

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int reqWidth = displayMetrics.widthPixels;
		int reqHeight = displayMetrics.heightPixels;
		opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
		opts.inJustDecodeBounds = false;

		mCropImageView.setImageBitmap(ImageUtil.getimage(FileUtil.getRealFilePath(this, imageUri), 1400, 1400));

	}

	/**
	 * Works out a whole-number downsampling factor from the options' outWidth and outHeight: if
	 * either side exceeds the request, the longer side is divided by its matching requested size,
	 * rounding down. For example, 3000x2000 against 1080x1920 gives 3000 / 1080 = 2, and an image
	 * within both bounds gives 1. The result can be 0, as 1000x900 against 1080x800 shows.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = width / reqWidth;
			} else {
				inSampleSize = height / reqHeight;
			}
		}
		return inSampleSize;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		// saveBitmapToFile reports back through onBitmapSaveSuccess or onBitmapSaveError, so the
		// upload continues from those callbacks.
		case R.id.sure:
			showProgressDialog("上传中");
			mCropImageView.saveBitmapToFile(ImageUtil.getCropCacheFolder(this), mOutputX,
					mOutputY, mIsSaveRectangle);
			break;
		}

	}

	@Override
	public void onBitmapSaveSuccess(File file) {
		getToken(file);
	}

	@Override
	public void onBitmapSaveError(File file) {
		hideProgressDialog();
		showShortToast("上传失败");
	}

	/**
	 * A parsed result of 0 passes the token and the same file to uploadFile. Any other result ends
	 * with a failure toast, and a request error only hides the dialog.
	 */
	public void getToken(final File file) {
		String body = RequestData.getQiNiuTokenData();
		new RequestPost<QiniuTokenResultEntry>(this,
				UrlConstants.URL_GetToken, body).setRequestPostListener(new RequestPost.RequestPostListener() {

			@Override
			public void onSuccess(String result) {
				QiniuTokenResultEntry resultEntry = JSONUtil.parseToJavaBean(result, QiniuTokenResultEntry.class);
				if (resultEntry.getResult() == 0) {
					uploadFile(resultEntry.getQiniuToken(), file);
				} else {
					hideProgressDialog();
					showShortToast("上传失败");
				}
			}

			@Override
			public void onError(String description) {
				hideProgressDialog();
			}
		});

	}

	/**
	 * 上传队标
	 * 
	 * @param token
	 */
	private void uploadFile(String token, File file) {
		// Both callbacks post their UI work with runOnUiThread, so it runs on the main thread
		// whichever thread calls back.
		RequestUploadFile request = new RequestUploadFile(this, file, token,
				null);
		request.setUploadFileListener(new RequestUploadFile.UploadFileListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String key = json.optString("key");
					// The last four characters are taken as the extension so that _sl goes before
					// it: key abc.png becomes the server URL plus abc_sl.png. A shorter key,
					// including the empty string optString gives when key is absent, throws
					// StringIndexOutOfBoundsException and ends in the failure toast.
					String baseName = key.substring(0, key.length() - 4);
					String extension = key.substring(key.length() - 4);
					savePhoto(UrlConstants.QINIU_SERVERURL + baseName + "_sl" + extension);
				} catch (JSONException | StringIndexOutOfBoundsException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProgressDialog();
							showShortToast("上传失败");
						}
					});
				}
			}

			@Override
			public void onError(String description) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgressDialog();
						showShortToast("请求异常");
					}
				});
			}
		});
	}
	
	/**
	 * The image URL fills the second update field, while the name and summary editors fill only
	 * the third and fourth.
	 */
	private void savePhoto(final String value){
		String body = RequestData.getupdateTeam(teamId, value, "", "");
		new RequestPost<Result>(this,
				UrlConstants.URL_updateTeam, body).setRequestPostListener(new RequestPost.RequestPostListener() {

			@Override
			public void onSuccess(final String result) {
				// The response is handled 800 ms later, and the dialog stays up until then. Result
				// 0 returns the URL as the value extra, -700 opens the disbanded-team dialog, and
				// other codes show the server's description.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						hideProgressDialog();
						Result teamResult = JSONUtil.parseToJavaBean(result,Result.class);
						if(teamResult.getResult() == 0){
							showShortToast("上传成功");
							Intent intentBack = new Intent(ImageCropTeamInfoActivity.this, WbhTeamInfoCanSetActivity.class);
							intentBack.putExtra("value", value);
							setResult(RESULT_OK, intentBack);
							finish();
						}else if (teamResult.getResult() == -700) {
							showTeamJSDialog();
						} else {
							showShortToast(teamResult.getDescription());
						}
					}
				}, 800);
			}
			
			@Override
			public void onError(String description) {
				hideProgressDialog();
			}
		});
	}
	
	/**
	 * 我已经被解散队伍
	 */
	private void showTeamJSDialog(){
		// Back and outside taps cannot dismiss this dialog, so its single button, which closes the
		// screen, is the only way out.
		CommonDialog commonDialog = new CommonDialog(this);
		commonDialog.setCancelable(false);
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setContent("你所在的团队已被团长解散");
		commonDialog.setUniqueButton("知道了", new CommonDialog.CommonDialogInterface() {

			@Override
			public boolean onClick() {
				finish();
				return true;
			}
		});
		commonDialog.show();
	}

}
