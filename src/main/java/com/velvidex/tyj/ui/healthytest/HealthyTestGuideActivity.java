/*
 * Shows a three-page auto-scrolling guide banner and one test button whose label and action depend
 * on the user's latest health-test progress from the server. initView sets up the views and
 * banner, then posts the progress request. When the reply's result is 0, initData stores
 * progressId and isCompleted and picks the button label and progress-bar visibility. onClick reads
 * isCompleted: 1 opens a confirmation dialog before HealthyTestActivity is started, while 2 and 0
 * start it directly. Until a usable reply arrives, a tap on the button does nothing.
 */
package com.velvidex.tyj.ui.healthytest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HtAnswerProgressResultEntry;
import com.velvidex.tyj.entry.TestGuideEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class HealthyTestGuideActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlTitleBar;
    private TextView mTitle;
    private ConvenientBanner mConvenientBanner;
    private TextView mTvProgress;
    private ProgressBar mProgressBar;
    private TextView mTvToTest;
    private String progressId;
    /**
     * Starts at -1, which matches no case in onClick, so the test button is inert until initData
     * stores the server's value. After a failed request or a non-zero result it stays -1.
     */
    private int isCompleted = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_test_guide);
        CatUtil.event("健康测试_启动", "浏览", "健康测试_启动", "健康测试_启动", null);
        ActivityTempMananer.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mRlTitleBar = (RelativeLayout) findViewById(R.id.layoutTitleBar);
        mTitle = (TextView) findViewById(R.id.title);
        mRlTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));

        mConvenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The banner takes two thirds of the display height in pixels. Multiplying before dividing
        // keeps integer precision: a 1920 px display gives 1920 * 2 / 3 = 1280.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, windowHeight * 2 / 3);
        mConvenientBanner.setLayoutParams(linearParams);

        mTvProgress = (TextView) findViewById(R.id.tvProgress);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTvToTest = (TextView) findViewById(R.id.tvToTest);
        mTvToTest.setOnClickListener(this);
        initBanner();
        // The request body is built by RequestData from this empty user id.
        postHealthtestv2GetLastestProgress("");

    }

    /**
     * 初始化图片轮播器
     */
    private void initBanner() {
        //设置滚动时间间隔
        mConvenientBanner.startTurning(3000);
        // The banner asks this creator for a fresh LocalImageHolderView per page and binds each to
        // one entry from getData.
        mConvenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, getData());
        // The first drawable is for unselected dots and the second for the current page.
        mConvenientBanner.setPageIndicator(new int[]{R.drawable.health_test_banner_page_indicator_normal, R.drawable.health_test_banner_page_indicator_focused});
        mConvenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                CatUtil.event("健康测试_启动", "点击", "返回", "返回", null);
                finish();
                break;

            case R.id.tvToTest:
                // 1 corresponds to the restart label set in initData's last branch. The dialog
                // makes the user confirm, and only its positive button starts the test.
                if(isCompleted == 1) {
                    showTipsDialog();

                }else if(isCompleted==2){
                    // This and the 0 branch make the same call with progressId and isCompleted;
                    // only the tracking event differs.
                    CatUtil.event("健康测试_启动", "点击", "进入测试", "进入测试", null);
                    //进入测试
                    HealthyTestActivity.toActivity(this, progressId,isCompleted);

                }else if(isCompleted==0){
                    CatUtil.event("健康测试_继续", "点击", "继续测试", "继续测试", null);
                    //继续测试
                    HealthyTestActivity.toActivity(this,progressId,isCompleted);
                }
                break;
        }
    }


    /**
     * 初始化轮播图片数据
     *
     * @return List<TestGuideEntry>
     */
    private List<TestGuideEntry> getData() {
        // A fixed list of three pages in display order. Each entry's title, subtitle and drawable
        // are placed on its page by LocalImageHolderView.UpdateUI.
        List<TestGuideEntry> guideList = new ArrayList<>();
        TestGuideEntry guide1 = new TestGuideEntry("检测你的健康状况", "你处于怎样的健康状态呢？", R.mipmap.test_guide_1);
        TestGuideEntry guide2 = new TestGuideEntry("科学判断你的健康状态", "你属于哪种体质？", R.mipmap.test_guide_2);
        TestGuideEntry guide3 = new TestGuideEntry("推荐个性化的养生建议", "做完测试后，你将获得：", R.mipmap.test_guide_3);
        guideList.add(guide1);
        guideList.add(guide2);
        guideList.add(guide3);
        return guideList;
    }

    /**
     * 网络请求测试进度
     */
    public void postHealthtestv2GetLastestProgress(String userId) {
        String urlHealthtestv2GetLastestProgress = UrlConstants.URL_Healthtestv2_GetLastestProgress;
        String json = RequestData.postHealthtestv2GetLastestProgress(userId);
        RequestPost<String> request = new RequestPost<>(HealthyTestGuideActivity.this);
        // The request is sent with a progress dialog, and the listener set below receives its
        // reply.
        request.postWithDialog(urlHealthtestv2GetLastestProgress, json);
        request.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                // Only result 0 updates the screen. Any other result, like onError, leaves
                // isCompleted at -1 and the button label unchanged.
                HtAnswerProgressResultEntry entry = JSONUtil.parseToJavaBean(result, HtAnswerProgressResultEntry.class);
                if (0 == entry.getResult()) {
                    initData(entry);
                }
            }

            @Override
            public void onError(String result) {
            }
        });
    }

    private void initData(HtAnswerProgressResultEntry entry) {
        progressId = entry.getDatas().getId();
        isCompleted = entry.getDatas().getIsCompleted();
        // Fresh state (2, or 0 with no progress and no successful history) shows the enter label
        // with the bar hidden. Example: isCompleted 0, progress 0 and hasSuccessHistory 0 lands
        // here. With hasSuccessHistory 1 it falls through to the restart branch instead.
        if (isCompleted == 2 || (isCompleted == 0 && entry.getDatas().getProgress() == 0 && entry.getDatas().getHasSuccessHistory() == 0)) {
            mTvToTest.setText("进入测试");
            setVisible(View.GONE);
        } else if (isCompleted == 0 && entry.getDatas().getProgress() != 0) {
            mTvToTest.setText("继续测试");
            // The cast drops any fraction, so 45.7 is shown as 45% and sets the bar to 45.
            int progressNum = (int) entry.getDatas().getProgress();
            mTvProgress.setText("上次测试进度" + progressNum + "%");
            mProgressBar.setProgress(progressNum);
            setVisible(View.VISIBLE);
        }  else {
            mTvToTest.setText("重新测试");
            setVisible(View.GONE);
        }
    }

    /**
     * 设置进度条显示或隐藏
     * @param visible
     */
    private void setVisible(int visible) {
        // The text and the bar always change together, so neither shows without the other.
        mTvProgress.setVisibility(visible);
        mProgressBar.setVisibility(visible);
    }

    /**
     * 提示对话框
     */
    public void showTipsDialog() {
        CatUtil.event("健康测试_继续提示", "浏览", "健康测试_继续提示", "健康测试_继续提示", null);
        CommonDialog commonDialog = new CommonDialog(this);
        // With both cancel options off, back and outside taps cannot dismiss the dialog, so the
        // user must choose one of the two buttons.
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("重新测试将更新原有测试结果，<br/>确定要重新测试吗？");
        commonDialog.setPositiveButton("重新测试", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("健康测试_继续提示", "点击", "重新测试", "重新测试", null);
                // Starts the test with the stored progressId and isCompleted, the same arguments
                // onClick uses for the other states.
                HealthyTestActivity.toActivity(HealthyTestGuideActivity.this, progressId, isCompleted);
                return true;
            }
        });
        commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("健康测试_继续提示", "点击", "取消", "取消", null);
                return true;
            }
        });
        commonDialog.show();

    }


    /**
     * createView inflates the page layout and caches its three child views in fields. UpdateUI
     * then fills those cached views with the entry for the given position.
     */
    public class LocalImageHolderView implements Holder<TestGuideEntry> {
        private View view;
        private TextView mTvTitle;
        private TextView mTvSubTitle;
        private ImageView mIvPicture;

        @Override
        public View createView(Context context) {
            // With a null parent, the layout root's own layout_ parameters are not applied during
            // inflation.
            view = LayoutInflater.from(context).inflate(R.layout.item_healthy_test_guide, null, false);
            mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
            mTvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
            mIvPicture = (ImageView) view.findViewById(R.id.ivPicture);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, TestGuideEntry data) {
            mTvTitle.setText(data.getTitle());
            mTvSubTitle.setText(data.getSubTitle());
            mIvPicture.setImageResource(data.getDrawableId());
        }
    }
}
