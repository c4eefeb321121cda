package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.RegionEntry;

import java.util.List;

/**
 * Shows region names in a ListView, one plain text row each, reusing row views through a holder
 * kept in the view's tag.
 */
public class CitySearchListAdapter extends BaseAdapter {

    private List<RegionEntry> listData;
    private LayoutInflater mInflater;   // 用作绘制的
    private Context context;

    public CitySearchListAdapter(Context context, List<RegionEntry> data) {
        this.context = context;
        this.listData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list counts as empty.
        return listData == null ? 0 : listData.size();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    /**
     * The id is simply the position.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        CitySearchListViewHolder viewHolder = null;

        // Inflates and looks up the name view only for a new row; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {

            viewHolder = new CitySearchListViewHolder();

            convertView = mInflater.inflate(R.layout.activity_city_search_listview_item, null);

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CitySearchListViewHolder) convertView.getTag();
        }

        // Only the name is bound; the pinyin is not used here.
        viewHolder.name.setText(listData.get(position).getName());

        return convertView;
    }

    final class CitySearchListViewHolder {
        public TextView name;
    }

}
