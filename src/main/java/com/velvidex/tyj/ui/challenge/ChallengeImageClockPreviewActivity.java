/*
 * Shows a swipeable, full-screen gallery of the picked images passed in by the caller. The user
 * can delete the image on screen, and the remaining list goes back as the activity result.
 * onCreate reads the list and the start index from the extras, and initView wires the pager, the
 * page counter and the two buttons. currentPosition is the index shared by the scroll listener,
 * which updates it, and the delete confirmation, which uses it. Leaving through the back button or
 * after deleting the last image goes through onBackPressed, so the caller receives the possibly
 * shortened list with RESULT_OK.
 */
package com.velvidex.tyj.ui.challenge;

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
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.FixedViewPager;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ChallengeImageClockPreviewActivity extends BaseActivity implements View.OnClickListener {
    private FixedViewPager mViewPager;
    private TextView mnumber;
    private ArrayList<ImageItem> imageList = new ArrayList<>();
    private ImagePagerAdapter mAdapter;
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_challenge_image_clock_preview);
        Intent intent = getIntent();
        // The cast is unchecked, so the caller must put an ArrayList of ImageItem under the
        // "imageList" key.
        imageList = (ArrayList<ImageItem>) intent.getExtras().getSerializable("imageList");
        // getInt falls back to 0 when the caller passes no start index.
        currentPosition = intent.getExtras().getInt("currentPosition");

        Log.e("Test", "currentPosition=" + currentPosition);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        mnumber = findViewById(R.id.number);
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // onPageScrolled fires repeatedly during a swipe, and i is the index of the
                // leftmost visible page. The counter and currentPosition therefore follow the drag
                // rather than waiting for onPageSelected. For example, while dragging from page 2
                // toward page 3 of 5, i stays 1 and the counter reads "2/5" until page 3 reaches
                // the left edge.
                mnumber.setText((i + 1) + "/" + imageList.size());
                currentPosition = i;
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
        // The counter is set here because no scroll callback has fired yet; setCurrentItem then
        // jumps to the starting image.
        mnumber.setText((currentPosition + 1) + "/" + imageList.size());
        mViewPager.setCurrentItem(currentPosition);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.delete:
                if (imageList.size() <= 0) {
                    return;
                }
                showDeleteTipDialog();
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
                // The index steps back when the removed image was the last one. For example, with
                // 3 images at index 2 the list shrinks to 2 and the index becomes 1, so the
                // counter shows "2/2". Deleting the only image leaves size 0 and index -1, and the
                // screen then closes through onBackPressed.
                imageList.remove(currentPosition);
                if (currentPosition > imageList.size() - 1) {
                    currentPosition--;
                }
                // A fresh adapter is set instead of calling notifyDataSetChanged. This adapter
                // keeps PagerAdapter's default getItemPosition, which tells the pager that
                // existing pages are unchanged, so the removed image would stay on screen.
                mAdapter = new ImagePagerAdapter();
                mViewPager.setAdapter(mAdapter);
                mnumber.setText((currentPosition + 1) + "/" + imageList.size());
                mViewPager.setCurrentItem(currentPosition);
                if (imageList.size() <= 0) {
                    onBackPressed();
                }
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
        // The result intent carries the current list under "imageList", the same key the caller
        // used to pass it in.
        Intent intent = new Intent(this, ChallengeImageClockPublishActivity.class);
        intent.putExtra("imageList", imageList);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new zoomable PhotoView that fills the pager and loads from the item's
            // path. Because the view itself is returned as the page key, isViewFromObject can
            // compare by identity and destroyItem can remove it directly.
            PhotoView photoView = new PhotoView(ChallengeImageClockPreviewActivity.this);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            GlideImageLoader.displayImage(ChallengeImageClockPreviewActivity.this, imageList.get(position).path, photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return null == imageList ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
