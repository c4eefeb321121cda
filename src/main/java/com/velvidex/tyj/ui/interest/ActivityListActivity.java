/*
 * Shows the activity list in a horizontal scroller with a seek bar kept in step with it, plus a
 * medal wall entry that needs a login. Data loads in onCreate and again on each later onResume. A
 * successful load with items replaces the adapter, sets the seek bar range to the item indexes and
 * may scroll to the position the server reports. Scroll events move the seek bar and user drags of
 * the seek bar scroll the list, both posted to the UI queue, and both use the offset rule of index
 * times 108dp plus 15dp.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ActivityListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.business.RequestPost.RequestPostListener;
import com.velvidex.tyj.entry.ActivityInfoResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.CommonDialog.CommonDialogInterface;
import com.velvidex.tyj.view.HorizontalListView;

public class ActivityListActivity extends BaseActivity implements View.OnClickListener {

	private HorizontalListView mHorizontalListView;
	private ActivityListAdapter mAdapter;
	private ActivityInfoResultEntry mResult;

	/**
	 * Request code for the login screen started from the medal wall dialog; onActivityResult
	 * checks it.
	 */
	private static final int MedalWall_Login_RequestCode = 100;
	private TextView mactivityIng;
	private SeekBar mseekBar;
	/**
	 * Skips the reload on the first onResume, since onCreate has just loaded.
	 */
	private boolean isFirstIn = true;
	private TextView mnoDataTip;

	public static void toActivity(Context context) {
		context.startActivity(new Intent(context, ActivityListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_list);
		initView();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFirstIn) {
			loadData();
		}
		isFirstIn = false;
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.medalWall).setOnClickListener(this);

		mHorizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		mseekBar = (SeekBar) findViewById(R.id.seekBar);
		mactivityIng = (TextView) findViewById(R.id.activityIng);
		mnoDataTip = (TextView) findViewById(R.id.noDataTip);

		mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter was built from this same list in setData, so the click position
				// indexes it directly.
				InterestDetailActivity.toActivity(ActivityListActivity.this,
						mResult.getEntity().getList().get(position).getId());
			}
		});

		mHorizontalListView.getScrollX();
		mHorizontalListView.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
			@Override
			public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState newState, final int lefeOrRight) {
				mseekBar.post(new Runnable() {
					@Override
					public void run() {
						Log.e("Test", "lefeOrRight=" + lefeOrRight);
						int index = 0;
						// When the first and last visible positions match, the direction picks an
						// end: 1 moves the seek bar to the last index and 2 moves it to zero.
						// Otherwise the last visible position is used once it passes 3, and the
						// first visible one below that. With rows 2 to 5 visible the result is 5,
						// and with rows 0 to 3 it is 0.
						if (mHorizontalListView.getFirstVisiblePosition() == mHorizontalListView.getLastVisiblePosition()) {
							if (lefeOrRight == 1) {
								if(mResult == null){
									return;
								}
								mseekBar.setProgress(mResult.getEntity().getList().size() - 1);
							} else if (lefeOrRight == 2) {
								mseekBar.setProgress(0);
							}
						} else {
							int lastVisiblePosition = mHorizontalListView.getLastVisiblePosition();
							if (lastVisiblePosition > 3) {
								index = lastVisiblePosition;
							} else {
								index = mHorizontalListView.getFirstVisiblePosition();
							}
							Log.e("Test", "index=" + index);
							mseekBar.setProgress(index);
						}
					}
				});
			}
		});
		mseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				Log.e("Test", "当前进度：" + progress + "，fromUser=" + fromUser);
				// Only user drags scroll the list. Progress set by code, as in the scroll listener
				// and setData, arrives with fromUser false and is ignored.
				if (fromUser) {
					mHorizontalListView.post(new Runnable() {
						@Override
						public void run() {
							int scrollToPx = 0;
							// Index 0 scrolls to the start with no extra margin. Index 4 scrolls
							// to 4 × 108dp + 15dp = 447dp, which dip2px turns into pixels.
							if (progress == 0) {
								scrollToPx = progress * MethodCommon.dip2px(ActivityListActivity.this, 108);
							} else {
								scrollToPx = progress * MethodCommon.dip2px(ActivityListActivity.this, 108) + MethodCommon.dip2px(ActivityListActivity.this, 15);
							}
							mHorizontalListView.customScrollTo(scrollToPx);
						}
					});
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

	}

	private void loadData() {
		showProgressDialog(null);

		String jsonData = RequestData.getActivityListData(this, 1);
		RequestPost<RequestPostListener> requestPost = new RequestPost<>(this, UrlConstants.URL_ActivityList, jsonData);
		requestPost.setRequestPostListener(new RequestPostListener() {

			@Override
			public void onSuccess(String data) {
				hideProgressDialog();
				// mResult is replaced only by a load with items (see setData); item clicks and the
				// scroll listener read that field.
				ActivityInfoResultEntry result = JSONUtil.parseToJavaBean(data, ActivityInfoResultEntry.class);

				// A non-zero result shows the no-data tip and the server's description as a toast,
				// keeping whatever list was shown before.
				if (result.getResult() == 0) {
					setData(result);
				} else {
					mnoDataTip.setVisibility(View.VISIBLE);
					showShortToast(result.getDescription());
				}
			}

			@Override
			public void onError(String content) {
				hideProgressDialog();
			}
		});
	}

	private void setData(ActivityInfoResultEntry result) {
		// With no items, only the tip is shown. The previous adapter, mResult and seek bar range
		// are left as they were.
		if (result.getEntity() == null || result.getEntity().getList() == null || result.getEntity().getList().size() <= 0) {
			mnoDataTip.setVisibility(View.VISIBLE);
			return;
		}
		mnoDataTip.setVisibility(View.GONE);
		mResult = result;
		if (result.getUnHeldCount() != null) {
			mactivityIng.setText("现有" + result.getUnHeldCount() + "个活动即将举办");
		} else {
			mactivityIng.setText("现有0个活动即将举办");
		}

		mAdapter = new ActivityListAdapter(this, result.getEntity().getList());
		mHorizontalListView.setAdapter(mAdapter);

		// Progress runs over item indexes, so 10 items give a range of 0 to 9.
		int size = result.getEntity().getList().size() - 1;
		mseekBar.setMax(size);

		Log.e("Test", "size=" + size);
		// The seek bar row is hidden when there are fewer than four items, where size - 1 is below
		// 3.
		if (size < 3) {
			findViewById(R.id.seekbarRL).setVisibility(View.GONE);
		} else {
			findViewById(R.id.seekbarRL).setVisibility(View.VISIBLE);
		}

		int num = result.getLatelyPosition();
		// A position of 0 keeps the list at its start. Otherwise the progress is set by code,
		// which the seek bar listener ignores, so the list is scrolled here with the same offset
		// rule.
		if (num == 0) {
			return;
		}
		mseekBar.setProgress(num);
		int scrollToPx = 0;
		scrollToPx = num * MethodCommon.dip2px(this, 108) + MethodCommon.dip2px(this, 15);
		mHorizontalListView.customScrollTo(scrollToPx);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens the medal wall only when the user is logged in on return, whatever result code the
		// login screen sent.
		if (requestCode == MedalWall_Login_RequestCode) {
			if (LoginEntry.Instance().isLogin()) {
				MedalWallActivity.toActivity(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.medalWall:
				if (LoginEntry.Instance().isLogin()) {
					MedalWallActivity.toActivity(this);
				} else {
					showLoginDialog();
				}
				break;
		}
	}

	private void showLoginDialog() {
		CommonDialog commonDialog = new CommonDialog(this);
		// The back key and outside taps don't cancel the dialog, so the user has to choose one of
		// its buttons.
		commonDialog.setCancelable(false);
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setContent("登录后才能看见我获得的勋章");
		commonDialog.setNegativeButton("取消", new CommonDialogInterface() {
			@Override
			public boolean onClick() {
				return true;
			}

		});
		commonDialog.setPositiveButton("去登录", new CommonDialogInterface() {
			@Override
			public boolean onClick() {
				Intent intent = new Intent(ActivityListActivity.this, LoginAndRegisterActivity.class);
				startActivityForResult(intent, MedalWall_Login_RequestCode);
				overridePendingTransition(R.anim.activity_buttom_open, 0);
				return true;
			}
		});
		commonDialog.show();
	}
}
