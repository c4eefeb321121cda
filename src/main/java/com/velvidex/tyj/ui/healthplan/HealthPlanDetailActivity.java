/*
 * Shows one health plan's detail screen. postHpHealthPlanGetUserHealthProjectByDay fetches a day
 * of the plan from the server, saves each successful response body in the calendar_info SQLite
 * table, and passes it to initData, which fills the header, progress bar, calendar grid and
 * project list. initView schedules the first fetch 200 ms after start, and the first successful
 * load calls setExpand to collapse the calendar to one week. Tapping a calendar day reads the
 * cached body first and calls the server only when nothing is cached. The fields result, mList,
 * tempList and systemTime are shared state refreshed by each response, and onDestroy empties the
 * cache table.
 */
package com.velvidex.tyj.ui.healthplan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HealthPlanCalendarAdapter;
import com.velvidex.tyj.adapter.HealthPlanDetailProjectAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.db.DatabaseHelper;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.step.StepService;
import com.velvidex.tyj.step.StepUtil;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.HealthPlanCustomRefreshHeader;
import com.velvidex.tyj.view.calendar.CalendarGridView;
import com.velvidex.tyj.view.calendar.CellConfig;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthPlanDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle, mTvType, mTvTypeNum, mTvPercent;
    private ImageView mIvType, mIvExpand;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private HpHealthProjectResultEntry result;
    private HealthPlanDetailProjectAdapter mProjectAdapter;
    private DatabaseHelper mDatabaseHelper;
    private SharedPreferencesUtil sp;

    private CalendarGridView mGridView;
    private HealthPlanCalendarAdapter mCalendarAdapter;
    /**
     * mList is what the calendar grid shows: one 7-day slice when collapsed, or every day when
     * expanded. tempList keeps the full calendar from the last response that updated the adapter,
     * so setExpand can rebuild mList from it.
     */
    private List<HpHealthProjectResultEntry.HpCalendarResult> mList = new ArrayList<>();
    private List<HpHealthProjectResultEntry.HpCalendarResult> tempList = new ArrayList<>();
    /**
     * Passed by reference to HealthPlanDetailProjectAdapter. initData refills it in place and then
     * notifies the adapter, so it must never be reassigned.
     */
    private List projectList = new ArrayList();
    /**
     * True while the calendar is expanded. setExpand collapses when it is true and then flips it,
     * so the first call collapses the grid.
     */
    private boolean ifExpand = true;
    /**
     * Server time from the last successful fetch. Its first 10 characters are sent as the date for
     * pull-to-refresh and water updates.
     */
    private String systemTime;
    /**
     * Completion rate as a whole percentage, reused in the give-up confirmation text.
     */
    private int percent;
    private SQLiteDatabase mSQLiteDatabase = null;
    protected CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    private LoginEntry loginEntry = LoginEntry.Instance();
    /**
     * True until the first setExpand call. It decides how setExpand picks the week and gates the
     * browse event and the automatic collapse after the first load.
     */
    private boolean isFirstTime = true;
    private int ifShowDialogTody;//判断减重或者消耗热量是否达标，如果为1 给 用户弹出提示
    private String userProjectId;
    /**
     * Plan kind as used here: 0 is baggage, 1 is calories and 2 is water. It selects the header
     * icon and text and the completion tip, and with 2 pull-to-refresh is disabled.
     */
    private int dimension;
    private String dataSource;//获取数据的来源 0表示手机传感器，1表示和哈设备
    private String clientType;//如果是从和哈获取数据，这个为具体的和哈设备的类型
    private String waterValue;//饮水量
    /**
     * Project name plus a plan suffix, used as the event category in every CatUtil call. It stays
     * null until initData has run once.
     */
    private String planStyle;
    /**
     * Taken from the launching intent and cleared once the start tip has been shown, so the tip
     * appears only once per screen.
     */
    private boolean isShowStartDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_plan_detail);
        // Registered before any fetch so water broadcasts are caught. onDestroy unregisters it.
        registerBoradcastReceiver();
        sp = new SharedPreferencesUtil(this);
        userProjectId = getIntent().getStringExtra("userProjectId");
        isShowStartDialog = getIntent().getBooleanExtra("isShowStartDialog", false);
        // CellConfig holds static fields read by the calendar grid, so they are reset here before
        // the grid exists. This way the screen starts collapsed with one row, whatever a previous
        // screen left in them.
        CellConfig.ifExPand = false;
        CellConfig.cellLine = 1.0f;
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the entire calendar_info table, so cached day responses last only as long as this
        // screen.
        delCalendar();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Starts this screen for one user project. isShowStartDialog asks initData to show the plan
     * start tip on the first render.
     */
    public static void toActivity(Context context, String userProjectId, boolean isShowStartDialog) {
        Intent intent = new Intent(context, HealthPlanDetailActivity.class);
        intent.putExtra("userProjectId", userProjectId);
        intent.putExtra("isShowStartDialog", isShowStartDialog);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivMore).setOnClickListener(this);
        findViewById(R.id.ivExpand).setOnClickListener(this);

        mTvType = (TextView) findViewById(R.id.tvType);
        mTvTypeNum = (TextView) findViewById(R.id.tvTypeNum);
        mIvType = (ImageView) findViewById(R.id.ivType);
        mTvPercent = (TextView) findViewById(R.id.tvPercent);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mIvExpand = (ImageView) findViewById(R.id.ivExpand);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mProjectAdapter = new HealthPlanDetailProjectAdapter(this, projectList);
        mRecyclerView.setAdapter(mProjectAdapter);

        mTitle = (TextView) findViewById(R.id.title);

        ptrClassicFrameLayout = (CustomPtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        HealthPlanCustomRefreshHeader header = new HealthPlanCustomRefreshHeader(this);
        ptrClassicFrameLayout.setHeaderView(header);
        ptrClassicFrameLayout.addPtrUIHandler(header);

        mDatabaseHelper = new DatabaseHelper(this);

        mGridView = (CalendarGridView) findViewById(R.id.gridView);
        mCalendarAdapter = new HealthPlanCalendarAdapter(this, mList);
        mGridView.setAdapter(mCalendarAdapter);

        // Days with status 4 or 5 ignore taps. Any other day becomes the only checked day, and its
        // status is passed to the project adapter.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HpHealthProjectResultEntry.HpCalendarResult mHpCalendarResult = mList.get(position);
                int calendarStatus = mHpCalendarResult.getCalendarStatus();
                if (calendarStatus != 4 && calendarStatus != 5) {
                    mProjectAdapter.setStatus(calendarStatus);
                    int n = mList.size();
                    for (int i = 0; i < n; i++) {
                        mList.get(i).setChecked(false);
                    }
                    // The matching tempList entry is checked by log date, so the selection
                    // survives when setExpand rebuilds mList from tempList.
                    for (HpHealthProjectResultEntry.HpCalendarResult temp : tempList) {
                        temp.setChecked(false);
                        if (mHpCalendarResult.getLogDate().equals(temp.getLogDate())) {
                            temp.setChecked(true);
                        }
                    }
                    CatUtil.event(planStyle, "点击", "日历", mList.get(position).getLogDate(), null);
                    mList.get(position).setChecked(true);
                    mCalendarAdapter.notifyDataSetChanged();

                    // A cache hit is parsed into result and rendered without replacing the
                    // calendar, and systemTime is not updated. A miss fetches from the server with
                    // empty step JSON "{}" and also keeps the calendar.
                    String json = queryCalendar(userProjectId, mHpCalendarResult.getLogDate());
                    if (TextUtils.isEmpty(json)) {
                        postHpHealthPlanGetUserHealthProjectByDay(userProjectId, mHpCalendarResult.getLogDate(), "{}", dataSource, clientType, false, true);
                    } else {
                        result = JSONUtil.parseToJavaBean(json, HpHealthProjectResultEntry.class);
                        initData(false);
                    }
                }
            }
        });

        // Phone sensor data ("0") uses clientType "0". Device data ("1") maps the device type name
        // to "3" or "2". Any other name leaves clientType null.
        dataSource=HeHaUtil.Instance().getStepDataSource(this);
        if(dataSource.equals("0")){
            clientType="0";
        }else if(dataSource.equals("1")){
            String deviceTypeName=HeHaUtil.Instance().getDeviceTypeName(this);
            if(deviceTypeName.equals("HeHa Dao")){
                clientType="3";
            }else if(deviceTypeName.equals("HeHa Qi")){
                clientType="2";
            }
        }
        // The first load uses an empty date and the current step JSON, with isUpdateAdapter true
        // so the calendar and tempList are filled.
        Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postHpHealthPlanGetUserHealthProjectByDay(userProjectId, "", changeArrayDataToJson(), dataSource,clientType, true, true);
                }
            }, 200);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event(planStyle, "点击", "返回", "返回", null);
                // Back sends the same plan broadcast as the hardware back key in onKeyDown before
                // finishing.
                sentBroadcast();
                finish();
                break;
            case R.id.ivMore:
                CatUtil.event(planStyle, "点击", "放弃计划", "放弃计划", null);
                quitDialog();
                break;
            case R.id.ivExpand:
                CatUtil.event(planStyle, "点击", "展开/收起日历", "展开/收起日历", null);
                setExpand();
                break;
        }
    }

    /**
     * Toggles between one week and the full calendar, rebuilding mList from tempList and redrawing
     * the grid. CellConfig.ifExPand carries the new state to the grid.
     */
    private void setExpand() {
        if (ifExpand) {
            CellConfig.ifExPand = false;
            mIvExpand.setImageResource(R.mipmap.icon_arrow_down);
        } else {
            CellConfig.ifExPand = true;
            mIvExpand.setImageResource(R.mipmap.icon_arrow_up);
        }

        if (!CellConfig.ifExPand) {
            int stat = 0;
            for (int i = 0, n = mList.size(); i < n; i++) {
                HpHealthProjectResultEntry.HpCalendarResult mHpCalendarResult = mList.get(i);
                // On the first collapse, the week is the one holding the first day with status 2.
                // Each day visited passes its status to the project adapter, so that day's status
                // is the last one set. Later collapses use the checked day instead. If no day
                // matches, stat stays 0 and the first week is shown.
                if (isFirstTime) {
                    mProjectAdapter.setStatus(mHpCalendarResult.getCalendarStatus());
                    if (mHpCalendarResult.getCalendarStatus() == 2) {
                        stat = i;
                        break;
                    }
                } else {
                    if (mHpCalendarResult.isChecked()) {
                        stat = i;
                        break;
                    }
                }
            }
            isFirstTime = false;
            mList.clear();
            if (tempList != null && !tempList.isEmpty()) {
                // Calendar days form rows of 7. For example, stat 9 falls in 7..13, so days 7 to
                // 13 (the second row) are shown. Up to five rows are handled; a stat above 34
                // leaves mList empty.
                if (stat >= 0 && stat <= 6) {
                    mList.addAll(tempList.subList(0, 7));
                } else if (stat >= 7 && stat <= 13) {
                    mList.addAll(tempList.subList(7, 14));
                } else if (stat >= 14 && stat <= 20) {
                    mList.addAll(tempList.subList(14, 21));
                } else if (stat >= 21 && stat <= 27) {
                    mList.addAll(tempList.subList(21, 28));
                } else if (stat >= 28 && stat <= 34) {
                    mList.addAll(tempList.subList(28, 35));
                }
            }
        } else {
            mList.clear();
            mList.addAll(tempList);
        }
        mCalendarAdapter.notifyDataSetChanged();
        ifExpand = !ifExpand;
    }

    //放弃计划
    public void postHpHealthPlanGiveUpHealthPlan(String userProjectId) {
        String json = RequestData.postHpHealthPlanGiveUpHealthPlan(userProjectId);
        RequestPost requestPost = new RequestPost(this);
        requestPost.postWithDialog(UrlConstants.URL_HpHealthPlan_GetUserHealthGiveUpHealthPlan, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String body) {
                Result mResult = JSONUtil.parseToJavaBean(body, Result.class);
                if (mResult.getResult() == 0) {
                    sentBroadcast();
                    Intent intent = new Intent(HealthPlanDetailActivity.this, HealthPlanStartListActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //获取计划详情
    public void postHpHealthPlanGetUserHealthProjectByDay(String userProjectId, String currentDate, String stepNum, String dataSource, String clientType, boolean isUpdateAdapter, boolean isShowProgress) {
        // currentDate is empty for a default load. stepNum is a JSON string holding step or water
        // data. isUpdateAdapter replaces the calendar, and isShowProgress shows the blocking
        // spinner.
        if (isShowProgress)
            showProgressDialog(null);
        String json = RequestData.postHpHealthPlanGetUserHealthProjectByDay(userProjectId, currentDate, stepNum, dataSource, clientType);
        RequestPost requestPost = new RequestPost(this);
        requestPost.post(UrlConstants.URL_HpHealthPlan_GetUserHealthProjectByDay, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String body) {
                hideProgressDialog();
                ptrClassicFrameLayout.refreshComplete();
                result = JSONUtil.parseToJavaBean(body, HpHealthProjectResultEntry.class);
                // A nonzero result shows the server's description as a toast and leaves the screen
                // as it was.
                if (result.getResult() != 0) {
                    Toast.makeText(HealthPlanDetailActivity.this, result.getDescription(), Toast.LENGTH_SHORT).show();
                } else {
                    // Each success adds a new row under the requested date. queryCalendar later
                    // reads only the newest row for that date.
                    insertCalendar(userProjectId, currentDate, body);
                    systemTime = result.getSystemTime();
                    initData(isUpdateAdapter);
                    // Only the first successful load collapses the calendar, because setExpand
                    // clears isFirstTime.
                    if (isFirstTime)
                        setExpand();
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                ptrClassicFrameLayout.refreshComplete();
            }
        });
    }

    private void initData(boolean isUpdateAdapter) {
        HpHealthProjectResultEntry.HpUserHealthProject mHpUserHealthProject = result.getUserHealthProject();
        ifShowDialogTody = result.getIfShowDialogTody();
        // Pull-to-refresh is enabled only for a project with status 1 whose response is for today
        // and whose dimension is not 2. A refresh re-sends current steps for systemTime's date,
        // with no spinner and no calendar rebuild.
        if (mHpUserHealthProject.getProjectStatus() == 1 && result.isIfToday()
                && result.getUserHealthProject().getDimension() != 2) {
            ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
                @Override
                public void onRefreshBegin(CustomPtrFrameLayout frame) {
                    postHpHealthPlanGetUserHealthProjectByDay(userProjectId, systemTime.substring(0, 10), changeArrayDataToJson(), dataSource, clientType, false, false);
                }
            });
        } else {
            // checkCanDoRefresh returning false stops the pull gesture from starting a refresh at
            // all.
            ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
                @Override
                public boolean checkCanDoRefresh(CustomPtrFrameLayout frame, View content,
                                                 View header) {
                    return false;
                }

                @Override
                public void onRefreshBegin(CustomPtrFrameLayout frame) {

                }
            });
        }

        dimension = mHpUserHealthProject.getDimension();
        planStyle = mHpUserHealthProject.getProjectName() + "计划";
        if (isFirstTime)
            CatUtil.event(planStyle, "浏览", planStyle, planStyle, null);
        mTitle.setText(mHpUserHealthProject.getProjectName() + "计划");

        if (dimension == 0) {
            mIvType.setImageResource(R.mipmap.icon_baofu);
            mTvType.setText("已甩掉包袱(个)");
            mTvTypeNum.setText(mHpUserHealthProject.getBaggageNum() + "");
        } else if (dimension == 1) {
            mIvType.setImageResource(R.mipmap.icon_reliang);
            mTvType.setText("已消耗热量(千卡)");
            mTvTypeNum.setText(Math.round(mHpUserHealthProject.getCalories()) + "");
        } else if (dimension == 2) {
            mIvType.setImageResource(R.mipmap.icon_small_water2);
            mTvType.setText("已饮水量(ml)");
            mTvTypeNum.setText(mHpUserHealthProject.getTotalWater() + "");
        }

        // The rate is a fraction, truncated after scaling. For example, 0.456 becomes 45, which is
        // shown as "45%" and set as the bar progress.
        percent = (int) (mHpUserHealthProject.getCompletionRate() * 100);
        mTvPercent.setText(percent + "%");
        mProgressBar.setProgress(percent);

        if (isUpdateAdapter) {
            mList.clear();
            mList.addAll(result.getCalendarList());
            tempList.clear();
            tempList.addAll(result.getCalendarList());
            mCalendarAdapter.notifyDataSetChanged();
            // Sets the number of grid rows to days divided by 7 using integer division. For
            // example, 35 days gives 5 rows.
            CellConfig.cellLine = mList.size() / 7;
            mGridView.invalidate();
        }
        projectList.clear();
        projectList.addAll(result.getUserHealthItemList());
        mProjectAdapter.notifyDataSetChanged();
        // Only one dialog opens per render, in this order: the end-of-plan dialog, then the
        // one-time start tip, then today's completion tip when ifShowDialogTody is 1.
        if (result.getIfShowDialogEndDay() == 1) {
            showToResultDialog();
        } else {
            if (isShowStartDialog) {
                showHealPlanStartTipDialog();
                isShowStartDialog = false;
            } else {
                if (ifShowDialogTody == 1) {
                    String tips = "";
                    if (dimension == 0) {
                        tips = "你很棒，成功甩掉了<br/>" + result.getBaggageNum() + "个包袱";
                    } else if (dimension == 1) {
                        tips = "你很棒，成功消耗了<br/>" + result.getCalories() + "千卡热量";
                    } else if (dimension == 2) {
                        tips = "太棒了！你完成了今日的<br/>饮水目标";
                    }
                    showHealPlanCompleteTipDialog(tips);
                }

            }
        }
    }

    /**
     * Builds the step payload for the server. With phone sensor data it sends the counted steps,
     * the system step total and the milliseconds since boot. With device data it sends only the
     * device step number. It returns null if JSON building throws.
     */
    public String changeArrayDataToJson() {
        try {
            JSONObject stepData = new JSONObject();
            if (HeHaUtil.Instance().getStepDataSource(this).equals("0")) {
                stepData.put("stepNum", StepUtil.getStepCount(this));
                stepData.put("mobileStepTotal", "" + StepService.getSystemStep(this));
                stepData.put("bootLong", SystemClock.elapsedRealtime() + "");
            } else {
                stepData.put("stepNum", HeHaUtil.Instance().getHehaStepNumber());
            }
            return stepData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the last broadcast water value in a JSON object for the fetch request. It returns null
     * if JSON building throws.
     */
    public String changeArrayDataToJsonByWater() {
        try {
            JSONObject waterData = new JSONObject();
            waterData.put("water", waterValue);
            return waterData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows a full-width menu window whose y is set to the display height, with share, give-up and
     * cancel options. Give-up opens a second confirmation rather than acting at once.
     */
    private void quitDialog() {
        View regView = getLayoutInflater().inflate(R.layout.health_plan_quit_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(regView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView share = (TextView) regView.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event(planStyle, "点击", "分享计划", "分享计划", null);
                // The share screen receives the currently rendered result, so it reflects
                // whichever day was last shown.
                HealthPlanShareActivity.toActivity(HealthPlanDetailActivity.this, result);
                dialog.dismiss();
            }
        });

        TextView dissMiss = (TextView) regView.findViewById(R.id.dissMiss);
        dissMiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event(planStyle, "点击", "放弃计划", "放弃计划", null);
                showQuitDialog();
                dialog.dismiss();
            }
        });

        TextView cancel = (TextView) regView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event(planStyle, "点击", "取消放弃", "取消放弃", null);
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation and shows the current percent in green through Html.fromHtml. Only the
     * quit option sends the give-up request.
     */
    public void showQuitDialog() {
        final Dialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();

        View view = getLayoutInflater().inflate(R.layout.layout_health_plan_quit, null);
        // The window content is set after show() because AlertDialog builds its own layout when
        // first shown, which would replace an earlier view.
        mDialog.getWindow().setContentView(view);
        // Width is the screen width minus 150 pixels, so the dialog keeps a margin on both sides.
        mDialog.getWindow().setLayout(AppUtil.getWindowWidth(this) - 150, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        TextView tvTips = (TextView) view.findViewById(R.id.tvTips);
        String str = "你已经完成" + planStyle + "<font color='#45cc44'>" + percent + "%</font>了<br/>确定放弃吗？";
        tvTips.setText(Html.fromHtml(str));

        TextView tvInsist = (TextView) view.findViewById(R.id.tvInsist);
        tvInsist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event(planStyle, "点击", "咬牙坚持", "咬牙坚持", null);
                mDialog.dismiss();
            }
        });

        TextView tvQuit = (TextView) view.findViewById(R.id.tvQuit);
        tvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event(planStyle, "点击", "确认放弃", "确认放弃", null);
                postHpHealthPlanGiveUpHealthPlan(userProjectId);
                mDialog.dismiss();
            }
        });
    }

    /**
     * The end-of-plan dialog cannot be closed by an outside tap or by the back key. Its only
     * button opens the result screen for this project and finishes this one.
     */
    public void showToResultDialog() {
        final Dialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();

        View view = getLayoutInflater().inflate(R.layout.layout_health_plan_to_result, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(AppUtil.getWindowWidth(this) - 150, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open. Any other key falls through to
                // normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        TextView tvToResult = (TextView) view.findViewById(R.id.tvToResult);
        tvToResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event(planStyle, "点击", "去看看", "去看看", null);
                HealthPlanResultActivity.toActivity(HealthPlanDetailActivity.this, userProjectId, true);
                HealthPlanDetailActivity.this.finish();
                mDialog.dismiss();
            }
        });
    }

    /**
     * When this tip is cancelled by an outside tap or back, it chains to today's completion tip if
     * ifShowDialogTody is 1. The close icon calls dismiss(), which does not fire the cancel
     * listener, so closing there shows no second dialog.
     */
    public void showHealPlanStartTipDialog() {  //开始计划 进计划详情页 弹出提示
        final Dialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ifShowDialogTody == 1) {
                    String tipHtml = "";
                    if (dimension == 0) {
                        tipHtml = "你很棒，成功甩掉了<br/>" + result.getBaggageNum() + "个包袱";
                    } else if (dimension == 2) {
                        tipHtml = "太棒了！你完成了今日的<br/>饮水目标";
                    } else {
                        tipHtml = "你很棒，成功消耗了<br/>" + result.getCalories() + "千卡热量";
                    }
                    showHealPlanCompleteTipDialog(tipHtml);
                }
            }
        });

        View view = getLayoutInflater().inflate(R.layout.layout_health_plan_start_dialog, null);
        mDialog.getWindow().setContentView(view);
        // A fixed width of 800 pixels, not scaled to the screen.
        mDialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Logs a plan-end browse event with the project id, then shows the given HTML text in a dialog
     * that can be closed by an outside tap or the close icon.
     */
    public void showHealPlanCompleteTipDialog(String tipHtml) {
        CatUtil.event(planStyle+"结束", "浏览", planStyle+"结束", userProjectId, null);
        final Dialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();

        View view = getLayoutInflater().inflate(R.layout.layout_health_plan_complete_dialog, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        TextView tvTips = (TextView) view.findViewById(R.id.tvTips);
        tvTips.setText(Html.fromHtml(tipHtml));

        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is handled. It notifies listeners and finishes, the same as the
        // back button, and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            sentBroadcast();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Broadcasts the plan action string with no extras, used when leaving this screen and after a
     * successful give-up.
     */
    private void sentBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BroadCast_Start_Health_Plan");
        sendBroadcast(intent);
    }

    /**
     * Adds a cache row keyed by the logged-in user id, project id and date, holding the raw
     * response body. Existing rows are not replaced.
     */
    private void insertCalendar(String userProjectId, String currentDate, String json) {
        mDatabaseHelper = new DatabaseHelper(this);
        ContentValues values = new ContentValues();
        values.put("_userId", loginEntry.getUserId());
        values.put("_projectId", userProjectId);
        values.put("_date", currentDate);
        values.put("_json", json);
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        mSQLiteDatabase.insert("calendar_info", null, values);
        mSQLiteDatabase.close();
    }

    /**
     * Returns the body of the newest matching row (highest _id, limit 1), or null when there is
     * none. The caller treats null as a cache miss through TextUtils.isEmpty.
     */
    private String queryCalendar(String userProjectId, String currentDate) {
        String json = null;
        mDatabaseHelper = new DatabaseHelper(this);
        mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();
        String userId = loginEntry.getUserId();
        String[] selectArgs = {userId, userProjectId, currentDate};
        Cursor cursor = mSQLiteDatabase.query("calendar_info", null, "_userId=? AND _projectId=? AND _date=? ",
                selectArgs, null, null, "_id desc", "1");
        while (cursor.moveToNext()) {
            json = cursor.getString(cursor.getColumnIndex("_json"));
        }
        cursor.close();
        mSQLiteDatabase.close();
        return json;
    }

    /**
     * Deletes every row in the table, for all users and projects.
     */
    private void delCalendar() {
        mDatabaseHelper = new DatabaseHelper(this);
        mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();
        mSQLiteDatabase.delete("calendar_info", null, null);
        mSQLiteDatabase.close();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A water broadcast stores the value and fetches for systemTime's date with the water
            // JSON. It shows the spinner and leaves the calendar unchanged.
            if (intent.getAction().equals("BroadCast_Health_Plan_Water")) {
                waterValue = intent.getStringExtra("waterValue");
                postHpHealthPlanGetUserHealthProjectByDay(userProjectId, systemTime.substring(0, 10), changeArrayDataToJsonByWater(), dataSource,clientType, false, true);
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BroadCast_Health_Plan_Water");
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, myIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with request code 0 repeats the initial full load, rebuilding the calendar with
        // the current step data.
        if (requestCode == 0) {
            postHpHealthPlanGetUserHealthProjectByDay(userProjectId, "", changeArrayDataToJson(), dataSource,clientType, true, true);
        }
    }
}
