/*
 * Fetches the certificate images for one enrollment id, shows them in a swipeable pager with a
 * "current/total" counter, and saves the image on screen to the device's image folder. onCreate
 * reads the id, initView wires the clicks, and loadDate posts the request. When the result code is
 * 0, setData fills listData, builds the pager and keeps imageUrl in step with the selected page. A
 * download tap goes through the storage-permission check, directly or via
 * onRequestPermissionsResult, and then into downLoadImage, which reads imageUrl. That makes
 * imageUrl the state shared between the pager and the save path.
 */
package com.velvidex.tyj.ui.interest;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityEnrollResultEnrty;
import com.velvidex.tyj.okhttp.FileCallBack;
import com.velvidex.tyj.okhttp.OkHttpUtils;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.FixedViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import uk.co.senab.photoview.PhotoView;

/**
 * 测试结果
 */
public class CertPreviewActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout mdownLoadImage,mnetEmptyView;
    private TextView mnumber;
    /**
     * URL of the page now on screen: setData sets it to the first image, onPageSelected replaces
     * it on every page change, and both download paths read it.
     */
    private String imageUrl;
    private List<String> listData = new ArrayList<>();
    private String enrollId;
    private String fileName;
    private String filePath;
    /**
     * One slot per certificate page, sized in setData and filled as the pager creates each page.
     */
    private ImageView[] mImageViews;
    private FixedViewPager mViewPager;
    /**
     * Holds the page view created most recently. The pager also builds neighbouring pages ahead of
     * time, so this is not necessarily the visible page.
     */
    private PhotoView photoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_cert_preview);
        // toActivity always puts enrollId into the extras. The empty-string default only applies
        // when the key is absent.
        enrollId = getIntent().getExtras().getString("enrollId","");
        initView();
        loadDate();
    }

    /**
     * Entry point that supplies the enrollment id the certificate request is built from.
     */
    public static void toActivity(Context context,String enrollId){
        Intent intent = new Intent(context,CertPreviewActivity.class);
        intent.putExtra("enrollId",enrollId);
        context.startActivity(intent);
    }
    private void initView(){
        findViewById(R.id.back).setOnClickListener(this);
        mdownLoadImage = (LinearLayout) findViewById(R.id.downLoadImage);//下载
        mdownLoadImage.setOnClickListener(this);
        mnetEmptyView = findViewById(R.id.netEmptyView);
        mnetEmptyView.setOnClickListener(this);
        mnumber = (TextView) findViewById(R.id.number);
    }

    /**
     * 加载证书图片
     */
    private void loadDate() {
        // The progress dialog is dismissed in both onSuccess and onError, so it never outlives the
        // request.
        showProgressDialog("证书生成中...");
        String url = UrlConstants.URL_ActivityCert;
        String postData = RequestData.activityCertData(enrollId);
        RequestPost requestPost = new RequestPost(this,url,postData);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String responseInfo) {
                hideProgressDialog();
                ActivityEnrollResultEnrty entry = JSONUtil.parseToJavaBean(responseInfo,ActivityEnrollResultEnrty.class);
                // Result 0 is the success case and leads to the pager being built. Any other code
                // shows the server's description as a toast instead.
                if (entry.getResult()==0){
                    setData(entry);
                }else{
                    showShortToast(entry.getDescription());
                }
            }
            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    private void setData(ActivityEnrollResultEnrty entry){
        mnumber.setVisibility(View.VISIBLE);
        mdownLoadImage.setVisibility(View.VISIBLE);
        // The pager is only set up when the response carries at least one image URL. A null or
        // empty list leaves the pager without an adapter.
        if(entry.getCertImgList()!=null&&entry.getCertImgList().size()>0) {
            for (int i = 0; i < entry.getCertImgList().size(); i++){
                listData.add(entry.getCertImgList().get(i));
            }
            mImageViews = new ImageView[listData.size()];
            // The counter starts at page one, e.g. three images show "1/3".
            mnumber.setText("1/" + listData.size());
            imageUrl = listData.get(0);
            mViewPager = (FixedViewPager) findViewById(R.id.viewpager);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                @Override
                public void onPageSelected(int position) {
                    // position is zero-based, so the third of three pages (position 2) shows
                    // "3/3".
                    mnumber.setText((position + 1) + "/" + listData.size());
                    imageUrl = listData.get(position);
                }
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            mViewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return listData == null ? 0 : listData.size();
                }
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // instantiateItem returns the page view itself as the key object, so an
                    // identity comparison is enough to match a view to its page.
                    return view == object;
                }
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Called when a page falls outside the pager's kept range; the view is removed
                    // here and rebuilt by instantiateItem if the user swipes back.
                    container.removeView((View) object);
                }
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    photoView = new PhotoView(CertPreviewActivity.this);
                    photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The image at this page's index in listData is loaded into the new view, so
                    // pager positions and list indexes must stay aligned.
                    GlideImageLoader.displayImageNOCrop(CertPreviewActivity.this,listData.get(position),photoView);
                    container.addView(photoView);
                    mImageViews[position] = photoView;
                    return photoView;
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // finish() only schedules the activity to close, so the analytics event on the
                // next line is still logged.
                finish();
                CatUtil.event("测试结果","点击","返回","返回",null);
                break;
            case R.id.downLoadImage://下载测试结果
                CatUtil.event("测试结果","点击","下载","下载",null);
                checkAlbumPermission();
                break;
            case R.id.netEmptyView:
                // Tapping the empty-state view simply hides it.
                mnetEmptyView.setVisibility(View.GONE);
                break;
        }
    }
    private void checkAlbumPermission() {
        // The check tests only the read permission. If it is missing, both read and write are
        // requested under code 1, which onRequestPermissionsResult matches; if it is granted, the
        // save starts at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            downLoadImage(imageUrl);
        }
    }
    private void requestPermission(final String[] permissionArray, final int PERMISSION_REQUEST_CODE) {
        // The rationale flag is true after an earlier denial without "don't ask again". In that
        // case an explanation dialog is shown first, and the request is made only when its button
        // is pressed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionArray[0])) {// Show an explanation to the user
            // After the user sees the explanation, try again to request the permission.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("为了正常使用某些功能,请开启权限！");

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    ActivityCompat.requestPermissions(CertPreviewActivity.this, permissionArray, PERMISSION_REQUEST_CODE);
                    dialog.dismiss();
                }
            });
            builder.show();
        } else { // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this, permissionArray, PERMISSION_REQUEST_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// permission was granted
                downLoadImage(imageUrl);
            } else { // permission denied
                Toast.makeText(CertPreviewActivity.this, "访问内部存储卡权限被禁止！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public void downLoadImage(String url) {
        // The file name is the current time in milliseconds plus ".jpg", e.g. a timestamp of
        // 123456 gives "123456.jpg", so successive saves get different names.
        fileName = System.currentTimeMillis() + ".jpg";
        filePath = DirMgr.PATH_IMAGE_SAVE + fileName;
        // FileCallBack is given the directory and name, writes the downloaded body to that file
        // and hands the resulting File to onResponse.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(DirMgr.PATH_IMAGE_SAVE, fileName) {
            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast("保存图片失败");
            }

            @Override
            public void onResponse(File response, int id) {
                // The media-scanner broadcast makes the gallery index the new file, so it appears
                // in the photo album.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(response);
                intent.setData(uri);
                sendBroadcast(intent);// 这个广播的目的就是更新图库,发了这个广播进入相册就可以找到你保存的图片了
            showShortToast("已保存到本地相册");
            }

            @Override
            public void inProgress(float progress, long total, int id) {

            }
        });
    }
}
