/*
 * Lists regions by name for a ListView and shows a letter header above the first region of each
 * initial. The header letter comes from the first character of the pinyin name, upper-cased. It is
 * shown only when it differs from the previous row's letter, so the list must already be sorted by
 * pinyin for each letter to appear once. Row views are reused through a tag-stored holder.
 */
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
import java.util.regex.Pattern;

public class CityListAdapter extends BaseAdapter {

    private List<RegionEntry> listData; // 列表数据
    private LayoutInflater mInflater;   // 用作绘制的
    private Context context;

    public CityListAdapter(Context context, List<RegionEntry> data) {
        this.context = context;
        this.listData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list shows no rows.
        return listData == null ? 0 : listData.size();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        CityListViewHolder viewHolder = null;

        // A new view is inflated only when ListView has none to recycle; the holder is kept in the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            // 获得ViewHolder对象
            viewHolder = new CityListViewHolder();
            // 导入布局并赋值给convertview
            convertView = mInflater.inflate(R.layout.activity_city_list_listview_item, null);
            viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            // 为view设置标签
            convertView.setTag(viewHolder);
        } else {
            // 取出holder
            viewHolder = (CityListViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(listData.get(position).getName());

        // 获取索引
        String currentStr = getAlpha(listData.get(position).getNamePinyin());
        // For the first row the previous value is " ", which getAlpha never returns, so the first
        // row always shows its header. Worked example: previous "beijing" and current "baoding"
        // both give "B", so the header is hidden.
        String previewStr = (position - 1) >= 0 ? getAlpha(listData.get(position - 1).getNamePinyin()) : " ";

        if (!previewStr.equals(currentStr)) {
            viewHolder.alpha.setVisibility(View.VISIBLE);
            viewHolder.alpha.setText(currentStr);
        } else {
            viewHolder.alpha.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Null, "-", blank or a non-Latin first character all map to "&", so such names share one
     * group.
     */
    private String getAlpha(String str) {
        if (str == null || str.equals("-") || str.trim().length() == 0) return "&";
        // 获得str的第一个字符
        char c = str.trim().substring(0, 1).charAt(0);
        // 判断首字母是否为大小写字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "&";
        }
    }

    final class CityListViewHolder {
        public TextView alpha;
        public TextView name;
    }

}
