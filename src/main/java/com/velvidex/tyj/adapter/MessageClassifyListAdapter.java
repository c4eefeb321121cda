/*
 * A RecyclerView adapter that renders a list of Message rows, each showing an icon, a category
 * label, a text line, a read marker, a time and a divider. onCreateViewHolder inflates one row
 * layout and caches its views in MViewHolder. onBindViewHolder chooses the icon, label and text by
 * the message's category, and for some categories by its message type. For several categories the
 * stored text is JSON, parsed with org.json or Gson, and a display line is built from its fields.
 * Binding then sets the read marker, formats the creation time through getDateDecs, and hides the
 * divider on the last row.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.entry.challenge.MessageTrumb;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.TimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageClassifyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference from the constructor and may be null, in which case getItemCount reports
     * 0 rows.
     */
    private List<Message> listData;
    private Context mContext;

    public MessageClassifyListAdapter(Context context, List<Message> data){
        mContext = context;
        listData = data;
    }
    
    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MViewHolder, and there is a
        // single view type.
        MViewHolder holderView = (MViewHolder) holder;

        Message data = listData.get(position);
        int mMessageCategory = data.getCategory();
        if(mMessageCategory == 0){
            holderView.typeImage.setImageResource(R.mipmap.message_icon_noti);
            holderView.message.setText(data.getTrumb());
            holderView.typeText.setText("小家通知");

        }else if(mMessageCategory == 1){
            holderView.typeImage.setImageResource(R.mipmap.icon_message_activity);
            holderView.typeText.setText("活动通知");
            try {
                int messageType = data.getMessageType();
                String trumb;
                // Types 6 and 7 parse getActivityTrumb() as JSON; optString yields an empty string
                // for a missing key, so a missing field leaves a gap in the sentence rather than
                // throwing.
                if(messageType == 6){
                    JSONObject jsonObject = new JSONObject(data.getActivityTrumb());
                    trumb = "恭喜你成功报名【" + jsonObject.optString("activitName") + "】活动，报名编号为" + jsonObject.optString("signCode") + "，" + jsonObject.optString("receive");
                }else if(messageType == 7){
                    JSONObject jsonObject = new JSONObject(data.getActivityTrumb());
                    trumb = "你成功报名的【" + jsonObject.optString("activitName") + "】活动，报名编号为" + jsonObject.optString("signCode") + "，将于" + jsonObject.optString("activityHeldTime") + "开始，请携带活动用品，提前到达指定地点参加活动";
                }else{
                    // Any other activity type shows the activity text unparsed.
                    trumb = data.getActivityTrumb();
                }
                // If either JSON parse throws, this line is skipped and the catch clears the
                // message view.
                holderView.message.setText(trumb);
            } catch (JSONException e) {
                e.printStackTrace();
                holderView.message.setText("");
            }

        }else if(mMessageCategory == 2 || mMessageCategory == 4){
            // These categories show no icon, label or text
            holderView.typeImage.setImageDrawable(null);
            holderView.typeText.setText("");
            holderView.message.setText("");

        }else if(mMessageCategory == 3){
            holderView.typeImage.setImageResource(R.mipmap.icon_message_system);
            holderView.message.setText(data.getTrumb());
            holderView.typeText.setText("系统消息");

        }else if(mMessageCategory == 5){
            holderView.typeImage.setImageResource(R.mipmap.icon_message_comment);
            holderView.typeText.setText("评论提醒");

            // Starting from empty strings means a failed parse still produces a line, for example
            // "：" alone for type 21.
            String photo = "";
            String nickname = "";
            String title = "";
            String comment = "";
            String reply = "";

            try {
                JSONObject object = new JSONObject(data.getTrumb());
                comment = object.optString("comment");
                reply = object.optString("reply");
                photo = object.optString("photo");
                nickname = object.optString("nickname");
                title = object.optString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Types 21, 22 and 28 show "nickname：reply", and types 23 to 27, 29 and 30 show
            // "nickname：title"; the parsed comment and photo values are read but not displayed.
            int messageType = data.getMessageType();
            if(messageType == 21){
                holderView.message.setText(nickname  + "：" + reply);

            }else if(messageType == 23 || messageType == 24
                    || messageType == 25 || messageType == 26
                    || messageType == 27 || messageType == 29
                    || messageType == 30){
                holderView.message.setText(nickname  + "：" + title);

            }else if(messageType == 22 || messageType == 28){
                holderView.message.setText(nickname  + "：" + reply);
            }

        }else if(mMessageCategory == 6){
            holderView.typeImage.setImageResource(R.mipmap.icon_message_challenge);
            String trumb = data.getTrumb();
            // The text is cleared before the checks below, so an empty trumb or an unparsable
            // challenge payload leaves this recycled row blank instead of showing text from a
            // previous binding.
            holderView.message.setText("");
            if (!TextUtils.isEmpty(trumb)){
                // Text containing "challengeId" is treated as JSON for MessageTrumb. If parsing
                // fails or yields null, the text stays empty.
                if (trumb.contains("challengeId")){
                    Gson gson = new Gson();
                    MessageTrumb challengeMessage = null;
                    try {
                        challengeMessage = gson.fromJson(trumb, MessageTrumb.class);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (challengeMessage != null){
                        trumb = challengeMessage.getTrumb();
                        holderView.message.setText(trumb);
                    }
                }else {
                    holderView.message.setText(trumb);
                }
            }


            holderView.typeText.setText("挑战消息");

        }else if(mMessageCategory == 11){
            GlideImageLoader.displayCircleImage(holderView.typeImage.getContext(),data.getMessageIcon(), R.mipmap.icon_message_activity,holderView.typeImage);
            String trumb = data.getTrumb();
            // A null or empty trumb becomes "" here.
            holderView.message.setText(TextUtils.isEmpty(trumb) ? "" : trumb);
            holderView.typeText.setText("课程消息");
        }else{
            // Categories not handled above get the system icon and a prompt telling the user to
            // update the app.
            holderView.typeImage.setImageResource(R.mipmap.icon_message_system);
            holderView.typeText.setText("新类型消息");
            holderView.message.setText("当前版本不支持，请更新最新版本");

        }
        // Only status 2 hides the read marker; every other status shows it.
        if(data.getMessageStatus() == 2){
            holderView.idReadImage.setVisibility(View.GONE);
        }else {
            holderView.idReadImage.setVisibility(View.VISIBLE);
        }

        // The time is formatted only when createTime is non-empty, because getDateDecs slices
        // fixed character positions and would throw on a null or empty string.
        if(!TextUtils.isEmpty(data.getCreateTime())) {
            holderView.time.setText(getDateDecs(data.getCreateTime()));
        } else {
            holderView.time.setText("");
        }

        // The divider is hidden only under the final row, so with 5 items position 4 has no line.
        if(position == listData.size() - 1)
            holderView.lineView.setVisibility(View.GONE);
        else
            holderView.lineView.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attach set to false gives the row its layout params from the
        // RecyclerView while leaving attachment to the RecyclerView.
        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_home_message_listview_item, parent, false));
    }

    /**
     * Looks up each row view once per inflated layout, so repeated binds reuse the same
     * references.
     */
    class MViewHolder extends RecyclerView.ViewHolder{
        public ImageView typeImage;
        public ImageView idReadImage;
        public TextView typeText;
        public TextView time;
        public TextView message;
        public View lineView;

        public MViewHolder(View view){
            super(view);

            typeImage = view.findViewById(R.id.typeImage);
            idReadImage = view.findViewById(R.id.idReadImage);
            typeText = view.findViewById(R.id.typeText);
            time = view.findViewById(R.id.time);
            message = view.findViewById(R.id.message);
            lineView = view.findViewById(R.id.lineView);
        }
    }

    /**
     * Expects date in the form "yyyy-MM-dd HH:mm:ss". The first 10 characters are compared with
     * today's date through TimeUtil.getTwoDay, and the day count chooses the format.
     */
    public String getDateDecs(String date){
        String nowDate = TimeUtil.getStringDate("yyyy-MM-dd");
        int days = Integer.valueOf(TimeUtil.getTwoDay(nowDate, date.substring(0,10)));
        String dec = "";

        if(days == 0){
            // A 0-day difference shows characters 11 to 15, the "HH:mm" part.
            dec = date.substring(11,16);
        }else if(days == 1){
            dec = "昨天";
        }else if(days >= 2 && days <= 7){
            // A difference of 2 to 7 days shows the weekday computed by TimeUtil from the full
            // timestamp.
            dec = TimeUtil.getWeekOfDate(TimeUtil.strToDate(date, "yyyy-MM-dd HH:mm:ss"));
        }else {
            // Larger or negative differences show the date part with dots, as "yyyy.MM.dd".
            dec = date.substring(0,10).replace("-", ".");
        }
        return dec;
    }
}
