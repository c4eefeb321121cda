/*
 * Displays life-habit analysis results for one health self-test progress. onCreate sets the
 * layout, logs a browse event and calls initView. initView reads the progress id and classify
 * sequence from the intent, finds the views and posts the tag-list request. On success, initData
 * fills a header tag grid, a toolbar tag grid and a detail list from the same data. Tapping a tag
 * calls changePosition, which moves the app bar and scrolls the detail list.
 */
package com.velvidex.tyj.ui.healthytest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HealthyTestResultLifeAnalysisAdapter;
import com.velvidex.tyj.adapter.HealthyTestResultLifeTagAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.UserTagResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;

/**
 * 生活习惯分析
 */
public class HealthyTestResultLifeAnalysisActivity extends BaseActivity implements HealthyTestResultLifeTagAdapter.ChangePositionListener, View.OnClickListener{

    /**
     * Extra keys that toActivity writes and initView reads back; both sides must use these
     * constants for the values to arrive.
     */
    public static final String KEY_PROGRESSID = "key_progressid";
    public static final String KEY_CLASSIFYSEQ = "key_classifyseq";

    private RecyclerView mRecyclerView;
    private Toolbar mToolbar;
    private TextView mTvTitle;
    private RecyclerView mHeadRecyclerView;
    private HealthyTestResultLifeAnalysisAdapter mAdapter;
    private TextView mTvToolBarTitle;
    private RecyclerView mToolBarRecyclerView;
    private HealthyTestResultLifeTagAdapter lifeTagAdapter;
    private String progressId;
    private String classifySeq;

    private LinearLayoutManager mLinearLayoutManager;
    private AppBarLayout appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_test_result_life_analysis);
        CatUtil.event("生活习惯分析", "浏览", "生活习惯分析", "生活习惯分析", null);
        ActivityTempMananer.getInstance().addActivity(this);

        initView();
    }

    /**
     * Starts this screen carrying the two values the tag request needs.
     */
    public static void toActivity(Context context, String progressId, String classifySeq) {
        Intent intent = new Intent(context, HealthyTestResultLifeAnalysisActivity.class);
        intent.putExtra(KEY_PROGRESSID, progressId);
        intent.putExtra(KEY_CLASSIFYSEQ, classifySeq);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        progressId = getIntent().getStringExtra(KEY_PROGRESSID);
        classifySeq = getIntent().getStringExtra(KEY_CLASSIFYSEQ);
        mRecyclerView = findViewById(R.id.recyclerView);
        mToolbar = findViewById(R.id.toolbar);
        mTvTitle = findViewById(R.id.tvTitle);
        mHeadRecyclerView = findViewById(R.id.headRecyclerView);
        mTvToolBarTitle = findViewById(R.id.tvToolBarTitle);
        mToolBarRecyclerView = findViewById(R.id.toolBarRecyclerView);
        appBar = findViewById(R.id.appBar);

        // Sent only after every view field is assigned, because initData writes into those views;
        // the keyword goes out as an empty string.
        postHealthtestv2GetProgressUserTagList(progressId, "", classifySeq);

    }

    public void postHealthtestv2GetProgressUserTagList(String progressid, String keyword, String classifySeq) {
        String params = RequestData.postHealthtestv2GetProgressUserTagList(progressid, keyword, classifySeq);
        RequestPost<UserTagResultEntry> requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_Healthtestv2_GetProgressUserTagList, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonString) {
                UserTagResultEntry result = JSONUtil.parseToJavaBean(jsonString, UserTagResultEntry.class);
                // Only result code 0 fills the screen; any other code, like onError, leaves the
                // lists empty.
                if (result.getResult() == 0) {
                    initData(result);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void initData( UserTagResultEntry userTagResultEntry) {
        mTvTitle.setText("生活习惯分析");
        mTvToolBarTitle.setText("生活习惯分析");

        // One adapter instance backs both tag grids, so any state it holds, such as the listener
        // set next, is shared by header and toolbar.
        lifeTagAdapter = new HealthyTestResultLifeTagAdapter(this, userTagResultEntry.getDatas(), true);
        lifeTagAdapter.setListener(this);
        mHeadRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mHeadRecyclerView.setAdapter(lifeTagAdapter);

        // The toolbar grid uses two columns while the header uses three, e.g. five tags give
        // header rows of 3 and 2 but toolbar rows of 2, 2 and 1.
        mToolBarRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mToolBarRecyclerView.setAdapter(lifeTagAdapter);

        // Gets the same list as the tag adapter, which is why changePosition passes a tag position
        // straight to this list.
        mAdapter = new HealthyTestResultLifeAnalysisAdapter(userTagResultEntry.getDatas());
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void changePosition(int positio) {
        // Position 0 expands the app bar; any other tag collapses it, e.g. tapping position 2
        // collapses the bar and then scrolls to item 2.
        if (positio == 0){
            appBar.setExpanded(true);
        }else {
            appBar.setExpanded(false);
        }
        // The smooth scroll only brings the item into view, possibly at the bottom edge; the
        // offset-0 scroll 400 ms later puts the item's top at the list's top.
        mRecyclerView.smoothScrollToPosition(positio);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLinearLayoutManager.scrollToPositionWithOffset(positio, 0);
            }
        },400);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() ==  R.id.back){
            CatUtil.event("生活习惯分析", "点击", "返回", "返回", null);
            finish();
        }
    }
}
