/*
 * Shows the province list for picking an area. onCreate reads the isNeedCounty flag, adds a
 * floating letter overlay window, then posts a request. The JSON reply fills ProvinceData group by
 * group, following keyList and regionMap. setData sorts the entries by the first pinyin character,
 * records each letter's first row in positionIndex for the side letter bar, adds a search header
 * row and binds the adapter. Tapping a province or the search bar opens a child screen for a
 * result; an OK result is copied onto this activity's intent and returned to the caller.
 */
package com.velvidex.tyj.ui.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.CityListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.RegionEntry;
import com.velvidex.tyj.view.LetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function:设置所在地区  省市列表
 */

public class SetAreaActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for the child screens; onActivityResult accepts both, and
	 * SetAreaCityListActivity reuses REQUSETCODE_CITY_LIST when it starts the county screen.
	 */
	public static final int REQUSETCODE_SEARCH_CITY = 0;
	public static final int REQUSETCODE_CITY_LIST = 1;

	LoginEntry loginEntry = LoginEntry.Instance();

	private ListView mListView;
	private LetterListView letterListView;
	/**
	 * Maps an uppercase first letter, or "&" for anything else, to the index in ProvinceData of
	 * the first entry with that letter; rebuilt by initPosition after each sort.
	 */
	private HashMap<String, Integer> positionIndex;
	private WindowManager windowManager;
	private TextView overlay;
	private OverlayThread overlayThread;
	private Handler handler;
	private CityListAdapter mAdapter;
	private String[] keyList;
	/**
	 * Flat list of all regions, appended in keyList order and then sorted; list row positions
	 * minus one for the header row are indices into this list.
	 */
	private List<RegionEntry> ProvinceData = new ArrayList<>();
	private List<RegionEntry> tempProvinceData = new ArrayList<>();//临时省市数据
	private List<String> keyListData = new ArrayList<>();

	/**
	 * Read from the launch intent and forwarded to both child screens; it also decides whether
	 * county extras are copied back in onActivityResult.
	 */
	private boolean isNeedCounty = false;//是否需要返回到区县级别


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_area);
		initView();
		// initOverlay creates the overlay view that finish and onDestroy read, so it runs before
		// loadData starts the request.
		initOverlay();
		loadData();
	}

	private void initView() {
		isNeedCounty = getIntent().getBooleanExtra("isNeedCounty", false);
		findViewById(R.id.back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		letterListView = (LetterListView) findViewById(R.id.letterListView);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mListView.setOnItemClickListener(new ListItemClickListener());
		positionIndex = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				CatUtil.event("设置地区", "点击", "返回", "返回", null);
				break;
			case R.id.search:
				Intent intent = new Intent(this, CitySearchActivity.class);
				intent.putExtra("isNeedCounty", isNeedCounty);
				// The chosen area comes back in onActivityResult under REQUSETCODE_SEARCH_CITY.
				startActivityForResult(intent, REQUSETCODE_SEARCH_CITY);
				overridePendingTransition(R.anim.activity_buttom_open, 0);
				break;
		}
	}

	//获取省数据的网络请求
	private void loadData(){
		// Both onSuccess and onError hide this dialog, so it closes whether or not the request
		// succeeds.
		showProgressDialog(null);
		//拼装参数
		String provinceTreeMapData = RequestData.getProvinceTreeMapData();
		//网络请求，获取数据
		RequestPost requestPost = new RequestPost<String>(this,UrlConstants.URL_GetProvinceTreeMap,provinceTreeMapData);
		requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String response) {
				hideProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A result of 0 means success; any other value shows the server's description
					// and leaves the list empty.
					int result = jsonObject.getInt("result");
					if(result == 0){//正常返回
						JSONArray keyArray = jsonObject.getJSONArray("keyList");
						JSONObject regionMap = jsonObject.getJSONObject("regionMap");
						Gson gson = new Gson();
						//取key值
						keyListData = gson.fromJson(keyArray.toString(), new TypeToken<List<String>>(){}.getType());
						//根据key值取value值
						for(int i=0;i<keyListData.size();i++){
							// Each key names an array in regionMap; if a key has no array,
							// getJSONArray throws a JSONException, which is caught below and skips
							// setData.
							JSONArray itemJsonArray = regionMap.getJSONArray(keyListData.get(i));
							tempProvinceData = gson.fromJson(itemJsonArray.toString(), new TypeToken<List<RegionEntry>>(){}.getType());

							ProvinceData.addAll(tempProvinceData);
						}
						setData();
					}else {
						String description = jsonObject.getString("description");
						showShortToast(description);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				hideProgressDialog();
			}
		});
	}

	//设置key拦；拼音处理；设置分组间隔；
	private void setData() {
		if (ProvinceData != null && ProvinceData.size() > 0) {
			// Collections.sort is stable, so entries with the same first character keep their
			// server order. For example, anhui sorts before beijing, while hebei and henan stay as
			// received.
			Collections.sort(ProvinceData, comparator);
			// initPosition depends on this sort, because it needs each letter's entries to sit
			// next to each other.
			initPosition();
		}
		keyList = new String[keyListData.size()];
		if (keyListData != null) {
			//大写字母列表
			for (int i = 0; i < keyListData.size(); i++) {
				keyList[i] = keyListData.get(i);
			}
			letterListView.setLetterIndex(keyList);
		}

		// The header is added before setAdapter, which shifts every row down by one; the click
		// handler subtracts 1 and the letter jump adds 1 to match.
		addItemView();
		mAdapter = new CityListAdapter(this, ProvinceData);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Compares only the first character of each pinyin name with case-sensitive String.compareTo;
	 * each entry's pinyin must be non-empty or substring throws.
	 */
	Comparator comparator = new Comparator<RegionEntry>() {
		@Override
		public int compare(RegionEntry o1, RegionEntry o2) {
			String alpha1 = o1.getNamePinyin().substring(0, 1);
			String alpha2 = o2.getNamePinyin().substring(0, 1);
			int result = alpha1.compareTo(alpha2);
			if (result == 0) {
				return alpha1.compareTo(alpha2);
			}
			return result;
		}
	};

	private void addItemView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_city_list_item_searchbar, null);
		view.findViewById(R.id.search).setOnClickListener(this);
		mListView.addHeaderView(view);//加开头
	}


	/**
	 * Walks the sorted list and stores the index where the letter changes. For example, anhui,
	 * aomen, beijing, chongqing gives A→0, B→2, C→3. The first entry is compared with " ", which
	 * getAlpha never returns, so index 0 is recorded.
	 */
	private void initPosition() {
		positionIndex = new HashMap<String, Integer>();
		int size = ProvinceData.size();
		for (int i = 0; i < size; i++) {
			String currentAlpha = getAlpha(ProvinceData.get(i).getNamePinyin());
			String previewAlpha = " ";
			if (i - 1 >= 0) {
				previewAlpha = getAlpha(ProvinceData.get(i - 1).getNamePinyin());
			}
			if (!previewAlpha.equals(currentAlpha)) {
				String name = getAlpha(ProvinceData.get(i).getNamePinyin());
				positionIndex.put(name, i);
			}
		}
	}


	/**
	 * The overlay is its own application window and is neither focusable nor touchable, so it does
	 * not take input from the list. If addView fails, the error is only logged and the window
	 * token stays null.
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.activity_city_list_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		try {
			windowManager.addView(overlay, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the uppercased first non-blank character when it is an ASCII letter. It returns "&"
	 * for "-", for blank strings and for any other character, so "chongqing" gives "C" and a
	 * Chinese first character gives "&".
	 */
	private String getAlpha(String str) {
		if (str.equals("-")) {
			return "&";
		} else if (str == null) {
			return "&";
		} else if (str.trim().length() == 0) {
			return "&";
		} else {
			char c = str.trim().substring(0, 1).charAt(0);
			//正则表达式，判断首字母是否是英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				return (c + "").toUpperCase();
			} else {
				return "&";
			}
		}
	}


	private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters that have no entries in positionIndex are ignored.
			if (positionIndex.get(s) != null) {
				int position = positionIndex.get(s);

				mListView.setSelection(position + 1);//头部加了一行searchbar
			}
		}
	}


	//隐藏字母浮层
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	private class ListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// Position 0 is the search header, so only positions 1 and above map to provinces.
			if(position > 0){
				//省份点击
				Intent mIntent = new Intent(SetAreaActivity.this, SetAreaCityListActivity.class);
				mIntent.putExtra("provinceId", ProvinceData.get(position-1).getId());
				mIntent.putExtra("provinceName", ProvinceData.get(position-1).getName());
				mIntent.putExtra("isNeedCounty", isNeedCounty);
				startActivityForResult(mIntent, REQUSETCODE_CITY_LIST);
				CatUtil.event("设置地区","点击","省","省ID="+ProvinceData.get(position-1).getId(),null);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//地区搜索返回
		if((requestCode == REQUSETCODE_SEARCH_CITY || requestCode == REQUSETCODE_CITY_LIST) && resultCode == RESULT_OK && data != null){
			String provinceId = data.getExtras().getString("provinceId");
			String provinceName = data.getExtras().getString("provinceName");
			String cityId = data.getExtras().getString("cityId");
			String cityName = data.getExtras().getString("cityName");

			// The launching intent is reused as the result, so the caller gets its own extras back
			// together with the chosen province and city.
			Intent mIntent = getIntent();
			mIntent.putExtra("provinceId", provinceId);
			mIntent.putExtra("provinceName", provinceName);
			mIntent.putExtra("cityId", cityId);
			mIntent.putExtra("cityName", cityName);

			// County extras are copied only when the caller asked for them.
			if(isNeedCounty){
				String countyId = data.getExtras().getString("countyId");
				String countyName = data.getExtras().getString("countyName");
				mIntent.putExtra("countyId", countyId);
				mIntent.putExtra("countyName", countyName);
			}

			setResult(RESULT_OK,mIntent);
			finish();//结束本界面
		}

	}

	@Override
	public void finish() {//移除字母浮层窗口，否则泄露
		// getWindowToken is non-null only while the overlay is attached, so this check stops a
		// second removal when onDestroy runs after finish.
		if (overlay.getWindowToken() != null) {
			windowManager.removeView(overlay);
		}
		super.finish();
	}

	@Override
	public void onDestroy() {
		if (overlay.getWindowToken() != null) {
			try {
				windowManager.removeView(overlay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
}
