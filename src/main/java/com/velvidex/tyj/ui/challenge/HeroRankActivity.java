/*
 * Shows a paged hero leaderboard: the first three rows of the first page fill a podium, the rest
 * go into a RecyclerView, and a panel shows the signed-in user's own rank or a login prompt.
 * Pull-to-refresh and the lifecycle callbacks call loadData(false), which resets to page one,
 * while load-more calls loadData(true), which asks for pageIndex + 1. Each response comes back
 * through loadList's listener, which updates pager, pageIndex, myRank and the adapter, then ends
 * the pending refresh or load-more state. The pull-header offset and the scroll position are kept
 * in fields so that the parallax image and the title bar react to both.
 */
package com.velvidex.tyj.ui.challenge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HeroRankAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HcHeroicListDTO;
import com.velvidex.tyj.entry.HcHeroicListResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 英雄榜
 */
public class HeroRankActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private NestedScrollView mScrollView;
    private ImageView parallax;
    private View titlebarBg;
    private FrameLayout titlebar;

    //three heros
    private ImageView iv_no1Avator, iv_no2Avator, iv_no3Avator;
    private TextView tv_no1NickName;
    private TextView tv_no2NickName;
    private TextView tv_no3NickName;
    private TextView tv_no1point;
    private TextView tv_no2point;
    private TextView tv_no3point;

    //rank mine
    private FrameLayout fl_toLogin; //点击跳转登录
    private RelativeLayout rl_myRank;
    private TextView tv_myRank;
    private TextView tv_myPoint;
    private TextView tv_myNickName;
    private ImageView iv_myAvator;

    //rank datas
    private RecyclerView rv_ranks; //排行榜
    private HeroRankAdapter mAdapter;
    /**
     * Held in fields because the avatar click listeners read them only when clicked, so after a
     * refresh each podium avatar opens the user now in that slot.
     */
    private HcHeroicListDTO no1Hero, no2Hero, no3Hero; //前三名英雄
    /**
     * Set only by a successful refresh; null means the response carried no rank for the user,
     * which fillMyRank shows as dashes and zero points.
     */
    private HcHeroicListDTO myRank; //我的排名
    private TextView mTvRankNo_1, mTvRankNo_2, mTvRankNo_3, mTvRankMine;
    private View ivKolMine, ivKol1, ivKol2, ivKol3;

    //paging params
    private int pageIndex = 1;//当前页
    /**
     * Last page object returned by the server; its page count bounds load-more, and it stays null
     * until the first successful load, which onLoadMore checks before paging.
     */
    private Pager<HcHeroicListDTO> pager;
    /**
     * Inline rule panel used in place of a dialog; hidden in initView and shown by
     * showRankRuleDialog2.
     */
    private View viewRankRule; //排名规则

    public static void start(Context context) {
        Intent it = new Intent(context, HeroRankActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background so only the layout's own background is drawn behind the
        // content.
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_hero_rank);
        initView();
    }


    /**
     * Pull-down offset of the refresh header (here) and scroll position of the page (below); the
     * parallax translation is offset minus scroll, so both listeners store their value for the
     * other to read.
     */
    private int mOffset;//滑动距离
    private int mScrollY;//滑动距离

    private void initView() {
        f(R.id.ahr_ivBack).setOnClickListener(this);
        f(R.id.ahr_tvRankRule).setOnClickListener(this);

        titlebar = f(R.id.titlebar);

        iv_no1Avator = f(R.id.iv_no1);
        iv_no2Avator = f(R.id.iv_no2);
        iv_no3Avator = f(R.id.iv_no3);

        tv_no1NickName = f(R.id.tv_no1Nickname);
        tv_no2NickName = f(R.id.tv_no2Nickname);
        tv_no3NickName = f(R.id.tv_no3Nickname);
        tv_no1point = f(R.id.tv_no1Point);
        tv_no2point = f(R.id.tv_no2Point);
        tv_no3point = f(R.id.tv_no3Point);

        //mine
        fl_toLogin = f(R.id.fl_toLogin);
        rl_myRank = f(R.id.rl_myRank);
        tv_myRank = f(R.id.tv_myRank);
        tv_myNickName = f(R.id.tv_myNickName);
        tv_myPoint = f(R.id.tv_myPoint);
        iv_myAvator = f(R.id.iv_myAvator);

        //rank datas
        rv_ranks = f(R.id.ahr_rvHeroRank);
        refreshLayout = f(R.id.ahr_refreshLayout);
        mScrollView = f(R.id.ahr_scrollView);

        titlebarBg = f(R.id.titlebarBg);
        parallax = f(R.id.parallax);

        mTvRankNo_1 = f(R.id.tv_rank_no_1);
        mTvRankNo_2 = f(R.id.tv_rank_no_2);
        mTvRankNo_3 = f(R.id.tv_rank_no_3);
        mTvRankMine = f(R.id.tv_rank_no_mine);
        ivKolMine = f(R.id.ahr_ivKolMine);
        ivKol1 = f(R.id.ahr_ivKol1);
        ivKol2 = f(R.id.ahr_ivKol2);
        ivKol3 = f(R.id.ahr_ivKol3);
        viewRankRule = f(R.id.ahr_viewRankRule);
        viewRankRule.setVisibility(View.GONE);

        // The list sits inside the NestedScrollView, so turning off its own nested scrolling lets
        // the whole page scroll as one.
        rv_ranks.setNestedScrollingEnabled(false);

        fl_toLogin.setOnClickListener(this);

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                mOffset = offset;
                // The image follows the header pull and undoes the page scroll, e.g. a 120px pull
                // at scroll 40 moves it down 80px.
                parallax.setTranslationY(mOffset - mScrollY);
                // The title bar hides once the header has been pulled 10px or more and shows again
                // when it returns below that.
                if (mOffset >= 10) {
                    titlebar.setVisibility(View.GONE);
                } else {
                    titlebar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Before the first successful load pager is null, so load-more is just ended
                // instead of requesting a page.
                if (pager != null && pageIndex < pager.getPageCount()) {
                    loadData(true);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        rv_ranks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.mAdapter = new HeroRankAdapter(this, new ArrayList<>());
        rv_ranks.setAdapter(mAdapter);
        mAdapter.setOnUserImgClickListener(userId -> {
            toUserPage(userId, null);
        });

        // The cast picks NestedScrollView's own scroll listener type for the lambda.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Fades the title bar background in over the first 300dp of scroll; at density 3 that
            // is 900px, so scrollY 450 gives alpha 0.5.
            final int headerHeight = MethodCommon.dip2px(HeroRankActivity.this, 300);
            mScrollY = scrollY;
            if (scrollY <= headerHeight) {
                titlebarBg.setAlpha((float) scrollY / headerHeight);
            } else if (titlebarBg.getAlpha() != 1) {
                titlebarBg.setAlpha(1F);
            }
        });

    }

    /**
     * Only onLoadMore passes true, after it has already checked pager against the page count.
     */
    private void loadData(boolean isLoadMore) {
        if (!isLoadMore) {
            this.pageIndex = 1;
            loadList(false);
        } else {
            if (pageIndex >= pager.getPageCount()) { //最后一页
                return;
            }
            loadList(true); //加载下一页
        }
    }

    private void loadList(boolean loadMore) {
        // A refresh asks for pageIndex (reset to 1), load-more for the page after the last one
        // loaded.
        String json = "";
        if (!loadMore) {
            json = RequestData.getHeroicList(pageIndex, Constants.NUMBER_OF_PAGE);
        } else {
            json = RequestData.getHeroicList(pageIndex + 1, Constants.NUMBER_OF_PAGE);
        }
        new RequestPost<>(this, UrlConstants.URL_GET_HERO_LIST, json).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                HcHeroicListResult result = JSONUtil.parseToJavaBean(data, HcHeroicListResult.class);
                // Result 0 is success; any other code ends the pending refresh or load-more as
                // failed and leaves the shown data as it was.
                if (result.getResult() == 0) {
                    if (!loadMore) { //刷新覆盖
                        pager = result.getHeroicList();
                        List<HcHeroicListDTO> list = pager.getList();
                        myRank = result.getMyHeroicRank(); //我的排名信息
                        fillMyRank();
                        pageIndex = 1;
                        // The adapter is cleared first, so a first page of three rows or fewer
                        // leaves the list below the podium empty.
                        mAdapter.refreshDatas(new ArrayList<>());
                        if (list != null && list.size() > 0) {
                            List<HcHeroicListDTO> top3List; //前三名英雄
                            // The podium takes the first min(size, 3) rows; with 10 rows, rows 0
                            // to 2 go to the podium and the other 7 to the adapter.
                            if (list.size() < 2) {
                                top3List = list.subList(0, 1); //第1个
                            } else if (list.size() < 3) {
                                top3List = list.subList(0, 2); //第1-2个
                            } else {
                                top3List = list.subList(0, 3);//3个
                            }
                            fillNo1_3(top3List); //前三名单独显示

                            //剩余英雄
                            if (list.size() > 3) {
                                List<HcHeroicListDTO> heros = list.subList(3, list.size());
                                mAdapter.refreshDatas(heros);
                            }
                        }
                        refreshLayout.finishRefresh();
                        // Re-enables load-more in case an earlier load marked the list as having
                        // no more data.
                        refreshLayout.setNoMoreData(false); //恢复没有更多数据的原始状态
                    } else { //加载
                        pager = result.getHeroicList();
                        List<HcHeroicListDTO> heros = pager.getList();
                        // Later pages are appended to the list as they come; only the first page
                        // feeds the podium.
                        mAdapter.addDatas(heros);
                        // pageIndex moves only after a successful load, so a failed load-more asks
                        // for the same page again; with a page count of 3, reaching page 3 marks
                        // no more data.
                        pageIndex++;
                        if (pageIndex >= pager.getPageCount()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                } else if (!loadMore) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                if (!loadMore) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Fills the user's panel from myRank, or from the login session when myRank is null.
     */
    private void fillMyRank() {
        if (myRank == null) { //未上榜
            tv_myRank.setText("——"); //无排名
            mTvRankMine.setText(String.format(getString(R.string.text_season_rank), "-"));
            GlideImageLoader.displayImageHeadImage(this, LoginEntry.Instance().getPhoto(), iv_myAvator);
            tv_myPoint.setText("0");
            tv_myNickName.setText(LoginEntry.Instance().getNickname());
        } else {
            // The badge comes from the logged-in user's own flag, not from the rank data.
            int ifKol = LoginEntry.Instance().getIfKol();
            ivKolMine.setVisibility(ifKol == 1 ? View.VISIBLE : View.GONE);
            GlideImageLoader.displayImageHeadImage(this, LoginEntry.Instance().getPhoto(), iv_myAvator);
            // A rank of -1 means the user is not on the board and is shown as dashes.
            if (myRank.getRank() == -1) {
                tv_myRank.setText("——"); //未上榜排名 -1
            } else {
                tv_myRank.setText(String.valueOf(myRank.getRank()));//排名
            }
            mTvRankMine.setText(String.format(getString(R.string.text_season_rank), myRank.getSeasonRank()));
            tv_myPoint.setText(myRank.getChallengePoint());
            tv_myNickName.setText(myRank.getNickname());
            // The listener reads myRank when clicked, so it opens whichever user the latest data
            // holds.
            iv_myAvator.setOnClickListener(v -> {
                toUserPage(myRank.getUserId(), null);
            });
        }
    }

    /**
     * Expects one to three entries and fills the podium slots in order, returning after the last
     * entry, so slots past it keep whatever they showed before.
     */
    private void fillNo1_3(List<HcHeroicListDTO> top3List) {
        //top1
        no1Hero = top3List.get(0);
        GlideImageLoader.displayImageHeadImage(this, no1Hero.getPhoto(), iv_no1Avator);
        ivKol1.setVisibility(no1Hero.getIfKol() == 1 ? View.VISIBLE : View.GONE);
        tv_no1NickName.setText(no1Hero.getNickname());
        tv_no1point.setText(no1Hero.getChallengePoint());
        mTvRankNo_1.setText(String.format(getString(R.string.text_season_rank), no1Hero.getSeasonRank()));
        iv_no1Avator.setOnClickListener(v -> {
            toUserPage(no1Hero.getUserId(), null);
        });

        if (top3List.size() < 2) {
            return;
        }
        //top2
        no2Hero = top3List.get(1); //第二条
        GlideImageLoader.displayImageHeadImage(this, no2Hero.getPhoto(), iv_no2Avator);
        ivKol2.setVisibility(no2Hero.getIfKol() == 1 ? View.VISIBLE : View.GONE);
        tv_no2NickName.setText(no2Hero.getNickname());
        tv_no2point.setText(no2Hero.getChallengePoint());
        mTvRankNo_2.setText(String.format(getString(R.string.text_season_rank), no2Hero.getSeasonRank()));
        iv_no2Avator.setOnClickListener(v -> {
            toUserPage(no2Hero.getUserId(), null);
        });

        if (top3List.size() < 3) {
            return;
        }
        //top3
        no3Hero = top3List.get(2); //第三条
        GlideImageLoader.displayImageHeadImage(this, no3Hero.getPhoto(), iv_no3Avator);
        ivKol3.setVisibility(no3Hero.getIfKol() == 1 ? View.VISIBLE : View.GONE);
        tv_no3NickName.setText(no3Hero.getNickname());
        tv_no3point.setText(no3Hero.getChallengePoint());
        mTvRankNo_3.setText(String.format(getString(R.string.text_season_rank), no3Hero.getSeasonRank()));
        iv_no3Avator.setOnClickListener(v -> {
            toUserPage(no3Hero.getUserId(), null);
        });
    }


    /**
     * The load started here is asynchronous, so fillMyRank first shows the myRank held from the
     * previous load; the refresh callback fills it again when data arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        if (LoginEntry.Instance().isLogin()) {
            rl_myRank.setVisibility(View.VISIBLE);
            fl_toLogin.setVisibility(View.GONE);
            fillMyRank(); //加载我的排名数据
        } else { //未登陆
            rl_myRank.setVisibility(View.GONE);
            fl_toLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    /**
     * Shows the progress dialog that either response callback hides, then reloads from page one.
     */
    private void initData() {
        showProgressDialog(null);
        loadData(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Each click is tracked with the current user id before its action runs.
        switch (v.getId()) {
            case R.id.ahr_ivBack:
                CatUtil.track(this, "点击-英雄榜-返回", "UserID:" + LoginEntry.Instance().getUserId());
                finish();
                break;
            case R.id.ahr_tvRankRule:
                CatUtil.track(this, "点击-英雄榜-排名规则", "UserID:" + LoginEntry.Instance().getUserId());
                showRankRuleDialog2();
                break;
            case R.id.fl_toLogin:
                CatUtil.track(this, "点击-英雄榜-登录查看排名", "UserID:" + LoginEntry.Instance().getUserId());
                startActivity(new Intent(this, LoginAndRegisterActivity.class));
            default:
                break;
        }
    }

    private void showRankRuleDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.common_dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_rank_rule, null);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setLayout(MethodCommon.dip2px(this, 263), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        view.findViewById(R.id.drr_flIKnow).setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds the panel's confirm button each time it is shown; clicking it hides the panel again.
     */
    private void showRankRuleDialog2() {
        if (viewRankRule.getVisibility() != View.VISIBLE) {
            viewRankRule.setVisibility(View.VISIBLE);
            f(R.id.drr_flIKnow).setOnClickListener(v -> {
                viewRankRule.setVisibility(View.GONE);
            });
        }

    }

    @Override
    public boolean openStatus() {
        return true;
    }
}
