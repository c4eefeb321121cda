/*
 * Binds a list of ActivityInfoDTO records to RecyclerView rows. Each row shows a title built from
 * the activity site, the held date written with dots, a status badge, and a cover image loaded
 * through GlideImageLoader. While sign-up is open or upcoming, the row also shows a quota line.
 * onCreateViewHolder inflates a row, and MViewHolder looks up its views once and wires click and
 * long-click handlers that forward to the listener given to setItemClickListener. onBindViewHolder
 * then fills those views for each position from the list passed to the constructor.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.ActivityInfoDTO;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

/**
 *     首页兴趣点列表适配器
 */
public class HomeInterestListAdapter extends RecyclerView.Adapter<HomeInterestListAdapter.MViewHolder> {

    private Activity mContext;
    private List<ActivityInfoDTO> listData;

    /**
     * @param context 上下文
     */
    public HomeInterestListAdapter(Activity context, List<ActivityInfoDTO> dataList) {
        mContext = context;
        listData = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data is
        // supplied.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.activity_home_interest_list_item, null);
        return new MViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, final int position) {
        holder.title.setText("养生行走暨健康嘉年华 - " + listData.get(position).getActivitySite());
        // The held time must start with a date laid out as "YYYY-MM-DD". The first 10 characters
        // are kept, then characters 0–3, 5–6 and 8–9 are joined with dots to give "YYYY.MM.DD". A
        // string shorter than 10 characters throws StringIndexOutOfBoundsException here.
        String timeText = listData.get(position).getActivityHeldTime().substring(0, 10);
        holder.time.setText("举办时间 " + timeText.substring(0, 4) + "." + timeText.substring(5, 7) + "." + timeText.substring(8, 10));
        // Status codes 0 to 4 each choose a label and a badge background, and codes 2 and 4 share
        // the same background. Any other code leaves the badge, divider and quota exactly as the
        // recycled holder last had them.
        if (listData.get(position).getActivityStatus() == 0) {
            holder.status.setText("正在报名");
            holder.status.setBackgroundResource(R.drawable.corner_interest_state_bg1);

            // Visibility is set in every known branch because holders are recycled: a row reused
            // from a closed activity would otherwise keep its quota line hidden.
            holder.lineView.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.VISIBLE);
            // While sign-up is open, the remaining places are shown rather than the total.
            holder.number.setText("剩余名额 " + listData.get(position).getSurplusQuota() + "人");
        } else if (listData.get(position).getActivityStatus() == 1) {
            holder.status.setText("即将报名");
            holder.status.setBackgroundResource(R.drawable.corner_interest_state_bg2);

            // For sign-up that has not yet opened, the total quota is shown instead of the
            // remaining count.
            holder.number.setText("活动名额 " + listData.get(position).getActivityQuota() + "人");
            holder.lineView.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.VISIBLE);
        } else if (listData.get(position).getActivityStatus() == 2) {
            holder.status.setText("报名截止");
            holder.status.setBackgroundResource(R.drawable.corner_interest_state_bg3);

            // Once sign-up has closed, the activity has started or it has ended, the divider and
            // quota line are removed from the layout.
            holder.lineView.setVisibility(View.GONE);
            holder.number.setVisibility(View.GONE);
        } else if (listData.get(position).getActivityStatus() == 3) {
            holder.status.setText("活动开始");
            holder.status.setBackgroundResource(R.drawable.corner_interest_state_bg4);

            holder.lineView.setVisibility(View.GONE);
            holder.number.setVisibility(View.GONE);
        } else if (listData.get(position).getActivityStatus() == 4) {
            holder.status.setText("活动结束");
            holder.status.setBackgroundResource(R.drawable.corner_interest_state_bg3);

            holder.lineView.setVisibility(View.GONE);
            holder.number.setVisibility(View.GONE);
        }
        // The cover image is loaded for every status, including any unrecognised status code.
        GlideImageLoader.displayInternetImageInterest(mContext, listData.get(position).getCoverPhoto(), holder.image);
    }


    /**
     * 定义监听接口
     */
    public interface ItemClickListener {
        /**
         * @param v        生成的视图
         * @param position 所在索引
         */
        void onItemClick(View v, int position);

        /**
         * @param v        生成的视图
         * @param position 所在索引
         */
        void onItemLongClick(View v, int position);

        void onItemSubViewClick(View v, int position);
    }

    /**
     * Stays null until setItemClickListener is called; the row handlers check for null, so taps
     * made before then do nothing.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public TextView time;
        public TextView number;
        public TextView status;
        public View lineView;

        public MViewHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.image);
            time = (TextView) itemView.findViewById(R.id.time);
            number = (TextView) itemView.findViewById(R.id.number);
            status = (TextView) itemView.findViewById(R.id.status);
            lineView = itemView.findViewById(R.id.lineView);

            // The handlers are attached once, when the holder is created, and read getPosition()
            // at tap time. A recycled holder therefore reports the slot it currently shows, not
            // the slot it was created for.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(itemView,
                                getPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemLongClick(itemView,
                                getPosition());
                    }
                    // Returning true consumes the long press, so the click handler is not also
                    // triggered when the finger lifts.
                    return true;
                }
            });
        }
    }
}
