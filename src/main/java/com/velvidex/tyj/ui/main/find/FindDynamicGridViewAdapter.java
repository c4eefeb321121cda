/*
 * Feeds a grid of a post's images and fixes its layout type and thumbnail width once, in the
 * constructor, from the number of images. One image gets its own larger layout, sized to the
 * image's orientation. Two or four images use half-width square cells, and any other count uses
 * third-width square cells. Each bound image URL gets an imageView2 query asking the server for a
 * thumbnail no larger than the cell. Tapping an image opens the preview screen with every image in
 * the list, starting at the tapped one.
 */
package com.velvidex.tyj.ui.main.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.find.DynamicImageInfo;
import com.velvidex.tyj.entry.local.PreviewImageInfo;
import com.velvidex.tyj.ui.TyjImagePreviewActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.phone.SystemMemory;

import java.util.ArrayList;
import java.util.List;

public class FindDynamicGridViewAdapter extends BaseAdapter {

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    /**
     * Set only in the constructor, so it never changes if the list size changes later; it stays
     * default for a null or empty list and for counts of three, five or more.
     */
    private int mType = TYPE_DEFAULT;
    private Context mContext;
    private int mImageWidth, mWindowWidth;
    List<DynamicImageInfo> mDatas;

    public FindDynamicGridViewAdapter(Context context, List<DynamicImageInfo> datas) {
        mContext = context;
        mDatas = datas;
        mWindowWidth = AppUtil.getWindowWidth(mContext);
        // With a null list the type stays default and mImageWidth stays 0, but getCount returns 0,
        // so getView is never asked to bind anything.
        if (mDatas == null) {
            return;
        }
        if (mDatas.size() == 1) {
            mType = TYPE_ONE;
            // The single image is sized from the window alone; for example, a 1080 px window gives
            // (int) (1080 / 2.3) = 469.
            mImageWidth = (int) (mWindowWidth / 2.3);
        } else if (mDatas.size() == 2 || mDatas.size() == 4) {
            mType = TYPE_TWO;
            // For example, if the window is 1080 px and 64 dp comes to 192 px, each of the two
            // columns is (1080 - 192) / 2 = 444 px.
            mImageWidth = (mWindowWidth - AppUtil.dp2px(64)) / 2;
        } else {
            // With the same numbers, three columns give (1080 - 192) / 3 = 296 px each.
            mImageWidth = (mWindowWidth - AppUtil.dp2px(64)) / 3;
        }
        Logger.i("walke: "," FindDynamicGridViewAdapter: " + " FindDynamicGridViewAdapter:-------> 可用内存："+ SystemMemory.getAvailMemory(context));
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FindDynamicGridViewHolder holder;
        if (convertView == null) {
            // The layout choice is safe to make only on inflation because mType is fixed for the
            // adapter, so recycled views always match the current type.
            if (mType == TYPE_ONE) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_dynamic_gridview2, parent, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_dynamic_gridview, parent, false);
            }
            holder = new FindDynamicGridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FindDynamicGridViewHolder) convertView.getTag();
        }
        DynamicImageInfo info = mDatas.get(position);
        // The listener is set again on every bind so that a recycled view opens the preview at its
        // new position, not its old one.
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPreview(v, position);
            }
        });
        // 按显示尺寸请求缩略图 imageView2/2/w/宽/h/高
        String imageUrl = info.getImageUrl();
        if (mType != TYPE_ONE) {
            // Grid cells ask for a square thumbnail of mImageWidth by mImageWidth; the cast
            // requires the grid's context to be an Activity.
            imageUrl = imageUrl + "?imageView2/2/w/" + mImageWidth + "/h/" + mImageWidth;
            GlideImageLoader.displayInternetImage((Activity) parent.getContext(), imageUrl, R.mipmap.load_img_unfinished, holder.ivImage);
        } else {
            // When the size is known, landscape images get a 270 x 150 dp view, and portrait or
            // square images get 220 x 280 dp.
            if (info.getWidth() > 0 && info.getHeight() > 0) {
                ViewGroup.LayoutParams layoutParams = holder.ivImage.getLayoutParams();
                if (info.getWidth() > info.getHeight()) {
                    layoutParams.height = AppUtil.dp2px(150);
                    layoutParams.width = AppUtil.dp2px(270);
                    holder.ivImage.setLayoutParams(layoutParams);
                } else {
                    layoutParams.height = AppUtil.dp2px(280);
                    layoutParams.width = AppUtil.dp2px(220);
                    holder.ivImage.setLayoutParams(layoutParams);
                }
                // Each requested side is capped at the original's side; for example, mImageWidth
                // 469 and a 300 x 800 image give w/300/h/469.
                imageUrl = imageUrl + "?imageView2/2/w/" + (mImageWidth > info.getWidth() ? info.getWidth() : mImageWidth)
                        + "/h/" + (mImageWidth > info.getHeight() ? info.getHeight() : mImageWidth);
                Logger.i("walke: "," FindDynamicGridViewAdapter: " + " getView:-------> imageUrl=" + imageUrl);
                GlideImageLoader.display(imageUrl,holder.ivImage);
            } else {
                // With no known size the view starts as portrait 220 x 280 dp, and the loaded
                // bitmap decides whether to switch it to landscape.
                ViewGroup.LayoutParams layoutParams = holder.ivImage.getLayoutParams();
                layoutParams.height = AppUtil.dp2px(280);
                layoutParams.width = AppUtil.dp2px(220);
                holder.ivImage.setLayoutParams(layoutParams);
                imageUrl = imageUrl + "?imageView2/2/w/" + mImageWidth + "/h/" + mImageWidth;
                RequestOptions options = new RequestOptions()
                        .error(R.mipmap.load_img_unfinished)
                        .placeholder(R.mipmap.load_img_unfinished)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                final FindDynamicGridViewHolder finalHolder = holder;
                // The target requests a bitmap bounded by mImageWidth on both sides, and the
                // decoded bitmap's width and height decide the orientation.
                Glide.with(parent.getContext()).asBitmap().load(imageUrl).apply(options).into(new SimpleTarget<Bitmap>(mImageWidth, mImageWidth) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        int height = resource.getHeight();
                        int width = resource.getWidth();
                        if (width > height) {
                            ViewGroup.LayoutParams layoutParams = finalHolder.ivImage.getLayoutParams();
                            layoutParams.height = AppUtil.dp2px(150);
                            layoutParams.width = AppUtil.dp2px(270);
                            finalHolder.ivImage.setLayoutParams(layoutParams);
                        }
                        finalHolder.ivImage.setImageBitmap(resource);
                    }
                });
            }
        }
        return convertView;
    }

    class FindDynamicGridViewHolder {
        private ImageView ivImage;

        public FindDynamicGridViewHolder(View view) {
            ivImage = view.findViewById(R.id.ifdg_ivImage1);
        }
    }

    /**
     * 进入预览
     */
    private void toPreview(View view, int position) {
        ArrayList<PreviewImageInfo> imageInfos = new ArrayList<>();
        // The list is rebuilt on every tap from the plain image URLs, so the preview loads the
        // full images without the thumbnail query.
        for (DynamicImageInfo info : mDatas) {
            PreviewImageInfo previewInfo = new PreviewImageInfo();
            previewInfo.setImgUrl(info.getImageUrl());
            imageInfos.add(previewInfo);
        }
        TyjImagePreviewActivity.startActivity((Activity) view.getContext(), imageInfos, position, false);
    }

}
