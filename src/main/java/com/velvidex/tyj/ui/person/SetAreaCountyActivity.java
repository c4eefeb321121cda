/*
 * Loads the counties of the city named in the intent extras, lists them sorted by the first letter
 * of their pinyin with an A–Z side index, and returns the chosen county to the caller along with
 * the province and city it was given. onCreate reads the extras and wires the views, adds a
 * floating letter overlay window, then posts the request. The success callback joins the regionMap
 * groups into ProvinceData, sorts it, builds positionIndex and binds the adapter. If the key list
 * is empty the screen closes at once with countyId -1. The overlay is removed from both finish and
 * onDestroy, guarded by overlayAdded.
 */
package com.velvidex.tyj.ui.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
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
 * 设置地区 市列表
 */
public class SetAreaCountyActivity extends BaseActivity implements View.OnClickListener {

	public static final int REQUEST_CODE = 1;
	LoginEntry loginEntry = LoginEntry.Instance();

	private ListView mListView;
	private CityListAdapter mAdapter;
	private TextView overlay; // 对话框首字母textview
	private LetterListView letterListView; // A-Z listview

	/**
	 * Every region returned, joined group by group and then sorted; its indices equal adapter row
	 * positions, so clicks and positionIndex index straight into it.
	 */
	private List<RegionEntry> ProvinceData = new ArrayList<RegionEntry>();
	/**
	 * Scratch list holding one key's group before it is appended to ProvinceData.
	 */
	private List<RegionEntry> tempProvinceData = new ArrayList<RegionEntry>();
	/**
	 * Group keys in the order the server sent them; each names one array in regionMap, and they
	 * become the letters of the side index.
	 */
	private List<String> keyListData = new ArrayList<String>();//所有key
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	
	private TextView mtitle;
	private WindowManager windowManager;//对话框
	/**
	 * Set only after addView succeeds, so removeOverlay never removes a view that was not added.
	 */
	private boolean overlayAdded;
	
	private String[] keyList;
	/**
	 * Maps an uppercase first letter, or "&", to the index of the first entry with that letter in
	 * the sorted ProvinceData.
	 */
	private HashMap<String, Integer> positionIndex;

	/**
	 * Orders entries by the first character of getNamePinyin only, so each pinyin must be
	 * non-empty; entries with the same first character compare equal and keep their loaded order,
	 * because Collections.sort is stable.
	 */
	Comparator comparator = new Comparator<RegionEntry>() {

		@Override
		public int compare(RegionEntry lhs, RegionEntry rhs) {
			String lhsAlpha = lhs.getNamePinyin().substring(0, 1);
			String rhsAlpha = rhs.getNamePinyin().substring(0, 1);
			int result = lhsAlpha.compareTo(rhsAlpha);
			if (result == 0) {
				return lhsAlpha.compareTo(rhsAlpha);
			} else {
				return result;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_county_select);
		// initView must run before loadData: it reads cityId and cityName, which the request
		// sends, and sets up the views the callback fills.
		initView();
		initOverlay();
		loadData();
	}

	private void loadData() {
		// Hidden again in both onSuccess and onError.
		showProgressDialog(null);
		String soap = RequestData.getCityTreeMapData(cityId, cityName);
		new RequestPost<String>(this, UrlConstants.URL_GetCityTreeMap, soap)
				.setRequestPostListener(new RequestPost.RequestPostListener() {

					@Override
					public void onSuccess(String resultStr) {
						hideProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(resultStr);
							int result = jsonObject.getInt("result");
							if (result == 0) {
								JSONArray keyList = jsonObject.getJSONArray("keyList");
								JSONObject regionMap = jsonObject.getJSONObject("regionMap");
								// With no groups, the screen returns at once with countyId -1 as
								// an int, countyName a single space, and the province and city it
								// received.
								if(keyList.length()==0){//没有数据直接跳转 -1
									// The starting intent is reused as the result, so the caller's
									// own extras come back with the added ones.
									Intent it = getIntent();
									it.putExtra("cityId", cityId);
									it.putExtra("cityName", cityName);
									it.putExtra("countyId", -1);
									it.putExtra("countyName", " ");
									it.putExtra("provinceId", provinceId);
									it.putExtra("provinceName", provinceName);
									setResult(RESULT_OK, it);
									finish();
									return;
								}
								Gson gson = new Gson();

								keyListData = gson.fromJson(keyList.toString(), new TypeToken<List<String>>() {}.getType());

								for (int i = 0; i < keyListData.size(); i++) {
									// getJSONArray throws JSONException when a key has no array in
									// regionMap; the catch below then skips setData and the list
									// stays empty.
									JSONArray jsonArray = regionMap.getJSONArray(keyListData.get(i));
									tempProvinceData = gson.fromJson(jsonArray.toString(), new TypeToken<List<RegionEntry>>() {}.getType());
									// ProvinceData is appended to and never cleared, so groups are
									// joined in key order.
									ProvinceData.addAll(tempProvinceData);
								}
								setData();
							} else {
								showShortToast(jsonObject.getString("description"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String error) {
						// Only the dialog is hidden; the list stays empty.
						hideProgressDialog();
					}
				});
	}
	
	/**
	 * Walks the sorted list and records the index where the first letter changes; letters B, B, C,
	 * & give {B:0, C:2, &:3}.
	 */
	private void initPosition() {
		positionIndex = new HashMap<String, Integer>();
		for (int j = 0; j < ProvinceData.size(); j++) {
			String currentStr = getAlpha(ProvinceData.get(j).getNamePinyin());
			// The first entry is compared with a space, which getAlpha never returns, so index 0
			// is always recorded.
			String previewStr = j - 1 >= 0 ? getAlpha(ProvinceData.get(j - 1).getNamePinyin()) : " ";
			if (!previewStr.equals(currentStr)) {
				String name = getAlpha(ProvinceData.get(j).getNamePinyin());
				positionIndex.put(name, j);
			}
		}
	}

	private void setData() {
		// Sorting and indexing run only when there is data; the side index and adapter are set up
		// either way.
		if(ProvinceData != null && ProvinceData.size() > 0){
			Collections.sort(ProvinceData,comparator);
			initPosition();
		}
		keyList = new String[keyListData.size()];
		if(keyListData != null){
			for(int i=0;i<keyListData.size(); i++){
				keyList[i] = keyListData.get(i);
			}
			// The side index shows the server's keys in the order sent, not letters derived from
			// the list.
			letterListView.setLetterIndex(keyList);
		}
		// The adapter gets ProvinceData itself, so row position n is ProvinceData.get(n).
		mAdapter = new CityListAdapter(this, ProvinceData);
		mListView.setAdapter(mAdapter);
	}

	private void initView() {
		Intent intent = getIntent();
		// The starting intent must carry extras; getExtras() is dereferenced directly.
		provinceId = intent.getExtras().getString("provinceId");
		provinceName = intent.getExtras().getString("provinceName");
		cityId = intent.getExtras().getString("cityId");
		cityName = intent.getExtras().getString("cityName");
		findViewById(R.id.back).setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText(cityName);
		findViewById(R.id.back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		letterListView = (LetterListView) findViewById(R.id.letterListView);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		mListView.setOnItemClickListener(new ListItemClickListener());
		// Starts empty so a touch on the side index before data arrives finds no entry and does
		// nothing.
		positionIndex = new HashMap<String, Integer>();
	}
	
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.activity_city_list_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// A window that is neither focusable nor touchable, so touches still reach the activity
		// under the letter bubble.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// If addView throws, the exception is printed and overlayAdded stays false, so
		// removeOverlay later does nothing.
		try {
			windowManager.addView(overlay, lp);
			overlayAdded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no matching row in positionIndex are ignored and the list does not
			// move.
			if (positionIndex.get(s) != null) {
				int position = positionIndex.get(s);
				mListView.setSelection(position);
			}
		}

	}

	class ListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CatUtil.event("设置地区_市", "点击", "市", "市ID=" + ProvinceData.get(position).getId(), null);
			Intent intent = getIntent();
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			
			// County id and name come from the clicked row; city and province are passed back
			// unchanged.
			intent.putExtra("countyId", ProvinceData.get(position).getId());
			intent.putExtra("countyName", ProvinceData.get(position).getName());
			
			intent.putExtra("provinceId", provinceId);
			intent.putExtra("provinceName", provinceName);
			
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void finish() {
        // Removed before super.finish so the overlay window does not outlive the screen.
        removeOverlay();
		super.finish();
	}

	@Override
	public void onDestroy() {
		removeOverlay();
		super.onDestroy();
	}

	private void removeOverlay() {
		if (overlayAdded) {
			// Cleared before removeView, so the later call from onDestroy after finish does
			// nothing.
			overlayAdded = false;
			windowManager.removeView(overlay);
		}
	}
	
	/**
	 * 获取拼音的首字母，非字母开头返回&
	 */
	private String getAlpha(String str) {
		// Returns "&" for "-" or blank input; otherwise the first non-space character, uppercased
		// if it is an ASCII letter: " beijing" gives "B", "1st" gives "&".
		if (str.equals("-") || str == null || str.trim().length() == 0 ) {
			return "&";
		}
		//去除前后空格
		if(str.trim().length()!=0){
			char c = str.trim().substring(0, 1).charAt(0);
			//判断是否是字母开头，否则用&
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			// The one-character string matches only for A–Z or a–z; anything else, such as a digit
			// or a Chinese character, falls to "&".
			if (pattern.matcher(c + "").matches()) {
				return (c + "").toUpperCase();
			} else {
				return "&";
			}
		}
		return "&";
	}
}
