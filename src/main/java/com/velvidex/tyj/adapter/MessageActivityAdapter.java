/*
 * Binds activity-notification Message rows into a RecyclerView list. onBindViewHolder reads the
 * static MessageActivityActivity.isEdit flag to decide whether selection icons show. It picks
 * which header, sign-code and detail views appear from the message type, and fills their text
 * either from plain Message fields or from a JSON string returned by getActivityTrumb. The
 * creation time is shortened by getDateDecs. The adapter keeps a reference to the caller's list
 * and reads it on every bind, so the caller must notify the adapter after changing that list.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.ui.message.MessageActivityActivity;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.TimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Message> listData;
    private Context mContext;

    public MessageActivityAdapter(Context context, List<Message> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the binding code below, which calls listData.get without
        // a null check, only runs when items exist.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        MViewHolder viewHolder = (MViewHolder) holder;
        // Every visibility here is set in both branches because holders are recycled, and a view
        // left untouched keeps the state of the row it showed before.
        if(MessageActivityActivity.isEdit){
            viewHolder.selectImage.setVisibility(View.VISIBLE);
        }else{
            viewHolder.selectImage.setVisibility(View.GONE);
        }

        // The icon follows the item's selected flag even while hidden, so switching edit mode only
        // needs a rebind to show the right icon.
        if(listData.get(i).isSelected()){
            viewHolder.selectImage.setImageResource(R.mipmap.interest_icon_sel);
        }else{
            viewHolder.selectImage.setImageResource(R.mipmap.interest_icon_nor);
        }
        // Only status 1 shows the unread marker; every other value hides it.
        if(listData.get(i).getMessageStatus()==1){
            viewHolder.messageStatus.setVisibility(View.VISIBLE);
        }else{
            viewHolder.messageStatus.setVisibility(View.GONE);
        }
        // An empty or null time clears the label, because getDateDecs would fail on it.
        if (!TextUtils.isEmpty(listData.get(i).getCreateTime())) {
            String time = getDateDecs(listData.get(i).getCreateTime());
            viewHolder.time.setText(time);
        } else {
            viewHolder.time.setText("");
        }

        try {
            int messageType = listData.get(i).getMessageType();
            // Type 6 shows every section. optString returns an empty string for a missing key, so
            // only text that cannot be parsed as JSON reaches the catch.
            if (messageType == 6) {
                viewHolder.headerLL.setVisibility(View.VISIBLE);
                viewHolder.signCode.setVisibility(View.VISIBLE);
                viewHolder.messageType.setVisibility(View.VISIBLE);
                viewHolder.detailRL.setVisibility(View.VISIBLE);
                JSONObject js = new JSONObject(listData.get(i).getActivityTrumb());
                viewHolder.title.setText(js.optString("activitName"));
                viewHolder.signCode.setText("报名编号：" + js.optString("signCode"));
                String content = "活动用品领取：" + js.optString("receive");
                // The supplies text goes through MethodCommon.ToDBC, then
                // Html.fromHtml(...).toString() removes any markup so the TextView gets plain
                // text.
                content = MethodCommon.ToDBC(content);
                content = Html.fromHtml(content).toString();
                viewHolder.message.setText(content);
                viewHolder.toDetails.setText("报名详情");
            } else if (messageType == 7) {
                viewHolder.headerLL.setVisibility(View.GONE);
                viewHolder.signCode.setVisibility(View.GONE);
                viewHolder.messageType.setVisibility(View.VISIBLE);
                viewHolder.detailRL.setVisibility(View.VISIBLE);
                JSONObject js = new JSONObject(listData.get(i).getActivityTrumb());
                viewHolder.title.setText(js.optString("activitName"));
                viewHolder.signCode.setText("报名编号：" + js.optString("signCode"));
                String content = "你成功报名的【" + js.optString("activitName") + "】活动，报名编号为" + js.optString("signCode") + "，将于" + js.optString("activityHeldTime") + "开始，请携带活动用品，提前到达指定地点参加活动";
                content = MethodCommon.ToDBC(content);
                content = Html.fromHtml(content).toString();
                viewHolder.message.setText(content);
                viewHolder.toDetails.setText("报名详情");
            } else if (messageType == 11) {
                viewHolder.messageType.setVisibility(View.GONE);
                viewHolder.headerLL.setVisibility(View.VISIBLE);
                viewHolder.signCode.setVisibility(View.GONE);
                viewHolder.detailRL.setVisibility(View.VISIBLE);
                viewHolder.toDetails.setText("领取奖品");
                viewHolder.title.setText(listData.get(i).getTitle());
                viewHolder.message.setText(listData.get(i).getTrumb());
            } else if (messageType == 9||messageType == 31) {
                viewHolder.messageType.setVisibility(View.GONE);
                viewHolder.headerLL.setVisibility(View.VISIBLE);
                viewHolder.signCode.setVisibility(View.GONE);
                viewHolder.detailRL.setVisibility(View.GONE);
                viewHolder.title.setText(listData.get(i).getTitle());
                viewHolder.message.setText(listData.get(i).getTrumb());
            } else if(messageType == 10 ||messageType == 14||messageType == 31||messageType == 32||messageType == 33||messageType == 41){
                viewHolder.messageType.setVisibility(View.GONE);
                viewHolder.headerLL.setVisibility(View.VISIBLE);
                viewHolder.signCode.setVisibility(View.GONE);
                viewHolder.detailRL.setVisibility(View.VISIBLE);
                viewHolder.toDetails.setText("查看详情");
                viewHolder.title.setText(listData.get(i).getTitle());
                viewHolder.message.setText(listData.get(i).getTrumb());
            }
        } catch (JSONException e) {
            // Unparseable JSON blanks the three text fields so the recycled row shows no text from
            // an earlier item.
            e.printStackTrace();
            viewHolder.title.setText("");
            viewHolder.signCode.setText("");
            viewHolder.message.setText("");
        }
        // Only the last row shows the bottom block, and its edit line appears only while edit mode
        // is on.
        if (i == listData.size() - 1) {
            viewHolder.mbuttomLL.setVisibility(View.VISIBLE);
            if (MessageActivityActivity.isEdit) {
                viewHolder.editLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.editLine.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mbuttomLL.setVisibility(View.GONE);
            viewHolder.editLine.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so layout params resolve.
        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_message_activity_listview_item, viewGroup, false));
    }

    /**
     * Caches every child view lookup once per inflated row so binding does no findViewById calls.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        public TextView title,time, signCode,  message,toDetails,messageType;
        public ImageView selectImage;
        public LinearLayout mbuttomLL,editLine,headerLL;
        public RelativeLayout detailRL;

        private ImageView messageStatus;
        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            selectImage = itemView.findViewById(R.id.selectImage);
            mbuttomLL = itemView.findViewById(R.id.buttomLL);
            editLine = itemView.findViewById(R.id.editLine);
            headerLL = itemView.findViewById(R.id.headerLL);
            messageType = itemView.findViewById(R.id.messageType);
            time = itemView.findViewById(R.id.time);
            signCode = itemView.findViewById(R.id.signCode);
            message = itemView.findViewById(R.id.message);

            detailRL = itemView.findViewById(R.id.detailRL);
            toDetails = itemView.findViewById(R.id.toDetails);
            messageStatus=itemView.findViewById(R.id.messageStatus);

        }
    }

    /**
     * 获取消息列表显示的时间
     * <p>当天显示时分如：15:23
     * <p>昨天显示：昨天
     * <p>2-7天显示星期：星期二
     * <p>其余显示年月日：2015.12.31
     */
    public String getDateDecs(String time) {
        String nowTime = TimeUtil.getStringDate("yyyy-MM-dd");
        // The first ten characters of time must be a yyyy-MM-dd date. TimeUtil.getTwoDay compares
        // that date with today, and its result is parsed as an integer, so a non-numeric result
        // throws NumberFormatException.
        String resTime = TimeUtil.getTwoDay(nowTime, time.substring(0, 10));
        if (Integer.valueOf(resTime) == 0) {//当天
            // Characters 11 to 16 are HH:mm, so 2015-12-31 15:23:08 gives 15:23. A string shorter
            // than 16 characters throws here.
            return time.substring(11, 16);
        } else if (Integer.valueOf(resTime) == 1) {//昨天
            return "昨天";
        } else if (Integer.valueOf(resTime) >= 2 && Integer.valueOf(resTime) <= 7) {//一周内
            return TimeUtil.getWeekOfDate(TimeUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss"));
        } else {//超过7天
            // Any value above 7, and any negative value, lands here, so 2015-12-31 ... becomes
            // 2015.12.31.
            return time.substring(0, 10).replace("-", ".");
        }

    }
}
