/*
 * A RecyclerView adapter that shows one large card per topic challenge, each sized from the window
 * width. Callers push data through updateTopicList, which replaces the backing list and redraws
 * every row. onBindViewHolder then takes the item at each position, resizes the card, loads its
 * image, fills the text views and attaches a click handler. That handler forwards the bound item
 * to whatever listener is set at the moment of the click.
 */
package com.velvidex.tyj.ui.index.card_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.index.IndexTopicChallengeBean;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class IndexCardListAdapter extends RecyclerView.Adapter<IndexCardListAdapter.IndexCardListHolder> {
    /**
     * The backing list is created once and only refilled in place, so getItemCount and
     * onBindViewHolder always read the same instance.
     */
    private List<IndexTopicChallengeBean.ListBean> mTopicListBeans = new ArrayList<>();
    private onTopicListItemListener mOnTopicListItemListener;
    private Context mContext;

    public IndexCardListAdapter(Context context) {
        mContext = context;
    }

    /**
     * The listener is read when a click happens, not when a row is bound, so setting or replacing
     * it later also affects rows already on screen. If it is null, clicks do nothing.
     */
    public void setOnTopicListItemListener(onTopicListItemListener onTopicListItemListener) {
        mOnTopicListItemListener = onTopicListItemListener;
    }

    /**
     * When Empty.check reports the incoming list as empty, nothing changes and the previously
     * shown items stay on screen. A refresh that returns no data therefore does not clear the
     * cards.
     */
    public void updateTopicList(List<IndexTopicChallengeBean.ListBean> listBeans) {
        if (!Empty.check(listBeans)) {
            mTopicListBeans.clear();
            mTopicListBeans.addAll(listBeans);
            notifyDataSetChanged();
        }
    }


    @Override
    public IndexCardListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndexCardListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_index_challenge, parent, false));
    }

    @Override
    public void onBindViewHolder(IndexCardListHolder holder, int position) {
        // A null entry skips all binding, so a recycled holder keeps whatever content and click
        // handler it had before.
        final IndexTopicChallengeBean.ListBean listBean = mTopicListBeans.get(position);
        if (listBean != null) {
            // The layout params are rebuilt on every bind, so each card follows the current window
            // width.
            holder.mCvChallengeContainer.setLayoutParams(initHeightWidth());
            // The cover URL is preferred. When it is empty, the column photo is loaded instead.
            GlideImageLoader.display(Empty.check(listBean.getCoverUrl()) ? listBean.getColumnPhoto() : listBean.getCoverUrl(), holder.mIvChallengeBg);
            holder.mTvChallengeTitle.setText(listBean.getColumnTitle());
            holder.mTvChallengeDesc.setText(listBean.getColumnIntro());
            holder.mTvChallengeNum.setText(String.valueOf(listBean.getMemberNum()));
            // A new handler is created on each bind and captures this row's bean, so a recycled
            // view reports the item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTopicListItemListener != null) {
                        mOnTopicListItemListener.onTopicItemClick(listBean);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mTopicListBeans.size();
    }

    /**
     * The card width is the window width minus a margin on each side, and the height is 1.32 times
     * that width, truncated. For example, a 1080px window with a 40px margin gives a width of 1000
     * and a height of 1320. The top margin comes from margin_25 and the bottom margin is 0.
     */
    private FrameLayout.LayoutParams initHeightWidth() {
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.index_item_margin);
        int top = mContext.getResources().getDimensionPixelSize(R.dimen.margin_25);
        int width = AppUtil.getWindowWidth(mContext) - 2 * margin;
        int height = (int) (width * 1.32);
        Logger.i("onBindViewHolder", "width" + "=" + width + "        " + "height" + "=" + height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.setMargins(margin, top, margin, 0);
        return layoutParams;
    }

    static class IndexCardListHolder extends RecyclerView.ViewHolder {

        private ImageView mIvChallengeBg;
        private TextView mTvChallengeClass;
        private TextView mTvChallengeNum;
        private TextView mTvChallengeTitle;
        private TextView mTvChallengeDesc;
        private CardView mCvChallengeContainer;

        IndexCardListHolder(View itemView) {
            super(itemView);
            mIvChallengeBg = (ImageView) itemView.findViewById(R.id.iv_challenge_bg);
            mTvChallengeClass = (TextView) itemView.findViewById(R.id.tv_challenge_class);
            mTvChallengeNum = (TextView) itemView.findViewById(R.id.tv_challenge_num);
            mTvChallengeTitle = (TextView) itemView.findViewById(R.id.tv_challenge_title);
            mTvChallengeDesc = (TextView) itemView.findViewById(R.id.tv_challenge_desc);
            mCvChallengeContainer = (CardView) itemView.findViewById(R.id.cv_challenge_container);
            // The three texts are forced to opaque white in code once, at holder creation,
            // whatever colour the layout sets.
            mTvChallengeTitle.setTextColor(0xFFFFFFFF);
            mTvChallengeDesc.setTextColor(0xFFFFFFFF);
            mTvChallengeNum.setTextColor(0xFFFFFFFF);
        }
    }

    /**
     * Receives the bean of the clicked row, as captured when that row was bound.
     */
    public interface onTopicListItemListener {
        void onTopicItemClick(IndexTopicChallengeBean.ListBean listBean);
    }
}
