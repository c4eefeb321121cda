/*
 * Shows the result of one health test. onCreate reads progressId, userId and isShowBtn from the
 * intent, binds the views, then posts a result request. On success the response is kept in result.
 * A scoreType of 4 triggers a second request for a scheme before initData runs; other values run
 * initData at once. initData fills the header, and initWaveView picks colours and backgrounds by
 * scoreType, builds the list rows and starts the wave animation. A Handler loop repeats bubble
 * animations while the screen is resumed, and both back paths send a broadcast before finishing.
 */
package com.velvidex.tyj.ui.healthytest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HealthyTestResultAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HealthyTestResultTagEntry;
import com.velvidex.tyj.entry.HtAnswerProgressResultEntry;
import com.velvidex.tyj.entry.HtSchemeResultEntry;
import com.velvidex.tyj.ui.person.PersonHealthyActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.BubbleView;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.NoScrollListView;
import com.velvidex.tyj.view.WaveHelper;
import com.velvidex.tyj.view.WaveView;

import java.util.ArrayList;
import java.util.List;

public class HealthyTestResultActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView mCircleImageView;
    private TextView mTitle;
    private TextView mTvName;
    private TextView mTvDate;
    private TextView mTvRestart;
    private TextView mTvStatus;
    private RelativeLayout mRlTitleBar;

    private BubbleView mBubbleView;
    private WaveView mWaveView;
    private WaveHelper mWaveHelper;
    /**
     * Border colour and width passed to the wave view in initWaveView.
     */
    private int mBorderColor = Color.parseColor("#F34D36");
    private int mBorderWidth = 0;

    /**
     * These two arrays and the two below are indexed by scoreType minus one, so they line up entry
     * by entry and only scoreType values 1 to 4 are valid.
     */
    private static final String[] frontWaveColorArr = new String[]{"#F86643", "#FF9548", "#F7B303", "#00CB22"};
    private static final String[] behindWaveColorArr = new String[]{"#F25734", "#FC7E39", "#E9A700", "#2BBE07"};

    private static final int[] background = new int[]{R.mipmap.bg_healthy_test_result_1, R.mipmap.bg_healthy_test_result_2, R.mipmap.bg_healthy_test_result_3, R.mipmap.bg_healthy_test_result_4};
    private static final int[] ballBackground = new int[]{R.mipmap.bg_ball_1, R.mipmap.bg_ball_2, R.mipmap.bg_ball_3, R.mipmap.bg_ball_4};

    private FrameLayout mFlBall;
    private ScrollView mRootView;
    private NoScrollListView mListView;
    private List<HealthyTestResultTagEntry> mList;
    private HealthyTestResultAdapter mAdapter;
    private ImageView mIvBack;
    /**
     * Parsed response of the result request, read by initData, initWaveView and setTagEntry after
     * a successful load.
     */
    private HtAnswerProgressResultEntry result;
    /**
     * Scheme response, fetched only when scoreType is 4; it stays null otherwise, so initWaveView
     * checks it before use.
     */
    private HtSchemeResultEntry htSchemeResult;
    private String progressId;
    private String userId;
    private String resultId;
    /**
     * Controls whether the restart button is shown; it defaults to true when the intent lacks the
     * extra.
     */
    private boolean isShowBtn;
    /**
     * Set in onPause so a bubble run that is already executing does not post the next one.
     */
    private boolean bubbleFlag;
    /**
     * Stays 0 until the result loads, so a click on the ball before that passes 0 on.
     */
    private int scoreType;

    Handler handler = new Handler();
    /**
     * Starts one bubble animation sized to the view, then reposts itself every 2000 ms until
     * bubbleFlag is set.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!bubbleFlag) {
                mBubbleView.startAnimation(mBubbleView.getWidth(), mBubbleView.getHeight());
                handler.postDelayed(this, 2000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_test_result);
        CatUtil.event("测试结果", "浏览", "测试结果", "测试结果", null);
        progressId = getIntent().getStringExtra("progressId");
        userId = getIntent().getStringExtra("userId");
        isShowBtn = getIntent().getBooleanExtra("isShowBtn", true);
        initView();

        // Runs after initView because the response callbacks write into the views bound there.
        postHealthtestv2ProgressResult(progressId, userId);
    }

    /**
     * Builds the intent with the three extras that onCreate reads back under the same keys.
     */
    public static void toActivity(Context context, String progressId, String userId, boolean isShowBtn) {
        Intent intent = new Intent(context, HealthyTestResultActivity.class);
        intent.putExtra("progressId", progressId);
        intent.putExtra("userId", userId);
        intent.putExtra("isShowBtn", isShowBtn);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.flBall).setOnClickListener(this);
        findViewById(R.id.healthTestPrint).setOnClickListener(this);
        mRlTitleBar = (RelativeLayout) findViewById(R.id.layoutTitleBar);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("测试结果");
        mRlTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mRootView = (ScrollView) findViewById(R.id.rootView);
        mWaveView = (WaveView) findViewById(R.id.waveView);
        mListView = (NoScrollListView) findViewById(R.id.listView);
        mTvStatus = (TextView) findViewById(R.id.tvStatus);
        mFlBall = (FrameLayout) findViewById(R.id.flBall);
        mCircleImageView = (CircleImageView) findViewById(R.id.circleImageView);
        mTvName = (TextView) findViewById(R.id.tvName);
        mTvDate = (TextView) findViewById(R.id.tvDate);
        mTvRestart = (TextView) findViewById(R.id.tvRestart);
        mBubbleView = (BubbleView) findViewById(R.id.bubbleView);
        mBubbleView.setDefaultDrawableList();

        mTvRestart.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new HealthyTestResultAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setParentInterceptTouchFlag(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 0 opens the body analysis and type 1 opens the life-habit analysis; other
                // types ignore the click. get(0) holds because initWaveView gives type 0 only to a
                // non-empty stjk list and type 1 only to a non-empty shxg list.
                int type = mList.get(position).getType();
                if (type == 0) {
                    CatUtil.event("测试结果", "点击", "体质分析", mList.get(position).getUserTagDTOList().get(0).getProgressId(), null);
                    HealthyTestResultBodyAnalysisActivity.toActivity(HealthyTestResultActivity.this, mList.get(position).getUserTagDTOList().get(0).getProgressId(), "" + mList.get(position).getUserTagDTOList().get(0).getTagClassifySeq());
                } else if (type == 1) {
                    CatUtil.event("测试结果", "点击", "生活习惯", mList.get(position).getUserTagDTOList().get(0).getProgressId(), null);
                    HealthyTestResultLifeAnalysisActivity.toActivity(HealthyTestResultActivity.this, mList.get(position).getUserTagDTOList().get(0).getProgressId(), "" + mList.get(position).getUserTagDTOList().get(0).getTagClassifySeq());
                }
            }
        });

        // The restart button is only made visible here; otherwise it keeps the layout's
        // visibility.
        if (isShowBtn) {
            mTvRestart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Matches onKeyDown, so the toolbar back and the system back both send the change
            // broadcast before closing.
            case R.id.back:
                sendHealthyBroadcast();
                finish();
                break;
            case R.id.flBall:
                CatUtil.event("测试结果", "点击", "身体状况", scoreType + "", null);
                Intent intent = new Intent(this, PersonHealthyActivity.class);
                intent.putExtra("ScoreType", scoreType);
                startActivity(intent);
                break;
            case R.id.healthTestPrint:
                // resultId is null until the result request succeeds.
                CatUtil.event("测试结果", "点击", "预览测试结果", resultId, null);
                Intent printIntent = new Intent(this, HealthyTestPrintActivity.class);
                printIntent.putExtra("progressId", progressId);
                startActivity(printIntent);
                break;
            case R.id.tvRestart:
                CatUtil.event("测试结果", "点击", "重新测试", "重新测试", null);
                showTipsDialog();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting the flag and removing pending callbacks together stops the bubble chain whether
        // the runnable is queued or running.
        bubbleFlag = true;
        handler.removeCallbacks(runnable);
        if (mWaveHelper != null) {
            mWaveHelper.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bubbleFlag = false;
        // The first bubble starts 1500 ms after resume. onPause removes any pending run and sets
        // bubbleFlag, so each resume starts a single chain.
        handler.postDelayed(runnable, 1500);
        // mWaveHelper is null until initWaveView runs, so before data arrives only the bubbles
        // restart.
        if (mWaveHelper != null) {
            mWaveHelper.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the wave animation if the data ever loaded.
        if (mWaveHelper != null) {
            mWaveHelper.cancel();
        }
    }

    /**
     * 获取结果详情
     */
    public void postHealthtestv2ProgressResult(String progressId, String userId) {
        // This dialog is hidden here only when no second request follows; for scoreType 4 the
        // scheme request runs next without hiding it.
        showProgressDialog("加载中");
        String jsonReq = RequestData.postHealthtestv2ProgressResult(progressId, userId);
        RequestPost<HtAnswerProgressResultEntry> requestPost = new RequestPost<>(this);
        requestPost.post(UrlConstants.URL_Healthtestv2_ProgressResult, jsonReq);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonRet) {
                result = JSONUtil.parseToJavaBean(jsonRet, HtAnswerProgressResultEntry.class);
                // A result code of 0 means success; any other code only hides the dialog and
                // leaves the views empty.
                if (result.getResult() == 0) {
                    scoreType = result.getDatas().getScoreType();
                    resultId = result.getDatas().getId();
                    // Only scoreType 4 needs the scheme, whose measures fill the fallback list
                    // row.
                    if (scoreType == 4) {
                        postHealthtestv2GetHtScheme("", "");
                    } else {
                        hideProgressDialog();
                        initData();
                    }
                } else {
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(String errMsg) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 获取方案
     */
    public void postHealthtestv2GetHtScheme(String gender, String age) {
        // Gender and age are sent as empty strings.
        String jsonReq = RequestData.postHealthtestv2GetHtScheme(gender, age);
        RequestPost<HtSchemeResultEntry> requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_Healthtestv2_GetHtScheme, jsonReq);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonRet) {
                htSchemeResult = JSONUtil.parseToJavaBean(jsonRet, HtSchemeResultEntry.class);
                // On a non-zero code or an error, initData is never called, so the page stays
                // unfilled.
                if (htSchemeResult.getResult() == 0) {
                    initData();
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    /**
     * Needs a successful result. lastTime must have at least ten characters, or substring throws.
     */
    private void initData() {
        // When the rule or its description is null, the status text keeps whatever the layout set.
        if (result.getDatas().getRule() != null) {
            if (result.getDatas().getRule().getDescpt() != null) {
                mTvStatus.setText(result.getDatas().getRule().getDescpt());
            }
        }
        GlideImageLoader.displayInternetImage(this, result.getPhoto(), R.mipmap.img_head, mCircleImageView);
        mTvName.setText(result.getNickName());
        // Keeps the first ten characters and turns hyphens into dots, so a value shaped
        // "yyyy-MM-dd..." shows as "yyyy.MM.dd".
        mTvDate.setText(result.getDatas().getLastTime().substring(0, 10).replaceAll("-", "."));
        initWaveView();
    }

    private void initWaveView() {
        // Maps the total score to a wave level, e.g. 75 gives 0.75; dividing by 100.0 keeps the
        // fraction.
        float precent = (float) (result.getDatas().getTotalScore() / 100.0);
        // scoreType 1 gives index 0 and scoreType 4 gives index 3; any value outside 1 to 4
        // indexes outside the arrays.
        int pos = result.getDatas().getScoreType() - 1;
        mWaveView.setShapeType(WaveView.ShapeType.CIRCLE);
        mWaveView.setWaveColor(Color.parseColor(behindWaveColorArr[pos]), Color.parseColor(frontWaveColorArr[pos]));
        mWaveView.setBorder(mBorderWidth, mBorderColor);
        mRootView.setBackgroundResource(background[pos]);
        mFlBall.setBackgroundResource(ballBackground[pos]);

        List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO> healthtestTiJianDTOList = result.getDatas().getStjkTags();
        List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO> healthtestShxgDTOList = result.getDatas().getShxgTags();
        // Null tag lists become empty so the emptiness checks below can call isEmpty.
        if (healthtestTiJianDTOList == null) {
            healthtestTiJianDTOList = new ArrayList<>();
        }
        if (healthtestShxgDTOList == null) {
            healthtestShxgDTOList = new ArrayList<>();
        }

        if (healthtestTiJianDTOList == null && healthtestShxgDTOList == null) {
            HealthyTestResultTagEntry entry = new HealthyTestResultTagEntry();
            entry.setType(4);
            if (htSchemeResult != null) {
                entry.setHtSchemeMeasureDTOList(htSchemeResult.getDatas().getMeasures());
            }
            mList.add(entry);
        } else if (!healthtestTiJianDTOList.isEmpty() && healthtestShxgDTOList.isEmpty()) {
            setTagEntry(0, 3);
        } else if (healthtestTiJianDTOList.isEmpty() && !healthtestShxgDTOList.isEmpty()) {
            setTagEntry(2, 1);
        } else if (!healthtestTiJianDTOList.isEmpty() && !healthtestShxgDTOList.isEmpty()) {
            setTagEntry(0, 1);
        } else {
            HealthyTestResultTagEntry entry = new HealthyTestResultTagEntry();
            entry.setType(4);
            if (htSchemeResult != null) {
                entry.setHtSchemeMeasureDTOList(htSchemeResult.getDatas().getMeasures());
            }
            mList.add(entry);
        }
        // Rows are appended to mList, which the adapter shares, so this notify makes them appear.
        mAdapter.notifyDataSetChanged();

        // Created only now, once the fill level is known; onResume, onPause and onDestroy skip it
        // while it is null.
        mWaveHelper = new WaveHelper(mWaveView, precent);
        mWaveHelper.start();
    }

    /**
     * Always adds two rows in order: first the stjk tags with type1, then the shxg tags with
     * type2.
     */
    private void setTagEntry(int type1, int type2) {
        HealthyTestResultTagEntry healthyTestTag1 = new HealthyTestResultTagEntry();
        healthyTestTag1.setType(type1);
        healthyTestTag1.setUserTagDTOList(result.getDatas().getStjkTags());

        HealthyTestResultTagEntry healthyTestTag2 = new HealthyTestResultTagEntry();
        healthyTestTag2.setType(type2);
        healthyTestTag2.setUserTagDTOList(result.getDatas().getShxgTags());

        mList.add(healthyTestTag1);
        mList.add(healthyTestTag2);
    }

    public void showTipsDialog() {
        CatUtil.event("测试结果_重新测试", "浏览", "测试结果_重新测试", "测试结果_重新测试", null);
        CommonDialog commonDialog = new CommonDialog(this);
        // The dialog cannot be dismissed by back or an outside touch, so one of the two buttons
        // must be chosen.
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("重新测试将更新原有测试结果，<br/>确定要重新测试吗？");
        commonDialog.setPositiveButton("重新测试", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("测试结果_重新测试", "点击", "重新测试", "重新测试", null);
                // Reopens the test for the same progressId with mode 1 and closes this result
                // screen.
                HealthyTestActivity.toActivity(HealthyTestResultActivity.this, progressId, 1);
                finish();
                return true;
            }
        });
        commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("测试结果_重新测试", "点击", "取消", "取消", null);
                return true;
            }
        });
        commonDialog.show();
    }

    /**
     * Sends the change broadcast that both back paths emit when leaving this screen.
     */
    private void sendHealthyBroadcast(){
        Intent intent = new Intent();
        intent.setAction("BroadCast_healthy_change");
        this.sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the broadcast is sent before finish; other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendHealthyBroadcast();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
