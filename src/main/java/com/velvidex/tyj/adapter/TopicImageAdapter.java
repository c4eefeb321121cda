/*
 * Shows each topic image in its own row. The image URL is loaded through GlideImageLoader into the
 * row's picture view without centre cropping, with an unfinished-image placeholder resource.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.TopicResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class TopicImageAdapter extends BaseQuickAdapter<TopicResultEntry.TopicImages, BaseViewHolder> {

    private Activity mContext;

    /**
     * The row layout is fixed by the super call. The activity is kept only as the context for
     * image loading.
     */
    public TopicImageAdapter(Activity context, @Nullable List<TopicResultEntry.TopicImages> data) {
        super(R.layout.item_topic_picture, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicResultEntry.TopicImages item) {
        ImageView ivPicture = helper.getView(R.id.ivPicture);
        String url = item.getTopicImage();
        GlideImageLoader.displayInternetImageWithoutCenterCrop(mContext, url, R.mipmap.load_img_unfinished, ivPicture);
    }
}
