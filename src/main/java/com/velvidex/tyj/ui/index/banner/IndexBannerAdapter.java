/*
 * Feeds a RecyclerView of home banner cards, where the integer view type, compared against the
 * nested BANNER_TYPE codes, picks one of three holders and layouts. onBindViewHolder hands the
 * bean at each position to the matching holder's update method. The bean list is shared state read
 * by binding, item count and item ids, and updateSource refills it in place. A click on an item
 * passes its bound bean to the optional listener set through setOnBannerItemClickListener.
 */
package com.velvidex.tyj.ui.index.banner;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.ui.challenge.themeChallenge.CardJoinListAdapter;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndexBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list so that updateSource can clear and refill it; the second constructor
     * and the setter swap in the caller's list, which is then changed in place.
     */
    private List<IndexBannerBean.BannerListBean> mBannerListBeans = new ArrayList<>();

    private onBannerItemClickListener mOnBannerItemClickListener;

    public IndexBannerAdapter(Context context) {
        this.mContext = context;
    }

    public IndexBannerAdapter(Context context, List<IndexBannerBean.BannerListBean> beans) {
        this.mContext = context;
        this.mBannerListBeans = beans;
    }

    /**
     * Returns a new empty list when the field is null, but that list is not stored, so anything
     * added to it is lost.
     */
    public List<IndexBannerBean.BannerListBean> getBannerListBeans() {
        return mBannerListBeans == null ? new ArrayList<>() : mBannerListBeans;
    }

    public void setBannerListBeans(List<IndexBannerBean.BannerListBean> bannerListBeans) {
        this.mBannerListBeans = bannerListBeans;
    }

    /**
     * When Empty.check reports the source empty, the current items stay as they are; otherwise the
     * existing list is cleared and refilled rather than replaced, so it must accept clear and
     * addAll.
     */
    public void updateSource(List<IndexBannerBean.BannerListBean> source) {
        if (!Empty.check(source)) {
            mBannerListBeans.clear();
            mBannerListBeans.addAll(source);
            notifyDataSetChanged();
        }
    }

    public void setOnBannerItemClickListener(onBannerItemClickListener mOnBannerItemClickListener) {
        this.mOnBannerItemClickListener = mOnBannerItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes come from BANNER_TYPE: 3 gives the information layout, 2 or 4 the full-image topic
        // and activity layout, and 5 the challenge layout; any other code returns null.
        if (viewType == BANNER_TYPE.INFORMATION_CARD.index) {
            return new IndexInformationHolder(LayoutInflater.from(mContext).inflate(R.layout.item_index_banner_item_not_full, parent, false));
        }
        if (viewType == BANNER_TYPE.ACTIVITY_CARD.index || viewType == BANNER_TYPE.TOPIC_CARD.index) {
            return new TopicAndActivityHolder(LayoutInflater.from(mContext).inflate(R.layout.item_index_banner_item_full_img, parent, false));
        }
        if (viewType == BANNER_TYPE.CHALLENGE_CARD.index) {
            return new ChallengeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_index_banner_item_comment, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bean is captured here for the click listener below, so a click reports the bean that
        // was bound at this moment.
        IndexBannerBean.BannerListBean bannerListBean = mBannerListBeans.get(position);
        if (bannerListBean != null) {
            if (holder instanceof IndexInformationHolder) {
                ((IndexInformationHolder) holder).updateInformationInfo(mContext, bannerListBean);
            } else if (holder instanceof TopicAndActivityHolder){
                ((TopicAndActivityHolder) holder).updateTopicAndActivity(mContext, bannerListBean);
            } else if (holder instanceof ChallengeHolder) {
                ((ChallengeHolder) holder).updateChallenge(mContext, bannerListBean);
            }
            // A new listener is set on every bind, replacing the one from the view's previous
            // position; if no item listener is registered at click time, the click does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnBannerItemClickListener != null) {
                        mOnBannerItemClickListener.onItemClick(bannerListBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports code 4, so each item is created as a TopicAndActivityHolder and
        // bound through updateTopicAndActivity.
        return BANNER_TYPE.TOPIC_CARD.index;
    }

    @Override
    public long getItemId(int position) {
        // Parses the bean id as a decimal long; a null or non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(mBannerListBeans.get(position).getId());
    }


    @Override
    public int getItemCount() {
        return mBannerListBeans.size();
    }

    /**
     * Information card with a type label, an HTML title, a summary, like and view counts, and a
     * cover image.
     */
    static class IndexInformationHolder extends RecyclerView.ViewHolder {
        private ImageView mIvBannerBg;
        private TextView mTvBannerClass;
        private TextView mTvBannerEye;
        private TextView mTvBannerHeart;
        private TextView mTvBannerTitle;
        private TextView mTvBannerDesc;

        IndexInformationHolder(View itemView) {
            super(itemView);
            mIvBannerBg = itemView.findViewById(R.id.iv_banner_bg);
            mTvBannerClass = itemView.findViewById(R.id.tv_banner_class);
            mTvBannerEye = itemView.findViewById(R.id.tv_banner_eye);
            mTvBannerHeart = itemView.findViewById(R.id.tv_banner_heart);
            mTvBannerTitle = itemView.findViewById(R.id.tv_banner_title);
            mTvBannerDesc = itemView.findViewById(R.id.tv_banner_desc);

        }

        void updateInformationInfo(Context context, IndexBannerBean.BannerListBean banner) {
            if (banner != null) {
                mTvBannerClass.setText(context.getString(R.string.text_info_type));
                // The theme is parsed as HTML, so any markup in it is shown as styled text.
                mTvBannerTitle.setText(Html.fromHtml(banner.getOfficialTheme()));
                mTvBannerDesc.setText(banner.getSummary());
                // The like and view counters are written only when the layout has those views,
                // since findViewById returns null for ids it does not contain.
                if (mTvBannerHeart != null) {
                    mTvBannerHeart.setText(String.valueOf(banner.getPraiseCount()));
                }
                if (mTvBannerEye != null) {
                    mTvBannerEye.setText(String.valueOf(banner.getFlowCount()));
                }
                GlideImageLoader.display(banner.getCoverPhoto(), mIvBannerBg);
            }
        }

    }

    static class TopicAndActivityHolder extends RecyclerView.ViewHolder {
        private ImageView mIvBannerBg;
        private TextView mTvBannerClass;
        /**
         * Horizontal strip of participant entries, given a new adapter on each bind.
         */
        private RecyclerView mRlvBannerJoiner;
        private TextView mTvBannerJoiner;
        private TextView mTvBannerTitle;


        TopicAndActivityHolder(View itemView) {
            super(itemView);
            mIvBannerBg = itemView.findViewById(R.id.iv_banner_bg);
            mTvBannerClass = itemView.findViewById(R.id.tv_banner_class);
            mRlvBannerJoiner = itemView.findViewById(R.id.rlv_banner_joiner);
            mTvBannerJoiner = itemView.findViewById(R.id.tv_banner_joiner);
            mTvBannerTitle = itemView.findViewById(R.id.tv_banner_title);

        }

        void updateTopicAndActivity(Context context, IndexBannerBean.BannerListBean banner) {
            if (banner != null) {
                // A topic type of "1" shows the official-activity label and any other value the
                // challenge-activity label; when Empty.check reports the type empty, the generic
                // activity label is used.
                if (!Empty.check(banner.getTopicType())) {
                    mTvBannerClass.setText("1".equals(banner.getTopicType()) ? context.getString(R.string.text_official_activity) : context.getString(R.string.text_challenge_activity));
                } else {
                    mTvBannerClass.setText(context.getString(R.string.text_activity_type));
                }
                mTvBannerTitle.setText(banner.getEventName());
                GlideImageLoader.display(banner.getCoverPhoto(), mIvBannerBg);
                // A new adapter and a horizontal LinearLayoutManager are attached on every bind,
                // so a recycled holder does not keep the previous card's participant list.
                CardJoinListAdapter cardJoinListAdapter = new CardJoinListAdapter(context);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                mRlvBannerJoiner.setLayoutManager(linearLayoutManager);
                mRlvBannerJoiner.setAdapter(cardJoinListAdapter);
                cardJoinListAdapter.setJoinerList(banner.getUserInfos());
                // Counts of 6 or more use the other joiner format: 6 goes through
                // text_format_joiner_number and 5 through text_joiner_number, each given the count
                // as a string.
                mTvBannerJoiner.setText(banner.getNumbers() >= 6 ? String.format(context.getString(R.string.text_format_joiner_number), String.valueOf(banner.getNumbers()))
                        : String.format(context.getString(R.string.text_joiner_number), String.valueOf(banner.getNumbers())));
            }
        }
    }

    static class ChallengeHolder extends RecyclerView.ViewHolder {
        /**
         * Challenge card with a match-type label, a title, a cover, reward points and a rule
         * summary.
         */
        private ImageView mIvBannerBg;
        private TextView mTvBannerClass;
        private TextView mTvBannerBonus;
        private TextView mTvBannerRule;
        private TextView mTvBannerTitle;
        private ImageView mIvBannerHeader;
        private TextView mTvBannerName;

        ChallengeHolder(View itemView) {
            super(itemView);
            mIvBannerBg = itemView.findViewById(R.id.iv_banner_bg);
            mTvBannerClass = itemView.findViewById(R.id.tv_banner_class);
            mTvBannerBonus = itemView.findViewById(R.id.tv_banner_bonus);
            mTvBannerRule = itemView.findViewById(R.id.tv_banner_rule);
            mTvBannerTitle = itemView.findViewById(R.id.tv_banner_title);
            mIvBannerHeader = itemView.findViewById(R.id.iv_banner_header);
            mTvBannerName = itemView.findViewById(R.id.tv_banner_name);

        }

        void updateChallenge(Context context, IndexBannerBean.BannerListBean banner) {
            if (banner != null) {
                // Rule types "1" and "3" show the rank-match label; every other value, null
                // included, shows the challenge label.
                mTvBannerClass.setText(!"1".equals(banner.getRuleType()) && !"3".equals(banner.getRuleType()) ? context.getString(R.string.text_challenge_math) : context.getString(R.string.text_rank_match));
                mTvBannerTitle.setText(banner.getOfficialTheme());
                GlideImageLoader.display(banner.getCoverPhoto(), mIvBannerBg);
                new LinearLayoutManager(context).setOrientation(RecyclerView.HORIZONTAL);
                mTvBannerBonus.setText(banner.getRewardPoint());
                // The rule line joins the clock-type label with the cycle days and the clock-in
                // time window.
                mTvBannerRule.setText(getRuleName(context, banner.getClockType(), banner.getCycleDay(), banner.getClockInStartTime(), banner.getClockInEndTime()));
            }
        }
        
        /**
         * Fills format_challenge_rule with cycleDay, startTime and endTime in that order, then
         * puts the label chosen by clockType in front.
         */
        String getRuleName(Context context, String clockType, String cycleDay, String startTime, String endTime) {
            String ruleType = String.format(context.getString(R.string.format_challenge_rule), cycleDay, startTime, endTime);
            // Clock type "0" prefixes the button label and "1" the image label. Every other value,
            // including null, gets the video label.
            return "0".equals(clockType) ? context.getString(R.string.text_clock_button) + ruleType : "1".equals(clockType) ? context.getString(R.string.text_clock_image) + ruleType : context.getString(R.string.text_clock_video) + ruleType;
        }
    }

    /**
     * Receives the bean bound to the clicked item.
     */
    public interface onBannerItemClickListener {
        void onItemClick(IndexBannerBean.BannerListBean banner);
    }

    /**
     * 首页广告类型
     */
    public enum BANNER_TYPE {
        TOPIC_CARD("话题卡", 4),
        INFORMATION_CARD("资讯卡", 3),
        CHALLENGE_CARD("挑战赛通用卡", 5),
        ACTIVITY_CARD("活动卡", 2);

        /**
         * index is the view-type code that onCreateViewHolder compares and getItemViewType
         * returns; the codes match those of BannerType.
         */
        private String name;
        private int index;

        BANNER_TYPE(String name, int index) {
            this.name = name;
            this.index = index;
        }
    }
}
