/*
 * Shows a list of images full screen as a swipeable pager, with a label "position/total" above it.
 * Each page is a zoomable PhotoView that loads the large image URL, falling back to the thumbnail
 * URL. The pager adapter reads imageInfo directly, so the list is taken from the extras before the
 * adapter is set.
 */
package com.velvidex.tyj.ui.topic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.ImageInfo;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 话题图片大图浏览：IMAGE_INFO 为图片列表，CURRENT_ITEM 为先显示的一张；点一下图片关闭
 */
public class TopicImagePreviewActivity extends BaseActivity {

    /**
     * Defaults to an empty list, so without an IMAGE_INFO extra the pager has no pages.
     */
    private List<ImageInfo> imageInfo = new ArrayList<>();
    private TextView mTvPager;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_image_preview);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getSerializable("IMAGE_INFO") != null) {
            imageInfo = (List<ImageInfo>) extras.getSerializable("IMAGE_INFO");
        }
        // CURRENT_ITEM is zero-based while the label is one-based: 2 in a list of 5 shows "3/5".
        int current = extras == null ? 0 : extras.getInt("CURRENT_ITEM", 0);
        mTvPager = (TextView) findViewById(R.id.tv_pager);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTvPager.setText((position + 1) + "/" + imageInfo.size());
            }
        });
        viewPager.setCurrentItem(current);
        // The label is set directly because the page-change callback may not fire for the starting
        // page, for example item 0.
        mTvPager.setText((current + 1) + "/" + imageInfo.size());
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the preview without a transition.
        overridePendingTransition(0, 0);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageInfo.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(TopicImagePreviewActivity.this);
            ImageInfo info = imageInfo.get(position);
            // The thumbnail URL is used only when no large image URL is set.
            String url = info.getBigImageUrl() != null ? info.getBigImageUrl() : info.getThumbnailUrl();
            GlideImageLoader.displayInternetImage(TopicImagePreviewActivity.this, url, R.mipmap.load_img_unfinished, photoView);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            // Pages are created per position as they are needed and removed again in destroyItem,
            // so this adds a fresh view each time.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
