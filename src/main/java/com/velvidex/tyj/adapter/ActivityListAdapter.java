/*
 * Feeds a ListView with activity cards built from a list of ActivityInfoDTO, using convertView
 * recycling with a ViewHolder stored in the view tag. getView loads the cover through
 * GlideImageLoader and maps the numeric activity status to both a label and the quota text. It
 * also shows an online-enrollment badge and toggles top and bottom divider lines by position. The
 * list is held by reference, so changes the caller makes to it show up the next time rows are
 * drawn.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.ActivityInfoDTO;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private List<ActivityInfoDTO> listData;

    public ActivityListAdapter(Activity context, List<ActivityInfoDTO> list) {
        mContext = context;
        listData = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows; getItem and getView still
        // assume a non-null list.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its child views looked up once; a recycled row reuses the
        // holder from its tag, so every field below must be set on each call to replace values
        // left from the row's previous item.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_activity_list_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.activityStatus = (TextView) convertView.findViewById(R.id.activityStatus);
            holder.activitySite = (TextView) convertView.findViewById(R.id.activitySite);
            holder.activityHeldTime = (TextView) convertView.findViewById(R.id.activityHeldTime);
            holder.quota = (TextView) convertView.findViewById(R.id.quota);
            holder.isOnline = (ImageView) convertView.findViewById(R.id.isOnline);
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = convertView.findViewById(R.id.line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GlideImageLoader.displayImageWithXZRActivity(mContext, listData.get(position).getListCoverPhoto(), holder.image);

        int status = listData.get(position).getActivityStatus();
        // Status codes 0 to 4 map to labels: registration open, registration soon, registration
        // closed, activity started, activity ended. Any other value leaves whatever label the
        // recycled row showed before.
        if (status == 0) {
            holder.activityStatus.setText("正在报名");
        } else if (status == 1) {
            holder.activityStatus.setText("即将报名");
        } else if (status == 2) {
            holder.activityStatus.setText("报名截止");
        } else if (status == 3) {
            holder.activityStatus.setText("活动开始");
        } else if (status == 4) {
            holder.activityStatus.setText("活动结束");
        }

        holder.activitySite.setText(listData.get(position).getActivitySite());
        String activityDate = listData.get(position).getActivityHeldTime().substring(0, 10).replace("-", ".");
        holder.activityHeldTime.setText("举办时间：\n" + activityDate);
        // Quota text depends on the same status: 0 shows remaining places, or a full notice when
        // none remain, e.g. 5 gives 剩余名额 then 5人; 1 shows the total quota; every other status
        // hides the view but keeps its space.
        if (status == 0) {
            holder.quota.setVisibility(View.VISIBLE);
            int surplusQuota = listData.get(position).getSurplusQuota();
            if (surplusQuota == 0) {
                holder.quota.setText("现场活动\n名额已满");
            } else {
                holder.quota.setText("剩余名额\n" + surplusQuota + "人");
            }
        } else if (status == 1) {
            holder.quota.setVisibility(View.VISIBLE);
            holder.quota.setText("现场活动\n" + listData.get(position).getActivityQuota() + "人");
        } else {
            holder.quota.setVisibility(View.INVISIBLE);
        }
        // An enrollOnlineStatus of 0 hides the online badge; any other value shows it.
        if (listData.get(position).getEnrollOnlineStatus() == 0) {
            holder.isOnline.setVisibility(View.INVISIBLE);
        } else {
            holder.isOnline.setVisibility(View.VISIBLE);
        }

        // The top line shows only on the first row and the bottom line only on the last, so a
        // single-item list shows both.
        if (position == 0) {
            holder.line1.setVisibility(View.VISIBLE);
        } else {
            holder.line1.setVisibility(View.GONE);
        }
        if (position == listData.size() - 1) {
            holder.line2.setVisibility(View.VISIBLE);
        } else {
            holder.line2.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the child views of one inflated row so findViewById runs only when the row is first
     * created.
     */
    final class ViewHolder {

        public ImageView image;
        public TextView activityStatus;
        public TextView activitySite;
        public TextView activityHeldTime;
        public TextView quota;
        public ImageView isOnline;
        public View line1;
        public View line2;
    }
}
