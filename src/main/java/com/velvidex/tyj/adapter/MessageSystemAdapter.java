/*
 * Shows the system-notification list in a RecyclerView, with one row per Message and a single row
 * layout for all of them. onCreateViewHolder inflates the row, MViewHolder caches its views, and
 * onBindViewHolder fills them from the message at that position. Edit mode comes from the static
 * MessageSystemActivity.isEdit flag, which is read on every bind, so the activity must refresh the
 * adapter after changing it before rows show or hide their select icons. getDateDecs builds the
 * time column, turning the message's creation timestamp into a clock time, "昨天", a weekday or a
 * dotted date.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.ui.message.MessageSystemActivity;
import com.velvidex.tyj.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 系统通知
 */
public class MessageSystemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, stored by reference and not copied, so the owner's changes appear after a
     * notify call. A null list counts as empty.
     */
    private List<Message> listData;
    private Context mContext;

    public MessageSystemAdapter(Context context, List<Message> list) {

        this.mContext = context;
        this.listData = list;

    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MViewHolder holder = (MViewHolder) viewHolder;
        // Each branch sets visibility both ways because rows are recycled and would otherwise keep
        // the state of a previous message.
        if (MessageSystemActivity.isEdit) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.GONE);
        }

        Message entity = listData.get(position);

        // The checked or unchecked icon follows the message's own selected flag, so a selection
        // survives scrolling.
        if (entity.isSelected()) {
            holder.selectImage.setImageResource(R.mipmap.message_icon_select);
        } else {
            holder.selectImage.setImageResource(R.mipmap.message_icon_unselect);
        }
        // A messageStatus of 1 shows the status image, and any other value hides it.
        if (entity.getMessageStatus() == 1) {
            holder.messageStatus.setVisibility(View.VISIBLE);
        } else {
            holder.messageStatus.setVisibility(View.GONE);
        }
        // A null or empty creation time leaves the time blank, because getDateDecs needs a string
        // at least 16 characters long.
        if (!TextUtils.isEmpty(entity.getCreateTime())){
            holder.time.setText(getDateDecs(entity.getCreateTime()));
        } else {
            holder.time.setText("");
        }


        holder.title.setText(entity.getTitle());
        holder.message.setText(entity.getTrumb());

        // The arrow is made visible first so that a recycled row whose arrow the branch below hid
        // is restored for other types.
        holder.ivArrow.setVisibility(View.VISIBLE);
        int type = entity.getMessageType();
        String getMessageUrl = entity.getMessageUrl();
        // these message types and mall links have no detail page
        if ((type == 42) || (type == 46)
                || (type == 49)
                || (getMessageUrl != null && getMessageUrl.contains("/tyjMall/#/healthyHomePageB"))) {

            holder.detail.setText("");
            holder.ivArrow.setVisibility(View.INVISIBLE);

        } else if (type == 16){
            holder.detail.setText("领取奖品");
        }else {
            holder.detail.setText("查看详情");
        }

        // Only the last row shows the bottom layout, and its edit line appears only in edit mode.
        // All other rows hide both.
        if (position == (listData.size() - 1)) {
            holder.mbuttomLL.setVisibility(View.VISIBLE);
            if (MessageSystemActivity.isEdit) {
                holder.editLine.setVisibility(View.VISIBLE);
            } else {
                holder.editLine.setVisibility(View.GONE);
            }
        } else {
            holder.mbuttomLL.setVisibility(View.GONE);
            holder.editLine.setVisibility(View.GONE);

        }
    }


    /**
     * Looks up the row's child views once per inflated row, so binding does no repeated searches.
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public TextView time;
        public TextView message;
        public TextView detail;
        private ImageView messageStatus;

        public LinearLayout mbuttomLL;
        public LinearLayout editLine;
        public ImageView selectImage;
        public RelativeLayout detailRL;

        private ImageView ivArrow;

        public MViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            selectImage = itemView.findViewById(R.id.selectImage);
            mbuttomLL = itemView.findViewById(R.id.buttomLL);
            editLine = itemView.findViewById(R.id.editLine);
            time = itemView.findViewById(R.id.time);
            message = itemView.findViewById(R.id.message);
            detailRL = itemView.findViewById(R.id.detailRL);
            detail = itemView.findViewById(R.id.detail);
            messageStatus = itemView.findViewById(R.id.messageStatus);
            ivArrow = itemView.findViewById(R.id.amsli_arrow1);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_message_system_listview_item, parent, false));
    }
    /**
     * Expects str in "yyyy-MM-dd HH:mm:ss" form. Its first 10 characters are compared with today's
     * date through TimeUtil.getTwoDay, whose string result must parse as an integer day distance.
     */
    public String getDateDecs(String str) {
        String currentDay = TimeUtil.getStringDate("yyyy-MM-dd");
        String distanceDay = TimeUtil.getTwoDay(currentDay, str.substring(0, 10));
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

        Log.i("walke: ","" + " MessageSystemAdapter:  getDateDecs:------->" +
                " timeString=" + str + "  distanceDay=" + distanceDay +
                "    currentDay=" + currentDay + "   wn=" + dayOfWeek);

        // 同一天
        if (Integer.valueOf(distanceDay) == 0) {
            // A distance of 0 returns characters 11 to 15, the "HH:mm" part: a timestamp ending
            // "08:30:00" gives "08:30".
            return str.substring(11, 16);
        }
        // 昨天
        if (Integer.valueOf(distanceDay) == 1) {
            return "昨天";
        }
        //近一周
        if (Integer.valueOf(distanceDay) >= 2 && Integer.valueOf(distanceDay) <= 7) {
            // Distances 2 through 7 give a weekday label, which TimeUtil derives from the fully
            // parsed timestamp.
            return TimeUtil.getWeekOfDate(TimeUtil.strToDate(str, "yyyy-MM-dd HH:mm:ss"));
        }
        // Any other distance, such as above 7 or below 0, falls through to the date part with
        // dots, in the form "yyyy.MM.dd".
        return str.substring(0,10).replace("-", ".");
    }
}
