/*
 * Runs a multi-question health test as swipeable cards, then opens the web result page. When
 * resuming (isCompleted 0), it loads the saved questions and then asks whether the last run timed
 * out, which may offer a restart. Otherwise it starts a new progress on the server, takes its id,
 * and loads the questions. Picking an option submits the answer and advances the card, while the
 * last card submits the whole progress. mPosition tracks the furthest card reached and limits
 * swiping. After the final submit, a three-second countdown opens the result URL, showing a points
 * dialog only when the server reports points.
 */
package com.velvidex.tyj.ui.healthytest;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HtAnswerProgressResultEntry;
import com.velvidex.tyj.entry.HtProgressTempResultEntry;
import com.velvidex.tyj.entry.HtQuestionsResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.healthytestview.CardItem;
import com.velvidex.tyj.view.healthytestview.CardPagerAdapter;
import com.velvidex.tyj.view.healthytestview.HealthyTestOptionAdapter;
import com.velvidex.tyj.view.healthytestview.HealthyTestViewPager;
import com.velvidex.tyj.view.healthytestview.ShadowTransformer;

import java.util.List;

/**
 * 介绍：健康测试
 */
public class HealthyTestActivity extends BaseActivity implements View.OnClickListener, HealthyTestOptionAdapter.ViewPageChangeListener, ViewPager.OnPageChangeListener {

    private RelativeLayout mRlTitleBar;
    private TextView mTitle,mTvDescribe;

    /**
     * Server id of the test run; it comes from the intent and is replaced when a new run is
     * started.
     */
    private String  progressId;
    private int isCompleted;
    /**
     * Points from the final submit; whether it is null picks the dialog or the silent countdown
     * branch of runnable.
     */
    private   String points;
    /**
     * Countdown seconds; it is decremented before being checked, so with the first post at 1 s it
     * reads 2, 1, then 0, and navigation happens about 3 s after the submit.
     */
    private   int mCount=3;
    Handler handler=new Handler();
    /**
     * Re-posts itself every second until mCount hits 0, then opens the result page with the
     * progress id and login token and finishes the tracked activities.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run()
        {
            mCount--;
            if (points!=null){
                if (mCount==0){
                    // In the points branch, navigation happens only while the static mDialog is
                    // non-null and showing.
                    if (mDialog!=null&&mDialog.isShowing()){
                        mDialog.dismiss();
                        String url= UrlConstants.FRONT_URL + "/healthtest/index.html#/healthStatus?router=1&id=" + progressId + "&token=" + LoginEntry.Instance().getToken();
                        WebHealthyResultActivity.start(HealthyTestActivity.this, url);
                        ActivityTempMananer.getInstance().finish();
                    }
                }else {
                    mTvDescribe.setText(mCount+"秒后前往测试结果");
                    handler.postDelayed(this, 1000);
                }
            }else {
                // The silent branch closes the progress dialog that postHealthtestv2SubmitProgress
                // left open.
                if (mCount==0){
                    hideProgressDialog();
                    String url= UrlConstants.FRONT_URL + "/healthtest/index.html#/healthStatus?router=1&id=" + progressId + "&token=" + LoginEntry.Instance().getToken();
                    WebHealthyResultActivity.start(HealthyTestActivity.this, url);
                    ActivityTempMananer.getInstance().finish();
                }else {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_test);
        progressId = getIntent().getStringExtra("progressId");
        isCompleted=getIntent().getIntExtra("isCompleted",2);//没完成的进度 0, 默认 2 开始新进度

        ActivityTempMananer.getInstance().addActivity(this);
        initView();
    }

    /**
     * mDialog is static, so it is dismissed and cleared here so it does not outlive this activity.
     */
    @Override
    public void onDestroy() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        super.onDestroy();
    }

    /**
     * isCom 0 resumes progressId, and any other value starts a new run.
     */
    public static void toActivity(Context context, String progressId,int isCom) {
        Intent intent = new Intent(context, HealthyTestActivity.class);
        intent.putExtra("progressId", progressId);
        intent.putExtra("isCompleted",isCom);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        mRlTitleBar = findViewById(R.id.layoutTitleBar);
        mTitle = findViewById(R.id.title);
        mRlTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));

        // The resume path needs a valid progressId from the intent; the new-run path gets its id
        // from the server.
        if(isCompleted == 0){
            postHealthtestv2GetContProgHtQuestions( progressId);
        }else{
            postHealthtestv2StartProgress();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            CatUtil.event("健康测试_答题", "点击", "返回", "返回",null);
            //退出并没有完成的弹窗
            if (mPosition != 0) {
                showTipsDialog();
            } else {
                sendHealthyBroadcast();
                ActivityTempMananer.getInstance().finish();
            }
        }
    }

    /**
     * Callback from the option adapter. The last card submits the whole progress. Other cards
     * submit only if they are not beyond the furthest reached card.
     */
    @Override
    public void selectOption(String questionId, String optionId) {
        if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
            //最后一题提交答题进度
            postHealthtestv2SubmitProgress(progressId, questionId, optionId);
        } else if (mViewPager.getCurrentItem() <= mPosition) {
            //提交答案
            postHealthtestv2SubmitAnswer(progressId, questionId, optionId);
        }
    }

    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Index of the furthest card reached. It is seeded from the server index and raised only by a
     * successful answer submit.
     */
    private int mPosition = 0;
    private List<HtQuestionsResultEntry.HtQuestionsDTO> htQuestionsDTOs;
    private HealthyTestViewPager mViewPager;

    /**
     * Stops swiping past the furthest card. For example, with mPosition 2, a scroll that reports
     * page 3 snaps back to page 2, and the browse event uses the question at index 3.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if (i > mPosition) {
            CatUtil.event("健康测试_答题", "浏览","健康测试_答题",htQuestionsDTOs.get(i).getId(),null);
            mViewPager.setCurrentItem(i - 1);
        }
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Called after resumed questions load. It closes the loading dialog, and a timeOutFlag of "1"
     * offers to restart or continue.
     */
    public void postHealthtestv2GetLastestProgress(String isCompleted){
        String json = RequestData.postHealthtestv2GetLastestProgress(isCompleted);
        RequestPost req = new RequestPost(this);
        req.post(UrlConstants.URL_Healthtestv2_GetLastestProgress, json);
        req.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                HtAnswerProgressResultEntry mResultEntry = JSONUtil.parseToJavaBean(result, HtAnswerProgressResultEntry.class);
                if (mResultEntry.getResult() != 0) {
                    showShortToast(mResultEntry.getDescription());
                    return;
                }
                String timeOutFlag=mResultEntry.getTimeOutFlag();
                if ("1".equals(timeOutFlag)){
                    showKeepGoingTipsDialog();
                }
            }

            @Override
            public void onError(String msg) {
                hideProgressDialog();
            }
        });
    }
    /**
     * The loading dialog shown here stays open through the chained questions request and closes in
     * its callback.
     */
    public void postHealthtestv2StartProgress(){
        showProgressDialog("加载中...");
        String json = RequestData.postHealthtestv2StartProgress();
        RequestPost req = new RequestPost(this);
        req.post(UrlConstants.URL_Healthtestv2_StartProgress, json);
        req.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {

                HtAnswerProgressResultEntry mResultEntry = JSONUtil.parseToJavaBean(result, HtAnswerProgressResultEntry.class);
                if (mResultEntry.getResult() != 0) {
                    showShortToast(mResultEntry.getDescription());
                    hideProgressDialog();
                    return;
                }
                // The new id is used for every later answer and for the result URL.
                progressId=mResultEntry.getDatas().getId();
                postHealthtestv2GetHtQuestions();
            }

            @Override
            public void onError(String msg) {
                hideProgressDialog();
            }
        });
    }

    public void postHealthtestv2GetHtQuestions(){
        String json = RequestData.postHealthtestv2GetHtQuestions();
        RequestPost req = new RequestPost(this);
        req.post(UrlConstants.URL_Healthtestv2_GetHtQuestions, json);
        req.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                HtQuestionsResultEntry mResultEntry = JSONUtil.parseToJavaBean(result, HtQuestionsResultEntry.class);
                if (mResultEntry.getResult() != 0) {
                    showShortToast(mResultEntry.getDescription());
                  return;
                }
                initQuestion(mResultEntry);
            }

            @Override
            public void onError(String msg) {
                hideProgressDialog();
            }
        });
    }
    /**
     * Loads the saved questions first, so mPosition and the cards exist before the timeout check
     * may trigger a restart.
     */
    public void postHealthtestv2GetContProgHtQuestions(String progressId){
        showProgressDialog("加载中...");
        String json = RequestData.postHealthtestv2GetContProgHtQuestions(progressId);
        RequestPost req = new RequestPost(this);
        req.post(UrlConstants.URL_Healthtestv2_GetContProgHtQuestions, json);
        req.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {

                HtQuestionsResultEntry mResultEntry = JSONUtil.parseToJavaBean(result, HtQuestionsResultEntry.class);
                if (mResultEntry.getResult() != 0) {
                    showShortToast(mResultEntry.getDescription());
                    hideProgressDialog();
                    return;
                }
                initQuestion(mResultEntry);
                postHealthtestv2GetLastestProgress("0");
            }

            @Override
            public void onError(String msg) {
                hideProgressDialog();
            }
        });
    }
    /**
     * A failed result or network error is ignored, and the card stays put. On success, it advances
     * one card and raises mPosition only when it moves past it. For example, current 4 with
     * mPosition 4 becomes 5 and 5, while current 1 with mPosition 4 moves to 2 and keeps 4.
     */
    public void postHealthtestv2SubmitAnswer(String progressId, String questionId, String optionId) {

        String json = RequestData.postHealthtestv2SubmitAnswer(progressId, questionId, optionId);
        RequestPost req = new RequestPost(this);
        req.post(UrlConstants.URL_Healthtestv2_SubmitAnswer, json);
        req.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HtProgressTempResultEntry mResultEntry = JSONUtil.parseToJavaBean(result, HtProgressTempResultEntry.class);
                if (mResultEntry.getResult() != 0) {
                    return;
                }
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                if (mViewPager.getCurrentItem() >= mPosition) {
                    mPosition = mViewPager.getCurrentItem();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    public void postHealthtestv2SubmitProgress(String progressId, String questionId, String optionId) {
        // The loading dialog stays up through the countdown when no points are returned.
        showProgressDialog("notClose");
        String json = RequestData.postHealthtestv2SubmitProgress(progressId, questionId, optionId);
        RequestPost req = new RequestPost(this, UrlConstants.URL_Healthtestv2_SubmitProgress, json);
        req.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HtAnswerProgressResultEntry mResultEntry = JSONUtil.parseToJavaBean(result, HtAnswerProgressResultEntry.class);
                if (mResultEntry.getResult() != 0) {
                    hideProgressDialog();
                    showShortToast(mResultEntry.getDescription());
                    return;
                }
                points=mResultEntry.getDatas().getPresentPoints();
                if (points!=null){
                    hideProgressDialog();
                    showPictureAutoDismissTipDialod();
                }else {
                    // No points means no dialog, so the countdown runs with only the loading
                    // dialog visible.
                    handler.postDelayed(runnable, 1000);
                }
            }

            @Override
            public void onError(String msg) {
                hideProgressDialog();
            }
        });
    }


    /**
     * Rebuilds the adapter and pager settings on each call, so a restart replaces the previous
     * cards.
     */
    private void initQuestion(HtQuestionsResultEntry mResultEntry) {
        mPosition=mResultEntry.getIndex();
        // The browse event is logged only when the server index falls inside the question list.
        if (!DataUtils.listEmpty(mResultEntry.getDatas())&&mPosition<mResultEntry.getDatas().size()){
            CatUtil.event("健康测试_答题", "浏览","健康测试_答题",mResultEntry.getDatas().get(mPosition).getId(),null);
        }

        mCardAdapter = new CardPagerAdapter(this, this);
        htQuestionsDTOs = mResultEntry.getDatas();
        // This local count of questions shadows the countdown field of the same name.
        int mCount = htQuestionsDTOs.size();
        for (int i = 0; i < mCount; i++) {
            HtQuestionsResultEntry.HtQuestionsDTO questionsDTO = htQuestionsDTOs.get(i);
            List<HtQuestionsResultEntry.HtQuestionsDTO.HtQuestionsOption> options = questionsDTO.getOptions();
            for (HtQuestionsResultEntry.HtQuestionsDTO.HtQuestionsOption option : options) {
                String id = option.getId();
                // Pre-checks the option that matches the saved answer, so resumed cards show
                // earlier choices.
                if (id.equals(questionsDTO.getAnswerId())) {
                    option.setChecked(true);
                }
            }
            // Card labels read as "index/total", for example "3" and "/10".
            mCardAdapter.addCardItem(new CardItem(i + 1 + "", "/" + mCount, htQuestionsDTOs.get(i).getTitle(), options));
        }
        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setBackGroud(BitmapFactory.decodeResource(getResources(), R.mipmap.bg_test));

        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(this);
        // Opens at the furthest reached card, so a resumed run continues where it stopped.
        mViewPager.setCurrentItem(mPosition);
        mCardShadowTransformer.enableScaling(true);

    }
    /**
     * Static, so onDestroy and the countdown runnable both rely on this single shared reference.
     */
    public static  AlertDialog mDialog;
    public void showPictureAutoDismissTipDialod() {
        CatUtil.event("健康测试_完成", "浏览","健康测试_完成","健康测试_完成",null);

            mDialog = new AlertDialog.Builder(this).create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            // The dialog is shown before its window content and size are set.
            mDialog.show();
            View window = getLayoutInflater().inflate(R.layout.layout_picture_tips_dialog, null);
            mDialog.getWindow().setContentView(window);
            mDialog.getWindow().setLayout(MethodCommon.dip2px(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

            ImageView mIvClose = window.findViewById(R.id.ivClose);
            TextView tvSubTips = window.findViewById(R.id.tvSubTips);
            // Kept in a field so that the runnable can rewrite the countdown text each second.
            mTvDescribe = window.findViewById(R.id.tvDescribe);
            tvSubTips.setText(Html.fromHtml("获得<font color='#45cc44'>" + points + "</font>积分~"));
            handler.postDelayed(runnable, 1000);
    }
    public void showTipsDialog() {
        CatUtil.event("健康测试_退出提示", "浏览","健康测试_退出提示","健康测试_退出提示",null);
        // Remaining questions are counted from the furthest reached card; for example, 10 cards
        // with mPosition 3 gives 7.
        final int surplusCount = mViewPager.getAdapter().getCount() - mPosition;
        CommonDialog mExitHTestDialog = new CommonDialog(this);
        mExitHTestDialog.setCancelable(false);
        mExitHTestDialog.setCanceledOnTouchOutside(false);
        mExitHTestDialog.setContent("你还有<font color='#FF1111'>" + surplusCount + "</font>道题未测试，<br/>确定退出测试吗？");
        mExitHTestDialog.setPositiveButton("保存并退出", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("健康测试_退出提示", "点击", "保存并退出", "保存并退出",null);
                // Broadcasts the change before finishing, the same as exiting from the first card.
                sendHealthyBroadcast();
                ActivityTempMananer.getInstance().finish();
                return true;
            }
        });
        mExitHTestDialog.setNegativeButton("继续测试", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("健康测试_退出提示", "点击","继续测试","继续测试",null);
                return true;
            }
        });
        mExitHTestDialog.show();
    }
    public void showKeepGoingTipsDialog() {
        CommonDialog mExitHTestDialog = new CommonDialog(this);
        mExitHTestDialog.setCancelable(false);
        mExitHTestDialog.setCanceledOnTouchOutside(false);
        mExitHTestDialog.setContent("你上次测试尚未完成，<br/>是否继续测试？");
        mExitHTestDialog.setPositiveButton("重新测试", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                // Starting over requests a new progressId and reloads the questions through
                // initQuestion.
                postHealthtestv2StartProgress();
                return true;
            }
        });
        mExitHTestDialog.setNegativeButton("继续测试", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        mExitHTestDialog.show();
    }
    private void sendHealthyBroadcast() {
        Intent local = new Intent();
        // Listeners registered for this action string are told that the health test state may have
        // changed.
        local.setAction("BroadCast_healthy_change");
        this.sendBroadcast(local);
    }

    //拦截返回键事件
    @Override
    public  boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the title bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按下返回键
            if (mPosition != 0) {
                showTipsDialog();
            } else {
                sendHealthyBroadcast();
                ActivityTempMananer.getInstance().finish();
            }
            // Consuming the event stops the default back handling, so closing happens only through
            // the dialog or the tracked-activity finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
