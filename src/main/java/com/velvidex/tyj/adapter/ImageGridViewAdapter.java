/*
 * Feeds a GridView with picked images, shown by their file paths. A trailing "add" cell follows
 * the images until the list reaches MaxImageNumber entries. Views are reused through a ViewHolder
 * stored in each cell's tag. Every image cell has a delete button that passes its position to the
 * ItemDeleteListener; removing the item and refreshing the grid is left to that listener.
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

public class ImageGridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity mContext;
    private ArrayList<ImageItem> mlistData;
    /**
     * This is the image cap. When the list size equals it, the trailing add cell is dropped.
     */
    private int MaxImageNumber;

    /**
     * @param context  获取布局填充器
     * @param listData 适配器数据源
     */
    public ImageGridViewAdapter(Activity context, ArrayList<ImageItem> listData, int Number) {
        this.inflater = LayoutInflater.from(context);
        mContext = context;
        this.mlistData = listData;
        this.MaxImageNumber = Number;
    }

    @Override
    public int getCount() {
        // For example, with a cap of 9, three images give 4 cells (three images plus the add
        // cell), while nine images give exactly 9 cells.
        if (mlistData.size() == MaxImageNumber) {
            return (null != mlistData) ? mlistData.size() : 1;
        } else {
            return (null != mlistData) ? mlistData.size() + 1 : 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the ImageItem at that position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_publish_topic_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every position other than the one equal to the list size shows an image. With three
        // images, positions 0–2 load their paths and position 3 becomes the add cell. When the
        // list is full, the count equals the size, so no cell reaches that index.
        if (position == MaxImageNumber || position != mlistData.size()) {
            holder.delete.setVisibility(View.VISIBLE);
            GlideImageLoader.displayImageWithCenterCrop(mContext, mlistData.get(position).path, holder.image); //加载添加到 ArrayList<ImageItem> 的路径
        }
        else {
            // INVISIBLE hides the delete button on the add cell while keeping its space, so the
            // add cell has the same layout as the image cells.
            holder.image.setImageResource(R.mipmap.publish_topic_btn_addpic2); //添加图片图标
            holder.delete.setVisibility(View.INVISIBLE);
        }
        // The delete handler is set again on every bind so it captures the position of this call
        // rather than the one from when the view was first created.
        holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemDeleteClick(position);
                    }
                }
            });

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView delete;
    }

    /**
     * 定义监听接口
     */
    public interface ItemDeleteListener {
        /**
         * @param position 所在索引
         */
        void onItemDeleteClick(int position);
    }

    /**
     * Stays null until setItemDeleteListener is called; before that, delete taps are ignored.
     */
    private ItemDeleteListener mItemClickListener;

    public void setItemDeleteListener(ItemDeleteListener listener) {
        this.mItemClickListener = listener;
    }

}
