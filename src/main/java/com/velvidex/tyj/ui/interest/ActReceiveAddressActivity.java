/*
 * Lets the user pick where to collect items for an activity and hands the choice back to the
 * caller. The activity id, the current address id and a style string come from the launching
 * intent. The address list is fetched with that activity id, the entry matching the current
 * address id is marked checked, and the rows are shown. Tapping a row returns it as the result and
 * closes the screen, a long press shows its full address in a popup, and CatUtil.event is called
 * on open, on a row tap and on back.
 */
package com.velvidex.tyj.ui.interest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ActReceiveAddressAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.business.RequestPost.RequestPostListener;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityReceiveAddressResultEntry;
import com.velvidex.tyj.entry.ActivityReceiveAddressResultEntry.ActivityReceiveAddress;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.AddressPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActReceiveAddressActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mTitle;
	
	private RecyclerView mRecyclerView;
	private ActReceiveAddressAdapter mAdapter;
	private List<ActivityReceiveAddress> mList;
	
	/**
	 * Launch extras: key_activity_id selects whose addresses are fetched, key_address_id marks the
	 * preselected row, and activityStyle is passed to each CatUtil.event call.
	 */
	private String activityId;
	private String addressId;
	private String activityStyle;
	
	private AddressPopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_receive_address);
		
		activityId = getIntent().getStringExtra("key_activity_id");
		addressId = getIntent().getStringExtra("key_address_id");
		activityStyle = getIntent().getStringExtra("activityStyle");
		CatUtil.event(activityStyle, "浏览",activityStyle,activityStyle,null);
		initView();
	}
	
	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("选择活动用品领取地址");
		
		// The response handler appends to mList and notifies mAdapter, which are both assigned a
		// few lines below.
		postActivityListAddress(activityId);
		
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mAdapter = new ActReceiveAddressAdapter(this, mList = new ArrayList<>());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mAdapter);
		
		popupWindow = new AddressPopupWindow(this);
		
		mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
				CatUtil.event(activityStyle, "点击","领取地址",mList.get(position).getId(),null);
				// The launching intent is reused, so the result carries its original extras plus
				// key_address_detail. The address is cast to Serializable so it can be stored
				// there.
				Intent i = getIntent();
				i.putExtra("key_address_detail", (Serializable)mList.get(position));
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
		
		mRecyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
			@Override
			public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				popupWindow.setAddress(mList.get(position).getReceiveAddress());
				popupWindow.showPopupWindow(view);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				CatUtil.event(activityStyle, "点击","返回","返回",null);
				finish();
				break;
		}
	}
	
	public void postActivityListAddress(String activityId){
		String jsonData = RequestData.postActivityListAddress(activityId);
		RequestPost<RequestPostListener> requestPost = new RequestPost<>(this);
		requestPost.postWithDialog(UrlConstants.URL_Activity_ListAddress, jsonData);
		requestPost.setRequestPostListener(new RequestPostListener() {
			
			@Override
			public void onSuccess(String data) {
				ActivityReceiveAddressResultEntry resultEntry = JSONUtil.parseToJavaBean(data, ActivityReceiveAddressResultEntry.class);
				// Any non-zero result, like onError, leaves the list empty with no message.
				if(resultEntry.getResult() == 0) {
					initData(resultEntry.getList());
				}
			}
			
			@Override
			public void onError(String content) {
			}
		});
	}
	
	private void initData(List<ActivityReceiveAddress> list) {
		if(list != null && !list.isEmpty()) {
			for(ActivityReceiveAddress bean:list){
				// Only rows whose id equals addressId are checked. None are unchecked, and a null
				// addressId matches nothing.
				if(bean.getId().equals(addressId)) bean.setChecked(true);
			}
		}
		
		if(list != null) {
			// Appended to mList, the same list the adapter was built with, so notifyDataSetChanged
			// makes the rows appear.
			mList.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
	}
}
