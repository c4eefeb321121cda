/*
 * Binds a read-only list of enrolled members into rows that show a captain badge, name, phone,
 * supplies and a sex icon. Every bind reads the member from the list passed to the constructor, so
 * the caller owns that list and must notify the adapter after changing it. Each view holder sends
 * the whole row's tap and long press to the one listener set through setItemClickListener, passing
 * the row view and its position. With no listener set, taps and long presses do nothing.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.ActivityEnrollMember;

import java.util.List;

/**
 * 仅仅显示队员状态的队员列表
 */
public class TeamEnrollMemberListOnlyShowAdapter extends RecyclerView.Adapter<TeamEnrollMemberListOnlyShowAdapter.MViewHolder> {

    private Context mContext;
    /**
     * The list is held by reference, not copied, and a null list counts as empty in getItemCount.
     */
    private List<ActivityEnrollMember> listData;  //  数据

    public TeamEnrollMemberListOnlyShowAdapter(Context mContext, List<ActivityEnrollMember> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    @NonNull
    @Override
    public TeamEnrollMemberListOnlyShowAdapter.MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.activity_interest_team_enroll_member_item_only_show, null);
        return new TeamEnrollMemberListOnlyShowAdapter.MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamEnrollMemberListOnlyShowAdapter.MViewHolder holder, final int position) {
        //是否是队长
        if (listData.get(position).getIfCaptain() == 1) {
            holder.teamLeader.setVisibility(View.VISIBLE);
        } else {
            holder.teamLeader.setVisibility(View.GONE);
        }

        // Only a captain's name is shortened. A 12-character captain name keeps its first 10
        // characters plus "...", while a non-captain name of any length is shown whole.
        String nameStr = listData.get(position).getSignName();
        //如果是队长,截取一部分字符
        if (nameStr.length() > 10 && listData.get(position).getIfCaptain() == 1) {
            nameStr = nameStr.substring(0, 10) + "...";
        }
        holder.enrollName.setText(nameStr);
        holder.enrollPhone.setText(listData.get(position).getMobile());

        // Only the spec is shown when there is no supplies name. Otherwise the name is appended in
        // full-width parentheses, so spec "L" and name "T-shirt" give "L（T-shirt）".
        if (TextUtils.isEmpty(listData.get(position).getSuppliesName())) {
            holder.enrollHDYP.setText(listData.get(position).getSuppliesSpec());
        } else {
            holder.enrollHDYP.setText(listData.get(position).getSuppliesSpec() + "（" + listData.get(position).getSuppliesName() + "）");
        }

        // Sex code 0 hides the icon, and 1 and 2 pick the men or women icon. Visibility is set in
        // each branch because holders are reused across rows.
        if (listData.get(position).getSex() == 0) {    //无
            holder.sexImage.setVisibility(View.GONE);
        } else if (listData.get(position).getSex() == 1) {  //男
            holder.sexImage.setVisibility(View.VISIBLE);
            holder.sexImage.setImageResource(R.mipmap.enroll_detail_icon_men);
        } else if (listData.get(position).getSex() == 2) {  //女
            holder.sexImage.setVisibility(View.VISIBLE);
            holder.sexImage.setImageResource(R.mipmap.enroll_detail_icon_women);
        }
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        public TextView enrollName, enrollPhone, enrollHDYP, teamLeader;
        public ImageView sexImage;

        public MViewHolder(@NonNull View view) {
            super(view);
            enrollName = (TextView) view.findViewById(R.id.enrollName);
            enrollPhone = (TextView) view.findViewById(R.id.enrollPhone);
            enrollHDYP = (TextView) view.findViewById(R.id.enrollHDYP);
            teamLeader = (TextView) view.findViewById(R.id.teamLeader);
            sexImage = (ImageView) view.findViewById(R.id.sexImage);

            // The listener field is read when the click happens, so a listener set after the row
            // was bound still gets the event.
            view.setOnClickListener(new View.OnClickListener() {       //整个条目的点击事件监听
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(view, getPosition());
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {       //整个条目的长按事件监听
                @Override
                public boolean onLongClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemLongClick(view, getPosition());
                    }
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire after it.
                    return true;
                }
            });
        }
    }

    //定义点击事件监听接口方法
    public interface ItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);

        void onItemSubViewClick(View v, int position);
    }

    /**
     * All holders of this adapter share this listener, and it stays null until
     * setItemClickListener is called.
     */
    private ItemClickListener mItemClickListener;

    //把当前类下的ItemClickListener实例暴露给外部
    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
