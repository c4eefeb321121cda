/*
 * Drives the home screen list as a RecyclerView adapter in which each row is a whole module: tags,
 * health info, water plan, theme topic and a challenge card list, and each row holds its own
 * nested list or card. holderList fixes which modules appear and in what order. getItemViewType
 * returns the flag stored at a position, and onCreateViewHolder maps that flag to a layout and
 * holder. The update methods copy fresh data into the adapter's own lists, then call
 * notifyItemChanged with the module's flag as payload, so the three-argument onBindViewHolder
 * redraws only that module's data views. A full bind also wires click handlers that forward to the
 * IndexAdaterClickInterface listener, and the water row can be moved or dropped at runtime.
 */
package com.velvidex.tyj.ui.index;

import android.content.Context;
import android.graphics.Color;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.challenge.ChallengeJoinerBean;
import com.velvidex.tyj.entry.index.CmsAndTopicBean;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.entry.index.IndexTopicChallengeBean;
import com.velvidex.tyj.entry.index.tag.MyTagBean;
import com.velvidex.tyj.entry.index.water.WaterIndexStatusBean;
import com.velvidex.tyj.entry.index.water.WaterRecentBean;
import com.velvidex.tyj.ui.challenge.themeChallenge.CardJoinListAdapter;
import com.velvidex.tyj.ui.index.card_list.IndexCardListAdapter;
import com.velvidex.tyj.ui.index.health_info.HealthInfoAdapter;
import com.velvidex.tyj.ui.index.tag.IndexTagAdapter;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.view.WrapViewPager;
import com.velvidex.tyj.view.meter.MeterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IndexAdapter extends RecyclerView.Adapter {
	/**
	 * Module flags serve both as view types, returned by getItemViewType, and as notifyItemChanged
	 * payloads, so each value must stay unique and match a case in onCreateViewHolder and in the
	 * payload switch.
	 */
	private static final int BANNER_FLAG = 0;
	private static final int TAG_FLAG = 1;
	private static final int CHALLENGE_FLAG = 2;
	private static final int HEALTH_INFO = 3;
	private static final int THEME_TOPIC = 4;
	private static final int CHALLENGE_CARD_FLAG = 5;
	private static final int WATER_FLAG = 6;
	/**
	 * Receives every click forwarded from the modules; it may be null, and each forwarding site
	 * checks it before calling.
	 */
	private IndexAdaterClickInterface mOnItemClickListener;
	/**
	 * Order of flags here is the order of rows on screen: position n shows the module whose flag
	 * sits at index n, and getItemCount is the size of this list.
	 */
	private List<Integer> holderList = new ArrayList<>();
	/**
	 * Data lists belong to the adapter; update methods clear and refill them from the caller's
	 * list, so later changes to the caller's list only show after the next update call.
	 */
	private List<IndexBannerBean.BannerListBean> mBannerListBeans = new ArrayList<>();
	private List<CmsAndTopicBean.ChallengeListBean> mChallengeListBeans = new ArrayList<>();
	private List<CmsAndTopicBean.CmsListBean> mCmsListBeans = new ArrayList<>();
	private List<CmsAndTopicBean.ThemeListBean> mThemeListBeans = new ArrayList<>();
	private List<IndexTopicChallengeBean.ListBean> mTopicListBeans = new ArrayList<>();
	private List<MyTagBean.ListBean> mTagList = new ArrayList<>();
	private Context mContext;
	/**
	 * Latest water status and recent-drink data; both stay null until updateWaterData supplies a
	 * non-null value, and a later null argument leaves the old value in place.
	 */
	private WaterIndexStatusBean.DataBean mWaterIndexStatusBean;
	private WaterRecentBean.DataBean mWaterRecentDataBean;
	/**
	 * Value written into the water module's total text; updateWaterCount triggers a redraw only
	 * when this changes.
	 */
	private int mWaterCount = 0;

	/**
	 * Initial order puts the health info row before the water row, while addWatertModule rebuilds
	 * with water directly after the tags.
	 */
	IndexAdapter(Context context) {
		this.mContext = context;
		//初始化holder 机制 根据该德顺序加载
		holderList.add(TAG_FLAG);
		holderList.add(HEALTH_INFO);
		holderList.add(WATER_FLAG);
		holderList.add(THEME_TOPIC);
		holderList.add(CHALLENGE_CARD_FLAG);
	}

	/**
	 * Because the constructor already lists WATER_FLAG, this returns early unless
	 * removeWaterModule ran first; then it rebuilds the whole order, e.g. TAG, HEALTH, THEME, CARD
	 * becomes TAG, WATER, HEALTH, THEME, CARD, and refreshes every row since later positions
	 * shift.
	 */
	public void addWatertModule() {
		if (Empty.check(holderList) || holderList.contains(WATER_FLAG)) {
			return;
		}
		holderList.clear();
		holderList.add(TAG_FLAG);
		holderList.add(WATER_FLAG);
		holderList.add(HEALTH_INFO);
		holderList.add(THEME_TOPIC);
		holderList.add(CHALLENGE_CARD_FLAG);
		notifyDataSetChanged();
	}

	public void removeWaterModule() {
		if (Empty.check(holderList) || !holderList.contains(WATER_FLAG)) {
			return;
		}
		// Walks the order list and drops the water entry by index.
		for (int i = 0; i < holderList.size(); i++) {
			Integer integer = holderList.get(i);
			if (integer == WATER_FLAG) {
				// With an int argument, remove takes the index overload, so the entry at i is
				// removed rather than an element equal to i; the comparison above unboxes the
				// Integer against the flag.
				holderList.remove(i);
			}
		}
		Log.d("devlog", "removeWaterModule: " + holderList.toString());
		// A full refresh is used because every row after the removed one moves up one position.
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(IndexAdaterClickInterface interfaceActivity) {
		this.mOnItemClickListener = interfaceActivity;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Log.e("viewType=", "onCreateViewHolder: " + viewType);
		switch (viewType) {
			case BANNER_FLAG:
				return new BannerHolder(
						LayoutInflater.from(mContext).inflate(R.layout.item_index_banner, parent, false));
			case TAG_FLAG:
				return new FlagHolder(
						LayoutInflater.from(mContext).inflate(R.layout.item_index_tag, parent, false));
			case CHALLENGE_FLAG:
				return new ChallengeHolder(
						LayoutInflater.from(mContext).inflate(R.layout.item_index_challenge, parent, false));
			case HEALTH_INFO:
				return new HealthInfoHolder(
						LayoutInflater.from(mContext).inflate(R.layout.item_index_health_info, parent, false));
			case THEME_TOPIC:
				return new TopicHolder(LayoutInflater.from(mContext)
						.inflate(R.layout.item_index_theme_topic, parent, false));
			case CHALLENGE_CARD_FLAG:
				return new ChallengeCardHolder(LayoutInflater.from(mContext)
						.inflate(R.layout.item_index_challenge_card, parent, false));
			case WATER_FLAG:
				return new WaterHolder(
						LayoutInflater.from(mContext).inflate(R.layout.item_index_water, parent, false));
			default:
				return null;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		//判断 Holder 类型 根据holder类型 来绑定holder
		if (holder instanceof BannerHolder) {
			((BannerHolder) holder).initRlvBanner(mContext, mBannerListBeans);
		} else if (holder instanceof WaterHolder) {
			final WaterHolder waterHolder = (WaterHolder) holder;
			// Size is recomputed on every full bind from the current window width; see
			// WaterHolder.initHeightWidth.
			waterHolder.mCvWaterContainer.setLayoutParams(waterHolder.initHeightWidth(mContext));
			waterHolder
					.initWaterData(mContext, mWaterIndexStatusBean, mWaterRecentDataBean, mWaterCount);
			//跳转至连接成功
			waterHolder.mCvWaterOpenContainer.setOnClickListener(v -> {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onWaterPlanClickToConn();
				}
			});
			//跳转至水司与连接 页面
			waterHolder.mIvWaterCloseContainer.setOnClickListener(v -> {
				Logger.i("dev: ", " 友盟--131 首页_饮水计划入口 Home_WaterPlanEnter TODO: 2019/6/18+ ");
				// The analytics event is recorded before the destination is chosen, so it fires
				// even when no listener is set.
				YouMengEventUtil.addBaseEvent(v.getContext(), "Home_WaterPlanEnter");
				if (mOnItemClickListener != null) {
					// Only an active plan, a getIfActivePlan value of "1", leads to the connection
					// callback; any other value, or no status received yet, leads to the guide
					// callback.
					if (mWaterIndexStatusBean != null) {
						if ("1".equals(mWaterIndexStatusBean.getIfActivePlan())) {
							mOnItemClickListener.onWaterPlanClickToConn();
						} else {
							mOnItemClickListener.onWaterPlanClickToGuide();
						}
					} else {
						mOnItemClickListener.onWaterPlanClickToGuide();
					}

				}
			});
		} else if (holder instanceof FlagHolder) {
			final FlagHolder flagHolder = (FlagHolder) holder;
			// Builds a new tag adapter on every bind; see FlagHolder.initTagAdapter.
			flagHolder.initTagAdapter(mContext, mOnItemClickListener, mTagList);
			//点击查看更多
			flagHolder.mTvTagTitle.setOnClickListener(v -> {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTagSeeMore();
				}
			});
		} else if (holder instanceof ChallengeHolder) {
			final ChallengeHolder challengeHolder = (ChallengeHolder) holder;
			challengeHolder.updateChallengeInfo(mContext, mChallengeListBeans);
			challengeHolder.mCvChallengeContainer.setLayoutParams(challengeHolder.initHeightWidth(mContext));
			challengeHolder.itemView.setOnClickListener(v -> {
				// Only the first challenge is shown, so a tap opens that one; with an empty list
				// the tap does nothing.
				if (mOnItemClickListener != null && !Empty.check(mChallengeListBeans)) {
					mOnItemClickListener.onChallengeClick(mChallengeListBeans.get(0).getId(),
							mChallengeListBeans.get(0).getColumnTitle());

				}
			});
		} else if (holder instanceof HealthInfoHolder) {
			final HealthInfoHolder healthHolder = (HealthInfoHolder) holder;
			healthHolder.mTvHealthTitle.setOnClickListener(v -> {
				// The see-more tap passes the first health item; with no items it is ignored.
				if (mOnItemClickListener != null && !Empty.check(mCmsListBeans)) {
					mOnItemClickListener.onHealthSeeMore(mCmsListBeans.get(0));
				}
			});
			// initHealthList must run before updateHealthList, because the update is skipped while
			// the holder has no adapter.
			healthHolder.initHealthList(mContext, mOnItemClickListener);
			healthHolder.updateHealthList(mCmsListBeans);
		} else if (holder instanceof TopicHolder) {
			final TopicHolder topicHolder = (TopicHolder) holder;
			topicHolder.mCvTopicContainer.setLayoutParams(topicHolder.initHeightWidth(mContext));
			topicHolder.mTvTopicTitle.setOnClickListener(v -> {
				// Title and card taps both refer to the first theme only, and both are ignored
				// while the theme list is empty.
				if (mOnItemClickListener != null && !Empty.check(mThemeListBeans)) {
					mOnItemClickListener.onTopicSeeMore(mThemeListBeans.get(0));
				}
			});
			topicHolder.itemView.setOnClickListener(v -> {
				if (mOnItemClickListener != null && !Empty.check(mThemeListBeans)) {
					mOnItemClickListener.onTopicClick(mThemeListBeans.get(0));
				}
			});
			// Joiner list setup comes before updateThemeList, which writes into
			// cardJoinListAdapter and needs it to exist.
			topicHolder.initTopicJoinerList(mContext, mOnItemClickListener, mThemeListBeans);
			topicHolder.updateThemeList(mContext, mThemeListBeans);
		} else if (holder instanceof ChallengeCardHolder) {
			final ChallengeCardHolder challengeCardHolder = (ChallengeCardHolder) holder;
			// The card list receives the accumulated topic list together with the listener for
			// item taps.
			challengeCardHolder.initCardList(mContext, mTopicListBeans, mOnItemClickListener);
		}
	}

	/**
	 * Partial bind: the update methods pass the module flag as payload, and only the first payload
	 * is read and cast to int. Each case touches only views that depend on data and keeps the
	 * click listeners from the last full bind; the water case alone reattaches its close-container
	 * listener. BANNER_FLAG and unknown values change nothing.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
			@NonNull List payloads) {
		// An empty payload list means a plain rebind, so it is delegated to the two-argument
		// version.
		if (Empty.check(payloads)) {
			onBindViewHolder(holder, position);
		} else {
			// Every payload is expected to be an Integer flag, as sent by the update methods in
			// this adapter.
			int payload = (int) payloads.get(0);
			switch (payload) {
				case BANNER_FLAG:
					break;
				case TAG_FLAG:
					// The instanceof check keeps a payload from touching a holder of a different
					// module at that position.
					if (holder instanceof FlagHolder) {
						final FlagHolder flagHolder = (FlagHolder) holder;
						flagHolder.initTagAdapter(mContext, mOnItemClickListener, mTagList);
					}
					break;
				case CHALLENGE_FLAG:
					if (holder instanceof ChallengeHolder) {
						final ChallengeHolder challengeHolder = (ChallengeHolder) holder;
						// Challenge size is recomputed before the content so the card matches the
						// current window width.
						challengeHolder
								.mCvChallengeContainer.setLayoutParams(challengeHolder.initHeightWidth(mContext));
						challengeHolder.updateChallengeInfo(mContext, mChallengeListBeans);
					}
					break;
				case HEALTH_INFO:
					if (holder instanceof HealthInfoHolder) {
						final HealthInfoHolder healthHolder = (HealthInfoHolder) holder;
						// The health list is updated through the adapter created at the last full
						// bind.
						healthHolder.updateHealthList(mCmsListBeans);
					}
					break;
				case THEME_TOPIC:
					if (holder instanceof TopicHolder) {
						final TopicHolder topicHolder = (TopicHolder) holder;
						topicHolder.mCvTopicContainer.setLayoutParams(topicHolder.initHeightWidth(mContext));
						topicHolder.updateThemeList(mContext, mThemeListBeans);
					}
					break;
				case CHALLENGE_CARD_FLAG:
					if (holder instanceof ChallengeCardHolder) {
						final ChallengeCardHolder challengeCardHolder = (ChallengeCardHolder) holder;
						challengeCardHolder.initCardList(mContext, mTopicListBeans, mOnItemClickListener);
					}
					break;
				case WATER_FLAG:
					if (holder instanceof WaterHolder) {
						final WaterHolder waterHolder = (WaterHolder) holder;
						// Unlike the full bind, this path resets neither the container size nor
						// the open-container listener; both remain from the last full bind.
						waterHolder.initWaterData(mContext, mWaterIndexStatusBean, mWaterRecentDataBean,
								mWaterCount);
						waterHolder.mIvWaterCloseContainer.setOnClickListener(v -> {
							Logger.i("dev: ", " 友盟--131 首页_饮水计划入口 Home_WaterPlanEnter TODO: 2019/6/18+ ");
							YouMengEventUtil.addBaseEvent(v.getContext(), "Home_WaterPlanEnter");
							if (mOnItemClickListener != null) {
								if (mWaterIndexStatusBean != null) {
									if ("1".equals(mWaterIndexStatusBean.getIfActivePlan())) {
										mOnItemClickListener.onWaterPlanClickToConn();
									} else {
										mOnItemClickListener.onWaterPlanClickToGuide();
									}
								} else {
									mOnItemClickListener.onWaterPlanClickToGuide();
								}

							}
						});
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the flag itself, so view types are exactly the flag constants.
		return holderList.get(position);
	}

	@Override
	public int getItemCount() {
		return holderList.size();
	}

	/**
	 * Null or empty input is ignored and the old items stay. indexOf looks up the module's current
	 * row, so the refresh hits the right position even after the water row has moved.
	 */
	void updateCmsData(List<CmsAndTopicBean.CmsListBean> cmsListBeans) {
		if (!Empty.check(cmsListBeans)) {
			this.mCmsListBeans.clear();
			mCmsListBeans.addAll(cmsListBeans);
			notifyItemChanged(holderList.indexOf(HEALTH_INFO), HEALTH_INFO);
		}
	}

	/**
	 * Same rule as the other updates: empty input keeps the old challenge data, and non-empty
	 * input replaces it and refreshes with the challenge payload.
	 */
	public void updateChallengeData(List<CmsAndTopicBean.ChallengeListBean> challengeListBeans) {
		if (!Empty.check(challengeListBeans)) {
			this.mChallengeListBeans.clear();
			mChallengeListBeans.addAll(challengeListBeans);
			notifyItemChanged(holderList.indexOf(CHALLENGE_FLAG), CHALLENGE_FLAG);
		}
	}

	/**
	 * The theme list is replaced only by non-empty input; the topic row redraws through the
	 * THEME_TOPIC payload, which also recomputes its size.
	 */
	void updateThemeListData(List<CmsAndTopicBean.ThemeListBean> themeListData) {
		if (!Empty.check(themeListData)) {
			this.mThemeListBeans.clear();
			this.mThemeListBeans.addAll(themeListData);
			notifyItemChanged(holderList.indexOf(THEME_TOPIC), THEME_TOPIC);
		}
	}

	/**
	 * Both beans are optional: a null argument keeps the previous value, yet the water row is
	 * still refreshed, e.g. updateWaterData(null, recent) redraws with the old status and the new
	 * recent data.
	 */
	void updateWaterData(WaterIndexStatusBean.DataBean waterIndexStatusBean,
			WaterRecentBean.DataBean waterRecentDataBean) {
		if (waterIndexStatusBean != null) {
			this.mWaterIndexStatusBean = waterIndexStatusBean;
		}
		if (waterRecentDataBean != null) {
			this.mWaterRecentDataBean = waterRecentDataBean;
		}
		notifyItemChanged(holderList.indexOf(WATER_FLAG), WATER_FLAG);
	}

	/**
	 * Redraws only when the count differs, e.g. calling this twice with 3 causes one refresh.
	 */
	void updateWaterCount(int count) {
		if (mWaterCount != count) {
			mWaterCount = count;
			notifyItemChanged(holderList.indexOf(WATER_FLAG), WATER_FLAG);
		}
	}

	/**
	 * 获取banner
	 */
	public void updateBannerList(List<IndexBannerBean.BannerListBean> listBeans) {
		// Uses notifyDataSetChanged, so every row rebinds fully, not only one module.
		if (!Empty.check(listBeans)) {
			this.mBannerListBeans.clear();
			this.mBannerListBeans.addAll(listBeans);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces all topics and rebinds every row; the card list picks them up in its full bind.
	 */
	public void updateTopicListData(List<IndexTopicChallengeBean.ListBean> listBeans) {
		if (!Empty.check(listBeans)) {
			this.mTopicListBeans.clear();
			this.mTopicListBeans.addAll(listBeans);
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the existing topics instead of replacing them, and getTopicCount then reports the
	 * combined size.
	 */
	public void addTopicListData(List<IndexTopicChallengeBean.ListBean> listBeans) {
		if (!Empty.check(listBeans)) {
			this.mTopicListBeans.addAll(listBeans);
			notifyDataSetChanged();
		}
	}

	public int getTopicCount() {
		return mTopicListBeans.size();
	}

	/**
	 * 获取标签
	 */
	public void updateTagData(List<MyTagBean.ListBean> listBeans) {
		if (!Empty.check(listBeans)) {
			// Collections.sort orders the caller's own list in place by the natural order of
			// MyTagBean.ListBean before it is copied, so the caller sees the sorted order too.
			Collections.sort(listBeans);
			this.mTagList.clear();
			this.mTagList.addAll(listBeans);
			notifyItemChanged(holderList.indexOf(TAG_FLAG), TAG_FLAG);
		}

	}

	public interface onItemClickListener {

		/**
		 * 标签的查看更多
		 */
		void onTagSeeMore();

		/**
		 * 点击标签中的某一个
		 */
		void onTagItemClick(MyTagBean.ListBean outDoorBean);

		/**
		 * 点击打卡中的某一个
		 */
		void onChallengeClick(String rankingId, String columnTitle);

		/**
		 * 点击健康资讯中的某一个
		 */
		void onHealthItemClick(CmsAndTopicBean.CmsListBean cmsListBean);

		/**
		 * 点击健康资讯查看更多
		 */
		void onHealthSeeMore(CmsAndTopicBean.CmsListBean first);

		/**
		 * 主题话题
		 */
		void onTopicSeeMore(CmsAndTopicBean.ThemeListBean themeListBean);

		/**
		 * 主题话题
		 */
		void onTopicClick(CmsAndTopicBean.ThemeListBean themeListBean);

		/**
		 * 主题话题 点击查看头像
		 */
		void onTopicJoinerClick(ChallengeJoinerBean.UserInfosBean userInfos);

		/**
		 * 话题挑战
		 */
		void onTopicListItemClick(IndexTopicChallengeBean.ListBean listBean);

		/**
		 * 饮水计划查看更多
		 */
		void onWaterMore();

	}

	/**
	 * FlagHolder 每一个标签holder
	 */
	private static class FlagHolder extends RecyclerView.ViewHolder {

		private TextView mTvTagTitle;
		private RecyclerView mRlvTagList;

		FlagHolder(View itemView) {
			super(itemView);
			mTvTagTitle = itemView.findViewById(R.id.tv_tag_title);
			mRlvTagList = itemView.findViewById(R.id.rlv_tag_list);
		}

		/**
		 * Runs on every full bind and every tag payload, replacing the layout manager and adapter
		 * each time and rebinding the tag click to the given listener.
		 */
		void initTagAdapter(Context context, IndexAdaterClickInterface onItemClickListener,
				List<MyTagBean.ListBean> tagList) {
			// Four columns, e.g. seven tags fill one row and put three in the second.
			mRlvTagList.setLayoutManager(new GridLayoutManager(context, 4));
			final IndexTagAdapter tagAdapter = new IndexTagAdapter(context);
			mRlvTagList.setAdapter(tagAdapter);
			mRlvTagList.setNestedScrollingEnabled(true);
			tagAdapter.setOnTagItemClickListener(new IndexTagAdapter.onTagItemClickListener() {
				@Override
				public void onItemClick(MyTagBean.ListBean outDoorBean) {
					if (onItemClickListener != null) {
						onItemClickListener.onTagItemClick(outDoorBean);
					}
				}
			});
			//更新对应的标签
			tagAdapter.setListBeans(tagList);
		}
	}

	/**
	 * ChallengeHolder 每一个打卡holder
	 */
	private static class ChallengeHolder extends RecyclerView.ViewHolder {

		private ImageView mIvChallengeBg;
		private TextView mTvChallengeClass;
		private TextView mTvChallengeNum;
		private TextView mTvChallengeTitle;
		private TextView mTvChallengeDesc;
		private CardView mCvChallengeContainer;

		ChallengeHolder(View itemView) {
			super(itemView);
			mIvChallengeBg = itemView.findViewById(R.id.iv_challenge_bg);
			mTvChallengeClass = itemView.findViewById(R.id.tv_challenge_class);
			mTvChallengeNum = itemView.findViewById(R.id.tv_challenge_num);
			mTvChallengeTitle = itemView.findViewById(R.id.tv_challenge_title);
			mTvChallengeDesc = itemView.findViewById(R.id.tv_challenge_desc);
			mCvChallengeContainer = itemView.findViewById(R.id.cv_challenge_container);
			// These text colors do not depend on data, so they are set once when the holder is
			// created.
			mTvChallengeTitle.setTextColor(Color.WHITE);
			mTvChallengeDesc.setTextColor(Color.WHITE);
			mTvChallengeNum.setTextColor(Color.WHITE);
		}

		/**
		 * Card width is the window width minus one margin on each side, and height is 1.32 times
		 * that width, truncated to int. For example, a 1080 px window with a 30 px margin gives
		 * 1020 x 1346. Only the top and side margins are set.
		 */
		FrameLayout.LayoutParams initHeightWidth(Context context) {
			final int cmsMargin = context.getResources().getDimensionPixelSize(R.dimen.index_item_margin);
			final int topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_25);
			int windowWidth = AppUtil.getWindowWidth(context) - (cmsMargin * 2);
			int windowHeight = (int) (windowWidth * 1.32);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(windowWidth, windowHeight);
			params.setMargins(cmsMargin, topMargin, cmsMargin, 0);
			return params;
		}

		/**
		 * 初始化 被打卡的展示UI
		 */
		void updateChallengeInfo(Context context,
				List<CmsAndTopicBean.ChallengeListBean> challengeListBeans) {
			// Only the first challenge is shown; an empty list or a null first item leaves the
			// previous content on screen.
			if (!Empty.check(challengeListBeans)) {
				final CmsAndTopicBean.ChallengeListBean challengeListBean = challengeListBeans.get(0);
				if (challengeListBean != null) {
					String coverUrl = challengeListBean.getCoverUrl();
					// Prefers the cover URL and falls back to the column photo when the cover is
					// empty.
					GlideImageLoader
							.display(Empty.check(coverUrl) ? challengeListBean.getColumnPhoto() : coverUrl,
									mIvChallengeBg);
					mTvChallengeNum.setText(String.valueOf(challengeListBean.getMemberNum()));
					mTvChallengeTitle.setText(challengeListBean.getColumnTitle());
					mTvChallengeDesc.setText(challengeListBean.getColumnIntro());
				}
			}
		}
	}

	/**
	 * HealthInfoHolder 健康资讯holder
	 */
	private static class HealthInfoHolder extends RecyclerView.ViewHolder {

		/**
		 * Stays null until initHealthList runs, and updateHealthList does nothing until then.
		 */
		HealthInfoAdapter healthInfoAdapter;
		private TextView mTvHealthTitle;
		private RecyclerView mRlvHealthList;

		HealthInfoHolder(View itemView) {
			super(itemView);
			mTvHealthTitle = itemView.findViewById(R.id.index_tv_health_title);
			mRlvHealthList = itemView.findViewById(R.id.rlv_health_list);
		}

		/**
		 * 更新cms列表
		 */
		void updateHealthList(List<CmsAndTopicBean.CmsListBean> cmsListBeans) {
			if (healthInfoAdapter != null) {
				healthInfoAdapter.updateCmsList(cmsListBeans);
			}

		}

		void initHealthList(Context context, IndexAdaterClickInterface onItemClickListener) {
			// Each call replaces any earlier adapter and item listener with new ones.
			healthInfoAdapter = new HealthInfoAdapter(context);
			mRlvHealthList.setLayoutManager(new LinearLayoutManager(context));
			mRlvHealthList.setAdapter(healthInfoAdapter);
			mRlvHealthList.setNestedScrollingEnabled(true);
			healthInfoAdapter.setOnHealthInfoItemClickListener(new HealthInfoAdapter.onHealthInfoItemClickListener() {
				@Override
				public void onHealthItemClick(CmsAndTopicBean.CmsListBean cmsListBean) {
					if (onItemClickListener != null) {
						onItemClickListener.onHealthItemClick(cmsListBean);
					}
				}
			});
		}
	}

	/**
	 * TopicHolder 每一个主题holder 切加入 头像展示 的处理
	 */
	private static class TopicHolder extends RecyclerView.ViewHolder {

		private CardView mCvTopicContainer;
		private TextView mTvTopicTitle;
		private TextView mTvTopicDesc;
		private ImageView mIvTopicBg;
		private RecyclerView mRlvTopicJoiner;
		private TextView mTvTopicJoiner;
		private TextView mTvTopicTips;
		/**
		 * Created once per holder and reused across binds, unlike the inner adapters of the other
		 * holders.
		 */
		CardJoinListAdapter cardJoinListAdapter;
		private TextView mTvTopicClass;

		TopicHolder(View itemView) {
			super(itemView);
			mCvTopicContainer = itemView.findViewById(R.id.cv_topic_container);
			mTvTopicTitle = itemView.findViewById(R.id.tv_topic_title);
			mTvTopicDesc = itemView.findViewById(R.id.tv_topic_desc);
			mIvTopicBg = itemView.findViewById(R.id.iv_topic_bg);
			mRlvTopicJoiner = itemView.findViewById(R.id.rlv_topic_joiner);
			mTvTopicJoiner = itemView.findViewById(R.id.tv_topic_joiner);
			mTvTopicTips = itemView.findViewById(R.id.tv_topic_tips);
			mTvTopicClass = itemView.findViewById(R.id.tv_topic_class);
		}

		/**
		 * Same sizing as the challenge card but with a 1.34 ratio, e.g. width 1020 px gives height
		 * 1366 px.
		 */
		FrameLayout.LayoutParams initHeightWidth(Context context) {
			final int cmsMargin = context.getResources().getDimensionPixelSize(R.dimen.index_item_margin);
			final int topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_25);
			int windowWidth = AppUtil.getWindowWidth(context) - (cmsMargin * 2);
			int windowHeight = (int) (windowWidth * 1.34);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(windowWidth, windowHeight);
			params.setMargins(cmsMargin, topMargin, cmsMargin, 0);
			return params;
		}

		void initTopicJoinerList(Context context, IndexAdaterClickInterface onItemClickListener,
				List<CmsAndTopicBean.ThemeListBean> themeListBeans) {
			// The null check keeps the layout manager and decoration from being added again when
			// the holder is rebound; repeated addItemDecoration calls would stack the negative
			// offset.
			if (cardJoinListAdapter == null) {
				cardJoinListAdapter = new CardJoinListAdapter(context);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
				linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				// With a reverse horizontal layout, position 0 sits at the right end, which pairs
				// with the reversed list in updateThemeList.
				linearLayoutManager.setReverseLayout(true);
				mRlvTopicJoiner.setLayoutManager(linearLayoutManager);
				mRlvTopicJoiner.addItemDecoration(new RecyclerView.ItemDecoration() {
					@Override
					public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
							RecyclerView.State state) {
						super.getItemOffsets(outRect, view, parent, state);
						// Despite its name, this holds the adapter position of the view.
						int childCount = parent.getChildPosition(view);
						// 除最后一个外，item右侧-14，使头像重叠
						if (childCount != state.getItemCount() - 1) {
							// Offsets are in pixels, so each avatar except the last overlaps its
							// neighbour by 14 px.
							outRect.right = -14;
						}
						Log.d("devlog", "getItemOffsets: " + outRect.left);
					}
				});
			}
			mRlvTopicJoiner.setAdapter(cardJoinListAdapter);
			mRlvTopicJoiner.setNestedScrollingEnabled(true);
			// The listener is set on every call and refers to the theme list it was given; taps
			// are dropped while that list is empty.
			cardJoinListAdapter.setOnItemClickListener(userInfos -> {
				if (onItemClickListener != null && !Empty.check(themeListBeans)) {
					onItemClickListener.onTopicJoinerClick(userInfos);
				}
			});
		}

		void updateThemeList(Context context, List<CmsAndTopicBean.ThemeListBean> listBeans) {
			if (!Empty.check(listBeans)) {
				final CmsAndTopicBean.ThemeListBean themeListBean = listBeans.get(0);
				if (themeListBean != null) {
					// topicType 0 and 1 each have their own label; any other value, e.g. 2, gets
					// the challenge-activity label.
					if (themeListBean.getTopicType() == 0) {
						mTvTopicClass.setText(R.string.text_comment_topic_class);
					} else if (themeListBean.getTopicType() == 1) {
						mTvTopicClass.setText(R.string.text_official_activity_class);
					} else {
						mTvTopicClass.setText(R.string.text_challenge_activity_class);
					}
					mTvTopicTips.setText(themeListBean.getTopicTitle());
					// The comment list is copied before reversing so the bean's own list keeps its
					// order; with the reverse layout, the original first joiner ends up at the
					// left end.
					List<ChallengeJoinerBean.UserInfosBean> commentList = new ArrayList<>(themeListBean.getCommentList());
					Collections.reverse(commentList);
					cardJoinListAdapter.setJoinerList(commentList);
					// Prefers the cover URL, falls back to the topic cover, and passes a default
					// image resource for the loader.
					GlideImageLoader.displayDefaultImg(context,
							Empty.check(themeListBean.getCoverUrl()) ?
									themeListBean.getTopicCover() :
									themeListBean.getCoverUrl(), R.mipmap.advert_img_750x400, mIvTopicBg);
					// peopleNum is boxed and is checked for null first; zero or less hides the
					// text but keeps its space. At 6 or more the more-number format is used, so 5
					// shows the plain number text and 6 shows the more-number text.
					if (themeListBean.getPeopleNum() != null && themeListBean.getPeopleNum() > 0) {
						mTvTopicJoiner.setVisibility(View.VISIBLE);
						mTvTopicJoiner.setText(
								themeListBean.getPeopleNum() >= 6 ?
										String.format(context.getString(R.string.text_discuss_joiner_more_number),
												String.valueOf(themeListBean.getPeopleNum())) :
										String.format(context.getString(R.string.text_discuss_joiner_number),
												String.valueOf(themeListBean.getPeopleNum())));
					} else {
						mTvTopicJoiner.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * ChallengeCardHolder 话题挑战列表的外层holder
	 */
	private static class ChallengeCardHolder extends RecyclerView.ViewHolder {

		private RecyclerView mRlvCardList;
		IndexCardListAdapter indexChallengeCardListAdapter;

		ChallengeCardHolder(View itemView) {
			super(itemView);
			mRlvCardList = itemView.findViewById(R.id.rlv_index_card_list);
		}

		void initCardList(Context context, List<IndexTopicChallengeBean.ListBean> listBeans,
				IndexAdaterClickInterface onItemClickListener) {
			// Each call builds a fresh adapter from the given list, so a card-list payload
			// rebuilds the whole inner list.
			indexChallengeCardListAdapter = new IndexCardListAdapter(context);
			mRlvCardList.setLayoutManager(new LinearLayoutManager(context));
			mRlvCardList.setAdapter(indexChallengeCardListAdapter);
			mRlvCardList.setNestedScrollingEnabled(true);
			indexChallengeCardListAdapter.updateTopicList(listBeans);
			indexChallengeCardListAdapter.setOnTopicListItemListener(listBean -> {
				if (onItemClickListener != null) {
					onItemClickListener.onTopicListItemClick(listBean);
				}
			});
		}

	}

	/**
	 * WaterHolder 饮水计划 holder 载体
	 */
	private static class WaterHolder extends RecyclerView.ViewHolder {

		private TextView mTvWaterMore;
		private CardView mCvWaterContainer;
		private ImageView mIvWaterCloseContainer;
		private ConstraintLayout mCvWaterOpenContainer;
		private TextView mTvWaterIndexTime;
		private TextView mTvWaterRecentTime;
		private TextView mTvWaterDrinkNum;
		private MeterView mMvWaterMeterView;
		private TextView mTvWaterDrinkTotal;

		WaterHolder(View itemView) {
			super(itemView);
			mTvWaterMore = itemView.findViewById(R.id.tv_water_title);
			mCvWaterContainer = itemView.findViewById(R.id.cv_index_water_container);
			mIvWaterCloseContainer = itemView.findViewById(R.id.iv_water_close_container);
			mCvWaterOpenContainer = itemView.findViewById(R.id.cl_water_open_container);
			mTvWaterIndexTime = itemView.findViewById(R.id.tv_water_index_time);
			mTvWaterRecentTime = itemView.findViewById(R.id.tv_water_recent_time);
			mTvWaterDrinkNum = itemView.findViewById(R.id.tv_water_index_num);
			mMvWaterMeterView = itemView.findViewById(R.id.mv_water_index_meter);
			mTvWaterDrinkTotal = itemView.findViewById(R.id.tv_water_count);
		}

		/**
		 * Same sizing rule with a 0.73 ratio, e.g. width 1020 px gives height 744 px.
		 */
		FrameLayout.LayoutParams initHeightWidth(Context context) {
			final int cmsMargin = context.getResources().getDimensionPixelSize(R.dimen.index_item_margin);
			final int topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_25);
			int windowWidth = AppUtil.getWindowWidth(context) - (cmsMargin * 2);
			int windowHeight = (int) (windowWidth * 0.73);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(windowWidth, windowHeight);
			params.setMargins(cmsMargin, topMargin, cmsMargin, 0);
			return params;
		}

		/**
		 * 显示喝水次数，并根据连接状态切换饮水计划的展示
		 */
		void initWaterData(Context context, WaterIndexStatusBean.DataBean dataBean,
				WaterRecentBean.DataBean waterRecentDataBean, int count) {
			// The total count is written whatever the status; with a null status nothing else
			// changes, so both containers keep their last visibility.
			mTvWaterDrinkTotal.setText(String.valueOf(count));
			if (dataBean != null) {
				// Any getIfConnected value other than "1", null included, counts as not connected
				// and shows the closed image and its title; only the connected state shows and
				// fills the meter.
				if (!"1".equals(dataBean.getIfConnected())) {
					mIvWaterCloseContainer.setVisibility(View.VISIBLE);
					mCvWaterOpenContainer.setVisibility(View.GONE);
					mTvWaterMore.setText(R.string.text_pro_water_title);

				} else {
					mIvWaterCloseContainer.setVisibility(View.GONE);
					mCvWaterOpenContainer.setVisibility(View.VISIBLE);
					mTvWaterMore.setText(R.string.text_pro_water);
					initWaterMeter(context, waterRecentDataBean);
				}
			}
		}

		/**
		 * 初始化水表
		 */
		void initWaterMeter(Context context, WaterRecentBean.DataBean waterRecentDataBean) {
			// Without recent data the meter and its texts are left unchanged.
			if (waterRecentDataBean != null) {
				List<Integer> todayDrinkIds = waterRecentDataBean.getTodayDrinkIds();
				mTvWaterRecentTime.setText(String.format(context.getString(R.string.text_recent_drink), waterRecentDataBean.getRecordTime()));
				// When getShowDrinkTip is "0", the texts show the next-drink description and the
				// number of the next drink; otherwise they show the drink description and the
				// full-count text.
				if (TextUtils.equals("0", waterRecentDataBean.getShowDrinkTip())) {
					mTvWaterIndexTime.setText(waterRecentDataBean.getDrinkNextDesc());
					// A next drink number of 1 forces "1", and an empty id list also shows "1";
					// otherwise the number shown is the drinks so far plus one, capped at 8, e.g.
					// 3 ids give "4" and 8 or more give "8".
					if(waterRecentDataBean.getNextDrindNum() == 1){
						mTvWaterDrinkNum.setText(String.format(context.getString(R.string.text_index_drink_time), "1"));
					}else if (Empty.check(todayDrinkIds)) {
							mTvWaterDrinkNum.setText(Html.fromHtml(String.format(context.getString(R.string.text_index_drink_time), "1")));
					} else {
						mTvWaterDrinkNum.setText(Html.fromHtml(String.format(
								context.getString(R.string.text_index_drink_time),
								todayDrinkIds.size() >= 8 ? "8" : todayDrinkIds.size() + 1)));
					}
				} else {
					mTvWaterIndexTime.setText(waterRecentDataBean.getDrinkDesc());
					// Shows the number of drink ids, or "-" when there are none.
					mTvWaterDrinkNum.setText(Html.fromHtml(String.format(context.getString(R.string.text_drink_full),
							Empty.check(todayDrinkIds) ? "-" : todayDrinkIds.size())));
				}
				//根据是否已饮水更新杯子图标
				if (Empty.check(todayDrinkIds)) {
					mMvWaterMeterView.updateCenterImg(R.mipmap.icon_kongbei);
				} else {
					mMvWaterMeterView.updateCenterImg(R.mipmap.icon_manbei);
				}
				//更新对勾
				mMvWaterMeterView.updatePunchList(todayDrinkIds);
				//如果没饮水 则更新目标杯
				if (Empty.check(todayDrinkIds) && waterRecentDataBean.getNextDrindNum() > 0 ) {
					mMvWaterMeterView.updateTargetIndex(waterRecentDataBean.getNextDrindNum());
				} else if (!Empty.check(todayDrinkIds) && waterRecentDataBean.getNextDrindNum()!=(Collections.max(todayDrinkIds)) ) {
					//下一杯不是已喝的最大一杯时 更新目标杯
					mMvWaterMeterView.updateTargetIndex(waterRecentDataBean.getNextDrindNum());
				}
			}
		}
	}

	/**
	 * BannerHolder 首页轮播图holder
	 */
	private static class BannerHolder extends RecyclerView.ViewHolder {

		private WrapViewPager mRlvIndexBanner;

		BannerHolder(View itemView) {
			super(itemView);
			mRlvIndexBanner = itemView.findViewById(R.id.vp_index_banner);
		}

		/**
		 * Requires the context to be a MainActivity, whose support FragmentManager backs the
		 * banner pager; every bind installs a new pager adapter over the given list.
		 */
		void initRlvBanner(Context context, List<IndexBannerBean.BannerListBean> bannerList) {
			mRlvIndexBanner.setAdapter(new LoopViewPagerAdapter(((MainActivity) context).getSupportFragmentManager(),
					bannerList));
		}
	}
}
