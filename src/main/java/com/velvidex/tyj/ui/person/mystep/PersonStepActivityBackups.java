/*
 * Shows the user's walking data: a dial of today's steps against a target, a 7-day or 30-day line
 * chart with total and daily average, and a dashed target line. onCreate loads the 7-day history
 * and the health plan. When the stored "isStepPermission" flag is true, pull-to-refresh uploads
 * the local step count and then reloads today's data. That reload patches the last entry of both
 * history lists and redraws whichever tab is selected. The history lists, targetNum, stepNumber
 * and currentSelectItem are shared fields written by network callbacks and read by the chart and
 * click handlers. Picking a target in the wheel dialog posts it, and on success the dial maximum
 * and target line move.
 */
package com.velvidex.tyj.ui.person.mystep;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chanven.lib.cptr.indicator.PtrIndicator;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HpUserHealthItemResultEntry;
import com.velvidex.tyj.entry.HpUserStepLogResult;
import com.velvidex.tyj.step.Pedometer;
import com.velvidex.tyj.step.StepUtil;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.DialProgressView;
import com.velvidex.tyj.view.StepCustomRefreshHeader;
import com.velvidex.tyj.view.StepLineChartView;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrUIHandler;
import com.velvidex.tyj.view.wheelview.ArrayWheelAdapter;
import com.velvidex.tyj.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-我的步行页面
 */
public class PersonStepActivityBackups extends BaseActivity implements OnClickListener,StepLineChartView.SelectItem{

	/**
	 * Latest day-data response. initView replaces it with the intent extra, which may be null, and
	 * each successful getStepInfo replaces it again.
	 */
	private HpUserStepLogResult mHpUserStepLogResult=new HpUserStepLogResult();
	private DialProgressView mDialProgress;
	private TextView mstepNumberSet,mday7,mday30,mtotalStepText,maverageStepText,mtargetLineText;
	private StepLineChartView mStepLineChartView;
	private RelativeLayout mchartViewRL;
	private LinearLayout mdottedLineLL;
	/**
	 * Today's total shown on the dial. It keeps its last value whenever a response has no entity
	 * or no step total, and is 0 until one arrives.
	 */
	private int stepNumber=0;
	/**
	 * Target as a decimal string. It is parsed with Float and Integer later, so it must hold a
	 * plain integer; the default 10000 is wheel index 3.
	 */
	private String targetNum="10000";
	private SharedPreferencesUtil sp;
	/**
	 * Cached copy of the stored permission flag; each use re-reads it from preferences first.
	 */
	private boolean isPermission;
	private Pedometer pedometer ;//手机步数数据
	/**
	 * Last index reported by the wheel listener. It is copied into mCurrentPosition only when the
	 * dialog is confirmed.
	 */
	private int tempSelectPosition;
	private AlertDialog mDialog;
	private WheelView mWheelView;
	/**
	 * Wheel index of the current target in stepSetData, used as the first selection when the
	 * dialog opens.
	 */
	private int mCurrentPosition;
	/**
	 * Wheel labels, each a number followed by a space and 步; the confirm handler strips the last
	 * two characters to get the number.
	 */
	private List<String> stepSetData = new ArrayList<String>();
	protected CustomPtrClassicFrameLayout ptrClassicFrameLayout;

	/**
	 * Per-day totals oldest first, with -1 meaning no data; listday7 holds the axis label at the
	 * same index.
	 */
	private List<Integer> listValueNum7 = new ArrayList<Integer>();
	private List<String> listday7 = new ArrayList<String>();
	/**
	 * Same layout for 30 days. It is filled when the 30-day tab is first opened, or silently after
	 * permission is granted.
	 */
	private List<Integer> listValueNum30 = new ArrayList<Integer>();
	private List<String> listday30 = new ArrayList<String>();
	private int currentSelectItem =1;  //默认选中的为1，7天  2，30天

	/**
	 * Written only by the health-plan response; it stays true if that request fails.
	 */
	private boolean isPermissionSetStepNumber=true;   //默认有权限设置步数，已参与健康计划且首个项目类型为0时为false

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before getHistoryStep, whose callback draws into the views. The
		// pedometer is created here so onStart can register it.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_person_step);
		initView();
		// Type "0" asks for the 7-day history and "1" for the 30-day history.
		getHistoryStep("0");
		pedometer = new Pedometer(this);
		getHealthyPlan();
	}

	/**
	 * Fetches the health plan. A result of 0 means success, and only then is the target-setting
	 * flag changed.
	 */
	private void getHealthyPlan(){
		String str = RequestData.getCommonParams().toString();
		new RequestPost<>(PersonStepActivityBackups.this, UrlConstants.URL_GetUserHealthItem,str).setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String json) {
				HpUserHealthItemResultEntry healthItemRS = JSONUtil.parseToJavaBean(json, HpUserHealthItemResultEntry.class);
				if (healthItemRS.getResult() == 0) {
					if (healthItemRS.getHasHealthProject() == 1) {    //已参与
						//首个项目类型为0时不可设置
						isPermissionSetStepNumber = healthItemRS.getUserHealthItemList().get(0).getItemType() != 0;
					}else {
						//未参与，可以设置
						isPermissionSetStepNumber = true;
					}
				}
			}
			@Override
			public void onError(String errorMsg) {
			}
		});
	}

	/**
	 * Registers the pedometer while the screen is visible; onStop undoes it.
	 */
	public void onStart(){
		super.onStart();
		pedometer.register();
	}
	public void onStop(){
		super.onStop();
		pedometer.unRegister();
	}

	private void initView() {

		// When the extra is absent this becomes null, which the null checks here and in refresshUI
		// allow for.
		mHpUserStepLogResult = (HpUserStepLogResult) getIntent().getSerializableExtra("mHpUserStepLogResult");
		if(mHpUserStepLogResult!=null&&mHpUserStepLogResult.getUserTargetList()!=null&&mHpUserStepLogResult.getUserTargetList().size()>0){
			// Only the first target in the list is used.
			targetNum=""+mHpUserStepLogResult.getUserTargetList().get(0).getTargetNum();
		}
		// Runs after targetNum is read so that mCurrentPosition points at the received target.
		initMBStepData();
		// sp must exist before refresshUI and the refresh callbacks read the permission flag.
		sp = new SharedPreferencesUtil(this);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.stepPermissionRL).setOnClickListener(this);
		findViewById(R.id.setStepNumberLL).setOnClickListener(this);
		mDialProgress = (DialProgressView) findViewById(R.id.dial_progress_bar);
		mstepNumberSet = (TextView) findViewById(R.id.stepNumberSet);

		mday7 = (TextView) findViewById(R.id.day7);
		mday7.setOnClickListener(this);
		mday30 = (TextView) findViewById(R.id.day30);
		mday30.setOnClickListener(this);
		mtotalStepText = (TextView) findViewById(R.id.totalStepText);
		maverageStepText = (TextView) findViewById(R.id.averageStepText);
		mStepLineChartView = (StepLineChartView) findViewById(R.id.stepLineChartView);
		mchartViewRL = (RelativeLayout) findViewById(R.id.chartViewRL);
		mdottedLineLL = (LinearLayout) findViewById(R.id.dottedLineLL);
		mtargetLineText = (TextView) findViewById(R.id.targetLineText);


		//下拉刷新
		ptrClassicFrameLayout = (CustomPtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
		// The header is added both as the view and as a UI handler so it follows the pull state.
		StepCustomRefreshHeader header = new StepCustomRefreshHeader(this);
		ptrClassicFrameLayout.setHeaderView(header);
		ptrClassicFrameLayout.addPtrUIHandler(header);
		CustomLoadMoreViewFooter footerView = new CustomLoadMoreViewFooter();
		ptrClassicFrameLayout.setFooterView(footerView);

		// Hides the title bar while a pull is under way and shows it again on reset or completion.
		ptrClassicFrameLayout.addPtrUIHandler(new CustomPtrUIHandler() {
			@Override
			public void onUIReset(CustomPtrFrameLayout frame) {
				findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
			}

			@Override
			public void onUIRefreshPrepare(CustomPtrFrameLayout frame) {
				findViewById(R.id.title_bar).setVisibility(View.INVISIBLE);
			}

			@Override
			public void onUIRefreshBegin(final CustomPtrFrameLayout frame) {
				CatUtil.event("我的步行", "点击", "下拉", "下拉", null);
				// Without permission the refresh is ended at once. With permission, postStep leads
				// to getStepInfo, whose callbacks call refreshComplete.
				isPermission=sp.getBoolean("isStepPermission",false);
				if (isPermission){
					postStep();
				}else {
					ptrClassicFrameLayout.refreshComplete();
				}
			}

			@Override
			public void onUIRefreshComplete(CustomPtrFrameLayout frame) {
				findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
			}

			@Override
			public void onUIPositionChange(CustomPtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
			}
		});
		// Needs sp and all views found above, so it runs last.
		refresshUI();
	}

	/**
	 * With permission, shows the dial with maximum targetNum and value stepNumber. Without it,
	 * shows the permission prompt instead. Both paths then style the target label and place the
	 * target line.
	 */
	private void refresshUI(){
		isPermission=sp.getBoolean("isStepPermission",false);
		if (isPermission){
			mDialProgress.setVisibility(View.VISIBLE);
			findViewById(R.id.hasPermissShowYuanLine).setVisibility(View.VISIBLE);
			findViewById(R.id.noPermissionRL).setVisibility(View.GONE);
			findViewById(R.id.stepPermissionRL).setVisibility(View.GONE);
			// For example, "10000" gives a dial maximum of 10000f.
			mDialProgress.setMaxValue(Float.valueOf(targetNum));
			if(mHpUserStepLogResult!=null&&mHpUserStepLogResult.getEntity()!=null
					&&mHpUserStepLogResult.getEntity().getStepTotal()!=null){
				stepNumber =mHpUserStepLogResult.getEntity().getStepTotal();
			}
			mDialProgress.setValue(stepNumber);
		}else {
			mDialProgress.setVisibility(View.GONE);
			findViewById(R.id.hasPermissShowYuanLine).setVisibility(View.GONE);
			findViewById(R.id.noPermissionRL).setVisibility(View.VISIBLE);
			findViewById(R.id.stepPermissionRL).setVisibility(View.VISIBLE);
		}
		mstepNumberSet.getPaint().setColor(Color.WHITE);
		mstepNumberSet.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		setTargetStep(targetNum);
	}

	@Override
	public void onClick(View v) {
		// Each handled click also sends an analytics event after its action.
		switch (v.getId()){
			case R.id.back:
				finish();
				CatUtil.event("我的步行", "点击", "返回", "返回", null);
				break;
			case R.id.day7:
				historyStepDay7();
				CatUtil.event("我的步行", "点击", "近7天", "近7天", null);
				break;
			case R.id.day30:
				historyStepDay30();
				CatUtil.event("我的步行", "点击", "近30天", "近30天", null);
				break;
			case R.id.setStepNumberLL:
				isPermission=sp.getBoolean("isStepPermission",false);
				// The toast shows whenever the plan blocks target setting, even without step
				// permission; the dialog needs both flags.
				if (!isPermissionSetStepNumber){
					showShortToast("健康计划进行中，请坚持当前行走目标");
				}
				if (isPermission&&isPermissionSetStepNumber){
					showSetStepNmuberDialog();
					CatUtil.event("我的步行", "点击", "目标", "目标", null);
				}
				break;
			case R.id.stepPermissionRL:
				showStepPermissionDialog();
				CatUtil.event("我的步行", "点击", "去打开", "去打开", null);
				break;
			default:
				break;
		}
	}

	/**
	 * Selects the 7-day tab and, with permission, sums every entry other than -1 and averages over
	 * those days with integer division. For example, [1000, -1, 3000] gives a total of 4000, 2
	 * valid days and an average of 2000.
	 */
	private void historyStepDay7()
	{
		//点击日期的时候把点击的item内容展示出来
		findViewById(R.id.stepTextLL).setVisibility(View.VISIBLE);
		// Setting the value just before testing it makes the branch always run; the same shape is
		// used in historyStepDay30.
		currentSelectItem =1;
		if (currentSelectItem==1){
			//当前选中的为1
			mday7.setTextColor(Color.WHITE);
			mday7.setBackgroundResource(R.drawable.step_corners_bg_green_left);
			mday30.setTextColor(0xff45cc44);
			mday30.setBackgroundResource(R.drawable.step_corners_bg_white_right);
		}
		isPermission=sp.getBoolean("isStepPermission",false);
		int stepTotal=0;
		int validDays=0;//计算有效天数
		if (isPermission){
			for (int i=0;i<listValueNum7.size();i++)
			{
				if(listValueNum7.get(i)!= -1)
				{
					stepTotal+=listValueNum7.get(i);
					validDays++;
				}
			}
			// Avoids dividing by zero when every day is -1, so the total and average both show 0.
			if (validDays==0)
			{
				validDays=1;
			}
			mtotalStepText.setText("7天累计：" + stepTotal + "步");
			maverageStepText.setText("日平均：" + stepTotal / validDays + "步");
		}else {
			// Without permission the values become seven -1 placeholders, so the chart draws empty
			// days; listday7 is left unchanged.
			listValueNum7.clear();
			for (int i = 0; i < 7; i++) {
				listValueNum7.add(-1);
			}
		}

		// The 7-day chart has no side margins, while the 30-day chart uses 20dp on each side.
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		laParams.setMargins(0, MethodCommon.dip2px(this, 13), 0, 0);
		mStepLineChartView.setLayoutParams(laParams);
		// Passes this as the selection receiver along with the chart's id, which onSelectItem
		// checks.
		mStepLineChartView.setValue(listValueNum7,false,false,listday7,this,R.id.stepLineChartView);
	}


	/**
	 * Selects the 30-day tab and computes its total and average the same way as historyStepDay7.
	 */
	private void historyStepDay30()
	{
		//点击日期的时候把点击的item内容隐藏
		findViewById(R.id.stepTextLL).setVisibility(View.INVISIBLE);
		currentSelectItem =2;
		if (currentSelectItem==2){
			//当前选中的为2
			mday30.setTextColor(Color.WHITE);
			mday30.setBackgroundResource(R.drawable.step_corners_bg_green_right);
			mday7.setTextColor(0xff45cc44);
			mday7.setBackgroundResource(R.drawable.step_corners_bg_white_left);
		}

		// On the first visit the list is empty, so the history is requested. The code below still
		// runs on the empty list and shows 0 until the callback calls this method again.
		if (listValueNum30.size() == 0) {
			getHistoryStep("1");
		}
		isPermission=sp.getBoolean("isStepPermission",false);
		int stepTotal=0;
		int validDays=0;//计算有效天数
		if (isPermission){
			for (int i=0;i<listValueNum30.size();i++)
			{
				if(listValueNum30.get(i)!= -1)
				{
					stepTotal+=listValueNum30.get(i);
					validDays++;
				}
			}
			if (validDays==0)
			{
				validDays=1;
			}
			mtotalStepText.setText("30天累计：" + stepTotal + "步");
			maverageStepText.setText("日平均：" + stepTotal / validDays + "步");
		}else {
			// Without permission the values become thirty -1 placeholders, so the list is no
			// longer empty and no request is made on later visits.
			listValueNum30.clear();
			for (int i = 0; i < 30; i++) {
				listValueNum30.add(-1);
			}
		}
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		laParams.setMargins(MethodCommon.dip2px(this, 20), MethodCommon.dip2px(this, 13), MethodCommon.dip2px(this, 20), 0);
		mStepLineChartView.setLayoutParams(laParams);
		mStepLineChartView.setValue(listValueNum30,false,false,listday30,this,R.id.stepLineChartView);
	}

	/**
	 * The dialog cannot be dismissed except by its buttons. Allowing stores the flag, then loads
	 * today's data, the 7-day history with redraw, and the 30-day history without redraw.
	 */
	private void showStepPermissionDialog(){
		CommonDialog cd=new CommonDialog(this);
		cd.setCancelable(false);
		cd.setCanceledOnTouchOutside(false);
		cd.setContent("是否允许获取\n运动数据权限");
		cd.setPositiveButton("允许", new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				sp.saveBoolean("isStepPermission",true);
				getStepInfo();
				getHistoryStep("0");
				getHistoryStepOnpenPermission("1");
				return true;
			}
		});
		cd.setNegativeButton("不允许", new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				// Refusing only stores false; the screen keeps the permission prompt.
				sp.saveBoolean("isStepPermission",false);
				return true;
			}
		});
		cd.show();
	}
	//上传步数
	public void postStep(){
		// Uploads the local step count and then reloads today's data. Source "0" reads StepUtil
		// and "1" reads HeHaUtil; any other value leaves 0 and uploads 0.
		String stepDataSource=sp.getString("stepDataSource","0");//0 StepUtil  1 HeHaUtil
		int sportStep=0;
		//判断获取哪一步的数据
		if (stepDataSource.equals("0")) {
			sportStep= StepUtil.getStepCount(this);
		}else if (stepDataSource.equals("1")) {
			sportStep= HeHaUtil.Instance().getHehaStepNumber();
		}
		// A zero count from HeHaUtil skips the upload and only reloads; a zero count from StepUtil
		// is still uploaded.
		if (sportStep==0&&stepDataSource.equals("1")) {
			//表示和哈里面没有步数，不用更新
			getStepInfo();
			return;
		}
		String str = RequestData.saveUserStepData(this,""+sportStep);
		// Success and error both call getStepInfo, so the pull-to-refresh always gets closed.
		new RequestPost<>(PersonStepActivityBackups.this, UrlConstants.URL_SaveUserStep, str).setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String json) {
				getStepInfo();
			}
			@Override
			public void onError(String errorMsg) {
				getStepInfo();
			}
		});
	}

	//步行首页
	public void getStepInfo(){
		// Requests today's summary for the current date in yyyy-MM-dd form with the chosen data
		// source.
		String stepDataSource=sp.getString("stepDataSource","0");//0 StepUtil  1 HeHaUtil
		String str = RequestData.stepDayData(TimeUtil.getStringDate("yyyy-MM-dd"),"0","0",stepDataSource);
		new RequestPost<>(PersonStepActivityBackups.this, UrlConstants.URL_StepDay, str).setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String json) {
				mHpUserStepLogResult = JSONUtil.parseToJavaBean(json, HpUserStepLogResult.class);
				// The refresh is closed before the result code is checked, so any response ends
				// the pull.
				ptrClassicFrameLayout.refreshComplete();
				if (mHpUserStepLogResult.getResult()==0)
				{
					// refresshUI sees the previous targetNum; the target from this response is
					// applied by setTargetStep just below.
					refresshUI();
					if (mHpUserStepLogResult.getUserTargetList()!=null&&mHpUserStepLogResult.getUserTargetList().size()>0){
						targetNum=""+mHpUserStepLogResult.getUserTargetList().get(0).getTargetNum();
					}
					setTargetStep(targetNum);

					// The last list entry is today's slot, since the lists are oldest first; it is
					// replaced by the fresh total. For example, [..., 5200] with a new total of
					// 6100 becomes [..., 6100]. Empty lists are left alone.
					if (listValueNum7!=null&&listValueNum7.size()!=0&&mHpUserStepLogResult.getEntity()!=null
							&&mHpUserStepLogResult.getEntity().getStepTotal()!=null)
					{
						listValueNum7.remove(listValueNum7.size()-1);
						listValueNum7.add(mHpUserStepLogResult.getEntity().getStepTotal());
					}
					if (listValueNum30!=null&&listValueNum30.size()!=0&&mHpUserStepLogResult.getEntity()!=null
							&&mHpUserStepLogResult.getEntity().getStepTotal()!=null)
					{
						listValueNum30.remove(listValueNum30.size()-1);
						listValueNum30.add(mHpUserStepLogResult.getEntity().getStepTotal());
					}

					// Redraws the selected tab so the total and average include today's new value.
					if (currentSelectItem==1)
					{
						historyStepDay7();
					}else if (currentSelectItem==2)
					{
						historyStepDay30();
					}
				}else {
					showShortToast(mHpUserStepLogResult.getDescription());
				}
			}
			@Override
			public void onError(String errorMsg) {
				hideProgressDialog();
				ptrClassicFrameLayout.refreshComplete();
			}
		});
	}

	/**
	 * 获取历史步数
	 */
	private void getHistoryStep(final String type){
		// Loads the history with a progress dialog, rebuilds the matching value and label lists,
		// and redraws that tab. A non-zero result shows the server's description instead.
		showProgressDialog(null);
		String str = RequestData.getHistoryStepListData(type);
		new RequestPost<>(PersonStepActivityBackups.this, UrlConstants.URL_GetHistoryStepList, str).setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String json) {
				hideProgressDialog();
				HpUserStepLogResult result = JSONUtil.parseToJavaBean(json, HpUserStepLogResult.class);
				if (result.getResult() == 0) {
					if (type.equals("0"))
					{
						listValueNum7.clear();
						listday7.clear();
						// Walks the server list from its end to its start, so the stored lists
						// reverse the server's order.
						for (int i=result.getEntityList().size()-1;i>=0;i--)
						{
							listValueNum7.add(result.getEntityList().get(i).getStepTotal());
							String day;
							String tempStr=result.getEntityList().get(i).getRecordDate();
							// recordDate must have at least 10 characters. Characters 5 to 10 give
							// month-day with the dash turned into a dot, and characters 8 to 10
							// give the day alone.
							if (i== result.getEntityList().size()-1)  //第一项显示月份
							{
								day=tempStr.substring(5,10).replace("-",".");  //显示月份
							}else {
								day=tempStr.substring(8,10);    //显示日期
							}
							//根据type传入的区分7天和30天的,添加日期数据集
							listday7.add(day);
						}
						historyStepDay7();
					}else if (type.equals("1"))
					{
						listValueNum30.clear();
						listday30.clear();
						for (int i=result.getEntityList().size()-1;i>=0;i--)
						{
							listValueNum30.add(result.getEntityList().get(i).getStepTotal());
							String day;
							String tempStr=result.getEntityList().get(i).getRecordDate();
							// In the 30-day list the month label goes on the second label, not the
							// first.
							if (i== result.getEntityList().size()-2)  //第二项显示月份
							{
								day=tempStr.substring(5,10).replace("-",".");  //显示月份
							}else {
								day=tempStr.substring(8,10);    //显示日期
							}
							//根据type传入的区分7天和30天的,添加日期数据集
							listday30.add(day);
						}
						// Redraws only when data arrived, so an empty response does not trigger
						// another request through the empty-list check.
						if (listValueNum30.size()!=0) {
							historyStepDay30();
						}
					}
				} else {
					showShortToast(result.getDescription());
				}
			}

			@Override
			public void onError(String errorMsg) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * 获取历史步数 在打开权限后
	 */
	private void getHistoryStepOnpenPermission(final String type){
		// Rebuilds the lists the same way as getHistoryStep, but without a progress dialog or
		// redraw; the data shows when the tab is next drawn.
		String str = RequestData.getHistoryStepListData(type);
		new RequestPost<>(PersonStepActivityBackups.this, UrlConstants.URL_GetHistoryStepList, str).setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String json) {
				HpUserStepLogResult result = JSONUtil.parseToJavaBean(json, HpUserStepLogResult.class);
				if (result.getResult() == 0) {
					if (type.equals("0"))
					{
						listValueNum7.clear();
						listday7.clear();
						for (int i=result.getEntityList().size()-1;i>=0;i--)
						{
							listValueNum7.add(result.getEntityList().get(i).getStepTotal());
							String day;
							String tempStr=result.getEntityList().get(i).getRecordDate();
							if (i== result.getEntityList().size()-1)  //第一项显示月份
							{
								day=tempStr.substring(5,10).replace("-",".");  //显示月份
							}else {
								day=tempStr.substring(8,10);    //显示日期
							}
							//根据type传入的区分7天和30天的,添加日期数据集
							listday7.add(day);
						}
					}else if (type.equals("1"))
					{
						listValueNum30.clear();
						listday30.clear();
						for (int i=result.getEntityList().size()-1;i>=0;i--)
						{
							listValueNum30.add(result.getEntityList().get(i).getStepTotal());
							String day;
							String tempStr=result.getEntityList().get(i).getRecordDate();
							if (i== result.getEntityList().size()-2)  //第二项显示月份
							{
								day=tempStr.substring(5,10).replace("-",".");  //显示月份
							}else {
								day=tempStr.substring(8,10);    //显示日期
							}
							//根据type传入的区分7天和30天的,添加日期数据集
							listday30.add(day);
						}
					}
				}
			}

			@Override
			public void onError(String errorMsg) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * 保存目标
	 */
	private void postTargetStep(final String targetNum){
		// The parameter hides the targetNum field, so the field keeps its old value. Only the
		// label, dial maximum and target line take the new target, until the next getStepInfo
		// reads it from the server.
		showProgressDialog(null);
		String str = RequestData.saveUserTargetData("0","0",targetNum);
		new RequestPost<>(PersonStepActivityBackups.this, UrlConstants.URL_SaveUserTarget,str).setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String json) {
				hideProgressDialog();
				HpUserStepLogResult result = JSONUtil.parseToJavaBean(json, HpUserStepLogResult.class);
				// A non-zero result leaves the display unchanged and shows the server's
				// description.
				if (result.getResult() == 0) {
					setTargetStep(targetNum);
				} else {
					showShortToast(result.getDescription());
				}
			}

			@Override
			public void onError(String errorMsg) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * Builds 14 labels from 4000 to 30000 in steps of 2000 and maps targetNum to its index. A
	 * target not in that list keeps index 3. Each call appends again, so it runs once, from
	 * initView.
	 */
	private void initMBStepData() {
		mCurrentPosition = 3;
		stepSetData.add("4000 步");
		stepSetData.add("6000 步");
		stepSetData.add("8000 步");
		stepSetData.add("10000 步");
		stepSetData.add("12000 步");
		stepSetData.add("14000 步");
		stepSetData.add("16000 步");
		stepSetData.add("18000 步");
		stepSetData.add("20000 步");
		stepSetData.add("22000 步");
		stepSetData.add("24000 步");
		stepSetData.add("26000 步");
		stepSetData.add("28000 步");
		stepSetData.add("30000 步");
		if (targetNum.equals("4000")){mCurrentPosition = 0;}
		else if (targetNum.equals("6000")) {mCurrentPosition = 1;}
		else if (targetNum.equals("8000")) {mCurrentPosition = 2;}
		else if (targetNum.equals("10000")){mCurrentPosition = 3;}
		else if (targetNum.equals("12000")) {mCurrentPosition = 4;}
		else if (targetNum.equals("14000")) {mCurrentPosition = 5;}
		else if (targetNum.equals("16000")) {mCurrentPosition = 6;}
		else if (targetNum.equals("18000")) {mCurrentPosition = 7;}
		else if (targetNum.equals("20000")) {mCurrentPosition = 8;}
		else if (targetNum.equals("22000")) {mCurrentPosition = 9;}
		else if (targetNum.equals("24000")) {mCurrentPosition = 10;}
		else if (targetNum.equals("26000")) {mCurrentPosition = 11;}
		else if (targetNum.equals("28000")) {mCurrentPosition = 12;}
		else if (targetNum.equals("30000")) {mCurrentPosition = 13;}
	}

	/**
	 * Opens a bottom sheet with a wheel of target values. Confirming posts the chosen value, and
	 * cancelling just closes the sheet.
	 */
	private void showSetStepNmuberDialog(){
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		// The custom layout is set on the window after show(), since AlertDialog installs its own
		// content during its first show.
		mDialog.show();
		View view = getLayoutInflater().inflate(R.layout.dialog_step_set, null);
		mDialog.getWindow().setContentView(view);
		mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);//修改动画
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
		TextView sureBtn = (TextView) view.findViewById(R.id.sure);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel);
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				mCurrentPosition = tempSelectPosition;
				String selectStepStr = stepSetData.get(mCurrentPosition);
				// For example, "10000 步" has length 7, so characters 0 to 5 give "10000".
				String temp = selectStepStr.substring(0,selectStepStr.length()-2);

				postTargetStep(temp);
				CatUtil.event("我的步行", "点击", "确定", "确定", null);
				CatUtil.event("我的步行", "点击", "设置目标步数", "步数="+temp, null);
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CatUtil.event("我的步行", "点击", "取消", "取消", null);
				mDialog.dismiss();
			}
		});

		mWheelView = (WheelView) view.findViewById(R.id.wheelview);
		mWheelView.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
		mWheelView.setWheelSize(5);
		mWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
		mWheelView.setWheelData(stepSetData); // 数据集合

		// Starts the wheel on the current target.
		mWheelView.setSelectionDelay(mCurrentPosition);

		WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
		style.selectedTextColor = Color.parseColor("#45cc44");
		style.textColor = Color.GRAY;
		style.selectedTextSize = 20;
		style.holoBorderColor = getResources().getColor(R.color.green);

		mWheelView.setStyle(style);
		mWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, Object o) {
				tempSelectPosition = position;
			}
		});
	}

	/**
	 * Shows the target, rescales the dial and places the dashed line. The line's top margin is 146
	 * minus target times 148 / 30000 in dp, with integer math. For 10000 that is 146 - 49 = 97dp,
	 * so a higher target gives a higher line.
	 */
	private void setTargetStep(String targetNum){

		mstepNumberSet.setText(targetNum);
		mDialProgress.setMaxValue(Float.parseFloat(targetNum)); // 目标步數
		mDialProgress.setValue(stepNumber);
		int targetHight = 146-Integer.valueOf(targetNum)*148/30000;
		Log.e("Test", "targetHight="+targetHight);
		// For 30000 the result is 146 - 148 = -2, which is raised to 4dp.
		if (targetHight<=0){
			targetHight=4;
		}
		// 28000 gives 146 - 138 = 8, which becomes 10.
		if (targetHight==8){
			//8的时候界面会完全遮盖字，所以设置10看的清楚；
			targetHight=10;
		}
		// Integer thousands, for example 10000 gives "10k"; targetNum must be an integer string.
		mtargetLineText.setText(Integer.valueOf(targetNum)/1000+"k");

		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MethodCommon.dip2px(this, 25));
		laParams.setMargins(MethodCommon.dip2px(this, 25), MethodCommon.dip2px(this, targetHight), 0, 0);
		mdottedLineLL.setLayoutParams(laParams);
	}

	/**
	 * Reacts only on the 7-day tab and only for days other than -1. It shows the tapped day's
	 * count in the matching one of seven labels and hides the other six. stepItem must be a valid
	 * index into listValueNum7, and values above 6 change no label.
	 */
	@Override
	public void onSelectItem(int viewId, int stepItem)
	{
		//7天时显示选中那天的步数，其余隐藏
		if (viewId==R.id.stepLineChartView){
			if (currentSelectItem==1)
			{
				if (listValueNum7.get(stepItem)!= -1)
				{
					CatUtil.event("我的步行", "点击", "当天步数", "日期="+listday7.get(stepItem), null);
					TextView stepText1= (TextView) findViewById(R.id.stepText1);
					TextView stepText2= (TextView) findViewById(R.id.stepText2);
					TextView stepText3= (TextView) findViewById(R.id.stepText3);
					TextView stepText4= (TextView) findViewById(R.id.stepText4);
					TextView stepText5= (TextView) findViewById(R.id.stepText5);
					TextView stepText6= (TextView) findViewById(R.id.stepText6);
					TextView stepText7= (TextView) findViewById(R.id.stepText7);
					if (stepItem==0){
						stepText1.setText(""+String.valueOf(listValueNum7.get(stepItem)));
						stepText1.setVisibility(View.VISIBLE);
						stepText2.setVisibility(View.INVISIBLE);
						stepText3.setVisibility(View.INVISIBLE);
						stepText4.setVisibility(View.INVISIBLE);
						stepText5.setVisibility(View.INVISIBLE);
						stepText6.setVisibility(View.INVISIBLE);
						stepText7.setVisibility(View.INVISIBLE);
					}else if (stepItem==1){
						stepText2.setText(""+String.valueOf(listValueNum7.get(stepItem)));
						stepText1.setVisibility(View.INVISIBLE);
						stepText2.setVisibility(View.VISIBLE);
						stepText3.setVisibility(View.INVISIBLE);
						stepText4.setVisibility(View.INVISIBLE);
						stepText5.setVisibility(View.INVISIBLE);
						stepText6.setVisibility(View.INVISIBLE);
						stepText7.setVisibility(View.INVISIBLE);
					}else if (stepItem==2){
						stepText3.setText(""+String.valueOf(listValueNum7.get(stepItem)));
						stepText1.setVisibility(View.INVISIBLE);
						stepText2.setVisibility(View.INVISIBLE);
						stepText3.setVisibility(View.VISIBLE);
						stepText4.setVisibility(View.INVISIBLE);
						stepText5.setVisibility(View.INVISIBLE);
						stepText6.setVisibility(View.INVISIBLE);
						stepText7.setVisibility(View.INVISIBLE);
					}else if (stepItem==3){
						stepText4.setText(""+String.valueOf(listValueNum7.get(stepItem)));
						stepText1.setVisibility(View.INVISIBLE);
						stepText2.setVisibility(View.INVISIBLE);
						stepText3.setVisibility(View.INVISIBLE);
						stepText4.setVisibility(View.VISIBLE);
						stepText5.setVisibility(View.INVISIBLE);
						stepText6.setVisibility(View.INVISIBLE);
						stepText7.setVisibility(View.INVISIBLE);
					}else if (stepItem==4){
						stepText5.setText(""+String.valueOf(listValueNum7.get(stepItem)));
						stepText1.setVisibility(View.INVISIBLE);
						stepText2.setVisibility(View.INVISIBLE);
						stepText3.setVisibility(View.INVISIBLE);
						stepText4.setVisibility(View.INVISIBLE);
						stepText5.setVisibility(View.VISIBLE);
						stepText6.setVisibility(View.INVISIBLE);
						stepText7.setVisibility(View.INVISIBLE);
					}else if (stepItem==5){
						stepText6.setText(""+String.valueOf(listValueNum7.get(stepItem)));
						stepText1.setVisibility(View.INVISIBLE);
						stepText2.setVisibility(View.INVISIBLE);
						stepText3.setVisibility(View.INVISIBLE);
						stepText4.setVisibility(View.INVISIBLE);
						stepText5.setVisibility(View.INVISIBLE);
						stepText6.setVisibility(View.VISIBLE);
						stepText7.setVisibility(View.INVISIBLE);
					}else if (stepItem==6){
						stepText7.setText(""+String.valueOf(listValueNum7.get(stepItem)));
						stepText1.setVisibility(View.INVISIBLE);
						stepText2.setVisibility(View.INVISIBLE);
						stepText3.setVisibility(View.INVISIBLE);
						stepText4.setVisibility(View.INVISIBLE);
						stepText5.setVisibility(View.INVISIBLE);
						stepText6.setVisibility(View.INVISIBLE);
						stepText7.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
