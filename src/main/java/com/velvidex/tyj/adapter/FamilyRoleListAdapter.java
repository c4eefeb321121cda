/*
 * Feeds a list widget with family role labels, one row per integer code in the given list. getView
 * reuses a tagged holder from recycled rows and maps codes 0 to 3 to their labels.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvidex.tyj.R;

import java.util.List;

/**
 * 角色的adapter
 */

public class FamilyRoleListAdapter extends BaseAdapter {
    private List<Integer> mList;
    private LayoutInflater mInflater;
    private Context mContext;

    public FamilyRoleListAdapter(Context context, List<Integer> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position, boxed through getItemId, not the role code stored in the list.
        return getItemId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A recycled row already carries its holder in its tag, so only new rows inflate the
        // layout and look up the text view.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_family_role, null);
            mHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        int role = mList.get(position);
        String roleName = "";
        // Codes outside 0 to 3 leave roleName empty, so the row shows blank text rather than a
        // label left from a recycled row.
        switch (role) {
            case 0:
                roleName = "丈夫/爸爸";
                break;
            case 1:
                roleName = "妻子/妈妈";
                break;
            case 2:
                roleName = "儿子";
                break;
            case 3:
                roleName = "女儿";
                break;
        }
        mHolder.textView.setText(roleName);
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }
}
