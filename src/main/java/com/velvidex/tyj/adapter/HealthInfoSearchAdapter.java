/*
 * Binds article results into rows of a BaseQuickAdapter list: an HTML-rendered title, section
 * name, publication day, thumbnail, and a marker shown only for authorized entries.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.Html;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.CmsSectionInfoResultEntry.CmsInfoDTO;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

/**
 * 搜索返回的adapter
 */

public class HealthInfoSearchAdapter extends BaseQuickAdapter<CmsInfoDTO, BaseViewHolder> {
    private Activity mContext;

    public HealthInfoSearchAdapter(Activity activity, List<CmsInfoDTO> data) {
        super(R.layout.item_health_info_search, data);
        this.mContext = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, CmsInfoDTO item) {
        ImageView imageView = helper.getView(R.id.ivPicture);

        helper.setText(R.id.tvTitle, Html.fromHtml(item.getSubject()));
        helper.setText(R.id.tvType, item.getSectionName());
        // Only dates of at least ten characters are shown, cut to the first ten and dotted, so
        // yyyy-MM-dd HH:mm becomes yyyy.MM.dd; shorter or null values leave the date view
        // untouched.
        if (item.getPubDate() != null && item.getPubDate().length() >= 10) {
            helper.setText(R.id.tvDate, item.getPubDate().substring(0, 10).replace("-", "."));
        }
        GlideImageLoader.displayInternetImage(mContext, item.getSurfaceUrl(), imageView);
        // An authorize flag of 1 shows the marker, and any other value hides it.
        if (item.getIfAuthorize() == 1) {
            helper.setVisible(R.id.ivVip, true);
        }else {
            helper.setVisible(R.id.ivVip, false);
        }
    }
}
