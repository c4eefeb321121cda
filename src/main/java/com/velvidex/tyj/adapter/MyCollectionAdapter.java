/*
 * Binds each collected content item to a list row through BaseQuickAdapter, showing its title,
 * collection time and cover image. The Activity is kept only as the context for the image loader.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.CmsSectionInfoResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.TimeUtil;

import java.util.List;

public class MyCollectionAdapter extends BaseQuickAdapter<CmsSectionInfoResultEntry.CmsInfoDTO, BaseViewHolder> {
    private Activity mContext;

    public MyCollectionAdapter(Activity context, List<CmsSectionInfoResultEntry.CmsInfoDTO> list) {
        super(R.layout.item_my_collection, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CmsSectionInfoResultEntry.CmsInfoDTO cmsInfoDTO) {
        // A non-empty subject is parsed as HTML so that markup in titles renders as styled text. A
        // null or empty subject is set as it is.
        if (!TextUtils.isEmpty(cmsInfoDTO.getSubject())) {
            baseViewHolder.setText(R.id.tvTitle, Html.fromHtml(cmsInfoDTO.getSubject()));
        } else {
            baseViewHolder.setText(R.id.tvTitle, cmsInfoDTO.getSubject());
        }
        // TimeUtil.getDateDecs turns the raw collection time into the row's date text.
        baseViewHolder.setText(R.id.tvDate, TimeUtil.getDateDecs(cmsInfoDTO.getCollectionTime()));
        ImageView imageView = baseViewHolder.getView(R.id.ivPicture);
        // Loads the cover image from the surface URL into ivPicture through GlideImageLoader.
        GlideImageLoader.displayInternetImage(mContext, cmsInfoDTO.getSurfaceUrl(), imageView);

    }
}
