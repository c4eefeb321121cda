/*
 * Shows a full-screen, swipeable preview of images in a ViewPager, with an "n/total" counter and
 * an optional delete button. The launch helpers put the list, start index and delete flag in the
 * Intent, and onCreate reads them back before initView builds the pager. Deletion edits imageList
 * in place and rebuilds the adapter. The static request code chosen at launch decides whether
 * leaving returns the edited list as a result.
 */
package com.velvidex.tyj.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.local.PreviewImageInfo;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockPreviewActivity;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockPublishActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.FixedViewPager;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TyjImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<PreviewImageInfo> imageList = new ArrayList<>();
    private ImagePagerAdapter mAdapter;
    private FixedViewPager mViewPager;
    /**
     * Index of the page on screen; the scroll listener keeps it current and the delete dialog
     * removes the item at this index.
     */
    private int currentPosition;
    private TextView mnumber;
    /**
     * Read from the "has_delete" extra and defaults to true when absent, so the delete button
     * shows unless a caller passes false.
     */
    private boolean mHasDelete;
    // -11 means the preview was not opened for a result
    private static int mrRequestCode = -11;

    /**
     * Puts the ImageItem list and start index in the Intent for
     * ChallengeImageClockPreviewActivity, and stores requestCode in the shared static field so
     * onBackPressed takes the result branch.
     */
    public static void startActivityForResult(Activity activity, ArrayList<ImageItem> list, int position, int requestCode) {
        Intent intent = new Intent(activity, ChallengeImageClockPreviewActivity.class);
        intent.putExtra("imageList", list);
        intent.putExtra("currentPosition", position);
        mrRequestCode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Resets the static code to -11 so that a later back press here only closes the screen and
     * returns no result.
     */
    public static void startActivity(final Activity activity, ArrayList<PreviewImageInfo> imgList, int currentItem, boolean isHasdel) {
        Intent it = new Intent(activity, TyjImagePreviewActivity.class);
        it.putExtra("imageList", imgList);
        it.putExtra("currentPosition", currentItem);
        it.putExtra("has_delete", isHasdel);
        mrRequestCode = -11;
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_image_clock_preview);
        Intent intent = getIntent();
        // getExtras() is dereferenced without a check, so this screen must be started with an
        // Intent that carries extras.
        imageList = (ArrayList<PreviewImageInfo>) intent.getExtras().getSerializable("imageList");
        mHasDelete=intent.getBooleanExtra("has_delete",true);
        currentPosition=intent.getExtras().getInt("currentPosition");
        Log.e("Test","currentPosition="+currentPosition);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        View tvDelete = findViewById(R.id.delete);
        mnumber = (TextView) findViewById(R.id.number);
        mViewPager = (FixedViewPager) findViewById(R.id.viewpager);
        if(mHasDelete){
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(this);
        }else {
            tvDelete.setVisibility(View.GONE);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
                // Runs on every scroll callback, so the counter and currentPosition follow the
                // page being dragged even before it settles.
                mnumber.setText((position + 1) + "/" + imageList.size());
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // Sets the counter directly because no scroll callback has fired yet; start index 0 of 4
        // shows "1/4".
        mnumber.setText((currentPosition+1)+"/"+imageList.size());
        mViewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.delete:
                // Offers the dialog only while there is something to delete.
                if(imageList.size()>0){
                    showDeleteTipDialog();
                }
                break;
        }
    }

    public void showDeleteTipDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("要删除这张图片吗？");
        commonDialog.setPositiveButton("删除", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                imageList.remove(currentPosition);
                // Clamps the index after removing the last page: with 3 images at index 2, removal
                // leaves 2 images, 2 > 1, so the index becomes 1 and the counter reads "2/2".
                if (currentPosition > (imageList.size() - 1))
                    currentPosition--;
                // A new adapter is set so every page is created again from the shortened list
                // rather than reusing views bound to removed items.
                mAdapter = new ImagePagerAdapter();
                mViewPager.setAdapter(mAdapter);
                mnumber.setText((currentPosition + 1) + "/" + imageList.size());
                mViewPager.setCurrentItem(currentPosition);
                // Removing the only image leaves the index at -1 and the counter at "0/0" just
                // before the screen is left through onBackPressed.
                if (imageList.size() <= 0)
                    onBackPressed();
                return true;
            }
        });
        commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        commonDialog.show();
    }

    @Override
    public void onBackPressed() {
        // mrRequestCode is static and both launchers set it, so the value from the last launch
        // decides this branch.
        if(mrRequestCode == -11){
            super.onBackPressed();
        }else{
            // Returns the edited list under "imageList" with RESULT_OK so the caller can see what
            // was deleted.
            Intent it = new Intent(this,ChallengeImageClockPublishActivity.class);
            it.putExtra("imageList", imageList);
            setResult(RESULT_OK, it);
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Builds one PhotoView per image on demand and uses that view as the page key.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The object from instantiateItem is the PhotoView itself, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(TyjImagePreviewActivity.this);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String imgUrl = imageList.get(position).getImgUrl();
            Logger.i("devlog: "," ImagePagerAdapter:  instantiateItem:-------> imgUrl="+imgUrl);
            // Allows zooming up to 15 times.
            photoView.setMaxScale(15f);
            // Loads the image URL into the view and shows the placeholder until it arrives.
            GlideImageLoader.displayInternetImage((Activity) container.getContext(), imgUrl, R.mipmap.load_img_unfinished, photoView);
            container.addView(photoView);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    Logger.i("devlog: "," TyjImagePreviewActivity:  onPhotoTap:-------> 单击->finish");
                    // Calls finish() directly, skipping onBackPressed, so no result Intent is set
                    // when the screen is closed by a tap.
                    finish();
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, keeping only nearby pages
            // attached.
            container.removeView((View) object);
        }
    }
}
