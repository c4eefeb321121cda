/*
 * Row holder base that wires a comment-and-like bar. initCommentLike finds the bar, hides it and
 * sends taps on the like icon to onDoLikeClick, and setCommentLike shows the bar and fills it from
 * a record. A tap on the whole row reaches onItemClick only while the bar is visible.
 */
package com.velvidex.tyj.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;

public abstract class BaseClockViewHolder extends RecyclerView.ViewHolder {

    View vCommentDoLike;
    TextView tvComment, tvLike;
    ImageView ivLike;

    /**
     * Subclasses must call initCommentLike in their constructor, because this row listener reads
     * vCommentDoLike on every click.
     */
    public BaseClockViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vCommentDoLike.getVisibility() == View.VISIBLE) {
                    onItemClick(getLayoutPosition());
                }
            }
        });
    }

    protected void initCommentLike() {
        vCommentDoLike = itemView.findViewById(R.id.cad_root);
        vCommentDoLike.setVisibility(View.GONE);
        tvComment = (TextView) itemView.findViewById(R.id.cad_tvComment);
        tvLike = (TextView) itemView.findViewById(R.id.cad_tvLike);
        ivLike = (ImageView) itemView.findViewById(R.id.cad_ivLike);

        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoLikeClick(getLayoutPosition());
            }
        });
    }

    /**
     * Counts of 1 or more are shown as numbers, and a null or lower count shows a placeholder
     * label. A commentLike of 1 selects the active heart icon, and any other value selects the
     * normal one.
     */
    public void setCommentLike(HcChallengeClockRecordDTO dto) {
        vCommentDoLike.setVisibility(View.VISIBLE);
        Integer commentNum = dto.getCommentNum();
        if (null != commentNum && commentNum >= 1) {
            tvComment.setText(commentNum + "");
        } else {
            tvComment.setText("评论");
        }
        Integer likeNum = dto.getLikeNum();
        if (null != likeNum && likeNum >= 1) {
            tvLike.setText(likeNum + "");
        } else {
            tvLike.setText("点赞");
        }

        if (null != dto.getCommentLike() && dto.getCommentLike() == 1) {
            ivLike.setImageResource(R.mipmap.ico_loveit_active);
        } else {
            ivLike.setImageResource(R.mipmap.ico_loveit_normal);
        }
    }

    /**
     * Receives the value of getLayoutPosition at the moment of the tap.
     */
    protected abstract void onDoLikeClick(int layoutPosition);

    protected abstract void onItemClick(int layoutPosition);

}
