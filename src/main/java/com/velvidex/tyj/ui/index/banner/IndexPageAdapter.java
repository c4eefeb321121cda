/*
 * Supplies the pages of a banner pager: each entry of an internally held banner list becomes one
 * card view, whose layout and content depend on the entry's event type. For each page,
 * instantiateItem inflates the layout, binds the shared view fields to it with initView, fills
 * them through updateUI and the type-specific update methods, applies the one shared card size,
 * attaches a click handler and adds the view to the container. The view fields are shared by all
 * pages and point only at the page built most recently, so binding must come before filling.
 * Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged makes the pager
 * rebuild every page, which is how updateBannerNewTag refreshes the new tags.
 */
package com.velvidex.tyj.ui.index.banner;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.ui.challenge.themeChallenge.CardJoinListAdapter;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IndexPageAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The list instance is never replaced, only cleared and refilled, so the pager always reads
     * the same list.
     */
    private List<IndexBannerBean.BannerListBean> mBannerListBeans = new ArrayList<>();
    /**
     * These view references belong to the page being built. initView overwrites all of them on
     * each instantiateItem, so afterwards they describe only the newest page and cannot be used to
     * update older pages.
     */
    private View mViewBannerAlpha;
    private TextView mTvBannerNumbers;
    private TextView mTvBannerClass;
    private TextView mTvBannerEye;
    private TextView mTvBannerHeart;
    private ImageView mIvBannerBg;
    private TextView mTvBannerDesc;
    private TextView mTvBannerTitle;
    private RecyclerView mRlvBannerJoiner;
    private TextView mTvBannerJoiner;
    private TextView mTvBannerBonus;
    private TextView mTvBannerRule;
    private ImageView mIvBannerHeader;
    private TextView mTvBannerName;
    private CardView mCvBannerContainer;
    private ImageView mIvBannerIsNew;
    /**
     * The card gets one and a half times this pixel margin on the left and exactly this margin on
     * the right.
     */
    private int marginLeftRight;
    private int width;
    private int height;
    /**
     * A single LayoutParams instance is shared by every card container, so a change to it would
     * reach every card that uses it.
     */
    private FrameLayout.LayoutParams cardLayoutParams;
    /**
     * This listener is optional; when it is null, taps on a card are ignored.
     */
    private OnBannerClickListener mOnBannerClickListener;
    private ImageView mIvBannerLottery;

    /**
     * Clears the list and then copies the given entries in, so later changes to the caller's list
     * are not seen. A null or empty input, as judged by Empty.check, leaves the adapter with no
     * pages.
     */
    private void updateBannerSource(List<IndexBannerBean.BannerListBean> bannerList) {
        mBannerListBeans.clear();
        if (!Empty.check(bannerList)) {
            mBannerListBeans.addAll(bannerList);
        }
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes what the pager shows
     * after the next notifyDataSetChanged.
     */
    public List<IndexBannerBean.BannerListBean> getBannerListBeans() {
        if (this.mBannerListBeans == null) {
            return new ArrayList<>();
        }
        return mBannerListBeans;
    }

    /**
     * Replaces the entries but does not notify the pager; the caller must call
     * notifyDataSetChanged for the pages to change.
     */
    public void setBannerListBeans(List<IndexBannerBean.BannerListBean> mBannerListBeans) {
        updateBannerSource(mBannerListBeans);
    }

    public IndexPageAdapter(Context mContext, List<IndexBannerBean.BannerListBean> mBannerListBeans) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        updateBannerSource(mBannerListBeans);

        marginLeftRight = mContext.getResources().getDimensionPixelOffset(R.dimen.index_banner_margin);
        //根据屏幕尺寸计算布局大小
        width = (int) ((double) AppUtil.getWindowWidth(mContext) * 0.8);
        // For a window 1080 px wide, width is (int)(1080 * 0.8) = 864 and height is (int)(864 *
        // 1.3f) = 1123, giving a portrait card about 30 percent taller than it is wide.
        height = (int) (width * 1.3f);

        cardLayoutParams = new FrameLayout.LayoutParams(width, height);
        // With a margin resource of 20 px, the left margin is (int)(20 * 1.5f) = 30 and the right
        // margin is 20; the top and bottom margins are zero.
        cardLayoutParams.setMargins((int) (marginLeftRight * 1.5f), 0, marginLeftRight, 0);
    }

    @Override
    public int getCount() {
        // There is one page per entry, so an empty list gives a pager with no pages.
        return mBannerListBeans.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The returned root view also serves as the page key that isViewFromObject and destroyItem
        // receive.
        return initViewWithEventType(position, mBannerListBeans.get(position), container);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only the view is removed; the entry stays in the list.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treating every page as gone makes notifyDataSetChanged destroy and re-create all pages.
        // Changed entries are therefore always redrawn, at the cost of rebuilding unchanged ones
        // too.
        return POSITION_NONE;
    }

    /**
     * Builds one page. The layout is chosen from the entry's event type, and any type other than
     * information, activity or topic falls back to the comment layout, which updateUI likewise
     * sends to updateChallengeInfo.
     */
    private View initViewWithEventType(final int position, final IndexBannerBean.BannerListBean indexBannerBean, ViewGroup container) {
        final View view;
        final int eventType = indexBannerBean.getEventType();
        if (eventType == BannerType.INFORMATION_CARD.getIndex()) {
            view = mLayoutInflater.inflate(R.layout.item_index_banner_item_not_full, container, false);
        } else if (eventType == BannerType.ACTIVITY_CARD.getIndex()) {
            view = mLayoutInflater.inflate(R.layout.item_index_banner_item_activity, container, false);
        } else if (eventType == BannerType.TOPIC_CARD.getIndex()) {
            view = mLayoutInflater.inflate(R.layout.item_index_banner_item_full_img, container, false);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_index_banner_item_comment, container, false);
        }
        // initView must run before updateUI and initCardContainer, because both work through the
        // fields it binds to this view.
        initView(view);
        updateUI(indexBannerBean);

        // Every layout is expected to contain the card container view, since its layout params are
        // set without a null check.
        initCardContainer();

        // position and eventType are captured when the page is built; because pages are rebuilt on
        // every data change, they stay in step with the list.
        view.setOnClickListener(v -> {
            if (mOnBannerClickListener != null) {
                mOnBannerClickListener.onBannerItemClickListener(position, eventType, indexBannerBean);
            }
        });
        container.addView(view);
        return view;
    }

    /**
     * Looks up views by id in the freshly inflated page; any id that the chosen layout lacks
     * leaves the matching field null.
     */
    private void initView(View itemView) {
        mViewBannerAlpha = itemView.findViewById(R.id.view_banner_alpha);
        mIvBannerBg = itemView.findViewById(R.id.iv_banner_bg);
        mTvBannerClass = itemView.findViewById(R.id.tv_banner_class);
        mTvBannerEye = itemView.findViewById(R.id.tv_banner_eye);
        mTvBannerHeart = itemView.findViewById(R.id.tv_banner_heart);
        mTvBannerDesc = itemView.findViewById(R.id.tv_banner_desc);
        mTvBannerTitle = itemView.findViewById(R.id.tv_banner_title);
        mRlvBannerJoiner = itemView.findViewById(R.id.rlv_banner_joiner);
        mTvBannerJoiner = itemView.findViewById(R.id.tv_banner_joiner);
        mTvBannerBonus = itemView.findViewById(R.id.tv_banner_bonus);
        mTvBannerRule = itemView.findViewById(R.id.tv_banner_rule);
        mIvBannerHeader = itemView.findViewById(R.id.iv_banner_header);
        mTvBannerName = itemView.findViewById(R.id.tv_banner_name);
        mTvBannerNumbers = itemView.findViewById(R.id.tv_banner_numbers);
        mCvBannerContainer = itemView.findViewById(R.id.cv_index_container);
        mIvBannerIsNew = itemView.findViewById(R.id.iv_banner_new);
        mIvBannerLottery = itemView.findViewById(R.id.iv_banner_lottery);

    }

    private void updateUI(IndexBannerBean.BannerListBean bannerListBean) {
        if (bannerListBean != null) {
            // With no cover photo URL, the background keeps whatever the layout sets; when a URL
            // exists, Glide loads it cropped to fill the view.
            if (!Empty.check(bannerListBean.getCoverPhoto())) {
                RequestOptions options = new RequestOptions().centerCrop();
                Glide.with(mContext).load(bannerListBean.getCoverPhoto()).apply(options).into(mIvBannerBg);
            }

            // The new tag is shown only when isNew is exactly "0"; any other value, including
            // null, hides it, and updateBannerNewTag sets "1" to hide it.
            mIvBannerIsNew.setVisibility(TextUtils.equals("0", bannerListBean.getIsNew()) ? View.VISIBLE : View.GONE);

            // The dispatch follows the same event-type order as the layout choice, so each update
            // method reads the views of the layout it was inflated with.
            if (bannerListBean.getEventType() == BannerType.INFORMATION_CARD.getIndex()) {
                updateInformationInfo(bannerListBean);
            } else if (bannerListBean.getEventType() == BannerType.TOPIC_CARD.getIndex()) {
                updateTopicInfo(bannerListBean);
            } else if (bannerListBean.getEventType() == BannerType.ACTIVITY_CARD.getIndex()) {
                updateActivityInfo(bannerListBean);
            } else {
                updateChallengeInfo(bannerListBean);
            }
        }
    }

    private void initCardContainer() {
        mCvBannerContainer.setLayoutParams(cardLayoutParams);
    }

    private void updateInformationInfo(final IndexBannerBean.BannerListBean bannerListBean) {
        mTvBannerClass.setText(mContext.getString(R.string.text_info_type));
        // The heart and eye counters are filled only when the inflated layout has them.
        if (mTvBannerHeart != null) {
            mTvBannerHeart.setText(String.valueOf(bannerListBean.getPraiseCount()));
        }
        if (mTvBannerEye != null) {
            mTvBannerEye.setText(String.valueOf(bannerListBean.getFlowCount()));
        }
        // The title and summary are parsed as HTML. An empty summary hides its view and clears its
        // text.
        if (!Empty.check(bannerListBean.getOfficialTheme())) {
            mTvBannerTitle.setText(Html.fromHtml(bannerListBean.getOfficialTheme()));
        } else {
            mTvBannerTitle.setText("");
        }
        if (!Empty.check(bannerListBean.getSummary())) {
            mTvBannerDesc.setVisibility(View.VISIBLE);
            mTvBannerDesc.setText(Html.fromHtml(bannerListBean.getSummary()));
        } else {
            mTvBannerDesc.setVisibility(View.GONE);
            mTvBannerDesc.setText("");
        }
    }

    private void updateTopicInfo(final IndexBannerBean.BannerListBean bannerListBean) {
        if (!Empty.check(bannerListBean.getTopicType())) {
            // A topicType of "1" gives the official-activity label and any other non-empty value
            // gives the challenge-activity label. With no topicType, a businessId of "product"
            // gives the product label and anything else gives the activity label.
            mTvBannerClass.setText(TextUtils.equals("1", bannerListBean.getTopicType()) ? mContext.getString(R.string.text_official_activity) :
                    mContext.getString(R.string.text_challenge_activity));
        } else {
            if (TextUtils.equals(bannerListBean.getBusinessId(),"product")) {
                mTvBannerClass.setText(mContext.getString(R.string.text_product_type));
            } else {
                mTvBannerClass.setText(mContext.getString(R.string.text_activity_type));
            }
        }

        mTvBannerTitle.setText(bannerListBean.getEventName());

        CardJoinListAdapter cardJoinListAdapter = new CardJoinListAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The joiner list is reversed before it reaches the adapter, and the horizontal layout is
        // reversed too, so item 0 sits at the right end and the first joiner of the original list
        // appears leftmost.
        layoutManager.setReverseLayout(true);
        mRlvBannerJoiner.setLayoutManager(layoutManager);
        mRlvBannerJoiner.setAdapter(cardJoinListAdapter);
        // Every item except position 0 gets a right offset of -14 px, which pulls it 14 px over
        // its right-hand neighbour so the items overlap.
        mRlvBannerJoiner.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildPosition(view);
                if (position != 0) {
                    outRect.right = -14;
                }
            }
        });

        ArrayList list = new ArrayList<>(bannerListBean.getUserInfos());
        Collections.reverse(list);
        cardJoinListAdapter.setJoinerList(list);
        if (bannerListBean.getNumbers() > 0) {
            mTvBannerJoiner.setVisibility(View.VISIBLE);
            // For 6 or more joiners the "more" format string is used, otherwise the plain one; for
            // example, a count of 8 takes the first and 3 takes the second, each given the count
            // as a string.
            mTvBannerJoiner.setText(bannerListBean.getNumbers() >= 6 ? String.format(mContext.getString(R.string.text_discuss_joiner_more_number), String.valueOf(bannerListBean.getNumbers())) : String.format(mContext.getString(R.string.text_discuss_joiner_number), String.valueOf(bannerListBean.getNumbers())));
        } else {
            // INVISIBLE rather than GONE keeps the text's space in the layout when there are no
            // joiners.
            mTvBannerJoiner.setVisibility(View.INVISIBLE);
        }
    }


    private void updateActivityInfo(final IndexBannerBean.BannerListBean bannerListBean) {
        if (!Empty.check(bannerListBean.getTopicType())) {
            mTvBannerClass.setText(TextUtils.equals("1", bannerListBean.getTopicType()) ? mContext.getString(R.string.text_official_activity) :
                    mContext.getString(R.string.text_challenge_activity));
        } else {
            // Without a topicType, the product label applies only when jumpType is 1 and
            // internalModule is 3; every other combination gets the activity label.
            if (bannerListBean.getJumpType() == 1 && bannerListBean.getInternalModule() == 3) {
                mTvBannerClass.setText(mContext.getString(R.string.text_product_type));
            } else {
                mTvBannerClass.setText(mContext.getString(R.string.text_activity_type));
            }
        }

        mTvBannerTitle.setText(bannerListBean.getEventName());

        CardJoinListAdapter cardJoinListAdapter = new CardJoinListAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(true);
        mRlvBannerJoiner.setLayoutManager(layoutManager);
        mRlvBannerJoiner.setAdapter(cardJoinListAdapter);
        // Joiners and their count text are set only when the count is positive and the user list
        // is non-empty. Otherwise the adapter stays empty and the joiner text keeps the layout's
        // default.
        if (bannerListBean.getNumbers() > 0 && !Empty.check(bannerListBean.getUserInfos())) {
            ArrayList list = new ArrayList<>(bannerListBean.getUserInfos());
            Collections.reverse(list);
            cardJoinListAdapter.setJoinerList(list);
            mTvBannerJoiner.setText(bannerListBean.getNumbers() >= 6 ? String.format(mContext.getString(R.string.text_discuss_joiner_more_number), String.valueOf(bannerListBean.getNumbers())) : String.format(mContext.getString(R.string.text_discuss_joiner_number), String.valueOf(bannerListBean.getNumbers())));
        }

        // Same overlap as in updateTopicInfo: each item after position 0 is shifted 14 px over its
        // neighbour.
        mRlvBannerJoiner.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildPosition(view);
                if (position != 0) {
                    outRect.right = -14;
                }
                Log.d("IndexPageAdapter", "addItemDecoration: " + outRect.left);
            }
        });
    }


    private void updateChallengeInfo(final IndexBannerBean.BannerListBean bannerListBean) {
        if (bannerListBean != null) {

            // The lottery marker is shown only when a luck-draw id is present, and it is skipped
            // entirely for layouts without it.
            if (null != mIvBannerLottery) {
                mIvBannerLottery.setVisibility(TextUtils.isEmpty(bannerListBean.getLuckDrawId()) ? View.GONE : View.VISIBLE);
            }

            mTvBannerClass.setText(getChallengeClassByRuleType(bannerListBean.getRuleType()));

            // 报名人数
            mTvBannerNumbers.setText(String.valueOf(bannerListBean.getNumbers()));

            // 标题
            mTvBannerTitle.setText(bannerListBean.getOfficialTheme());

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // 奖励积分
            mTvBannerBonus.setText(bannerListBean.getRewardPoint());
            // 规则
            if ("1".equals(bannerListBean.getChallengeType())) {
                mTvBannerRule.setText(getRuleNameClock(mContext, bannerListBean.getClockType(), bannerListBean.getCycleDay(), bannerListBean.getClockInStartTime(), bannerListBean.getClockInEndTime()));
            } else {
                mTvBannerRule.setText(getRuleNameStep(bannerListBean.getCycleDay(), bannerListBean.getTargeStep()));
            }
        }
    }

    //根据规则类型得到挑战类型
    private String getChallengeClassByRuleType(String ruleType) {
        // An empty rule type gives an empty label. Codes "0" to "3" map to their own labels, and
        // every other non-empty code falls back to the team PK label.
        if (Empty.check(ruleType)) {
            return "";
        }

        switch (ruleType) {
            case "0":
                //自我修炼
                return "自我修炼";
            case "1":
                //多人排位
                return "多人排位";
            case "2":
                //单挑模式
                return "单挑模式";
            case "3":
                //团队排位
                return "团队排位";
            default:
                //团队PK
                return "团队PK";
        }
    }

    private String getRuleNameClock(Context context, String clockType, String cycleDay, String clockInStartTime, String clockInEndTime) {
        // The prefix depends on clockType: "0" gives the button text, "1" the image text, and any
        // other value the video text, each joined to the formatted rule by two spaces.
        String formatString = String.format(context.getString(R.string.format_challenge_rule), cycleDay, clockInStartTime, clockInEndTime);
        return TextUtils.equals("0", clockType) ? context.getString(R.string.text_clock_button) + "  " + formatString
                : (TextUtils.equals("1", clockType) ? context.getString(R.string.text_clock_image) + "  " +
                formatString : context.getString(R.string.text_clock_video) + "  " + formatString);
    }

    private String getRuleNameStep(String cycleDay, String targetStep) {
        // Fills the step rule format with the cycle length and the target step count, both passed
        // through as strings.
        return String.format(mContext.getString(R.string.format_challenge_rule_step), cycleDay, targetStep);
    }

    /**
     * Marks every entry with a matching event id, so duplicates are all updated, then rebuilds all
     * pages so the new tag disappears from them.
     */
    public void updateBannerNewTag(String eventId) {
        for (int i = 0; i < mBannerListBeans.size(); i++) {
            if (mBannerListBeans.get(i).getEventId().equals(eventId)) {
                mBannerListBeans.get(i).setIsNew("1");
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Receives the tapped page's position, its event type and its entry.
     */
    public interface OnBannerClickListener {
        public void onBannerItemClickListener(int position, int eventType, IndexBannerBean.BannerListBean bannerListBean);
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.mOnBannerClickListener = onBannerClickListener;
    }


}
