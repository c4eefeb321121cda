/*
 * Shows each UserTagDTO's tag name as a bordered label in a grid. The type given to the
 * constructor picks the styling: type 1 and type 2 each set their own text color and border
 * drawable, and other types keep the layout's own styling. Because type is fixed per adapter,
 * every cell in a grid gets the same styling.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserTagDTO;

import java.util.List;

public class PersonHealthyTestGridViewAdapter extends BaseAdapter {
    private List<UserTagDTO> listData;
    private LayoutInflater mInflater;
    private Context context;
    private int type;

    public PersonHealthyTestGridViewAdapter(Context context, List<UserTagDTO> listData, int type) {
        this.context = context;
        this.listData = listData;
        this.mInflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a cell only when there is no view to reuse, and caches its TextView in the view
        // tag. Later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_person_gridview_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.gridview_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(listData.get(position).getTagName());
        // Text color and background are set on every call, so a reused cell always ends up with
        // this adapter's styling.
        if (type == 1) {
            holder.name.setTextColor(0xffea8f0d);
            holder.name.setBackgroundResource(R.drawable.border_bg_person_item1);
        } else if (type == 2) {
            holder.name.setTextColor(0xffff7454);
            holder.name.setBackgroundResource(R.drawable.border_bg_person_item2);
        }
        return convertView;
    }

    final class ViewHolder {
        public TextView name;
    }
}
