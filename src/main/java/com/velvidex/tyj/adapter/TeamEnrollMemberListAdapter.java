/*
 * RecyclerView adapter listing the people enrolled on a team activity, each row showing name,
 * phone, supplies and a sex icon. On the captain's row a captain badge replaces the delete button.
 * Row click, long click and delete click are forwarded with a position to an optional
 * ItemClickListener set through setItemClickListener, and nothing is delivered while none is set.
 * The list passed in is held directly, and getItemCount treats a null list as empty.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.ActivityEnrollMember;

import java.util.List;

public class TeamEnrollMemberListAdapter extends RecyclerView.Adapter<TeamEnrollMemberListAdapter.MViewHolder> {

    private List<ActivityEnrollMember> listData;
    private ItemClickListener mItemClickListener;
    private Context mContext;

    public TeamEnrollMemberListAdapter(Context context, List<ActivityEnrollMember> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //给ViewHolder绑定布局
        View view = View.inflate(parent.getContext(), R.layout.activity_interest_team_enroll_member_item, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MViewHolder holder, final int position) {
        //数据绑定到View上

        if (listData.get(position).getIfCaptain() == 1) {  //	1：是队长
            holder.teamLeader.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.teamLeader.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
        }
        String name = listData.get(position).getSignName();
        String newName;
        // Only the captain's name is shortened: a 12-character name becomes its first 10
        // characters plus "...", while other members keep the full name.
        if (name.length() > 10 && listData.get(position).getIfCaptain() == 1) {
            newName = name.substring(0, 10) + "...";
        } else {
            newName = name;
        }
        holder.enrollName.setText(newName);
        holder.enrollPhone.setText(listData.get(position).getMobile());
        // An empty supplies name shows the spec alone; otherwise the spec is followed by the name
        // in full-width parentheses.
        if (TextUtils.isEmpty(listData.get(position).getSuppliesName())) {
            holder.enrollHDYP.setText(listData.get(position).getSuppliesSpec());
        } else {
            holder.enrollHDYP.setText(listData.get(position).getSuppliesSpec() + "（" + listData.get(position).getSuppliesName() + "）");
        }

        if (listData.get(position).getSex() == 0) {  //1:男,2:女
            holder.sexImage.setVisibility(View.GONE);
        } else if (listData.get(position).getSex() == 1) {
            holder.sexImage.setVisibility(View.VISIBLE);
            holder.sexImage.setImageResource(R.mipmap.enroll_detail_icon_men);
        } else if (listData.get(position).getSex() == 2) {
            holder.sexImage.setVisibility(View.VISIBLE);
            holder.sexImage.setImageResource(R.mipmap.enroll_detail_icon_women);
        }

        // The delete listener captures the bind-time position, while the row listeners in
        // MViewHolder ask getPosition at tap time.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemSubViewClick(holder.delete, position);
                }
            }
        });
    }

    //自定义ViewHolder，将Item子布局的控件在此处理
    public class MViewHolder extends RecyclerView.ViewHolder {

        public TextView enrollName;
        public TextView enrollPhone;
        public TextView enrollHDYP;
        public TextView teamLeader;
        public ImageView sexImage;
        public ImageView delete;

        /**
         * Row listeners are set once, when the holder is created, and read mItemClickListener only
         * at tap time, so a listener set later still receives taps.
         */
        public MViewHolder(View itemView) {
            super(itemView);

            enrollName = (TextView) itemView.findViewById(R.id.enrollName);
            enrollPhone = (TextView) itemView.findViewById(R.id.enrollPhone);
            enrollHDYP = (TextView) itemView.findViewById(R.id.enrollHDYP);
            teamLeader = (TextView) itemView.findViewById(R.id.teamLeader);
            sexImage = (ImageView) itemView.findViewById(R.id.sexImage);
            delete = (ImageView) itemView.findViewById(R.id.delete);

            //设置监听
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(itemView, getPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemLongClick(itemView, getPosition());
                    }
                    // Returning true consumes the long press even with no listener set, so the
                    // same press does not also fire a click.
                    return true;
                }
            });

        }
    }

    /**
     * May be called at any time; passing null stops all three callbacks.
     */
    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * onItemClick and onItemLongClick receive the row view, onItemSubViewClick receives the delete
     * icon; each gets the row's adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemSubViewClick(View view, int position);
    }
}
