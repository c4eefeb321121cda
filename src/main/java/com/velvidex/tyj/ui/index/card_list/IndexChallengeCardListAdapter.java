/*
 * A RecyclerView adapter for topic cards. Each card shows a category label, a cover, the author's
 * avatar and nickname, the topic title, a horizontal strip of joiners and a joiner count.
 * updateTopicList replaces the backing list and redraws everything. onBindViewHolder fills each
 * card's views, then asks the holder to build a fresh nested joiner list and to format the count
 * text. Clicks pass the bound item to the listener set at click time.
 */
package com.velvidex.tyj.ui.index.card_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.challenge.ChallengeJoinerBean;
import com.velvidex.tyj.entry.index.IndexTopicListBean;
import com.velvidex.tyj.ui.challenge.themeChallenge.CardJoinListAdapter;
import com.velvidex.tyj.util.ChallengeInfoHelper;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndexChallengeCardListAdapter extends RecyclerView.Adapter<IndexChallengeCardListAdapter.IndexChallengeCardListHolder> {

    /**
     * The backing list is filled in place by updateTopicList and is read by position in
     * onBindViewHolder.
     */
    private List<IndexTopicListBean.ListBean> mTopicListBeans = new ArrayList<>();

    private onTopicListItemListener mOnTopicListItemListener;
    private Context mContext;

    public IndexChallengeCardListAdapter(Context context) {
        mContext = context;
    }

    public void setOnTopicListItemListener(onTopicListItemListener onTopicListItemListener) {
        mOnTopicListItemListener = onTopicListItemListener;
    }

    /**
     * When Empty.check reports the input as empty, the call is ignored and the old cards remain.
     * Otherwise the list is fully replaced, with no diffing.
     */
    public void updateTopicList(List<IndexTopicListBean.ListBean> listBeans) {
        if (!Empty.check(listBeans)) {
            mTopicListBeans.clear();
            mTopicListBeans.addAll(listBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public IndexChallengeCardListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndexChallengeCardListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_index_challenge_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(IndexChallengeCardListHolder holder, int position) {
        final IndexTopicListBean.ListBean listBean = mTopicListBeans.get(position);
        // A null entry leaves the recycled holder's previous content and click handler untouched.
        if (listBean != null) {
            // The label text comes from ChallengeInfoHelper, based on the topic type code.
            holder.mTvCardClass.setText(ChallengeInfoHelper.getClassType(mContext, listBean.getTopicType()));
            GlideImageLoader.display(listBean.getTopicCover(), holder.mIvCardBg);
            // The avatar load passes R.mipmap.img_head as the default image resource.
            GlideImageLoader.displayDefaultImg(mContext, listBean.getPhoto(), R.mipmap.img_head, holder.mIvCardHeader);
            holder.mTvCardName.setText(listBean.getNickname());
            holder.mTvCardTips.setText(listBean.getTopicTitle());
            // This builds a new nested adapter and layout manager for every bind. The joiner list
            // scrolls independently of this outer list.
            holder.updateJoinerAdapter(mContext, listBean.getCommentList());
            holder.setJoinerNumber(mContext, listBean.getPeopleNum());
            // The handler captures this row's bean, so a recycled view reports the item it
            // currently shows.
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


    static class IndexChallengeCardListHolder extends RecyclerView.ViewHolder {

        private TextView mTvCardClass, mTvCardTips, mTvCardJoiner, mTvCardName;
        private ImageView mIvCardBg, mIvCardHeader;
        private RecyclerView mRlvCardJoiner;

        IndexChallengeCardListHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mTvCardClass = (TextView) itemView.findViewById(R.id.tv_card_class);
            mIvCardBg = (ImageView) itemView.findViewById(R.id.iv_card_bg);
            mRlvCardJoiner = (RecyclerView) itemView.findViewById(R.id.rlv_card_joiner);
            mTvCardJoiner = (TextView) itemView.findViewById(R.id.tv_card_joiner);
            mTvCardTips = (TextView) itemView.findViewById(R.id.tv_card_tips);
            mIvCardHeader = (ImageView) itemView.findViewById(R.id.iv_card_header);
            mTvCardName = (TextView) itemView.findViewById(R.id.tv_card_name);
        }

        /**
         * 设置参与人数的数字显示
         */
        void setJoinerNumber(Context context, int joinerNumber) {
            // The format depends on a threshold: 6 or more joiners use text_format_joiner_number,
            // and fewer use text_joiner_number. For example, 5 picks the second format and 6 picks
            // the first.
            String format = joinerNumber >= 6 ? context.getString(R.string.text_format_joiner_number) :
                    context.getString(R.string.text_joiner_number);
            // The count is passed as a String, so the chosen format's placeholder must accept a
            // string (such as %s). A %d placeholder would throw IllegalFormatConversionException.
            mTvCardJoiner.setText(String.format(format, String.valueOf(joinerNumber)));
        }

        /**
         * 初始化参与者列表的adapter
         */
        void updateJoinerAdapter(Context context, List<ChallengeJoinerBean.UserInfosBean> joinerBeans) {
            // A new CardJoinListAdapter is built on each call, so nothing from a previous bind
            // carries over to a recycled holder.
            CardJoinListAdapter joinerAdapter = new CardJoinListAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRlvCardJoiner.setLayoutManager(layoutManager);
            mRlvCardJoiner.setAdapter(joinerAdapter);
            // The list is handed over after the adapter is attached, so the nested RecyclerView is
            // already wired when the data arrives.
            joinerAdapter.setJoinerList(joinerBeans);
        }
    }

    /**
     * Receives the bean of the clicked card.
     */
    public interface onTopicListItemListener {
        void onTopicItemClick(IndexTopicListBean.ListBean listBean);
    }
}
