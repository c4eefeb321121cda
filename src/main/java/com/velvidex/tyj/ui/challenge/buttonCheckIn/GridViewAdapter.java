/*
 * Shows a grid of clock-in images: each cell loads its item's clock image with a placeholder, and
 * tapping a cell opens the full-screen image preview over every item, starting at that cell. The
 * adapter reads straight from the list passed to its constructor, and refreshDatas rewrites that
 * same list in place, so the caller's list changes too. Image loading casts the stored context to
 * Activity, and the preview launch casts the cell view's own context, so both must be Activities.
 */
package com.velvidex.tyj.ui.challenge.buttonCheckIn;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HcChallengeClockMedia;
import com.velvidex.tyj.entry.ImageInfo;
import com.velvidex.tyj.entry.local.PreviewImageInfo;
import com.velvidex.tyj.ui.TyjImagePreviewActivity;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private List<HcChallengeClockMedia> mHcChallengeClockMedia;
    private List<ImageInfo> images;
    private LayoutInflater inflater;

    public GridViewAdapter(Context context,List<HcChallengeClockMedia> mHcChallengeClockMedia) {
        this.context = context;
        this.mHcChallengeClockMedia=mHcChallengeClockMedia;
        inflater = LayoutInflater.from(context);
        images = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh cell is inflated; a recycled cell reuses the ViewHolder kept in its tag,
        // which skips the findViewById lookup.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView=inflater.inflate(R.layout.activity_challenge_image_clock_list_gridview_item,null);
            viewHolder.imageview=(ImageView)convertView.findViewById(R.id.imageview);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GlideImageLoader.displayInternetImage((Activity) context,mHcChallengeClockMedia.get(position).getClockImage(), R.mipmap.load_img_unfinished,viewHolder.imageview);
        // The listener is set again on every bind so that a recycled cell opens the position it
        // now shows, not the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPreview(view,position);
            }
        });
        return convertView;
    }

    private void toPreview(View view,int position){
        // The preview list is rebuilt on each tap in adapter order, so the tapped position points
        // at the same image in it; for example, tapping the third cell opens the preview at index
        // 2.
        ArrayList<PreviewImageInfo> mImageInfo = new ArrayList<>();
        for(HcChallengeClockMedia challengeClockMedia:mHcChallengeClockMedia) {
            PreviewImageInfo mPreviewImageInfo = new PreviewImageInfo();
            mPreviewImageInfo.setImgUrl(challengeClockMedia.getClockImage());
            mImageInfo.add(mPreviewImageInfo);
        }
        TyjImagePreviewActivity.startActivity((Activity) view.getContext(), mImageInfo, position, false);
    }
    @Override
    public int getCount() {
        return mHcChallengeClockMedia.size();
    }

    public void refreshDatas(List<HcChallengeClockMedia> list){
        mHcChallengeClockMedia.clear();
        mHcChallengeClockMedia.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mHcChallengeClockMedia.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {

        public ImageView imageview;
    }
}
