/*
 * Shows article entries in a list widget with two row layouts: a compact row with a thumbnail, and
 * a large row with a wide picture and an optional summary. getItemViewType picks the layout from
 * each entry's photo format. getView uses that same type three times: to inflate and tag the
 * matching holder, to fetch the holder from a recycled row, and to fill the fields. Titles and
 * summaries are rendered as HTML, images load through the app's Glide helper, and a checked flag
 * switches the text colors.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.CmsSectionInfoResultEntry.CmsInfoDTO;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.view.RoundAngleImageView;

import java.util.List;

/**
 * 咨询的adapter
 */

public class HealthInfoAdapter extends BaseAdapter {
    /**
     * These two type codes are what getItemViewType returns, and they double as switch labels in
     * getView.
     */
    final int TYPE_SAMLL_ITEM = 0;
    final int TYPE_BIG_ITEM = 1;
    private Activity mContext;
    /**
     * A raw list whose elements are cast to CmsInfoDTO wherever they are read.
     */
    private List mList;

    public HealthInfoAdapter(Activity context, List list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The widget keeps a separate pool of recycled rows per type, and by the adapter contract
     * every value getItemViewType returns, here 0 or 1, must be below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        CmsInfoDTO cmsInfoDTO = (CmsInfoDTO) mList.get(position);
        Integer photoFormat = cmsInfoDTO.getPhotoFormat();

        // Format 1 selects the large layout, while 0 and any other value fall back to the compact
        // one.
        switch (photoFormat) {
            case 0:
                return TYPE_SAMLL_ITEM;
            case 1:
                return TYPE_BIG_ITEM;
            default:
                return TYPE_SAMLL_ITEM;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CmsInfoDTO cmsInfoDTO = (CmsInfoDTO) mList.get(position);
        int type = getItemViewType(position);
        ViewHolder mHolder = null;
        BigViewHolder bigViewHolder = null;
        // The widget only hands back a recycled view of the same type as this position, so the tag
        // cast in the else branch matches the holder built here.
        if (convertView == null) {
            switch (type) {
                case TYPE_SAMLL_ITEM:
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_health_info, null);
                    mHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
                    mHolder.mTvZan = (TextView) convertView.findViewById(R.id.tvZan);
                    mHolder.mTvRead = (TextView) convertView.findViewById(R.id.tvRead);
                    mHolder.mIvPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                    convertView.setTag(mHolder);
                    break;
                case TYPE_BIG_ITEM:
                    bigViewHolder = new BigViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_health_info_big, null);
                    bigViewHolder.mIvBigPicture = (RoundAngleImageView) convertView.findViewById(R.id.ivBigPicture);
                    bigViewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    bigViewHolder.mTvDescribe = (TextView) convertView.findViewById(R.id.tvDescribe);
                    bigViewHolder.mTvZan = (TextView) convertView.findViewById(R.id.tvZan);
                    bigViewHolder.mTvRead = (TextView) convertView.findViewById(R.id.tvRead);
                    convertView.setTag(bigViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_SAMLL_ITEM:
                    mHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_BIG_ITEM:
                    bigViewHolder = (BigViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_SAMLL_ITEM:
                // The subject may hold HTML markup, which fromHtml turns into styled text.
                mHolder.mTitle.setText(Html.fromHtml(cmsInfoDTO.getSubject()));
                mHolder.mTvZan.setText(cmsInfoDTO.getPraiseCount() + "");
                mHolder.mTvRead.setText(cmsInfoDTO.getFlowCount() + "");
                GlideImageLoader.displayInternetImage(mContext, cmsInfoDTO.getSurfaceUrl(), mHolder.mIvPicture);
                // Checked and unchecked entries get different title colors; both branches set one
                // because rows are reused.
                if (cmsInfoDTO.isChecked()) {
                    mHolder.mTitle.setTextColor(0xFFA1A9B4);
                } else {
                    mHolder.mTitle.setTextColor(0xFF48586D);
                }
                break;
            case TYPE_BIG_ITEM:
                String subject = cmsInfoDTO.getSubject();
                bigViewHolder.mTvTitle.setText(Html.fromHtml(subject));
                // An empty or null summary hides the description line, and the other branch makes
                // it visible again, since a recycled large row may have hidden it.
                if (TextUtils.isEmpty(cmsInfoDTO.getSummary())) {
                    bigViewHolder.mTvDescribe.setVisibility(View.GONE);
                } else {
                    bigViewHolder.mTvDescribe.setVisibility(View.VISIBLE);
                    bigViewHolder.mTvDescribe.setText(Html.fromHtml(cmsInfoDTO.getSummary()));
                }

                bigViewHolder.mTvZan.setText(cmsInfoDTO.getPraiseCount() + "");
                bigViewHolder.mTvRead.setText(cmsInfoDTO.getFlowCount() + "");
                // Unlike the compact row, the large picture passes a default image resource to the
                // loader.
                GlideImageLoader.displayInternetImage(mContext, cmsInfoDTO.getBigPhotoUrl(), R.mipmap.icon_big_health_info_default, bigViewHolder.mIvBigPicture);
                // The checked flag switches the title and description colors together.
                if (cmsInfoDTO.isChecked()) {
                    bigViewHolder.mTvTitle.setTextColor(0xFFA1A9B4);
                    bigViewHolder.mTvDescribe.setTextColor(0xFFC4CCD6);
                } else {
                    bigViewHolder.mTvTitle.setTextColor(0xFF48586D);
                    bigViewHolder.mTvDescribe.setTextColor(0xFFA1A9B4);
                }

                break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTitle;
        TextView mTvZan;
        TextView mTvRead;
        ImageView mIvPicture;

    }

    class BigViewHolder {
        RoundAngleImageView mIvBigPicture;
        TextView mTvTitle;
        TextView mTvDescribe;
        TextView mTvZan;
        TextView mTvRead;

    }
}
