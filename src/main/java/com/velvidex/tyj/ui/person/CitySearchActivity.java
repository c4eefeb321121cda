/*
 * Searches cities by typed text and hands the chosen city back to the caller. Each text change
 * clears the list and posts a search request. mSearchSeq tags each request, so only the reply to
 * the newest one fills the list. A tapped result either returns its province and city at once or,
 * when isNeedCounty is set, opens SetAreaCountyActivity with request code 1 and passes that
 * screen's result back up.
 */
package com.velvidex.tyj.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.CitySearchListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.RegionEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText mSearchText;
	private ListView mListView;
	private ImageView mclear;
	private CitySearchListAdapter mAdapter;
	/**
	 * Each reply replaces this list. Item clicks read it by position, so setData must rebuild the
	 * adapter with it whenever it changes.
	 */
	private List<RegionEntry> listData = new ArrayList<RegionEntry>();
	/**
	 * Counts search requests; only the latest one may update the list.
	 */
	private int mSearchSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_search);
		initView();
	}

	private void initView() {
		// Read from the launching intent, false when absent. It decides the path in
		// ListItemClickListener.
		isNeedCounty = getIntent().getBooleanExtra("isNeedCounty", false);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

		mSearchText = (EditText) findViewById(R.id.search);
		mSearchText.addTextChangedListener(new SearchTextChangedListener());
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(new ListItemClickListener());
		mclear = (ImageView) findViewById(R.id.clear);
		mclear.setOnClickListener(this);
	}

	private boolean isNeedCounty;

	private class SearchTextChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear icon is shown only while there is text.
			if (TextUtils.isEmpty(s.toString())) {
				mclear.setVisibility(View.GONE);
			} else {
				mclear.setVisibility(View.VISIBLE);
			}
			// A search runs on every change, including the clear button's setText(""). Two
			// analytics events are logged each time.
			toSearchData(s.toString());
			CatUtil.event("设置地区_市", "焦点", "搜索内容", s.toString(), null);
			CatUtil.event("设置地区_市", "点击", "搜索", "搜索", null);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}



	public void toSearchData(String text) {
		// The callback captures this call's number. For example, typing "a" and then "ab" makes
		// requests 1 and 2. If reply 1 arrives after request 2 has started, 1 != 2 and it is
		// dropped.
		final int seq = ++mSearchSeq;
		// Clearing at once hides old results while the new request is pending. Empty text stops
		// here, leaving the no-data tip visible.
		listData.clear();
		setData();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		String mapString = RequestData.searchCityListData(text);
		new RequestPost<>(this, UrlConstants.URL_SearchCityList, mapString)
				.setRequestPostListener(new RequestPost.RequestPostListener() {
					@Override
					public void onSuccess(String response) {
						hideProgressDialog();
						if (seq != mSearchSeq) {
							return;
						}
						try {
							JSONObject jo = new JSONObject(response);
							// A missing "result" or "regionList" key throws JSONException, which
							// is only logged, so the list stays empty.
							int result = jo.getInt("result");
							if (result == 0) {
								JSONArray ja = jo.getJSONArray("regionList");
								Gson gson = new Gson();
								listData = gson.fromJson(ja.toString(), new TypeToken<List<RegionEntry>>() {
								}.getType());
								setData();
							} else {
								showShortToast(jo.getString("description"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						hideProgressDialog();
					}
				});
	}

	private void setData() {
		// The no-data tip shows for both a null list and an empty list.
		if (listData == null || listData.size() == 0) {
			findViewById(R.id.noDataTip).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.noDataTip).setVisibility(View.GONE);
		}
		mAdapter = new CitySearchListAdapter(this, listData);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the county path in ListItemClickListener. The county picker's
		// intent is returned as this screen's result, so the caller gets county, city and province
		// together.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			data.putExtra("countyId", data.getStringExtra("countyId"));
			data.putExtra("countyName", data.getStringExtra("countyName"));
			data.putExtra("cityId", data.getStringExtra("cityId"));
			data.putExtra("cityName", data.getStringExtra("cityName"));
			data.putExtra("provinceId", data.getStringExtra("provinceId"));
			data.putExtra("provinceName", data.getStringExtra("provinceName"));

			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and cancel behave the same way: they close the screen with the bottom-close
		// animation.
		case R.id.back:
			finish();
			overridePendingTransition(0, R.anim.activity_buttom_close);
			CatUtil.event("设置地区_市", "点击", "取消", "取消", null);
			break;
		case R.id.cancel:
			finish();
			overridePendingTransition(0, R.anim.activity_buttom_close);
			CatUtil.event("设置地区_市", "点击", "取消", "取消", null);
			break;
		case R.id.clear:
			mSearchText.setText("");
			CatUtil.event("设置地区_市", "点击", "清空", "清空", null);
			break;
		default:
			break;
		}
	}

	private class ListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent;
			// The county path passes isNeedCounty on and waits for a result. The other path only
			// uses the intent to carry the result.
			if (isNeedCounty) {
				intent = new Intent(CitySearchActivity.this, SetAreaCountyActivity.class);
				intent.putExtra("isNeedCounty", isNeedCounty);
			} else {
				intent = new Intent(CitySearchActivity.this, SetAreaActivity.class);
			}
			// The city record's parent id and name are sent as the province.
			intent.putExtra("provinceId", listData.get(position).getParentId());
			intent.putExtra("provinceName", listData.get(position).getParentName());
			intent.putExtra("cityId", listData.get(position).getId());
			intent.putExtra("cityName", listData.get(position).getName());
			if (isNeedCounty) {
				startActivityForResult(intent, 1);
			} else {
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(0, R.anim.activity_buttom_close);
			}

		}

	}
}
