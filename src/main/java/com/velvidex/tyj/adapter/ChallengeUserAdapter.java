/*
 * Lists challenge members with avatar and nickname. refreshDatas replaces the contents of the list
 * passed in and loadMoreDatas appends to it, and both rebind every row. The creator label is
 * hidden on every row.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HcChallengeMemberDTO;
import com.velvidex.tyj.view.UserHeaderView;

import java.util.List;

public class ChallengeUserAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * The caller's list, held by reference and mutated in place by the refresh and load methods.
     */
    private List<HcChallengeMemberDTO> datas;


    public ChallengeUserAdapter(Context context, List<HcChallengeMemberDTO> datas) {
        this.mContext = context;
        this.datas = datas;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_challenge_user, parent, false);
        return new VH(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HcChallengeMemberDTO data = datas.get(position);
        if (holder instanceof VH) {
            VH vh = (VH) holder;
            vh.userHeaderView.bindData(data.getPhoto(), data.getIfKol());

            vh.nickName.setText(data.getNickname());

            // Both branches hide the creator label, so it stays hidden whatever getIfMaster
            // returns.
            if (data.getIfMaster() == 1) {
                vh.ifCreator.setVisibility(View.GONE);
            } else {
                vh.ifCreator.setVisibility(View.GONE);
            }

            vh.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Clears before copying, so the argument must not be this adapter's own list; a null argument
     * throws.
     */
    public void refreshDatas(List<HcChallengeMemberDTO> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void loadMoreDatas(List<HcChallengeMemberDTO> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Static because, unlike the rank holder, it needs nothing from the adapter.
     */
    static class VH extends RecyclerView.ViewHolder {

        UserHeaderView userHeaderView;

        TextView nickName;

        TextView ifCreator;

        View divider;

        public VH(View v) {
            super(v);
            userHeaderView = v.findViewById(R.id.icu_UserHeaderView);
            nickName = v.findViewById(R.id.tv_nickname);
            ifCreator = v.findViewById(R.id.tv_ifCreator);
            divider = v.findViewById(R.id.divider);
        }
    }

}
