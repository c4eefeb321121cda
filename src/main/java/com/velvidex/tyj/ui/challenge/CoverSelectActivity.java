/*
 * Lets the user pick a challenge cover, either from a paged server gallery shown in a two-column
 * grid or from their own photo, and returns the choice to the calling activity. The gallery path
 * is pull-to-refresh and load-more paging: loadData updates the shared pageIndex and loadCovers
 * fetches one page. Tapping the confirm view returns the selected item's photo URL. The custom
 * path runs in a fixed order: photo file, upload token, compress and upload, image check, then
 * crop, and the crop Intent is returned as the result.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengeCoverAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.PhonePhotoActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.business.RequestUploadFile;
import com.velvidex.tyj.entry.HcChallengeCoverGallery;
import com.velvidex.tyj.entry.HcChallengeCoverGalleryResult;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.okhttp.OkHttpUtils;
import com.velvidex.tyj.okhttp.StringCallback;
import com.velvidex.tyj.ui.common.ImageCropActivityV2;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.view.imagepicker.CustomImageGridActivity;
import com.lzy.imagepicker.util.ImageUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every exit calls finish after setResult: RESULT_OK with an "imgUrl" extra for a gallery cover,
 * the crop Intent for a custom photo, and RESULT_CANCELED on back.
 */
public class CoverSelectActivity extends PhonePhotoActivity implements View.OnClickListener {

    /**
     * The 1-based page last requested. A load-more request increments it before sending and
     * decrements it again on failure, so a failed page is asked for again next time.
     */
    private int pageIndex = 1;
    private ChallengeCoverAdapter mAdapter;
    private RecyclerView rvCoverList;
    private SmartRefreshLayout refreshLayout;
    private View btnSure;

    private TextView mTvCoverRight;
    /**
     * The compressed copy of the chosen photo. uploadFile writes it, and the upload success
     * callback deletes it once the server key is known.
     */
    File compressFile = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_select);
        initView();
    }

    /**
     * Binds the views and wires the grid, the adapter selection and the refresh listener, then
     * starts the first refresh.
     */
    private void initView() {
        View back = f(R.id.back);
        back.setOnClickListener(this);

        btnSure = f(R.id.fl_customCover);
        btnSure.setOnClickListener(this);
        // The confirm view starts disabled and only becomes clickable once the adapter reports a
        // selection of 0 or more.
        btnSure.setClickable(false);
        btnSure.setBackgroundColor(Color.parseColor("#DBDFE5"));
        btnSure = f(R.id.fl_customCover);
        rvCoverList = (RecyclerView) f(R.id.rv_coverList);
        refreshLayout = (SmartRefreshLayout) f(R.id.refreshLayout);

        rvCoverList.setNestedScrollingEnabled(false);
        // Two fixed columns, vertical scrolling, not reversed.
        rvCoverList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        mAdapter = new ChallengeCoverAdapter(new ArrayList<HcChallengeCoverGallery>(), this);
        mAdapter.setCoverSelectedListener(new ChallengeCoverAdapter.CoverSelectedListener() {
            @Override
            public void onSelect(int selectPosition) {
                // A negative position means nothing is selected, so the confirm view is switched
                // back to its disabled colour and made unclickable.
                if (selectPosition >= 0) {
                    btnSure.setBackgroundColor(Color.parseColor("#18C8A1"));
                    btnSure.setClickable(true);
                } else {
                    btnSure.setBackgroundColor(Color.parseColor("#DBDFE5"));
                    btnSure.setClickable(false);
                }
            }
        });
        rvCoverList.setAdapter(mAdapter);

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pageIndex = 1;
                loadData(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadData(true);
            }
        });
        // autoRefresh fires onRefresh above, which loads page 1 without any user gesture.
        refreshLayout.autoRefresh();

        mTvCoverRight = findViewById(R.id.tv_cover_right);
        mTvCoverRight.setOnClickListener(this);

    }

    /**
     * Refresh always requests page 1. Load-more requests pageIndex + 1, so with pageIndex at 2 it
     * asks for page 3 with Constants.NUMBER_OF_PAGE items.
     */
    private void loadData(final boolean isLoadMore) {
        if (isLoadMore) {
            pageIndex += 1;
            loadCovers(pageIndex, Constants.NUMBER_OF_PAGE, isLoadMore);
        } else {
            pageIndex = 1;
            loadCovers(1, Constants.NUMBER_OF_PAGE, isLoadMore);
        }
    }

    /**
     * The pageIndex parameter hides the field, so the page-count check in onSuccess compares the
     * page that was actually requested.
     */
    private void loadCovers(int pageIndex, int pageSize, final boolean isLoadMore) {
        String coverList = RequestData.getChallengeCoverGallery(pageIndex, pageSize);
        new RequestPost<>(this, UrlConstants.URL_GET_CHALLENGE_GALLERY_V2, coverList)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String responseData) {
                        HcChallengeCoverGalleryResult coverGalleryResult = JSONUtil.parseToJavaBean(responseData, HcChallengeCoverGalleryResult.class);
                        // Only result 0 is treated as data; any other code is handled like a
                        // network error.
                        if (coverGalleryResult.getResult() == 0) {
                            Pager<HcChallengeCoverGallery> pager = coverGalleryResult.getPager();
                            List<HcChallengeCoverGallery> mDatas = pager.getList();
                            if (isLoadMore) {
                                if (mDatas != null && mDatas.size() > 0) {
                                    mAdapter.loadMoreDatas(mDatas);
                                    // For example, page 2 of a pageCount of 3 leaves load-more
                                    // enabled, while page 3 of 3 marks that there is no more data.
                                    if (pageIndex < pager.getPageCount()) {
                                        refreshLayout.finishLoadMore();
                                    } else {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            } else {
                                // A refresh replaces the whole list and clears any earlier
                                // no-more-data state, so load-more works again after reaching the
                                // end.
                                mAdapter.refreshDatas(mDatas);
                                refreshLayout.finishRefresh();
                                refreshLayout.setNoMoreData(false);
                            }
                        } else {
                            if (isLoadMore) {
                                // Rolls back the increment from loadData so the same page is
                                // retried.
                                CoverSelectActivity.this.pageIndex -= 1;
                                refreshLayout.finishLoadMore(false);
                            } else {
                                refreshLayout.finishRefresh(false);
                            }
                        }
                    }

                    @Override
                    public void onError(String description) {
                        if (isLoadMore) {
                            CoverSelectActivity.this.pageIndex -= 1;
                            refreshLayout.finishLoadMore(false);
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.fl_customCover:
                Intent intent = new Intent();
                // The confirm view can still receive this click without a selection, so -1 is
                // checked here and a toast is shown.
                if (mAdapter.getSelectPosition() == -1) {
                    showShortToast("请选择封面");
                    return;
                }
                // Returns the selected gallery item's photo URL under "imgUrl" and closes the
                // activity.
                intent.putExtra("imgUrl", mAdapter.getSelectItem().getPhotoUrl());
                setResult(RESULT_OK, intent);
                finish();

                break;
            case R.id.tv_cover_right:
                // Starts picking the user's own photo through the inherited getPhonePhoto and
                // records an analytics event for it.
                getPhonePhoto();
                logi("友盟--90 自定义挑战赛封面   ChooseBackgroundPage_CustomBackground");
                YouMengEventUtil.addBaseEvent(this, "ChooseBackgroundPage_CustomBackground");
                break;
        }
    }

    /**
     * Receives the chosen photo file and starts the upload chain. The progress dialog stays open
     * until some step of getToken, uploadFile or checkImage hides it.
     */
    @Override
    protected void getPicturePath(File file) {
        showProgressDialog("上传中");
        getToken(file);


    }

    @Override
    protected void getPictureBack(Uri uri) {

    }

    /**
     * Passes the crop Intent on unchanged as this activity's OK result.
     */
    @Override
    protected void cropBack(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Back always reports RESULT_CANCELED with an empty Intent instead of using the default
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Opens the crop screen for the local photo. A null Uri does nothing.
     */
    private void toCrop(Uri uri) {
        if (uri == null) {
            return;
        }

        Intent intent = new Intent(this, ImageCropActivityV2.class);
        intent.putExtra("imageUri", uri.toString());
        // The target crop size is 125 by 165 dp converted to pixels, next to a width to height
        // ratio of 0.75.
        intent.putExtra("widthHeightRatio", 0.75d);
        intent.putExtra("width", AppUtil.dp2px(125.0F));
        intent.putExtra("height", AppUtil.dp2px(165.0F));
        // The crop screen is started with request code 37.
        startActivityForResult(intent, 37);
    }

    /**
     * 获取七牛上传凭证
     */
    public void getToken(final File file) {
        // Builds the request params once and derives the headers from those same params, so both
        // carry the same payload.
        String logParam = RequestData.getQiNiuTokenData();
        Map<String, String> header = RequestData.getHeaders(logParam);

        OkHttpUtils.post().url(UrlConstants.URL_GetToken)
                .headers(header)
                .addParams("params", logParam)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // On result 0, the upload token from "qiniuToken" is passed to uploadFile
                        // together with the original file path. Any other result, or a parse
                        // error, ends the flow and hides the dialog.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                int result = responseJson.optInt("result");
                                if (result == 0) {
                                    String token = responseJson.optString("qiniuToken");
                                    Logger.i(CustomImageGridActivity.class, "获取七牛token成功");
                                    uploadFile(token, file.getPath());
                                } else {
                                    hideProgressDialog();
                                }
                            } catch (Exception e) {
                                hideProgressDialog();
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Compresses the photo, rotates it, saves it to external storage and uploads it with the given
     * token. The original imagePath is kept for the later crop.
     */
    private void uploadFile(String token, final String imagePath){
        // The file is named from the current milliseconds, for example 1700000000000.jpg. The same
        // name is reused in the upload key.
        String compressPath = Environment.getExternalStorageDirectory().getPath()
                + "/tyj/compress/";
        String name = System.currentTimeMillis() + ".jpg";
        String savePath = compressPath + name;
        try {
            // The image is loaded through ImageUtil.getimage with 640 and 800 as its size
            // arguments.
            Bitmap bitmap = ImageUtil.getimage(imagePath,640,800);
            Log.i("devlog: "," CustomImageGridActivity:  uploadFile:-------> bitmapWidth=" + bitmap.getWidth() + "  bitmapHeight=" + bitmap.getHeight());
            int degree = ImageUtil.getBitmapDegree(imagePath);
            Logger.i("CustomImageGridActivity Test", "图片degree=" + degree);
            // The bitmap is rotated by the degree read from the file before saving, so the upload
            // has the same orientation as the value getBitmapDegree returned.
            Bitmap rotateBitmap = ImageUtil.rotateBitmap(degree, bitmap);
            compressFile = ImageUtil.saveBitmap(rotateBitmap, savePath);
        } catch (IOException e) {
            hideProgressDialog();
            e.printStackTrace();
            return;
        }
        // The remote key groups uploads by day, for example user/images/20240105/<millis>.jpg.
        String key = "user/images/" + TimeUtil.getFormatDate2("yyyyMMdd", System.currentTimeMillis()) + "/" + name;
        RequestUploadFile requestUploadFile = new RequestUploadFile(this, compressFile, token, key);
        requestUploadFile.setUploadFileListener(new RequestUploadFile.UploadFileListener() {
            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String iconUrlKey = jsonObject.optString("key");
                    // The public image URL is the configured server base followed by the key the
                    // upload response returns.
                    String iconUrl = UrlConstants.QINIU_SERVERURL + iconUrlKey;
                    // The compressed copy is no longer needed once it is uploaded. The later crop
                    // works from the original path.
                    compressFile.delete();
                    checkImage(iconUrl, imagePath);
                } catch (JSONException e) {
                    hideProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String description) {
                // Hiding the dialog is posted to the main thread, whichever thread this listener
                // runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                });
            }
        });
    }


    /**
     * 判断鉴黄暴是否成功--0是成功，非0表示失败
     */
    private void checkImage(final String imageUrl, final String path) {
        // The check service takes a JSON array of URLs, and here it always holds just the one
        // uploaded image.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(imageUrl);
        String param = RequestData.checkImage(jsonArray.toString());
        Log.e("Test", "鉴黄暴请求接口=" + UrlConstants.URL_CheckImage);
        Log.e("Test", "鉴黄暴请求参数=" + param);
        Map<String, String> header = RequestData.getHeaders(param);
        OkHttpUtils.post().url(UrlConstants.URL_CheckImage)
                .headers(header)
                .addParams("params", param)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Test", "鉴黄暴结果返回=" + e.toString());
                        hideProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is hidden as soon as any response arrives, before the
                        // response is parsed.
                        hideProgressDialog();
                        Log.e("Test", "鉴黄暴结果返回=" + response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                int result = responseJson.optInt("result");
                                if (result == 0) {
                                    JSONArray checkImageList = responseJson.optJSONArray("checkImageList");
                                    // Each entry is one verdict, where "0" means the image passed.
                                    // A non-passing entry shows the response's description as a
                                    // toast.
                                    for (int i = 0; i < checkImageList.length(); i++) {
                                        //鉴黄暴结果：0是通过，非0是没通过
                                        if (!(checkImageList.get(i).toString().equals("0"))) {
                                            Toast.makeText(CoverSelectActivity.this, responseJson.optString("description"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // A passing verdict opens the crop screen on the
                                            // original local photo, not on the compressed upload.
                                            toCrop(Uri.fromFile(new File(path)));
                                        }
                                    }
                                } else {
                                    // A non-zero overall result also shows the server's
                                    // description to the user.
                                    hideProgressDialog();
                                    Toast.makeText(CoverSelectActivity.this, responseJson.optString("description"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                hideProgressDialog();
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

}
