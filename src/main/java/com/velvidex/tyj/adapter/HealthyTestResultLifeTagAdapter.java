/*
 * Shows a user's lifestyle tags as text chips in a RecyclerView, with the same structure as the
 * body tag adapter but its own chip layout and event labels. The constructor's flag controls
 * whether onBindViewHolder wires a click. When it does, a tap logs an event through CatUtil with
 * the tag's id and then reports the row position to the listener given to setListener. The result
 * list builds these with false, so their chips are not clickable.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HtAnswerProgressResultEntry;

import java.util.List;

public class HealthyTestResultLifeTagAdapter extends RecyclerView.Adapter<HealthyTestResultLifeTagAdapter.TagViewHolder> {
    private Context mContext;
    private List mList;
    private boolean isClickFlag;

    private ChangePositionListener mListener;

    public void setListener(ChangePositionListener mListener) {
        this.mListener = mListener;
    }

    public HealthyTestResultLifeTagAdapter(Context context, List list,boolean isClick) {
        this.mContext = context;
        // Elements must be UserTagDTO items, because each one is cast when it is bound.
        this.mList = list;
        this.isClickFlag=isClick;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_healthy_test_result_life_tag_child, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO result = (HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO) mList.get(position);
        holder.mTvTag.setText(result.getTagName());
        // With the flag off, no handler is set on any holder. With it on, each bind sets a new
        // handler bound to the current item.
        if (isClickFlag) {
            holder.mTvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CatUtil.event("生活习惯分析", "点击", "生活习惯问题", result.getId(), null);
                    // A listener must be registered before a tap when clicks are enabled, because
                    // it is called without a null check. The position is the one captured when the
                    // row was bound.
                    mListener.changePosition(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTag;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTag = itemView.findViewById(R.id.tvTag);
        }
    }

    /**
     * Lets the owner react to a tapped tag by its list position.
     */
    public interface ChangePositionListener{
        void changePosition(int position);
    }
}
