/*
 * Displays challenge cards in a RecyclerView, each with a title, a remaining/total count and a
 * cover image loaded by Glide. The adapter edits the list it was given in place: refreshDatas
 * replaces its contents and loadMoreDatas appends to it, and both redraw every row.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HcChallengeCardDTO;

import java.util.List;

public class ChallengeCardAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HcChallengeCardDTO> datas;

    public ChallengeCardAdapter(Context context, List<HcChallengeCardDTO> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_challenge_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        HcChallengeCardDTO item = datas.get(position);
        viewHolder.title.setText(item.getMainTitle());
        // Shows remaining over total, e.g. 3 left of 10 gives 3/10.
        viewHolder.count.setText(item.getSurplusNum() + "/" + item.getTotalNum());
        Glide.with(context).load(item.getCoverUrl()).into(viewHolder.cover);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    //刷新整个数据集
    public void refreshDatas(List<HcChallengeCardDTO> datas) {
        // Clears first and then copies, so passing the same list the adapter holds would leave it
        // empty; the argument must be a separate list.
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    //向数据集追加数据
    public void loadMoreDatas(List<HcChallengeCardDTO> datas) {
        // Appends without removing duplicates and redraws the whole list rather than only the
        // added range.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Looks up the title, count and cover views once per created row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView count;
        ImageView cover;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            count = (TextView) itemView.findViewById(R.id.count);
            cover = (ImageView) itemView.findViewById(R.id.cover);
        }
    }
}
