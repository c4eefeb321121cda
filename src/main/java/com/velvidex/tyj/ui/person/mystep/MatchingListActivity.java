/*
 * Shows one province's step ranking as a paged list under a header with a countdown, a gathered
 * total and a national rank, plus a footer with the signed-in user's own entry. onCreate binds the
 * views, reads the province extra, sets up the list and the scroll listeners, then asks
 * MatchingListPresenter for page 1. The presenter answers through postUserStepRankSuc with the
 * page it requested, or through finishRefreshStatusOnErr. Page 1 fills the footer and replaces the
 * rows, and later pages append to them. mPageIndex, mOffset and mScrollY are shared between the
 * refresh callbacks and the scroll callbacks.
 */
package com.velvidex.tyj.ui.person.mystep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.step.UserStepRankBean;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.List;
import java.util.Objects;

// 配对列表
public class MatchingListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in onCreate before any request is made, and used again for every pull-to-refresh and
	 * load-more.
	 */
	private MatchingListPresenter mMatchingListPresenter;
	/**
	 * Owns the ranking rows; updateListInfo chooses whether each response replaces or extends
	 * them.
	 */
	private MatchingListAdapter mMatchingListAdapter;
	/**
	 * 下拉刷新，上拉加载
	 */
	private SmartRefreshLayout mSmartRefreshLayout;
	/**
	 * Header image that moves with both the pull-down offset and the content scroll.
	 */
	private ImageView mParallax;
	private FrameLayout mMFrMatchTitleContainer;
	/**
	 * Title bar background whose alpha goes from 0 to 1 over the first 300dp of scrolling.
	 */
	private View mTitlebarBg;
	private ImageView mBack;
	private TextView mTitle;
	private TextView mMTvRankRule;
	/**
	 * 列表顶部动态数据模块
	 */
	private RelativeLayout mMIvMatchingTips;
	private TextView mMTvMatchingTipsTitle;
	private TextView mMTvMatchingTipsDeadLine;
	private TextView mMTvMatchingTipsDeadLineUnit;
	private TextView mMTvMatchingTipsEnd;
	private TextView mMTvMatchingGathered;
	private TextView mMTvMatchingGatheredMoney;
	private TextView mMTvMatchingGatheredAnnotation;
	/**
	 * 列表数据模块
	 */
	private RecyclerView mMRlvMatchingList;
	/**
	 * 底部自身数据模块
	 */
	private TextView mMTvMatchingMyNumber;
	private CircleImageView mMIvMatchingMyPic;
	private ImageView mMIvMatchingMyKol;
	private TextView mMTvMatchingMyName;
	private TextView mMTvMatchingMyMoney;
	private NestedScrollView nvMatchScrollContainer;
	/**
	 * Last header drag offset reported by the refresh layout, combined with mScrollY to place the
	 * parallax image.
	 */
	private int mOffset;
	/**
	 * Last vertical scroll position of the NestedScrollView, subtracted from mOffset for the
	 * parallax image.
	 */
	private int mScrollY;
	/**
	 * Rows requested per page; the same value is sent on first load, refresh and load-more.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Last page whose data was applied. It only moves forward in updateListInfo, so a failed
	 * load-more asks for the same next page again on retry.
	 */
	private int mPageIndex = 1;
	private String mProvince;

	/**
	 * Starts the screen with the province stored under the "province" extra, which getExtra reads
	 * back.
	 */
	public static void toMatchingListActivity(Activity activity, String province) {
		Intent intent = new Intent(activity, MatchingListActivity.class);
		intent.putExtra("province", province);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMatchingListPresenter = new MatchingListPresenter(this);
		setContentView(R.layout.activity_matching_list);
		// Views must be bound before getExtra, because getExtra writes into the gathered-text
		// view.
		bindViews();
		getExtra();
		initList();
		initScrollStatus();
		// Initial load of page 1; its answer arrives later through postUserStepRankSuc.
		mMatchingListPresenter.getUserStepRankList(PAGE_SIZE, mPageIndex, mProvince);
	}

	/**
	 * Reads the province into mProvince and fills the province placeholder of the gathered text.
	 * Both the header text and every request use this value.
	 */
	private void getExtra() {
		Intent intent = getIntent();
		mProvince = intent.getStringExtra("province");
		/**
		 * 省份已聚集文案
		 */
		mMTvMatchingGathered.setText(String.format(getString(R.string.text_had_gathered), mProvince));
	}

	/**
	 * 滑动状态及控件偏移
	 */
	private void initScrollStatus() {
		// Load-more runs only when the user drags at the bottom, not automatically.
		mSmartRefreshLayout.setEnableAutoLoadMore(false);
		mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);
		mSmartRefreshLayout.setEnableNestedScroll(false);
		mSmartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
			@Override
			public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
				mOffset = offset;
				// Parallax position is the drag offset minus the scroll, for example an offset of
				// 120 and a scroll of 40 gives a translation of 80.
				mParallax.setTranslationY(mOffset - mScrollY);
			}

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// A refresh always restarts from page 1; updateListInfo then resets the rows and
				// the no-more-data flag.
				mPageIndex = 1;
				mMatchingListPresenter.getUserStepRankList(PAGE_SIZE, mPageIndex, mProvince);
			}

			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// Requests the page after the last one applied, without changing mPageIndex until
				// the answer succeeds.
				mMatchingListPresenter.getUserStepRankList(PAGE_SIZE, mPageIndex + 1, mProvince);
			}
		});
		nvMatchScrollContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Converts the 300dp fade distance to pixels on each scroll event.
				int mOtherHeight = MethodCommon.dip2px(MatchingListActivity.this, 300);
				mScrollY = scrollY;
				if (scrollY <= mOtherHeight) {
					// Fades the title bar in proportion to scroll, for example a scroll of half
					// the fade distance gives an alpha of 0.5.
					mTitlebarBg.setAlpha((float) scrollY / mOtherHeight);
					mParallax.setTranslationY(mOffset - mScrollY);
				} else if (mTitlebarBg.getAlpha() != 1f) {
					mTitlebarBg.setAlpha(1f);
				}
			}
		});
	}

	private void initList() {
		/**
		 * 排行列表
		 */
		mMRlvMatchingList.setLayoutManager(new LinearLayoutManager(this));
		mMatchingListAdapter = new MatchingListAdapter(this);
		mMRlvMatchingList.setAdapter(mMatchingListAdapter);
		// Avatar taps in the list open that row's user page through toUserPage.
		mMatchingListAdapter.setOnUserPicClickListener(new MatchingListAdapter.onUserPicClickListener() {
			@Override
			public void onClickUserPic(String userId) {
				toUserPage(userId, null);
			}
		});
	}

	private void bindViews() {
		mSmartRefreshLayout = findViewById(R.id.refreshLayout);
		mParallax = findViewById(R.id.parallax);
		mMFrMatchTitleContainer = findViewById(R.id.fr_match_title_container);
		mTitlebarBg = findViewById(R.id.titlebarBg);
		mBack = findViewById(R.id.back);
		mTitle = findViewById(R.id.title);
		mMTvRankRule = findViewById(R.id.tv_rankRule);
		nvMatchScrollContainer = findViewById(R.id.nvMatchScrollContainer);
		// The rule text, the back button and, after data arrives, the user's own avatar all go
		// through onClick.
		mMTvRankRule.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mMIvMatchingTips = findViewById(R.id.iv_matching_tips);
		mMTvMatchingTipsTitle = findViewById(R.id.tv_matching_tips_title);
		mMTvMatchingTipsDeadLine = findViewById(R.id.tv_matching_tips_dead_line);
		mMTvMatchingTipsDeadLineUnit = findViewById(R.id.tv_matching_tips_dead_line_unit);
		mMTvMatchingTipsEnd = findViewById(R.id.tv_matching_tips_end);
		mMTvMatchingGathered = findViewById(R.id.tv_matching_gathered);
		mMTvMatchingGatheredMoney = findViewById(R.id.tv_matching_gathered_money);
		mMTvMatchingGatheredAnnotation = findViewById(R.id.tv_matching_gathered_annotation);
		mMRlvMatchingList = findViewById(R.id.rlv_matching_list);
		mMTvMatchingMyNumber = findViewById(R.id.tv_matching_my_number);
		mMIvMatchingMyPic = findViewById(R.id.iv_matching_my_pic);
		mMIvMatchingMyKol = findViewById(R.id.iv_matching_my_kol);
		mMTvMatchingMyName = findViewById(R.id.tv_matching_my_name);
		mMTvMatchingMyMoney = findViewById(R.id.tv_matching_my_money);

	}

	/**
	 * 列表数据
	 */
	public void postUserStepRankSuc(UserStepRankBean userStepRankBean, int pageIndex) {
		if (userStepRankBean != null) {
			UserStepRankBean.MyStepRankBean myStepRank = userStepRankBean.getMyStepRank();
			UserStepRankBean.PagerBean pager = userStepRankBean.getPager();
			// The footer with the user's own rank is only filled from the first page.
			if (pageIndex == 1) {
				updateMineInfo(myStepRank);
			}
			updateListInfo(pager, pageIndex);
			// The header block is refreshed by every page, not only the first.
			updateMatchInfo(userStepRankBean);
		}
	}

	/**
	 * 更新配对动态内容
	 * @param userStepRankBean 排行榜Bean
	 */
	private void updateMatchInfo(UserStepRankBean userStepRankBean) {

		int stepCountDownDay = userStepRankBean.getStepCountDownDay();
		int ifStepCountDown = userStepRankBean.getIfStepCountDown();
		String sumAmountTotal = userStepRankBean.getSumAmountTotal();
		/**
		 * 配对时间倒数，与活动
		 * 0=显示剩余天数
		 * ！=0 显示活动结束
		 */
		if (ifStepCountDown != 0) {
			mMTvMatchingTipsTitle.setText("活动");
			mMTvMatchingTipsTitle.setTextColor(getResources().getColor(R.color.setting_value_color));
			mMTvMatchingTipsDeadLine.setVisibility(View.GONE);
			mMTvMatchingTipsDeadLineUnit.setVisibility(View.GONE);
			mMTvMatchingTipsEnd.setVisibility(View.VISIBLE);
		} else {
			mMTvMatchingTipsDeadLine.setVisibility(View.VISIBLE);
			mMTvMatchingTipsDeadLineUnit.setVisibility(View.VISIBLE);
			mMTvMatchingTipsEnd.setVisibility(View.GONE);
			mMTvMatchingTipsTitle.setText("仅剩");
			mMTvMatchingTipsTitle.setTextColor(getResources().getColor(R.color.text_color_48586D));
			// Three-digit counts such as 100 get the smaller 17 size and a 4dp top margin; smaller
			// counts such as 99 get size 26 and no top margin.
			if (stepCountDownDay >= 100) {
				mMTvMatchingTipsDeadLine.setTextSize(17);
				// Both branches build fresh layout params that place the count below the title
				// with a 12dp left margin, so a later response can switch between the two sizes.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = AppUtil.dp2px(4);
				layoutParams.leftMargin = AppUtil.dp2px(12);
				layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_matching_tips_title);
				mMTvMatchingTipsDeadLine.setLayoutParams(layoutParams);
			} else {
				mMTvMatchingTipsDeadLine.setTextSize(26);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = AppUtil.dp2px(0);
				layoutParams.leftMargin = AppUtil.dp2px(12);
				layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_matching_tips_title);
				mMTvMatchingTipsDeadLine.setLayoutParams(layoutParams);
			}
			mMTvMatchingTipsDeadLine.setText(String.valueOf(stepCountDownDay));
		}
		/**
		 * 已聚集总额
		 */
		mMTvMatchingGatheredMoney.setText(String.valueOf(sumAmountTotal));
		/**
		 * 全国排名
		 */
		String nationalRanking = userStepRankBean.getNationalRanking();
		mMTvMatchingGatheredAnnotation.setText(String.format(getString(R.string.text_match_rank),nationalRanking));
	}

	/**
	 * 更新配对列表数据
	 * @param pager     UserStepRankBean.PagerBean
	 * @param currIndex 当前页码
	 */
	private void updateListInfo(UserStepRankBean.PagerBean pager, final int currIndex) {
		if (pager != null) {
			final List<UserStepRankBean.PagerBean.ListBean> list = pager.getList();
			//配对排名数据
			if (currIndex == 1) {
				// Page 1 ends the refresh as a success and clears no-more-data, so load-more works
				// again after an earlier last page.
				mSmartRefreshLayout.finishRefresh(true);
				mSmartRefreshLayout.setNoMoreData(false);
			} else {
				// Records the page as applied, so the next load-more asks for currIndex + 1.
				mPageIndex = currIndex;
				// Reaching the server's page count ends load-more for good, for example page 3 of
				// 3 shows no more data.
				if (currIndex >= pager.getPageCount()) {
					mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
				} else {
					mSmartRefreshLayout.finishLoadMore();
				}
			}
			// The adapter update runs 50ms later on a Handler; page 1 replaces the rows and other
			// pages append.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (currIndex == 1) {
						mMatchingListAdapter.resetList(list);
					} else {
						mMatchingListAdapter.addList(list);
					}
				}
			}, 50);
		} else {
			finishRefreshStatusOnErr();
		}
	}

	/**
	 * Called by the presenter on request errors and by updateListInfo on a null pager; ends both
	 * refresh and load-more as failed. The null check covers calls before the views are bound.
	 */
	public void finishRefreshStatusOnErr() {
		if (mSmartRefreshLayout != null) {
			mSmartRefreshLayout.finishRefresh(false);
			mSmartRefreshLayout.finishLoadMore(false);
		}
	}

	/**
	 * 更新配对底部自己的数据
	 * @param myStepRank UserStepRankBean.MyStepRankBean
	 */
	private void updateMineInfo(UserStepRankBean.MyStepRankBean myStepRank) {
		if (myStepRank != null) {
			//用户头像
			GlideImageLoader.displayImageHeadImage(this, myStepRank.getPhoto(), mMIvMatchingMyPic);
			//排行头像角标，是否是Kol
			mMIvMatchingMyKol.setVisibility(myStepRank.getIfKol() == 1 ? View.VISIBLE : View.GONE);
			//呢称
			mMTvMatchingMyName.setText(myStepRank.getNickname());
			mMTvMatchingMyMoney.setText(String.format(getString(R.string.text_format_money),
					String.valueOf(myStepRank.getAmountTotal())));
			//排名
			mMTvMatchingMyNumber.setText(TextUtils.isEmpty(myStepRank.getRank()) ? "--" : myStepRank.getRank());
			//为自己点击添加跳转
			mMIvMatchingMyPic.setOnClickListener(this);
		}

	}

	/**
	 * Shows the ranking rules in a centred dialog that only the button closes.
	 */
	private void showRankRuleDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.common_dialog).create();
		dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
		Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.CENTER);
		// The dialog is shown before its window content is replaced, since AlertDialog installs
		// its own layout when it is shown.
		dialog.show();
		View view = getLayoutInflater().inflate(R.layout.dialog_rank_rule, null);
		TextView ruleTitle = view.findViewById(R.id.tv_rule_title);
		TextView ruleContent = view.findViewById(R.id.text);
		ruleTitle.setText(getString(R.string.text_welfare_rule_title));
		ruleContent.setText(getString(R.string.text_step_rule_tips));

		dialog.getWindow().setContentView(view);
		// Fixed width of 263dp with a height that wraps the rule text.
		dialog.getWindow().setLayout(MethodCommon.dip2px(this, 263), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
		view.findViewById(R.id.drr_flIKnow).setOnClickListener(v -> {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public boolean openStatus() {
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.tv_rankRule:
				showRankRuleDialog();
				break;
			//为自己的点击添加跳转
			case R.id.iv_matching_my_pic:
				// Opens the user's own page only when logged in; otherwise the tap does nothing.
				if (UserManager.Instance().isLogin()) {
					toUserPage(UserManager.Instance().getUserInfo().getUserId(),null);
				}
				break;
			default:
				break;
		}
	}
}
