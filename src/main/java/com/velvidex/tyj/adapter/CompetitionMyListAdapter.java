/*
 * Binds the user's own games into the same card layout as the full game list. What the three
 * label/value rows show depends on status: days left and steps so far while a game runs, period
 * and target before it starts, and total steps and days on target once it ends. A marker image is
 * shown on games where the member's captain flag is set. A null list counts as empty.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.GameInfoResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

/**
 * 竞赛赛事我的列表
 */

public class CompetitionMyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //上下文
    private Activity mContext;
    //数据源
    private List<GameInfoResultEntry.GameInfoDTO> listData;

    public CompetitionMyListAdapter(Activity mContext, List<GameInfoResultEntry.GameInfoDTO> mData) {
        this.mContext = mContext;
        this.listData = mData;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MViewHolder holders = (MViewHolder) holder;
        holders.title.setText(listData.get(position).getGameName());

        // A missing or empty photo uses the bundled default cover instead of a network load.
        if (TextUtils.isEmpty(listData.get(position).getGamePhoto())) {
            holders.image.setImageResource(R.mipmap.game_moren_bg_image);
        } else {
            GlideImageLoader.displayGameImageInterest(mContext, listData.get(position).getGamePhoto(), holders.image);
        }

        //设置显示我的创建标签
        if (listData.get(position).getMemberIfCaptain() == 0) {
            // A flag of 0 hides the marker and any other value shows it. Both branches set the
            // visibility, so a reused row never keeps the marker from an earlier game.
            holders.ismyImage.setVisibility(View.GONE);
        } else {
            holders.ismyImage.setVisibility(View.VISIBLE);
        }
        // Each status branch sets the badge, all three rows and both value colors, so a row reused
        // across statuses is fully overwritten. A status outside 0 to 2 changes nothing.
        if (listData.get(position).getGameStatus() == 0) {//进行中
            holders.status.setText("进行中");
            holders.status.setBackgroundResource(R.drawable.corner_interest_state_bg1);
            holders.itemNaem1.setText("距离竞赛结束");
            holders.itemDes1.setText("还剩" + listData.get(position).getDays() + "天");
            // The colors are opaque ARGB literals. The running and finished branches set one
            // color, and the not-started branch sets a second, so both have to be set in every
            // branch.
            holders.itemDes1.setTextColor(0xFF45CB54);
            holders.itemNaem2.setText("每日" + listData.get(position).getGameTarget() + "步");
            // getMemberTotalGrade is the step total for this member; getGameTarget supplies the
            // daily figure shown in the label.
            holders.itemDes2.setText("已走" + listData.get(position).getMemberTotalGrade() + "步");
            holders.itemDes2.setTextColor(0xFF45CB54);
            holders.itemNaem3.setText("参与人数");
            holders.itemDes3.setText(listData.get(position).getGameNum() + "人");
        } else if (listData.get(position).getGameStatus() == 1) {//未开始
            holders.status.setText("未开始");
            holders.status.setBackgroundResource(R.drawable.corner_interest_state_bg2);
            holders.itemNaem1.setText("竞赛周期");
            // The same slicing as the full list: characters 5 to 9 of each time string with '-'
            // changed to '.', so each string needs at least 10 characters.
            String gameTime = listData.get(position).getGameStartTime().substring(5, 10).replace("-", ".") + "-" + listData.get(position).getGameEndTime().substring(5, 10).replace("-", ".");
            holders.itemDes1.setText(gameTime);
            holders.itemDes1.setTextColor(0xFF333333);
            holders.itemNaem2.setText("竞赛目标");
            holders.itemDes2.setText(listData.get(position).getGameTarget() + "步");
            holders.itemDes2.setTextColor(0xFF333333);
            holders.itemNaem3.setText("参与人数");
            holders.itemDes3.setText(listData.get(position).getGameNum() + "人");
        } else if (listData.get(position).getGameStatus() == 2) {//已结束
            holders.status.setText("已结束");
            holders.status.setBackgroundResource(R.drawable.corner_interest_state_bg3);
            holders.itemNaem1.setText("竞赛总步数");
            // Once a game has ended, the rows show the member's total steps and the number of days
            // the target was met instead of the period and target.
            holders.itemDes1.setText(listData.get(position).getMemberTotalGrade() + "步");
            holders.itemDes1.setTextColor(0xFF45CB54);
            holders.itemNaem2.setText("达标天数");
            holders.itemDes2.setText(listData.get(position).getMemberFinishedNum() + "天");
            holders.itemDes2.setTextColor(0xFF45CB54);
            holders.itemNaem3.setText("参与人数");
            holders.itemDes3.setText(listData.get(position).getGameNum() + "人");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares the card layout with CompetitionAllListAdapter; the extra ismyImage view is
        // looked up from that same layout.
        return new CompetitionMyListAdapter.MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_competition_all_list_item, parent, false));
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView status;
        public TextView title;
        public TextView itemNaem1;
        public TextView itemDes1;
        public TextView itemNaem2;
        public TextView itemDes2;
        public TextView itemNaem3;
        public TextView itemDes3;
        public ImageView ismyImage;

        public MViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            status = itemView.findViewById(R.id.status);
            title = itemView.findViewById(R.id.title);
            itemNaem1 = itemView.findViewById(R.id.itemNaem1);
            itemDes1 = itemView.findViewById(R.id.itemDes1);
            itemNaem2 = itemView.findViewById(R.id.itemNaem2);
            itemDes2 = itemView.findViewById(R.id.itemDes2);
            itemNaem3 = itemView.findViewById(R.id.itemNaem3);
            itemDes3 = itemView.findViewById(R.id.itemDes3);
            ismyImage = itemView.findViewById(R.id.ismyImage);
        }
    }
}
