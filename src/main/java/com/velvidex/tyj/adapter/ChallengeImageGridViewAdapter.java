/*
 * Feeds a grid of picked images that ends with one upload button while fewer than MaxImageNumber
 * images are chosen. getCount adds that extra slot only when the list is not full. getView draws a
 * real image with a delete icon for positions inside the list, and the camera icon for the extra
 * position. Taps on a delete icon are passed, as the cell position, to an optional
 * ItemDeleteListener.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.util.GlideImageLoader;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ChallengeImageGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater; // 视图容器
    private ArrayList<ImageItem> mlistData;    //图片实体
    private int MaxImageNumber;
    private Activity mContext;
    private ItemDeleteListener mItemClickListener;

    public ChallengeImageGridViewAdapter(Activity context, ArrayList<ImageItem> mlistData, int MaxImageNumber) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mlistData = mlistData;
        this.MaxImageNumber = MaxImageNumber;
    }

    /**
     * For example, with MaxImageNumber 9, three images give 4 cells, the last being the upload
     * button, while nine images give exactly 9 cells and no button.
     */
    public int getCount() {
        if (mlistData.size() == MaxImageNumber) {
            return mlistData != null ? mlistData.size() : 1;
        }
        return mlistData != null ? mlistData.size() + 1 : 1;
    }

    /**
     * Returns the position itself rather than an ImageItem.
     */
    public Object getItem(int position) {

        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final int location = position;
        if (convertView == null) {
            holder = new ViewHolder();
            // Child views are looked up once and stored in the tag, so recycled cells skip
            // findViewById.
            convertView = inflater.inflate(R.layout.activity_publish_topic_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the extra slot, at a position equal to the list size, fails this test. When the
        // list is full no such position exists, so every cell is an image.
        if (position == MaxImageNumber || position != mlistData.size()) {
            holder.delete.setVisibility(View.VISIBLE);
            GlideImageLoader.displayImageWithCenterCrop(mContext, mlistData.get(position).path, holder.image);
        } else {
            // Trailing slot: upload button
            holder.image.setImageResource(R.mipmap.ico_challenge_camera_upload);
            holder.delete.setVisibility(View.INVISIBLE);
        }
        // The listener is set on every cell, but the delete icon is invisible on the upload slot,
        // so it takes no taps there.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemDeleteClick(location);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView delete;
    }

    public void setItemDeleteListener(ItemDeleteListener listener) {
        this.mItemClickListener = listener;
    }

    public interface ItemDeleteListener {
        void onItemDeleteClick(int position);
    }
}
