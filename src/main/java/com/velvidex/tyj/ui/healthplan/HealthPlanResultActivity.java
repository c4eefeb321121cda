/*
 * Loads one health-plan result from the server and fills a page whose layout depends on whether
 * the plan is finished and on its dimension value. onCreate reads the project id and a return-mode
 * flag from the Intent, then initView binds the views and posts the detail request. A successful
 * reply is stored in result, triggers a broadcast, and is rendered by initData and
 * setCompleteData; that stored result is what the share button later passes on. planStyle is set
 * during rendering and tags every later click event.
 */
package com.velvidex.tyj.ui.healthplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HealthPlanResultAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;

/**
 * 功能描述: 健康计划结果页面
 */

public class HealthPlanResultActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mLlResult;
    private RelativeLayout mRlComplete;
    private RelativeLayout mRlNotComplete;
    private TextView mTvPercent;
    private ImageView mIvLeftIcon;
    private TextView mTvPlanTips2;
    private TextView mTvPlanTips;
    private CircleImageView mIvPhoto;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvStep;
    private ImageView mIvBlueIcon;
    private TextView mTxtType;
    private TextView mTvTypeNum;
    private TextView mTvType;
    private LinearLayout mLlWalking;
    private LinearLayout mLlWater;
    private RecyclerView mRecyclerview;

    /**
     * Read from the Intent extra of the same name and sent unchanged in the detail request, so if
     * the extra is absent the request carries null.
     */
    private String userProjectId ;
    private LoginEntry loginEntry;
    private HealthPlanResultAdapter mAdapter ;
    /**
     * Parsed server reply; null until onSuccess runs, and passed as-is to the share page, so
     * tapping share before the reply arrives hands over null.
     */
    private HpHealthProjectResultEntry result;
    /**
     * Built in initData from the project name plus a finished/unfinished suffix; stays null until
     * then, so events logged by an earlier click carry null as their first argument.
     */
    private String planStyle; //计划类型：计划名称-已完成/未完成
    /**
     * Makes the browse event fire at most once per activity instance, even if initData is reached
     * again through another call to the public request method.
     */
    private boolean isFirstTime = true;
    /**
     * Chooses the back behaviour: true returns to HealthPlanStartListActivity, false just closes
     * this page.
     */
    private boolean isUseIntent;//是否用到intent跳转过来


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_health_plan_result);
        loginEntry = LoginEntry.Instance();
        userProjectId = getIntent().getStringExtra("userProjectId");
        isUseIntent = getIntent().getBooleanExtra("isUseIntent",false);
        initView();
    }

    /**
     * Builds the Intent with exactly the two extras that onCreate reads back, so the key strings
     * here and there must stay identical.
     */
    public static void toActivity(Context context,String userProjectId,boolean isUseIntent){
        Intent intent = new Intent(context, HealthPlanResultActivity.class);
        intent.putExtra("userProjectId",userProjectId);
        intent.putExtra("isUseIntent",isUseIntent);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivMore).setOnClickListener(this);
        mLlResult = (LinearLayout) findViewById(R.id.llResult);
        mRlComplete = (RelativeLayout) findViewById(R.id.rlComplete);
        mRlNotComplete = (RelativeLayout) findViewById(R.id.rlNotComplete);
        mTvPercent = (TextView) findViewById(R.id.tvPercent);
        mIvLeftIcon = (ImageView) findViewById(R.id.ivLeftIcon);
        mTvPlanTips2 = (TextView) findViewById(R.id.tvPlanTips2);
        mTvPlanTips = (TextView) findViewById(R.id.tvPlanTips);
        mIvPhoto = (CircleImageView) findViewById(R.id.ivPhoto);
        mTvName = (TextView) findViewById(R.id.tvName);
        mTvTime = (TextView) findViewById(R.id.tvTime);
        mTvStep = (TextView) findViewById(R.id.tvStep);
        mIvBlueIcon = (ImageView) findViewById(R.id.ivBlueIcon);
        mTxtType = (TextView) findViewById(R.id.txtType);
        mTvTypeNum = (TextView) findViewById(R.id.tvTypeNum);
        mTvType = (TextView) findViewById(R.id.tvType);
        mLlWalking = (LinearLayout) findViewById(R.id.llWalking);
        mLlWater = (LinearLayout) findViewById(R.id.llWater);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The layout manager is set here because the adapter is only attached later, once the
        // reply has arrived.
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));

        // The request goes out only after every view field is bound, because the success callback
        // writes into those views.
        postHpHealthPlanGetUserHealthProjectDetail(userProjectId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivMore:
                // planStyle and result are both still null if this is tapped before the reply is
                // rendered.
                CatUtil.event(planStyle, "点击", "分享计划", "分享计划", null);
                HealthPlanShareActivity.toActivity(this,result);//分享页面跳转
                break;

            case R.id.back:
                CatUtil.event(planStyle, "点击", "返回", "返回", null);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing
                // HealthPlanStartListActivity in the task, so back lands on that list page rather
                // than on intermediate screens.
                if(isUseIntent){
                    Intent intent = new Intent(this, HealthPlanStartListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    this.finish();
                }else{
                    finish();
                }
                break;
        }
    }

    //获取计划结果
    public void postHpHealthPlanGetUserHealthProjectDetail(String userProjectId) {
        // Builds the request body from the id and posts it with a dialog; the listener is attached
        // right after the post call.
        String postData = RequestData.postHpHealthPlanGetUserHealthProjectDetail(userProjectId);
        RequestPost requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_HpHealthPlan_GetUserHealthProjectDetail, postData);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                result = JSONUtil.parseToJavaBean(response, HpHealthProjectResultEntry.class);
                // Only a result code of 0 shows the content; any other code leaves llResult in its
                // layout state, and onError does nothing at all.
                if(result.getResult()==0){
                    // The broadcast is sent before rendering, so any receiver is notified even if
                    // rendering later throws.
                    sentBroadcast();//发送开始健康计划广播
                    mLlResult.setVisibility(View.VISIBLE);
                    initData(result);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Chooses the finished or unfinished header, then the water or walking block, attaches the
     * item list and logs the first view. It ends with setCompleteData, which fills the
     * finished-summary views in both cases.
     */
    private void initData(HpHealthProjectResultEntry entry) {
        HpHealthProjectResultEntry.HpUserHealthProject userHealthProject = entry.getUserHealthProject();
        int projectStatus = userHealthProject.getProjectStatus();//2：已完成
        int dimension = userHealthProject.getDimension(); //(0:baofu,1:reliang,2:water)
        int percent;
        // Status 2 means finished; every other status value takes the unfinished branch.
        if(projectStatus==2){
            planStyle = userHealthProject.getProjectName()+ "计划-已完成";
            mRlComplete.setVisibility(View.VISIBLE);
        }else {
            planStyle = userHealthProject.getProjectName()+ "计划-未完成";
            mRlComplete.setVisibility(View.GONE);
            // The finished branch does not hide rlNotComplete, so in that case its visibility
            // comes from the layout.
            mRlNotComplete.setVisibility(View.VISIBLE);
            mTvPlanTips2.setText(userHealthProject.getProjectName()+"计划！");
            // The rate is scaled and truncated toward zero, e.g. 0.456 becomes 45.6 and is shown
            // as 45.
            percent = (int) (userHealthProject.getCompletionRate() * 100);
            mTvPercent.setText(percent+"");
        }
        int totalWater = userHealthProject.getTotalWater();
        // Only dimension 2 shows the water block; every other value shows the walking block. The
        // block not chosen keeps whatever visibility the layout gives it.
        if(dimension == 2){
            mLlWater.setVisibility(View.VISIBLE);
        }else {
            mLlWalking.setVisibility(View.VISIBLE);
        }
        // A fresh adapter is created on each render, with the item list and the plan's total water
        // passed alongside it.
        mAdapter = new HealthPlanResultAdapter(HealthPlanResultActivity.this,entry.getUserHealthItemList(),totalWater);
        mRecyclerview.setAdapter(mAdapter);
        if(isFirstTime){
            // The browse event uses planStyle both as its category and as its label, with the
            // project id as its value.
            CatUtil.event(planStyle, "浏览", planStyle,userProjectId, null);
            isFirstTime = false;
        }

        //设置完成内容
        setCompleteData(userHealthProject);

    }

    /*设置完成内容*/
    private void setCompleteData(HpHealthProjectResultEntry.HpUserHealthProject userHealthProject) {
        //计划名称
        mTvPlanTips.setText(userHealthProject.getProjectName()+"计划！");
        //头像和昵称
        mTvName.setText(loginEntry.getNickname());
        GlideImageLoader.displayInternetImage(this, loginEntry.getPhoto(), R.mipmap.img_head, mIvPhoto);
        //日期
        String startDate = userHealthProject.getStartDate().replace("-",".");
        String endDate = userHealthProject.getEndDate().replace("-",".");
        String sDate = startDate.substring(5,10);
        String eDate = endDate.substring(5,10);
        mTvTime.setText(sDate+"-"+eDate);
        //计步
        mTvStep.setText(userHealthProject.getTotalStep()+"");
        //包袱 或者 热量
        int dimension = userHealthProject.getDimension();
        // Dimension 0 shows the baggage count; every other value, water included, shows calories
        // here.
        if (dimension == 0){//包袱
            mIvBlueIcon.setImageResource(R.mipmap.icon_baofu_blue);
            mTxtType.setText("甩掉包袱");
            mTvTypeNum.setText(userHealthProject.getBaggageNum()+"");
            mTvType.setText("个");
        }else {//热量
            mIvBlueIcon.setImageResource(R.mipmap.icon_reliang_blue);
            mTxtType.setText("消耗热量");
            // Math.round rounds half up, so 12.5 kcal shows as 13.
            mTvTypeNum.setText(Math.round(userHealthProject.getCalories())+"");
            mTvType.setText("千卡");
        }
    }

    /**
     * Sends an implicit broadcast with only the action set and no extras; only receivers
     * registered for that exact action string get it.
     */
    private void sentBroadcast() {
        Intent intent=new Intent();
        //给intent对象设置一个action
        intent.setAction("BroadCast_Start_Health_Plan");
        //发送广播
        sendBroadcast(intent);
    }
}
