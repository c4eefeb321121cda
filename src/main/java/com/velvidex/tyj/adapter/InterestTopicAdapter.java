/*
 * Binds Topic items to RecyclerView rows, and each row layout holds two alternative blocks. Topics
 * with type 1 fill the gfLL block: title, comment and view counts, relative time (hidden when
 * pinned), and a cover or a default image. All other topics fill the ptLL block: an optional hot
 * badge, title, counts, relative time, and a cover that is hidden when absent. Comment counts of
 * 1000 or more are shortened to thousands with a "k" suffix. getTimeText turns the creation time
 * into a relative label, or into a dotted date once the topic is 30 days old or more.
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
import com.velvidex.tyj.entry.Topic;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.TimeUtil;

import java.util.List;

public class InterestTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private List<Topic> listData;

    public InterestTopicAdapter(Activity context, List<Topic> dataList) {
        mContext = context;
        listData = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listData == null ? 0 : listData.size(); //返回上方设置的内容数量
    }

    @Override //进行逻辑操作
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This cast holds because onCreateViewHolder only ever returns MViewHolder.
        MViewHolder mholder = (MViewHolder) holder;
        // Both blocks are toggled on every bind because a holder may be reused across topic types.
        if (listData.get(position).getTopicType() == 1) {
            mholder.ptLL.setVisibility(View.GONE);
            mholder.gfLL.setVisibility(View.VISIBLE);
            mholder.gfTitle.setText(listData.get(position).getTopicTitle());
            int commentNum = listData.get(position).getCommentNum();
            String commentNumStr;
            if (commentNum >= 1000) {
                // For example, 1534 comments become 1.534, which is passed to MethodCommon.round
                // with 1 as its second argument before "k" is appended. A count of 999 is shown as
                // is.
                commentNumStr = MethodCommon.round((double) commentNum / 1000, 1) + "k";
            } else {
                commentNumStr = commentNum + "";
            }
            mholder.gfComment.setText(commentNumStr);
            mholder.gfviewNum.setText(listData.get(position).getViewNum() + "");
            String time = getTimeText(listData.get(position).getCreateTime(), position);
            mholder.gfTime.setText(time);
            // The time is shown only when getIfTop() returns 0; pinned topics hide it.
            if (listData.get(position).getIfTop() == 0) {
                mholder.gfTime.setVisibility(View.VISIBLE);
            } else {
                mholder.gfTime.setVisibility(View.GONE);
            }
            // An empty or null cover shows the default drawable directly. Otherwise the network
            // image is loaded, with the same default resource also passed to the loader.
            if (TextUtils.isEmpty(listData.get(position).getTopicCover())) {
                mholder.gfImage.setImageResource(R.mipmap.icon_big_health_info_default);
            } else {
                GlideImageLoader.displayInternetImage(mContext, listData.get(position).getTopicCover(), R.mipmap.icon_big_health_info_default, mholder.gfImage);
            }
        } else {
            mholder.ptLL.setVisibility(View.VISIBLE);
            mholder.gfLL.setVisibility(View.GONE);
            if (listData.get(position).getIfHot() == 0) {
                mholder.ifHot.setVisibility(View.GONE);
                mholder.title.setText(listData.get(position).getTopicTitle());
            } else {
                mholder.ifHot.setVisibility(View.VISIBLE);
                // The ten leading spaces are added only while the hot icon is visible, so the
                // title is offset only for hot topics.
                mholder.title.setText("          " + listData.get(position).getTopicTitle());
            }
            int commentNum = listData.get(position).getCommentNum();
            String commentNumStr;
            if (commentNum >= 1000) {
                commentNumStr = MethodCommon.round((double) commentNum / 1000, 1) + "k";
            } else {
                commentNumStr = commentNum + "";
            }
            mholder.comment.setText(commentNumStr);
            mholder.viewNum.setText(listData.get(position).getViewNum() + "");
            String time = getTimeText(listData.get(position).getCreateTime(), position);
            mholder.time.setText(time);
            // For ordinary topics, a missing cover removes the image view from the layout instead
            // of showing the default drawable.
            if (TextUtils.isEmpty(listData.get(position).getTopicCover())) {
                mholder.image.setVisibility(View.GONE);
            } else {
                mholder.image.setVisibility(View.VISIBLE);
                GlideImageLoader.displayInternetImage(mContext, listData.get(position).getTopicCover(), mholder.image);
            }
        }
    }

    /**
     * Converts createTime to milliseconds through TimeUtil, drops it to seconds, and measures its
     * age against the current second.
     */
    private String getTimeText(String createTime, final int position) {
        long timeStamp = TimeUtil.getTimestampFromString(mContext, createTime);
        long second = timeStamp / 1000;
        long nowSec = TimeUtil.getTimestampSec(); //现在秒数
        long diffSec = nowSec - second;
        // The age falls into buckets: under 60 s, under an hour, under a day, and under 30 days.
        // Each uses integer division, so for example 7300 s gives 7300 / 3600 = 2, "2小时前". A
        // creation time in the future gives a negative difference and falls through to the date
        // branch.
        if (diffSec >= 0 && diffSec < 60) {
            return "刚刚";
        } else if (diffSec >= 60 && diffSec < 3600) {
            return (int) diffSec / 60 + "分钟前";
        } else if (diffSec >= 3600 && diffSec < 86400) {
            return (int) diffSec / 3600 + "小时前";
        } else if (diffSec >= 86400 && diffSec < 30 * 86400) {
            return (int) diffSec / 86400 + "天前";
        } else {
            // At 30 days or more, the label is the first 10 characters of createTime with dashes
            // turned into dots.
            return createTime.substring(0, 10).replace("-", ".");
        }
    }

    @Override //生成Item布局
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row its layout parameters from the
        // RecyclerView without attaching it; RecyclerView attaches the row itself.
        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_topic_listview_item, parent, false));
    }

    // 设置Item布局内容的绑定视图
    class MViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView comment;
        public TextView viewNum;
        public TextView time;
        public ImageView image;
        public ImageView ifHot;
        public LinearLayout gfLL;
        public LinearLayout ptLL;
        public TextView gfTitle;
        public TextView gfComment;
        public TextView gfviewNum;
        public ImageView gfImage;
        public TextView gfTime;

        /**
         * Views for both blocks are looked up once here, so binding only switches visibility and
         * content.
         */
        public MViewHolder(final View itemView) {
            super(itemView);
            gfLL = (LinearLayout) itemView.findViewById(R.id.gfLL);
            ptLL = (LinearLayout) itemView.findViewById(R.id.ptLL);
            comment = (TextView) itemView.findViewById(R.id.comment);
            title = (TextView) itemView.findViewById(R.id.title);
            viewNum = (TextView) itemView.findViewById(R.id.viewNum);
            time = (TextView) itemView.findViewById(R.id.time);
            image = (ImageView) itemView.findViewById(R.id.image);
            ifHot = (ImageView) itemView.findViewById(R.id.ifHot);
            gfTitle = (TextView) itemView.findViewById(R.id.gfTitle);
            gfComment = (TextView) itemView.findViewById(R.id.gfComment);
            gfviewNum = (TextView) itemView.findViewById(R.id.gfviewNum);
            gfImage = (ImageView) itemView.findViewById(R.id.gfImage);
            gfTime = (TextView) itemView.findViewById(R.id.gfTime);
        }
    }
}
