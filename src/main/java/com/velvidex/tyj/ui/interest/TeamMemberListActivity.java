/*
 * Shows a read-only team roster taken from the "MemberList" intent extra, with a header giving the
 * member count. The list uses a fixed-height, non-scrolling layout manager and a slide-in
 * animator. The item callbacks are empty, so rows react to nothing, and the back button finishes
 * the screen and logs an event.
 */
package com.velvidex.tyj.ui.interest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.TeamEnrollMemberListOnlyShowAdapter;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityEnrollMember;
import com.velvidex.tyj.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

public class TeamMemberListActivity extends BaseActivity implements View.OnClickListener {
	private RecyclerView mRecyclerView;
	private TeamEnrollMemberListOnlyShowAdapter mAdapter;
	/**
	 * initView replaces this with the list from the intent, so the constructor's empty list is
	 * only in place until then.
	 */
	private List<ActivityEnrollMember> MemberList;
	private TextView menrollNumber;

	public TeamMemberListActivity() {
		MemberList = new ArrayList<>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_team_enroll_member_list);
		initView();
	}
	
	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		menrollNumber = (TextView) findViewById(R.id.enrollNumber);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mRecyclerView.setItemAnimator(new SlideInLeftAnimator());
		FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
		linearLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        
		// Unchecked cast of the serialized extra; if the extra is absent this is null and the
		// size() call in setData throws.
		MemberList =  (List<ActivityEnrollMember>) getIntent().getSerializableExtra("MemberList");
		setData();
	}

	private void setData() {
		// The header count is the size of the passed list, captain included.
		menrollNumber.setText("团队成员"+MemberList.size()+"人");
		mAdapter = new TeamEnrollMemberListOnlyShowAdapter(this, MemberList);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setItemClickListener(new TeamEnrollMemberListOnlyShowAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
                
			}

			@Override
			public void onItemSubViewClick(View view, int position) {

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
				finish();
				CatUtil.event("团队成员详情","点击","返回","返回",null);
				break;
		}
	}

}
