/*
 * Shows one activity enrollment, fetched from the server by the id in the launching intent, and
 * lets the user pay, cancel or leave. onCreate binds the views and reads the extras, loadData
 * posts the detail request, and setData fills the screen with one inflated row per member. For an
 * unpaid enrollment, setData works out how much of a one-hour window is left from the server time
 * minus the creation time, then starts a per-second countdown on the handler. At zero,
 * orderOverStatus posts status "3" and reloads; cancelling posts status "2" through cancelStatus
 * and reloads too. setData and onDestroy remove the runnable before anything else can repost it.
 */
package com.velvidex.tyj.ui.interest;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityEnrollDTODetailEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.view.AddressPopupWindow;
import com.velvidex.tyj.view.CommonDialog;

public class EnrollDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView maddress;

	private TextView mphone;

	private TextView mgetTime;

	private ImageView mstatus;

	private LinearLayout mbuttom;

	private TextView mtitleText;

	private TextView mtime;

	private TextView msignCode;

	private TextView mmoney;

	/**
	 * Picks the exit path in back(): 1 just finishes, 2 opens MyEnrollActivity, 3 opens
	 * InterestDetailActivity. Any other value makes back() do nothing.
	 */
	private int backType;

	/**
	 * Enrollment id from the intent, sent with the detail request, both status updates, payment
	 * and preview.
	 */
	private String id;

	private TextView mminute;

	private TextView msecond;

	private LinearLayout menrollLL;

	private TextView menrollName;

	private TextView menrollPhone;

	private ImageView msexImage;

	private TextView menrollHDYP;

	private TextView menrollNumber;

	private TextView mtype;
	/**
	 * Donation in whole yuan, truncated from the server's double, passed to PayActivity as a
	 * string.
	 */
	private int money;
	/**
	 * Sign type from the server: 0 is personal and every other value is treated as team. It stays
	 * 0 until data loads, so early analytics events use the personal label.
	 */
	private int type = 0;
	private AddressPopupWindow popupWindow;
	/**
	 * Starts as an empty entry rather than null, so back() can test getEntity() before any load;
	 * it is replaced by each parsed response.
	 */
	private ActivityEnrollDTODetailEntry mActivityEnrollDTODetailEntry = new ActivityEnrollDTODetailEntry();
	/**
	 * Remaining countdown: set in setData from the server times, then decremented by the runnable.
	 */
	private int minute;
	private int second;
	private AlertDialog mDialog ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_enroll_detail);
		ActivityTempMananer.getInstance().addActivity(this);
		initView();
		loadData();
	}

	/**
	 * Created on the thread that builds the activity, so the runnable runs on the UI thread and
	 * may touch views.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// One tick: drop a second and borrow a minute on underflow; if minutes underflow too,
			// clamp at 0:0. Example: 1分0秒 becomes 0分59秒, and 0分0秒 stays 0分0秒.
			second--;
			if (second < 0) {
				second = 59;
				minute--;
				if (minute < 0) {
					minute = 0;
					second = 0;
				}
			}
			msecond.setText(second + "秒");
			mminute.setText(minute + "分");
			// At zero the countdown stops and reports the enrollment as expired (status "3").
			// Otherwise it reschedules itself one second later.
			if (second <= 0 && minute <= 0) {
				handler.removeCallbacks(runnable);
				orderOverStatus("3");
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.llToPay).setOnClickListener(this);
		maddress = (TextView) findViewById(R.id.address);
		mphone = (TextView) findViewById(R.id.phone);
		mgetTime = (TextView) findViewById(R.id.getTime);
		mstatus = (ImageView) findViewById(R.id.status);
		mbuttom = (LinearLayout) findViewById(R.id.buttom);
		mtitleText = (TextView) findViewById(R.id.titleText);
		mtime = (TextView) findViewById(R.id.time);
		msignCode = (TextView) findViewById(R.id.signCode);
		mmoney = (TextView) findViewById(R.id.money);
		msecond = (TextView) findViewById(R.id.second);
		mminute = (TextView) findViewById(R.id.minute);
		menrollLL = (LinearLayout) findViewById(R.id.enrollLL);
		menrollNumber = (TextView) findViewById(R.id.enrollNumber);
		mtype = (TextView) findViewById(R.id.type);
		Intent intent = getIntent();
		// Requires the intent to carry extras. A missing backType reads as 0, which makes back() a
		// no-op.
		backType = intent.getExtras().getInt("backType");
		id = intent.getExtras().getString("id");
		popupWindow = new AddressPopupWindow(this);

		maddress.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				popupWindow.setAddress(maddress.getText().toString());
				popupWindow.showPopupWindow(v);
				// Returning false leaves the long press unconsumed after the address popup is
				// shown.
				return false;
			}
		});

	}

	// 加载数据
	private void loadData() {
		// The progress dialog is hidden in both callbacks, on success and on error.
		showProgressDialog(null);
		String requestParams = RequestData.activityEnrollDetailData(id);
		new RequestPost<>(this,
				UrlConstants.URL_ActivityEnrollDetail, requestParams)
				.setRequestPostListener(new RequestPost.RequestPostListener() {

					@Override
					public void onSuccess(String jsonObj) {
						hideProgressDialog();
						mActivityEnrollDTODetailEntry = JSONUtil
								.parseToJavaBean(jsonObj,
										ActivityEnrollDTODetailEntry.class);
						// Result 0 means success; any other code only shows the server's
						// description and leaves the screen as it was.
						if (mActivityEnrollDTODetailEntry.getResult() == 0) {
							setData();
						} else {
							showShortToast(mActivityEnrollDTODetailEntry
									.getDescription());
						}
					}

					@Override
					public void onError(String error) {
						hideProgressDialog();
					}
				});
	}

	private void setData() {
		if (mActivityEnrollDTODetailEntry == null) {
			return;
		}
		findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
		mtitleText.setText("养生行走暨健康嘉年华 - "
				+ mActivityEnrollDTODetailEntry.getEntity().getActivitySite());
		// Requires the held time to start with a "yyyy-MM-dd" prefix of at least 10 characters,
		// which is rewritten as "yyyy.MM.dd".
		String time = mActivityEnrollDTODetailEntry.getEntity()
				.getActivityHeldTime().substring(0, 10);
		mtime.setText(time.substring(0, 4) + "."
				+ time.substring(5, 7) + "."
				+ time.substring(8, 10));
		msignCode.setText(mActivityEnrollDTODetailEntry.getEntity()
				.getSignCode());
		// Cast truncates rather than rounds: 49.9 becomes 49.
		money = (int) mActivityEnrollDTODetailEntry.getEntity()
				.getDonationMoney().doubleValue();
		mmoney.setText(money + "元");
		maddress
				.setText(mActivityEnrollDTODetailEntry.getEntity()
						.getReceiveAddress());
		mphone.setText(mActivityEnrollDTODetailEntry.getEntity().getTelephone());
		// The pickup window is shown only when a start date exists, and the end date is then read
		// the same way. The daily hours are appended only when a daily start time is present.
		if (!TextUtils.isEmpty(mActivityEnrollDTODetailEntry.getEntity()
				.getReceiveStartDate())) {
			String start = mActivityEnrollDTODetailEntry.getEntity()
					.getReceiveStartDate().substring(0, 10).replace("-", ".");
			String end = mActivityEnrollDTODetailEntry.getEntity()
					.getReceiveEndDate().substring(0, 10).replace("-", ".");
			String dailystart = mActivityEnrollDTODetailEntry.getEntity()
					.getDailyStartTime();
			String dailyend = mActivityEnrollDTODetailEntry.getEntity()
					.getDailyEndTime();
			if (!TextUtils.isEmpty(mActivityEnrollDTODetailEntry.getEntity()
					.getDailyStartTime())) {
				mgetTime.setText(start + "-" + end + " "
						+ dailystart + "~"
						+ dailyend);
			} else {
				mgetTime.setText(start + "-" + end);
			}
		}

		type = mActivityEnrollDTODetailEntry.getEntity().getSignType();
		if (type == 0) { // 个人报名

			mtype.setText("个人报名");
			mtype
					.setBackgroundResource(R.drawable.interest_myenroll_list_item_bg1);
			menrollNumber.setText("报名者");
		} else { // 团队报名
			mtype.setText("团队报名");
			mtype
					.setBackgroundResource(R.drawable.interest_myenroll_list_item_bg2);
			menrollNumber.setText("报名者（"
					+ mActivityEnrollDTODetailEntry.getEntity()
							.getActiviMemberList().size() + "人）");
		}

		// setData runs again after every reload, so old member rows must be cleared first.
		menrollLL.removeAllViews();
		for (int i = 0; i < mActivityEnrollDTODetailEntry.getEntity()
				.getActiviMemberList().size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.activity_interest_enroll_detail_team_item, null);
			menrollName = (TextView) view
					.findViewById(R.id.enrollName);
			menrollPhone = (TextView) view
					.findViewById(R.id.enrollPhone);
			menrollHDYP = (TextView) view
					.findViewById(R.id.enrollHDYP);
			msexImage = (ImageView) view.findViewById(R.id.sexImage);
			String name = mActivityEnrollDTODetailEntry.getEntity()
					.getActiviMemberList().get(i).getSignName();

			// Only a team captain gets the leader marker and name shortening: a name longer than
			// 10 characters becomes its first 10 plus "...".
			if (mActivityEnrollDTODetailEntry.getEntity().getSignType() == 1
					&& (mActivityEnrollDTODetailEntry.getEntity()
							.getActiviMemberList().get(i).getIfCaptain() == 1)) {
				view.findViewById(R.id.teamLeader).setVisibility(View.VISIBLE);
				if (name.length() > 10) {
					name = name.substring(0, 10) + "...";
				}
				menrollName.setText(name);
			} else {
				menrollName.setText(name);
			}
			menrollPhone.setText(mActivityEnrollDTODetailEntry.getEntity()
					.getActiviMemberList().get(i).getMobile());

			// 活动用品
			if (TextUtils.isEmpty(mActivityEnrollDTODetailEntry.getEntity()
					.getActiviMemberList().get(i).getSuppliesName())) {
				menrollHDYP.setText(mActivityEnrollDTODetailEntry.getEntity()
						.getActiviMemberList().get(i).getSuppliesSpec());
			} else {
				menrollHDYP.setText(mActivityEnrollDTODetailEntry.getEntity()
						.getActiviMemberList().get(i).getSuppliesSpec()
						+ "（"
						+ mActivityEnrollDTODetailEntry.getEntity()
								.getActiviMemberList().get(i).getSuppliesName()
						+ "）");
			}

			// Sex 0 hides the icon and 1 or 2 picks one; any other value leaves the layout's
			// default image.
			if (mActivityEnrollDTODetailEntry.getEntity()
					.getActiviMemberList().get(i).getSex() == 0) {// 不显示性别

				msexImage.setVisibility(View.GONE);

			} else if (mActivityEnrollDTODetailEntry.getEntity()
					.getActiviMemberList().get(i).getSex() == 1) {// 男
				msexImage.setImageResource(R.mipmap.enroll_detail_icon_men);
			} else if (mActivityEnrollDTODetailEntry.getEntity()
					.getActiviMemberList().get(i).getSex() == 2) {// 女
				msexImage.setImageResource(R.mipmap.enroll_detail_icon_women);
			}
			menrollLL.addView(view);
		}

		// Stops any running countdown so that reloads never stack two runnables.
		handler.removeCallbacks(runnable);
		int signStatus = mActivityEnrollDTODetailEntry.getEntity()
				.getSignStatus();
		if (signStatus == 1) {// 已支付
			mstatus
					.setImageResource(R.mipmap.interest_enroll_status_image1);
			mbuttom.setVisibility(View.GONE);
		} else if (signStatus == 0) {// 未支付
			mstatus
					.setImageResource(R.mipmap.interest_enroll_status_image2);
			mbuttom.setVisibility(View.VISIBLE);

			// 服务器时间和创建时间, 单位毫秒
			long remainTime = TimeUtil.getTimestampFromString(
					EnrollDetailActivity.this,
					mActivityEnrollDTODetailEntry.getSystemTime())
					- TimeUtil.getTimestampFromString(
							EnrollDetailActivity.this,
							mActivityEnrollDTODetailEntry.getEntity()
									.getCreateTime());
			// The remaining time is one hour minus the time elapsed, floored at 0. Example:
			// 1,530,000 ms elapsed leaves 2,070,000 ms, so minute = 34 and second = (2,070,000 −
			// 2,040,000) / 1000 = 30.
			remainTime = Math.max(0, 60 * 60 * 1000 - remainTime);
			minute = (int) remainTime / 60 / 1000;
			second = ((int) remainTime - minute * 60 * 1000) / 1000;

			msecond.setText(second + "秒");
			mminute.setText(minute + "分");
			// First tick after 600 ms. If no time was left, that tick clamps at 0:0 and posts the
			// expiry at once.
			handler.postDelayed(runnable, 600);

		} else if (signStatus == 2) {// 已取消
			mstatus
					.setImageResource(R.mipmap.interest_enroll_status_image3);
			mbuttom.setVisibility(View.GONE);
		} else if (signStatus == 3) {// 已过期
			mstatus
					.setImageResource(R.mipmap.interest_enroll_status_image4);
			mbuttom.setVisibility(View.GONE);
		}
	}

	// 修改订单状态
	private void orderOverStatus(String status) {
		String requestParams = RequestData
				.updateActivityEnrollSignStatusData(status, id);
		new RequestPost<>(this,
				UrlConstants.URL_UpdateActivityEnrollSignStatus, requestParams)
				.setRequestPostListener(new RequestPost.RequestPostListener() {

					@Override
					public void onSuccess(String jsonObj) {
						loadData();
					}

					@Override
					public void onError(String error) {
						loadData();
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Prevents the countdown from firing, and posting status updates, after the activity is
		// gone.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	public void onClick(View v) {
		// Both tracking labels depend on the type field, so events fired before the data loads are
		// logged as personal.
		switch (v.getId()) {
		case R.id.llToPay:

			// The two branches differ only in the payment screen title and the analytics label.
			if (type == 0) { // 个人
				PayActivity.toActivity(this, money + "", id,
						"选择支付方式（个人报名）", false);
				CatUtil.event("我的报名详情（个人报名）", "点击", "去捐款", "去捐款", null);
			} else { // 团队
				PayActivity.toActivity(this, money + "", id,
						"选择支付方式（团队报名）", false);
				CatUtil.event("我的报名详情（团队报名）", "点击", "去捐款", "去捐款", null);
			}

			break;
		case R.id.back:
			// Navigates first and logs afterwards; the event is still sent even though finish()
			// has been called.
			back();
			if (type == 0) { // 个人
				CatUtil.event("我的报名详情（个人报名）", "点击", "返回", "返回", null);
			} else {
				CatUtil.event("我的报名详情（团队报名）", "点击", "返回", "返回", null);
			}
			break;
		case R.id.cancel:
			showCancelTipDialog();
			if (type == 0) { // 个人
				CatUtil.event("我的报名详情（个人报名）", "点击", "取消", "取消", null);
			} else {
				CatUtil.event("我的报名详情（团队报名）", "点击", "取消", "取消", null);
			}

			break;
		case R.id.preview:
			CertPreviewActivity.toActivity(this, id);

			break;
		default:
			break;
		}
	}

	// 返回
	public void back() {

		if (backType == 1) {
			finish();
		} else if (backType == 2) {
			Intent intent = new Intent(this, MyEnrollActivity.class);
			startActivity(intent);
			this.finish();
		} else if (backType == 3) {
			// With no entity loaded, no activity id exists to pass on, so the screen just closes.
			if (mActivityEnrollDTODetailEntry == null
					|| mActivityEnrollDTODetailEntry.getEntity() == null) {
				finish();
				return;
			}
			Intent intent = new Intent(this, InterestDetailActivity.class);
			intent.putExtra("id", mActivityEnrollDTODetailEntry.getEntity()
					.getActivityId());
			startActivity(intent);
			finish();
		}
	}

	// 监听手机返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Action 0 is ACTION_DOWN. Consuming the back key hands control fully to back(), so a
		// backType outside 1 to 3 keeps the screen open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 提示取消
	private void showCancelTipDialog() {
		CommonDialog dialog = new CommonDialog(this);
		// Only the two buttons can close the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent("取消后将不可恢复<br/>是否确定取消报名？");
		// This button finishes the whole detail screen, not just the dialog.
		dialog.setPositiveButton("容我想想", new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				if (type == 0) { // 个人
					CatUtil.event("我的报名详情（个人报名）", "点击", "容我想想", "容我想想",
							null);
				} else {
					CatUtil.event("我的报名详情（团队报名）", "点击", "容我想想", "容我想想",
							null);
				}
				finish();
				return true;
			}
		});
		dialog.setNegativeButton("取消报名", new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				// Status "2" marks the enrollment cancelled on the server.
				cancelStatus("2");

				if (type == 0) { // 个人
					CatUtil.event("我的报名详情（个人报名）", "点击", "取消报名", "取消报名",
							null);
				} else {
					CatUtil.event("我的报名详情（团队报名）", "点击", "取消报名", "取消报名",
							null);
				}
				return true;
			}
		});
		dialog.show();
	}

	/**
	 * The parameter named type carries the status code and hides the sign-type field inside this
	 * method.
	 */
	private void cancelStatus(String type) {
		showProgressDialog(null);
		String requestData = RequestData
				.updateActivityEnrollSignStatusData(type, id);
		new RequestPost<>(this,
				UrlConstants.URL_UpdateActivityEnrollSignStatus, requestData)
				.setRequestPostListener(new RequestPost.RequestPostListener() {

					@Override
					public void onSuccess(String jsonObj) {
						hideProgressDialog();
						Result result = JSONUtil.parseToJavaBean(jsonObj,
								Result.class);
						// The countdown is removed before reloading, so a cancelled order cannot
						// later be reported as expired. Errors only hide the progress dialog, with
						// no message.
						if (result.getResult() == 0) {
							showShortToast("取消报名成功");
							handler.removeCallbacks(runnable);
							loadData();
						} else {
							showShortToast(result.getDescription());
						}
					}

					@Override
					public void onError(String error) {
						hideProgressDialog();
					}

				});
	}

}
