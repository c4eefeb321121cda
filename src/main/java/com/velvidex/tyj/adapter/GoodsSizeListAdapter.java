/*
 * Lists the specifications of an item, one text row per spec entry, coloring each row by whether
 * any stock is left. The list is held as a raw List and each element is cast back to the spec type
 * in getView. Rows reuse a tagged holder when the widget passes a recycled view.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.ActivitySuppliesSpecResultEntry;

import java.util.List;

/**
 * 商品规格列表的adapter
 */

public class GoodsSizeListAdapter extends BaseAdapter {
    private List mList;
    private LayoutInflater mInflater;
    private Context mContext;

    public GoodsSizeListAdapter(Context context, List<ActivitySuppliesSpecResultEntry.ActivitySuppliesSpecDTO> specList) {
        this.mList = specList;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed through getItemId rather than the spec entry.
        return getItemId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        ActivitySuppliesSpecResultEntry.ActivitySuppliesSpecDTO activitySuppliesSpecDTO =
                (ActivitySuppliesSpecResultEntry.ActivitySuppliesSpecDTO) mList.get(position);
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_goods_size, null);
            mHolder.textView = convertView.findViewById(R.id.textView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // A stock count of exactly 0 gets the first color resource and any other count the second;
        // both branches set a color because recycled rows keep the last one.
        if (activitySuppliesSpecDTO.getSuppliesNum().intValue() == 0) {
            // 说明当前已售完
            mHolder.textView.setTextColor(mContext.getResources().getColor(R.color.color_D9D9D9));
        } else {
            mHolder.textView.setTextColor(mContext.getResources().getColor(R.color.color_939393));
        }
        mHolder.textView.setText(activitySuppliesSpecDTO.getSuppliesSpec());
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }
}
