/*
 * Collects a team enrollment (a member list with the captain first, plus a pickup address for
 * event supplies) and submits it. Members come back from TeamAddMemberActivity under request code
 * 0, and the address comes from ActReceiveAddressActivity under request code 100. onActivityResult
 * merges each result into listData or addressId and re-renders the list. The next button validates
 * the inputs, then checkCaptainEnroll runs; it either shows a pay prompt or chains into
 * savaTeamData, which posts the list as Gson JSON. Both the back button and the back key go
 * through showTipsDialog.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.TeamEnrollMemberListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityEnrollMember;
import com.velvidex.tyj.entry.ActivityEnrollResultTeamEntry;
import com.velvidex.tyj.entry.ActivityReceiveAddressResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.AddressPopupWindow;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.FullyLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamEnrollActivity extends BaseActivity implements View.OnClickListener {
	private RecyclerView mRecyclerView;
	private TeamEnrollMemberListAdapter mAdapter;
	/**
	 * Members in display order, shared by reference with the adapter and sent whole to
	 * TeamAddMemberActivity; when ifEnroll is true, index 0 is the captain supplied by the
	 * launching intent.
	 */
	private List<ActivityEnrollMember> listData;
	/**
	 * Stays null until an address result arrives; the next button refuses to submit while it is
	 * empty.
	 */
	private String addressId;
	private String activityId;
	/**
	 * Boxed flag read from the intent; when true the captain is fixed and the team limit is 11,
	 * otherwise it is 10.
	 */
	private Boolean ifEnroll;
	private LinearLayout maddressDetailLL;
	private TextView mTvAddressDetail;
	private TextView mTvReceivePhone;
	private TextView mTvReceiveDate;
	
	private TextView maddTeamerText;
	private ActivityReceiveAddressResultEntry.ActivityReceiveAddress resultAddress;
	private AddressPopupWindow popupWindow;
	
	public TeamEnrollActivity() {
		listData = new ArrayList<>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_team_enroll);
		ActivityTempMananer.getInstance().addActivity(this);
		initView();
	}
	
	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.addressLL).setOnClickListener(this);
		findViewById(R.id.addTeamer).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		maddressDetailLL = (LinearLayout) findViewById(R.id.addressDetailLL);

		mTvAddressDetail = (TextView) findViewById(R.id.tvAddressDetail);
		mTvReceivePhone = (TextView) findViewById(R.id.tvReceivePhone);
		mTvReceiveDate = (TextView) findViewById(R.id.tvReceiveDate);
		maddTeamerText = (TextView) findViewById(R.id.addTeamerText);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mRecyclerView.setItemAnimator(new SlideInLeftAnimator());
		FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
		linearLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        
        popupWindow = new AddressPopupWindow(this);
        mTvAddressDetail.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View argv) {
				popupWindow.setAddress(mTvAddressDetail.getText().toString());
				popupWindow.showPopupWindow(argv);
				return false;
			}
		});
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		activityId = intent.getExtras().getString("activityId");
		ifEnroll = intent.getExtras().getBoolean("ifEnroll");
		ActivityEnrollMember enrollMember = (ActivityEnrollMember) intent.getSerializableExtra("ActivityEnrollMember");
		// When ifEnroll is true, the serialized member extra must be present, or setIfCaptain
		// throws.
		if(ifEnroll){
			enrollMember.setIfCaptain(1);
			listData.add(enrollMember);
			setData();
		}
	}

	/**
	 * Recomputes the label and rebuilds the adapter on every call. The remaining count is the
	 * limit minus the list size: with ifEnroll, a captain plus 3 members is size 4, giving 11 - 4
	 * = 7. It only hides the add button at the limit; showing it again is left to
	 * showDeleteTipsDialog.
	 */
	private void setData() {
		if(listData == null || listData.size() < 1){
			// This label text doubles as state: onClick compares against it to decide whether the
			// next add is a captain (type 1) or a member (type 2).
			maddTeamerText.setText("添加队长信息");
		}else{
			if(ifEnroll){
				maddTeamerText.setText("你还可添加"+(11-listData.size())+"名成员");
				if(listData.size() == 11){
					findViewById(R.id.addTeamer).setVisibility(View.GONE);
				}
			}else {
				maddTeamerText.setText("你还可添加"+(10-listData.size())+"名成员");
				if(listData.size() == 10){
					findViewById(R.id.addTeamer).setVisibility(View.GONE);
				}
			}
		}
		mAdapter = new TeamEnrollMemberListAdapter(this, listData);//添加多少人了 就几人
		mRecyclerView.setAdapter(mAdapter);

		mAdapter.setItemClickListener(new TeamEnrollMemberListAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The captain from the launching intent is locked, so clicking it does nothing.
				if(ifEnroll && position == 0){
					//第一个是队长   不能编辑  队长信息
				}else{
					int type;
					// The type follows the clicked member's captain flag, and the position is sent
					// so the edited result replaces this entry instead of being appended.
					if(listData.get(position).getIfCaptain() == 1){
						type = 1;
					}else{
						type = 2;
					}
					Intent intent = new Intent(TeamEnrollActivity.this, TeamAddMemberActivity.class);
					intent.putExtra("type",type);
					intent.putExtra("activityId",activityId);
					intent.putExtra("position",position);
					intent.putExtra("ActivityEnrollMember", (Serializable) listData.get(position));
					intent.putExtra("MemberList",(Serializable) listData);
					startActivityForResult(intent,0);
				}
			}

			@Override
			public void onItemSubViewClick(View view, int position) {
				showDeleteTipsDialog(position);
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				showTipsDialog();
				CatUtil.event("团队报名人员信息填写","点击","返回","返回",null);
				break;
			case R.id.addTeamer:
				//添加队长or队员
				int type;
				
				// Which kind of member to add is chosen by reading the label that setData or
				// showDeleteTipsDialog wrote.
				if(maddTeamerText.getText().toString().equals("添加队长信息")){
					type = 1;
					CatUtil.event("团队报名人员信息填写","点击","添加队长信息","添加队长信息",null);
				}else{
					type = 2;
					CatUtil.event("团队报名人员信息填写","点击","添加队员信息","添加队员信息",null);
				}
				
				ActivityEnrollMember enrollMember =new ActivityEnrollMember();
				Intent intent = new Intent(this, TeamAddMemberActivity.class);
				intent.putExtra("type",type);
				intent.putExtra("activityId",activityId);
				// Position -1 tells onActivityResult to append rather than replace.
				intent.putExtra("position",-1);
				intent.putExtra("ActivityEnrollMember", (Serializable) enrollMember);
				intent.putExtra("MemberList",(Serializable) listData);
				startActivityForResult(intent,0);
				break;
			case R.id.addressLL:
				Intent i = new Intent(this, ActReceiveAddressActivity.class);
				i.putExtra("key_address_id", addressId);
				i.putExtra("key_activity_id", activityId);
				i.putExtra("activityStyle","选择活动用品领取地址（团队报名）");
				startActivityForResult(i, 100);
				CatUtil.event("团队报名人员信息填写","点击","选择活动用品领取地址","选择活动用品领取地址",null);
				break;
			case R.id.next:

				// Checks run in order: an address is chosen, a captain exists, and there is at
				// least one member besides the captain.
				if(TextUtils.isEmpty(addressId)) {
					showShortToast("请选择活动用品领取地址");
					return;
				}
				if(listData == null ||  listData.size() == 0) {
					showShortToast("请添加队长信息");
					return;
				}
				if(listData.size() == 1){
					showShortToast("请至少添加一名队员");
					return;
				}
				// The progress dialog stays up through checkCaptainEnroll and, when the save runs,
				// savaTeamData; each ending branch hides it.
				showProgressDialog(null);
				checkCaptainEnroll();
				break;
		}
	}

	/**
	 * Posts activityId, the logged-in mobile and "1". A result of 0 with ifPay true leads to the
	 * pay prompt for the returned entity id. A result of 0 without it saves the team. Any other
	 * result shows its description as a toast.
	 */
	private void checkCaptainEnroll() {
		String requestData = RequestData.checkCaptainEnrollData(activityId,
				LoginEntry.Instance().getMobile(),"1");
		RequestPost<String> request = new RequestPost<String>(this, UrlConstants.URL_CheckCaptainEnroll, requestData);
		request.setRequestPostListener(new RequestPost.RequestPostListener() {

			@Override
			public void onSuccess(String result) {
				ActivityEnrollResultTeamEntry t = JSONUtil.parseToJavaBean(result, ActivityEnrollResultTeamEntry.class);
				if(t.getResult() == 0) {
					if(t.getIfPay() != null && t.getIfPay()) {
						hideProgressDialog();
						showPayTipDialog(t.getEntity().getId());
					} else{
						String json = new Gson().toJson(listData);
			        	savaTeamData(activityId,addressId,"0",listData.size()+"",json);
					}
				} else {
					hideProgressDialog();
					showShortToast(t.getDescription());
				}
			}

			@Override
			public void onError(String msg) {
				hideProgressDialog();
			}
		});
	}
	/**
	 * The pay button opens EnrollDetailActivity with backType 3 and the enrollment id; the cancel
	 * button only closes the dialog.
	 */
	public void showPayTipDialog(final String id) {
		CommonDialog dialog = new CommonDialog(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent("你在本场活动中还有未完成支付的报名");
		dialog.setPositiveButton("去支付", new CommonDialog.CommonDialogInterface() {

			@Override
			public boolean onClick() {
				Intent intent = new Intent(TeamEnrollActivity.this, EnrollDetailActivity.class);
				intent.putExtra("backType", 3);
				intent.putExtra("id", id);
				startActivity(intent);
				ActivityTempMananer.getInstance().finish();
				return true;
			}
		});
		dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
					
			@Override
			public boolean onClick() {
				return true;
			}
		});
		dialog.show();
	}
	 /**
	  * Called with TeamEnrollId "0" and the member count as a string. A result of 0 opens the
	  * success page. A result of 1 means description holds JSON with an enrollId for the pay
	  * prompt. Anything else shows the description as a toast.
	  */
	 private void savaTeamData(String activityId, String addressId, String TeamEnrollId, String count, String json) {
	        String requestData = RequestData.saveTeamEnrollData(this,activityId,addressId,TeamEnrollId,count,json); //团队报名插入数据
	        RequestPost<String> request = new RequestPost<String>(this, UrlConstants.URL_SaveTeamEnroll, requestData);
	        request.setRequestPostListener(new RequestPost.RequestPostListener() {

	            @Override
	            public void onSuccess(String result) {
	                hideProgressDialog();
	                ActivityEnrollResultTeamEntry t = JSONUtil.parseToJavaBean(result, ActivityEnrollResultTeamEntry.class);
	                if(t.getResult() == 0) {//跳转到报名成功页
	                    PersonalSignUpSucceedActivity.toActivity(TeamEnrollActivity.this,t.getEntity().getId());
	                    ActivityTempMananer.getInstance().finish();
	                }else if(t.getResult() == 1){//跳转去支付dialog
	                	try {
							JSONObject joj = new JSONObject(t.getDescription());
							showPayTipDialog(joj.optString("enrollId"));
						} catch (JSONException e) {
							// A malformed description is only logged, so no prompt appears in that
							// case.
							e.printStackTrace();
						}
	                } else {//提示错误信息
	                    showShortToast(t.getDescription());
	                }
	            }

	            @Override
	            public void onError(String msg) {
	                hideProgressDialog();
	            }
	        });
	    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0: {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						int postion = data.getExtras().getInt("position");
						ActivityEnrollMember activityEnrollMember = (ActivityEnrollMember)data.getSerializableExtra("ActivityEnrollMember");
						if(postion == -1){
							listData.add(activityEnrollMember);
						}else{
							// Replaces in place by inserting, then removing the shifted old entry:
							// for position 2, the new member goes to 2, the old one moves to 3,
							// and index 3 is removed.
							listData.add(postion, activityEnrollMember);
							listData.remove(postion + 1);
						}
						setData();
					}
				}
				break;
			}
			case 100: {
				if(resultCode == RESULT_OK) {
					if(data != null) {
						resultAddress = (ActivityReceiveAddressResultEntry.ActivityReceiveAddress)data.getSerializableExtra("key_address_detail");
						addressId = resultAddress.getId();
						mTvAddressDetail.setText(resultAddress.getReceiveAddress());
						mTvReceivePhone.setText(resultAddress.getTelephone());
						// Takes the first ten characters of each date with dashes turned into
						// dots, joins them with "-", then appends a space and the daily start~end
						// times; either date shorter than ten characters makes substring throw.
						String date = resultAddress.getReceiveStartDate().substring(0, 10).replace("-", ".")+ "-" + 
								resultAddress.getReceiveEndDate().substring(0, 10).replace("-", ".") + " " +
								resultAddress.getDailyStartTime() + "~" + resultAddress.getDailyEndTime();
						mTvReceiveDate.setText(date);
					}
					// Toggles between the choose-address prompt and the detail block according to
					// whether an id is now known.
					if(TextUtils.isEmpty(addressId)) {
						findViewById(R.id.chooseAddressRL).setVisibility(View.VISIBLE);
						findViewById(R.id.addressDetailLL).setVisibility(View.GONE);
					} else {
						findViewById(R.id.chooseAddressRL).setVisibility(View.GONE);
						findViewById(R.id.addressDetailLL).setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so that leaving always goes through showTipsDialog.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showTipsDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Removes the member at once, then does a full refresh later. Unlike setData, it shows the add
	 * button again when the list is below the limit.
	 */
	public void showDeleteTipsDialog(final int postion) {
		CommonDialog dialog = new CommonDialog(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent("删除队员后不可恢复<br/>是否确认删除？");
		dialog.setPositiveButton("删除", new CommonDialog.CommonDialogInterface() {
					
			@Override
			public boolean onClick() {
				CatUtil.event("团队报名人员信息填写","点击","删除队员","删除队员",null);
				listData.remove(postion);
				mAdapter.notifyItemRemoved(postion);
				// The 300 ms delay lets the removal animation run before notifyDataSetChanged
				// rebinds every row with its new position.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mAdapter.notifyDataSetChanged();
						if(ifEnroll){
							maddTeamerText.setText("你还可添加"+(11-listData.size())+"名成员");
							if(listData.size() == 11){
								findViewById(R.id.addTeamer).setVisibility(View.GONE);
							}else{
								findViewById(R.id.addTeamer).setVisibility(View.VISIBLE);
							}
						}else {
							// Without ifEnroll the captain may be the one deleted; if no member is
							// left with the captain flag, the label reverts so the next add
							// becomes a captain.
							boolean hasCaptain = false;
							for(ActivityEnrollMember member : listData){
								if(member.getIfCaptain() == 1){
									hasCaptain = true;
								}
							}
							maddTeamerText.setText(hasCaptain ? "你还可添加"+(10-listData.size())+"名成员" : "添加队长信息");
							if(listData.size() == 10){
								findViewById(R.id.addTeamer).setVisibility(View.GONE);
							}else{
								findViewById(R.id.addTeamer).setVisibility(View.VISIBLE);
							}
						}
					}
				}, 300);
				return true;
			}
		});
		
		dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
			
			@Override
			public boolean onClick() {
				CatUtil.event("团队报名人员信息填写","点击","取消删除","取消删除",null);
				return true;
			}
		});
		dialog.show();
	}
	public void showTipsDialog() {
		// Closes straight away only when neither an address nor any member has been entered;
		// otherwise it asks before discarding.
		if(TextUtils.isEmpty(addressId)  && (listData == null ||  listData.size() == 0)){
			finish();
		}else{
			CommonDialog dialog = new CommonDialog(this);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContent("退出后将取消该次报名，<br/>是否确定退出？");
			dialog.setPositiveButton("退出", new CommonDialog.CommonDialogInterface() {
				
				@Override
				public boolean onClick() {
					CatUtil.event("团队报名人员信息填写","点击","确认退出","确认退出",null);
					finish();
					return true;
				}
			});
			
			dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
				
				@Override
				public boolean onClick() {
					CatUtil.event("团队报名人员信息填写","点击","取消退出","取消退出",null);
					return true;
				}
			});
			dialog.show();
		}
	}
}
