/*
 * Binds notification summary rows, one per Message, into a RecyclerView. Each bind reads the
 * static MessageSmallHomeActivity.isEdit flag for selection mode and shows getTitle as the heading
 * and getTrumb as plain body text. It draws header, divider and end lines depending on whether the
 * row is first, last or both. getDateDecs builds the same relative time label as the comment
 * adapter's method of that name.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.ui.message.MessageSmallHomeActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.view.CircleImageView;

import java.util.Date;
import java.util.List;

public class MessageSmallHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    private List<Message> listData;

    public MessageSmallHomeAdapter(Activity mContext, List<Message> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates MViewHolder.
        final MViewHolder mHolder = (MViewHolder) holder;
        if (MessageSmallHomeActivity.isEdit) {
            mHolder.selectImage.setVisibility(View.VISIBLE);
        } else {
            mHolder.selectImage.setVisibility(View.GONE);
        }

        // The icon is set even while hidden, so it is correct as soon as edit mode reveals it.
        if (listData.get(position).isSelected()) {
            mHolder.selectImage.setImageResource(R.mipmap.interest_icon_sel);
        } else {
            mHolder.selectImage.setImageResource(R.mipmap.interest_icon_nor);
        }
        mHolder.message.setText(listData.get(position).getTrumb());
        // Only status 2 hides the unread marker; any other value, including 0, shows it.
        if (listData.get(position).getMessageStatus()==2){ //已读
            mHolder.idReadImage.setVisibility(View.GONE);
        } else {
            mHolder.idReadImage.setVisibility(View.VISIBLE);
        }
        mHolder.typeText.setText(listData.get(position).getTitle());
        if (!TextUtils.isEmpty(listData.get(position).getCreateTime())){
            mHolder.time.setText(getDateDecs(listData.get(position).getCreateTime()));
        } else {
            mHolder.time.setText("");
        }
        // In a one-item list the row is both first and last, so it gets the header and the end
        // lines.
        if (position == 0){
            mHolder.startLine.setVisibility(View.VISIBLE);
            mHolder.headerLine.setVisibility(View.VISIBLE);
        }else {
            mHolder.startLine.setVisibility(View.GONE);
            mHolder.headerLine.setVisibility(View.GONE);
        }
        // The last row drops the divider for the end line; the edit spacer appears only there and
        // only in edit mode.
        if (position == (listData.size() - 1)){
            mHolder.lineView.setVisibility(View.GONE);
            mHolder.endLine.setVisibility(View.VISIBLE);
            if (MessageSmallHomeActivity.isEdit) {
                mHolder.editLine.setVisibility(View.VISIBLE);
            } else {
                mHolder.editLine.setVisibility(View.GONE);
            }
        }else {
            mHolder.lineView.setVisibility(View.VISIBLE);
            mHolder.endLine.setVisibility(View.GONE);
            mHolder.editLine.setVisibility(View.GONE);
        }
        // An empty icon URL falls back to the bundled head image.
        if (TextUtils.isEmpty(listData.get(position).getMessageIcon())) {
            mHolder.typeImage.setImageResource(R.mipmap.img_head);
        } else {
            GlideImageLoader.displayImageHeadImage(mContext, listData.get(position).getMessageIcon(), mHolder.typeImage);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_message_smallhome_listview_item, parent, false));
    }

    /**
     * Gaps of 0, 1, 2 to 7, and anything else give HH:mm, "yesterday", a weekday name, and the
     * dotted date. It needs at least 16 characters for the same-day case.
     */
    public String getDateDecs(String time){
        String currentTime = TimeUtil.getStringDate("yyyy-MM-dd");
        String timeDate = time.substring(0, 10);

        String daysAgo = TimeUtil.getTwoDay(currentTime, timeDate);

        if (Integer.valueOf(daysAgo)==0){
            return time.substring(11, 16);
        }else  if (Integer.valueOf(daysAgo)==1){
            return "昨天";
        }else  if (Integer.valueOf(daysAgo)>=2 && Integer.valueOf(daysAgo) <= 7){
            Date date = TimeUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss");
            return TimeUtil.getWeekOfDate(date);
        }else {
            return time.substring(0, 10).replace("-",".");
        }

    }

    /**
     * Caches the row's views once when the row is created.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectImage;
        public CircleImageView typeImage;
        public ImageView idReadImage;
        public TextView typeText;
        public TextView time;
        public TextView message;
        public View lineView;
        public View startLine;
        public View endLine;
        public TextView headerLine;
        public LinearLayout editLine;

        public MViewHolder(View itemView) {
            super(itemView);
            selectImage = itemView.findViewById(R.id.selectImage);
            typeImage = itemView.findViewById(R.id.typeImage);
            idReadImage = itemView.findViewById(R.id.idReadImage);
            typeText = itemView.findViewById(R.id.typeText);
            time = itemView.findViewById(R.id.time);
            message = itemView.findViewById(R.id.message);
            lineView = itemView.findViewById(R.id.lineView);
            startLine = itemView.findViewById(R.id.startLine);
            endLine = itemView.findViewById(R.id.endLine);
            headerLine = itemView.findViewById(R.id.headerLine);
            editLine = itemView.findViewById(R.id.editLine);
        }
    }

}
