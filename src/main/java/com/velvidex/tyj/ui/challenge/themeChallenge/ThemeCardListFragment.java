/*
 * Shows one rule type's challenge cards for a column as a two-column grid with pull-to-refresh and
 * load-more. onViewCreated reads the arguments that newInstance set, builds the card adapter and
 * then the presenter. onResume and the refresh and load-more listeners ask the presenter for a
 * page. The presenter answers through loadDataSuc or loadDataFail, which update the adapter, the
 * refresh header and footer, and the empty view. mPageIndex holds the last page requested, and
 * mCurrTimeForRefresh holds the time of the last page-1 reply, which the pull-to-refresh throttle
 * checks.
 */
package com.velvidex.tyj.ui.challenge.themeChallenge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengeCardAdapterV2;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.entry.HcChallengeCardDTO;
import com.velvidex.tyj.entry.HcChallengeCardListResult;
import com.velvidex.tyj.entry.HcChallengeColumnDTO;
import com.velvidex.tyj.ui.challenge.ShareChallengeCardActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.login.ReLogin;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 专栏 挑战卡列表
 */
public class ThemeCardListFragment extends BaseFragment {

    private String mColumnId;//专栏id
    private String mRuleType;//专栏规则类型
    /**
     * This is read with getInt, so a fragment made by the four-argument newInstance gets 0 here
     * and never takes the relType==1 path in initView.
     */
    private int    relType;
    public int mPageSize = 20;
    private int     mPageIndex = 1;
    /**
     * It is seeded at creation, so a pull within 30 seconds of the fragment's creation sends no
     * request. Every page-1 reply resets it, whether the reply succeeds or fails.
     */
    private long mCurrTimeForRefresh    = new Date().getTime();//第一页加载完成时 记录当前时间
    /**
     * The comparison is in whole seconds, because onRefresh truncates the gap toward zero before
     * comparing.
     */
    private long mRefreshInterval       = 30;//间隔时长 单位s
    private String                  mRuleName;//规则名称
    private SmartRefreshLayout      mSlCardRefresh;
    private RecyclerView            mRlvCardList;
    private View                    mEmptyView;
    private ThemeCardListPresenter  mThemeCardListPresenter;
    private ChallengeCardAdapterV2 mCardAdapter;
    private HcChallengeColumnDTO mHcChallengeColumnDTO;

    /**
     * The values go into the arguments Bundle so the framework can recreate the fragment with
     * them. ThemeCardListAdapter also reads "ruleName" from this Bundle for the tab title.
     */
    public static ThemeCardListFragment newInstance(String columnId, String ruleType, String ruleName, HcChallengeColumnDTO hcChallengeColumnDTO) {
        Bundle bundle = new Bundle();
        bundle.putString("columnId", columnId);
        bundle.putString("ruleType", ruleType);
        bundle.putString("ruleName", ruleName);
        bundle.putSerializable("columnDto", hcChallengeColumnDTO);
        ThemeCardListFragment themeCardListFragment = new ThemeCardListFragment();
        themeCardListFragment.setArguments(bundle);
        return themeCardListFragment;
    }
    public static ThemeCardListFragment newInstance(String columnId, String ruleType, String ruleName, HcChallengeColumnDTO hcChallengeColumnDTO,int relType) {
        Bundle bundle = new Bundle();
        bundle.putString("columnId", columnId);
        bundle.putString("ruleType", ruleType);
        bundle.putString("ruleName", ruleName);
        bundle.putSerializable("columnDto", hcChallengeColumnDTO);
        bundle.putInt("relType", relType);
        ThemeCardListFragment themeCardListFragment = new ThemeCardListFragment();
        themeCardListFragment.setArguments(bundle);
        return themeCardListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_challenge_card_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mColumnId = bundle.getString("columnId");
            mRuleType = bundle.getString("ruleType");
            mRuleName = bundle.getString("ruleName");
            relType = bundle.getInt("relType");
            mHcChallengeColumnDTO = (HcChallengeColumnDTO) bundle.getSerializable("columnDto");
        }
        initView(view);
        // The presenter is created after initView, but the listeners use it only on user action,
        // and onResume runs after onViewCreated, so it is set before the first load.
        mThemeCardListPresenter = new ThemeCardListPresenter(this);
    }

    private void initView(View view) {
        mSlCardRefresh = view.findViewById(R.id.sl_card_refresh);
        mRlvCardList = view.findViewById(R.id.rlv_card_list);
        mEmptyView = view.findViewById(R.id.view_empty);
        mRlvCardList.setLayoutManager(new GridLayoutManager(mActivity,2,GridLayoutManager.VERTICAL,false));
        // This chooses the adapter constructor. relType 1 passes the parsed rule type and then
        // sets relType. Any other relType with a rule type other than "-1" passes the parsed rule
        // type. "-1" uses the constructor without a rule type. mRuleType must be numeric on the
        // first two paths, or Integer.valueOf throws.
        if(relType==1)
        {
            mCardAdapter = new ChallengeCardAdapterV2(new ArrayList<HcChallengeCardDTO>(), Integer.valueOf(mRuleType),mHcChallengeColumnDTO);
            mCardAdapter.setRelType(relType);
        }else if(!mRuleType.equals("-1")){
            mCardAdapter = new ChallengeCardAdapterV2(new ArrayList<HcChallengeCardDTO>(), Integer.valueOf(mRuleType),mHcChallengeColumnDTO);
        }else {
            mCardAdapter = new ChallengeCardAdapterV2(new ArrayList<HcChallengeCardDTO>(),mHcChallengeColumnDTO);
        }

        // The adapter calls back here. reLogin opens the login screen with request code 0 and a
        // bottom-open animation, and toShare opens the share screen for the given card with
        // request code 51.
        mCardAdapter.setmReLogin(new ReLogin() {
            @Override
            public void reLogin() {
                Intent intent = new Intent(mActivity, LoginAndRegisterActivity.class);
                startActivityForResult(intent, 0);
                mActivity.overridePendingTransition(R.anim.activity_buttom_open, 0);
            }

            @Override
            public void toShare(HcChallengeCardDTO cardDTO) {
                ShareChallengeCardActivity.startWithResult(mActivity, 51, cardDTO);
            }
        });
        mSlCardRefresh.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                long nowTimeMs = new Date().getTime();
                // This is the number of whole seconds since the last page-1 reply. For example, a
                // pull 12.8 s later gives 12, which is not over 30, so no request is sent.
                int range = (int) ((nowTimeMs - mCurrTimeForRefresh) / 1000);
                Log.d("lht", "onRefresh: 间隔时间是=" + range);
                if (range > mRefreshInterval) {
                    Log.d("lht", "onRefresh: 真刷新");
                    // Resetting to page 1 means that, after the reply replaces the rows, the next
                    // load-more asks for page 2.
                    mPageIndex = 1;
                    mThemeCardListPresenter.loadCards(mPageIndex, mPageSize, false, mColumnId, mRuleType);
                } else {
                    Log.d("lht", "onRefresh: 假刷新");
                    // Without a request, the spinner is still closed after 2000 ms, so the pull
                    // looks finished to the user.
                    mSlCardRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSlCardRefresh.finishRefresh(true);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Pages start at 1, and each load-more asks for the page after the last one
                // loaded.
                mPageIndex = mPageIndex + 1;
                mThemeCardListPresenter.loadCards(mPageIndex, mPageSize, true, mColumnId, mRuleType);
            }
        });
        mRlvCardList.setAdapter(mCardAdapter);
    }

    public String getRuleName() {
        return mRuleName;
    }

    /**
     * 获取挑战卡片列表结果回调接口
     * @param result
     */
    public void postChallengeCardListSuc(HcChallengeCardListResult result){
        // This only logs the result. The grid is filled through loadCards and loadDataSuc instead.
        Log.e("LHT", "postChallengeCardListSuc: "+result );
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e(ThemeCardListFragment.class,"mPageIndex"+mPageIndex);
        Logger.e(ThemeCardListFragment.class,"mPageSize"+mPageSize);
        Logger.e(ThemeCardListFragment.class,"mColumnId"+mColumnId);
        Logger.e(ThemeCardListFragment.class,"mRuleType"+mRuleType);
        //真刷新
        mPageIndex = 1;
        mThemeCardListPresenter.loadCards(mPageIndex, mPageSize, false, mColumnId, mRuleType);
    }

    public void loadDataSuc(int pageIndex, HcChallengeCardListResult result, List<HcChallengeCardDTO> data, boolean isLoadMore) {
        // Only page-1 replies restart the refresh throttle, and appended pages leave it unchanged.
        if (pageIndex == 1) {
            mCurrTimeForRefresh = new Date().getTime();
        }
        // The system time and the limit flag go to the adapter on every successful reply, both for
        // page 1 and for later pages.
        mCardAdapter.setNowSysTime(result.getSystemTime());
        mCardAdapter.updateLimit(result.getExceedLimit());
        if (isLoadMore){
            if (!Empty.check(data)) {
                mCardAdapter.addData(data);
            }
            // More pages remain while the page number is below the page count. For example, page 2
            // of 5 re-arms load-more, and page 5 of 5 shows the no-more-data footer.
            if (result.getPager().getPageNumber().intValue() < result.getPager().getPageCount().intValue()) {
                mSlCardRefresh.finishLoadMore();
            } else {
                mSlCardRefresh.finishLoadMoreWithNoMoreData();
            }
        }else {
            mSlCardRefresh.finishRefresh();
            // An empty first page clears the earlier rows and turns off load-more. The
            // empty view then depends on whether any rows remain.
            if (!Empty.check(data)) {
                mSlCardRefresh.setNoMoreData(false);
                mCardAdapter.refreshDatas(data);
            } else {
                mSlCardRefresh.setNoMoreData(true);
                mCardAdapter.refreshDatas(new ArrayList<HcChallengeCardDTO>());
            }
            if (mCardAdapter.getItemCount() > 0) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }

        }
    }

    public void loadDataFail(int pageIndex, boolean isLoadMore) {
        if (pageIndex == 1) {
            mCurrTimeForRefresh = new Date().getTime();
        }
        if (isLoadMore) {
            // This undoes the increment made in onLoadMore, so after page 3 fails, the next
            // load-more asks for page 3 again.
            mPageIndex = pageIndex - 1;
            mSlCardRefresh.finishLoadMore(false);
        } else {
            // On failure, only the refresh path closes the progress dialog.
            hideProgressDialog();
            mSlCardRefresh.finishRefresh(false);
        }
        // After a failure, the empty view follows whatever rows are still shown, so pages loaded
        // earlier stay visible.
        if (mCardAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
