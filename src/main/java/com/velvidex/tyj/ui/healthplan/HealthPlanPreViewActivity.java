/*
 * Shows a preview of one health project fetched by id and lets the user pick a start date and
 * start the plan. onCreate binds the views, then loadData requests the project; its success
 * callback fills the name, type icon, cycle, star rating, summary and item list through setData.
 * initStartTimeData builds eight dated labels into startTimeList. The bottom-sheet wheel dialog
 * and the start button share mCurrentPosition as the index of the chosen label. Starting posts
 * that date, sends a broadcast, opens the detail screen and finishes the activities tracked by
 * ActivityTempMananer.
 */
package com.velvidex.tyj.ui.healthplan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HealthPlanPreviewAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.view.FullyLinearLayoutManager;
import com.velvidex.tyj.view.GradationScrollView;
import com.velvidex.tyj.view.wheelview.ArrayWheelAdapter;
import com.velvidex.tyj.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 健康方案预览
 */
public class HealthPlanPreViewActivity extends BaseActivity implements View.OnClickListener {

    private TextView mstartTime, mdayNumer, mtitle, mprojectName, mprojectSummary;
    private ImageView mstar1, mstar2, mstar3, mstar4, mstar5, mtypeImage, mImageDownUp, mback;
    private RelativeLayout mtitleBar;
    private GradationScrollView mGradationScrollView;
    private RecyclerView mRecyclerView;
    private HealthPlanPreviewAdapter mAdapter;

    /**
     * Starts as an empty entry so the scroll listener has an object to query before any response
     * arrives; loadData replaces it with the parsed response.
     */
    private HpHealthProjectResultEntry mResult = new HpHealthProjectResultEntry();
    private String projectId;
    /**
     * True while the summary is shown in full by zhankaiState; the arrow click flips it and picks
     * the matching state.
     */
    private boolean isShow = false;

    /**
     * Taken from the launching intent and used only to choose the analytics category in onClick;
     * the on-screen name comes from the loaded entity instead.
     */
    private String projectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_plan_preview);
        // initView must run first: it reads projectId, which loadData sends, and binds mstartTime,
        // which initStartTimeData writes.
        initView();
        loadData();
        initStartTimeData();
        // Registers this screen with the manager whose finish() is called once a plan has started,
        // so this preview closes with the others.
        ActivityTempMananer.getInstance().addActivity(this);
    }

    private void initView() {
        Intent intent = getIntent();
        // The caller must put both projectId and projectName into the intent extras.
        projectId = intent.getExtras().getString("projectId");
        projectName = intent.getExtras().getString("projectName");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.setStartTimeRL).setOnClickListener(this);
        findViewById(R.id.startHealthPlan).setOnClickListener(this);
        mGradationScrollView = (GradationScrollView) findViewById(R.id.gradationScrollView);
        mprojectName = (TextView) findViewById(R.id.projectName);
        mdayNumer = (TextView) findViewById(R.id.dayNumer);
        mprojectSummary = (TextView) findViewById(R.id.projectSummary);
        mImageDownUp = (ImageView) findViewById(R.id.imageDownUp);
        mImageDownUp.setOnClickListener(this);
        mstartTime = (TextView) findViewById(R.id.startTime);
        mtypeImage = (ImageView) findViewById(R.id.typeImage);
        mstar1 = (ImageView) findViewById(R.id.star1);
        mstar2 = (ImageView) findViewById(R.id.star2);
        mstar3 = (ImageView) findViewById(R.id.star3);
        mstar4 = (ImageView) findViewById(R.id.star4);
        mstar5 = (ImageView) findViewById(R.id.star5);

        mtitle = (TextView) findViewById(R.id.title);
        mback = (ImageView) findViewById(R.id.back);
        mtitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        // Scrolling is switched off on the list's own layout manager, so the outer
        // GradationScrollView does the scrolling.
        manager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(manager);

        mGradationScrollView.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The threshold is 50dp converted to pixels, for example 150px at density 3. At or
                // above the top band the bar is white with no title and a black back icon. Past
                // it, the bar takes the titleBar color, shows the project name and uses the other
                // back icon.
                if (y <= MethodCommon.dip2px(HealthPlanPreViewActivity.this, 50.0F)) {
                    mtitleBar.setBackgroundColor(Color.WHITE);
                    mtitle.setText("");
                    mback.setImageResource(R.mipmap.icon_back_black);
                } else {
                    mtitleBar.setBackgroundColor(getResources().getColor(R.color.titleBar));
                    // The entity is only known after a successful load, so the title stays
                    // unchanged until then.
                    if (mResult.getEntity() != null) {
                        mtitle.setText(mResult.getEntity().getProjectName());
                    }
                    mback.setImageResource(R.mipmap.back);
                }
            }
        });
    }

    private void loadData() {
        // Both callbacks hide this dialog, so it never outlives the request.
        showProgressDialog(null);
        String requestData = RequestData.getHealthProjectByIdData(projectId);
        new RequestPost<>(this, UrlConstants.URL_GetHealthProjectById, requestData).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                mResult = JSONUtil.parseToJavaBean(response, HpHealthProjectResultEntry.class);
                // A result code of 0 means success. Any other code shows the server's description
                // and leaves the screen empty.
                if (mResult.getResult() == 0) {
                    setData();
                } else {
                    showShortToast(mResult.getDescription());
                }
            }

            @Override
            public void onError(String response) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 开启计划
     */
    private void postHealthPlanStartData(String projectId, String startDate) {
        showProgressDialog(null);
        String requestData = RequestData.startHealthProjectData(projectId, startDate);
        new RequestPost<>(this, UrlConstants.URL_StartHealthProject, requestData).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                // Parsed with the same result type as the preview. Only the result code,
                // description and userHealthProject are read here.
                HpHealthProjectResultEntry entry = JSONUtil.parseToJavaBean(response, HpHealthProjectResultEntry.class);
                if (entry.getResult() == 0) {
                    Intent intent = new Intent();
                    // Announces the start with a broadcast on this action, so receivers registered
                    // for it elsewhere can react.
                    intent.setAction("BroadCast_Start_Health_Plan");
                    sendBroadcast(intent);

                    // Falls back to an empty id when the response carries no userHealthProject;
                    // the detail screen is opened either way.
                    String id = "";
                    if (entry.getUserHealthProject() != null)
                        id = entry.getUserHealthProject().getId();

                    HealthPlanDetailActivity.toActivity(HealthPlanPreViewActivity.this, id, true);
                    // Closes every activity registered with the manager, this preview included,
                    // leaving the detail screen on top.
                    ActivityTempMananer.getInstance().finish();

                } else {
                    showShortToast(entry.getDescription());
                }
            }

            @Override
            public void onError(String response) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Called only after a successful load, so the entity is expected to be present.
     */
    private void setData() {

        String projectName = mResult.getEntity().getProjectName();
        mprojectName.setText(projectName);

        // Only three exact names choose a type icon; any other name keeps the image from the
        // layout.
        if (projectName.equals("减缓压力")) {
            mtypeImage.setImageResource(R.mipmap.health_plan_sec_jianya);
        } else if (projectName.equals("燃烧脂肪")) {
            mtypeImage.setImageResource(R.mipmap.health_plan_sec_ranshao);
        } else if (projectName.equals("合理饮水")) {
            mtypeImage.setImageResource(R.mipmap.health_ys_sec_heshui);
        }
        // Shows the cycle with a day suffix, for example 21 becomes 21天.
        mdayNumer.setText(mResult.getEntity().getProjectCycle() + "天");

        // 延时后再读取行数，决定是否折叠简介
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The line count is only reliable after layout has measured the new text. More
                // than three lines collapses the text through shouqiState; otherwise the arrow is
                // hidden because there is nothing to expand.
                mprojectSummary.setText(mResult.getEntity().getProjectSummary());
                int lineCount = mprojectSummary.getLineCount();
                if (lineCount > 3) {
                    shouqiState();
                } else {
                    mImageDownUp.setVisibility(View.GONE);
                }

            }
        }, 50);
        // This runs before the delayed runnable, so it logs the count for whatever text the view
        // held earlier.
        Log.e("Test", "行数=" + mprojectSummary.getLineCount());

        // The intensity string is parsed to an int, and 1 to 5 shows that many stars from the
        // left. For example 3 shows star1 to star3 and hides star4 and star5. Any other value
        // leaves the stars as laid out.
        int projectIntensity = Integer.valueOf(mResult.getEntity().getProjectIntensity());
        if (projectIntensity == 1) {
            mstar1.setVisibility(View.VISIBLE);
            mstar2.setVisibility(View.GONE);
            mstar3.setVisibility(View.GONE);
            mstar4.setVisibility(View.GONE);
            mstar5.setVisibility(View.GONE);

        } else if (projectIntensity == 2) {
            mstar1.setVisibility(View.VISIBLE);
            mstar2.setVisibility(View.VISIBLE);
            mstar3.setVisibility(View.GONE);
            mstar4.setVisibility(View.GONE);
            mstar5.setVisibility(View.GONE);

        } else if (projectIntensity == 3) {
            mstar1.setVisibility(View.VISIBLE);
            mstar2.setVisibility(View.VISIBLE);
            mstar3.setVisibility(View.VISIBLE);
            mstar4.setVisibility(View.GONE);
            mstar5.setVisibility(View.GONE);

        } else if (projectIntensity == 4) {
            mstar1.setVisibility(View.VISIBLE);
            mstar2.setVisibility(View.VISIBLE);
            mstar3.setVisibility(View.VISIBLE);
            mstar4.setVisibility(View.VISIBLE);
            mstar5.setVisibility(View.GONE);

        } else if (projectIntensity == 5) {
            mstar1.setVisibility(View.VISIBLE);
            mstar2.setVisibility(View.VISIBLE);
            mstar3.setVisibility(View.VISIBLE);
            mstar4.setVisibility(View.VISIBLE);
            mstar5.setVisibility(View.VISIBLE);
        }

        // The adapter gets the loaded item list; the three click callbacks are empty, so tapping
        // items does nothing here.
        mAdapter = new HealthPlanPreviewAdapter(this, mResult.getHealthItemRelList());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new HealthPlanPreviewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }

            @Override
            public void onItemSubViewClick(View subView, int position) {

            }
        });
    }

    /**
     * Caps the summary at three lines with a trailing ellipsis and shows the down arrow. It is
     * used both for the first collapse after loading and when toggling back.
     */
    private void shouqiState() {
        mImageDownUp.setVisibility(View.VISIBLE);
        mImageDownUp.setImageResource(R.mipmap.health_ys_arrow_down);
        mprojectSummary.setMaxLines(3);
        mprojectSummary.setEllipsize(TextUtils.TruncateAt.END);
        mprojectSummary.refreshDrawableState();
    }

    /**
     * Lifts the line cap by using Integer.MAX_VALUE and drops the ellipsis so the whole summary
     * shows, then switches to the up arrow.
     */
    private void zhankaiState() {
        mImageDownUp.setVisibility(View.VISIBLE);
        mImageDownUp.setImageResource(R.mipmap.health_ys_arrow_up);
        mprojectSummary.setMaxLines(Integer.MAX_VALUE);
        mprojectSummary.setEllipsize(null);
        mprojectSummary.refreshDrawableState();
    }

    @Override
    public void onClick(View v) {
        // The back, start-time and start branches each also log an analytics event. Its category
        // depends on which of the three known project names was passed in.
        switch (v.getId()) {
            case R.id.back:
                finish();
                if(projectName.equals("减缓压力")){
                    CatUtil.event("预览减缓压力计划","点击","返回","返回",null);
                }else if(projectName.equals("燃烧脂肪")){
                    CatUtil.event("预览燃烧脂肪计划","点击","返回","返回",null);
                }else if(projectName.equals("合理饮水")){
                    CatUtil.event("预览合理水计划","点击","返回","返回",null);
                }
                break;
            case R.id.imageDownUp:
                if (isShow) {
                    isShow = false;
                    shouqiState();
                    // The kongbaiLL view is visible only while the summary is expanded.
                    findViewById(R.id.kongbaiLL).setVisibility(View.GONE);
                } else {
                    isShow = true;
                    zhankaiState();
                    findViewById(R.id.kongbaiLL).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setStartTimeRL:
                showSetStartTimeDialog();
                if(projectName.equals("减缓压力")){
                    CatUtil.event("预览减缓压力计划","点击","开始时间","开始时间",null);
                }else if(projectName.equals("燃烧脂肪")){
                    CatUtil.event("预览燃烧脂肪计划","点击","开始时间","开始时间",null);
                }else if(projectName.equals("合理饮水")){
                    CatUtil.event("预览合理水计划","点击","开始时间","开始时间",null);
                }
                break;
            case R.id.startHealthPlan:
                // The label begins with a ten-character dotted date in yyyy.MM.dd form, followed
                // by a space and a day word. Taking the first ten characters and swapping dots for
                // dashes gives the yyyy-MM-dd form sent to the server.
                String startDate = mstartTime.getText().toString().substring(0, 10);
                startDate = startDate.replace(".", "-");
                postHealthPlanStartData(projectId, startDate);

                if(projectName.equals("减缓压力")){
                    CatUtil.event("预览减缓压力计划","点击","开启健康计划","开启健康计划",null);
                }else if(projectName.equals("燃烧脂肪")){
                    CatUtil.event("预览燃烧脂肪计划","点击","开启健康计划","开启健康计划",null);
                }else if(projectName.equals("合理饮水")){
                    CatUtil.event("预览合理水计划","点击","开启健康计划","开启健康计划",null);
                }
                break;
        }
    }

    /**
     * Rebuilt on every opening of the start-time picker.
     */
    private AlertDialog mDialog;
    private WheelView mWheelView;
    /**
     * Holds the wheel's latest position until the user confirms; cancelling discards it.
     */
    private int tempSelectPosition;

    private void showSetStartTimeDialog() {
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite an earlier setContentView.
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_health_plan_set_start_time, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

        TextView sureButton = (TextView) view.findViewById(R.id.sure);
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Confirming commits the pending wheel position to mCurrentPosition and shows that
                // label; cancelling leaves the previous choice in place.
                mCurrentPosition = tempSelectPosition;
                mstartTime.setText(startTimeList.get(mCurrentPosition));
                CatUtil.event("设置开始时间","点击","确定","确定",null);
                CatUtil.event("设置开始时间","点击","开始时间","时间="+startTimeList.get(mCurrentPosition),null);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("设置开始时间","点击","取消","取消",null);
                mDialog.dismiss();
            }
        });

        mWheelView = (WheelView) view.findViewById(R.id.wheelview);
        mWheelView.setWheelAdapter(new ArrayWheelAdapter<>(this)); // 文本数据源
        mWheelView.setWheelSize(5);// 选择器显示的个数
        mWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        mWheelView.setWheelData(startTimeList);// 数据集合
        // The wheel reopens on the last confirmed entry, which is today on first use.
        mWheelView.setSelectionDelay(mCurrentPosition);//默认选中下标

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // The selected entry is drawn larger, at size 20, in a fixed green, while the others are
        // grey.
        style.selectedTextColor = Color.parseColor("#45cc44");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        style.holoBorderColor = getResources().getColor(R.color.line_color);
        mWheelView.setStyle(style);// 样式
        // 监听选择结果
        mWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Only records the position; nothing changes on screen until the confirm button is
                // pressed.
                tempSelectPosition = position;
            }
        });
    }

    /**
     * Filled once by initStartTimeData with eight labels. The list index doubles as the value of
     * mCurrentPosition and tempSelectPosition.
     */
    private List<String> startTimeList = new ArrayList<>();
    private int mCurrentPosition;

    private void initStartTimeData() {
        mCurrentPosition = 0;
        Calendar cal = Calendar.getInstance();
        // Today is taken in a fixed GMT+8 zone, so the first label does not depend on the device's
        // own time zone.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        cal.setTimeZone(timeZone);
        String year = String.valueOf(cal.get(Calendar.YEAR));
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        // Zero padding keeps the parts fixed-width, for example month 3 becomes 03, so str always
        // has the yyyy-MM-dd shape that TimeUtil.strToDate is parsed with.
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        // Eight passes, i from 0 to 7. Each asks TimeUtil.getNextDay for the date offset by i from
        // today's string, and the dashes become dots for display.
        for (int i = 0; i < 8; i++) {
            String str = year + "-" + month + "-" + day;
            String nextDay = TimeUtil.getNextDay(str, "" + i);
            String dottedDay = nextDay.replace("-", ".");
            // The first two entries get fixed labels. The rest get the text
            // TimeUtil.getWeekOfDate2 returns for that date, parsed back with the yyyy-MM-dd
            // pattern.
            if (i == 0) {
                startTimeList.add(dottedDay + " " + "今天");
            } else if (i == 1) {
                startTimeList.add(dottedDay + " " + "明天");

            } else {
                startTimeList.add(dottedDay + " " + TimeUtil.getWeekOfDate2(TimeUtil.strToDate(nextDay, "yyyy-MM-dd")));
            }
        }
        // Defaults the displayed start date to the first entry, today.
        mstartTime.setText(startTimeList.get(mCurrentPosition));
    }
}
