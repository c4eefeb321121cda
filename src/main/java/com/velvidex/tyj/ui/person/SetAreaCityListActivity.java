/*
 * Shows the cities of the province passed in through provinceId and provinceName. It uses the same
 * request, parse, sort and letter-index flow as the province screen, but has no search header row.
 * Tapping a city returns the province and city extras to the caller at once. When isNeedCounty is
 * set, it instead starts SetAreaCountyActivity under REQUSETCODE_CITY_LIST and passes that
 * screen's OK result up. The overlay window is removed in finish or onDestroy.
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
 * function:设置所在地区  市列表
 */

public class SetAreaCityListActivity extends BaseActivity implements View.OnClickListener {

	LoginEntry loginEntry = LoginEntry.Instance();

	private ListView mListView;
	private LetterListView letterListView;
	/**
	 * Maps a first letter, or "&", to the first city index; with no header row, these indices are
	 * also list row positions.
	 */
	private HashMap<String, Integer> positionIndex;
	private WindowManager windowManager;
	private TextView overlay;
	private OverlayThread overlayThread;
	private Handler handler;
	private CityListAdapter mAdapter;
	private String[] keyList;
	/**
	 * Holds this province's city entries, appended group by group and then sorted; row positions
	 * index it directly.
	 */
	private List<RegionEntry> ProvinceData = new ArrayList<>();
	private List<RegionEntry> tempProvinceData = new ArrayList<>();//临时省市数据
	private List<String> keyListData = new ArrayList<>();

	/**
	 * Taken from the launch extras. They are sent in the city request, shown as the title and
	 * forwarded in every result.
	 */
	private String provinceId;
	private String provinceName;

	private boolean isNeedCounty = false;//是否需要返回到区县级别

	private TextView mtitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_area_city);
		initView();
		initOverlay();
		loadData();
	}

	private void initView() {
		Intent mIntent = getIntent();
		// Requires the launch intent to carry extras, as SetAreaActivity supplies them.
		provinceId = mIntent.getExtras().getString("provinceId");
		provinceName = mIntent.getExtras().getString("provinceName");
		// getBoolean returns false when the key is absent, so a missing flag ends the flow at city
		// level.
		isNeedCounty = mIntent.getExtras().getBoolean("isNeedCounty");
		findViewById(R.id.back).setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText(provinceName);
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
				CatUtil.event("设置地区_市", "点击", "返回", "返回", null);
				break;
		}
	}

	//获取市数据的网络请求
	private void loadData(){
		showProgressDialog(null);
		//拼装参数
		String cityTreeMapData = RequestData.getCityTreeMapData(provinceId, provinceName);
		//网络请求，获取数据
		RequestPost requestPost = new RequestPost<String>(this,UrlConstants.URL_GetCityTreeMap,cityTreeMapData);
		requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String response) {
				hideProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					int result = jsonObject.getInt("result");
					// Result 0 means success; otherwise the server description is shown and the
					// list stays empty.
					if(result == 0){//正常返回
						JSONArray keyArray = jsonObject.getJSONArray("keyList");
						JSONObject regionMap = jsonObject.getJSONObject("regionMap");
						Gson gson = new Gson();
						//取key值
						keyListData = gson.fromJson(keyArray.toString(), new TypeToken<List<String>>(){}.getType());
						//根据key值取value值
						for(int i=0;i<keyListData.size();i++){
							// A key without a matching array in regionMap throws a JSONException,
							// which is caught below, so setData is not called.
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
			// The stable sort on the first pinyin character keeps the server order within each
			// letter, which initPosition needs so each letter's entries sit together.
			Collections.sort(ProvinceData, comparator);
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

		// No header row is added here, so list positions match ProvinceData indices one to one.
		mAdapter = new CityListAdapter(this, ProvinceData);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Same ordering as the province screen: only the first pinyin character is compared,
	 * case-sensitively; empty pinyin makes substring throw.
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


	/**
	 * Example: anshan, baotou, baoding, changzhi gives A→0, B→1, C→3, because only a change of
	 * letter from the previous entry is recorded.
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
	 * The overlay is a separate non-focusable, non-touchable window; an addView failure is only
	 * logged and leaves the window token null.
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
	 * Gives the uppercase ASCII first letter of the trimmed pinyin, or "&" for "-", blank strings
	 * or a non-Latin first character.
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
			if (positionIndex.get(s) != null) {
				int position = positionIndex.get(s);

				// No header offset is needed, unlike the province screen, which adds 1.
				mListView.setSelection(position);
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
			// With no header row, position indexes ProvinceData directly.
			CatUtil.event("设置地区_市","点击","市","市ID="+ProvinceData.get(position).getId(),null);
			//市点击
			Intent mIntent ;
			if(isNeedCounty){
				mIntent = new Intent(SetAreaCityListActivity.this, SetAreaCountyActivity.class);
			}else {
				// In this branch the intent is never started; it only carries the extras back
				// through setResult.
				mIntent = new Intent(SetAreaCityListActivity.this, SetAreaActivity.class);
			}

			mIntent.putExtra("provinceId",provinceId);
			mIntent.putExtra("provinceName",provinceName);
			mIntent.putExtra("cityId",ProvinceData.get(position).getId());
			mIntent.putExtra("cityName",ProvinceData.get(position).getName());
			if(isNeedCounty){
				// Reuses the province screen's code so that onActivityResult below can recognise
				// the county screen's reply.
				startActivityForResult(mIntent, SetAreaActivity.REQUSETCODE_CITY_LIST);
			}else {
				// SetAreaActivity receives this under REQUSETCODE_CITY_LIST and copies these
				// extras onto its own result.
				setResult(RESULT_OK, mIntent);
				finish();
			}
		}
	}

	@Override
	public void finish() {//移除字母浮层窗口，否则泄露
		// Runs on every exit path that calls finish, including after returning a result, so the
		// overlay window is removed before the activity goes away; a second finish finds it gone.
		if (overlay.getWindowToken() != null) {
			windowManager.removeView(overlay);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the county screen's reply is handled, and only when it is OK; otherwise this screen
		// stays open.
		if (requestCode == SetAreaActivity.REQUSETCODE_CITY_LIST) {// 区县选择返回
			if (resultCode == RESULT_OK && requestCode == SetAreaActivity.REQUSETCODE_CITY_LIST) {
				// Each extra is read and then put back under the same key on data, so data goes up
				// with those values as received.
				String countyId = data.getStringExtra("countyId");
				String countyName = data.getStringExtra("countyName");
				data.putExtra("countyId", countyId);
				data.putExtra("countyName", countyName);

				String cityId = data.getStringExtra("cityId");
				String cityName = data.getStringExtra("cityName");
				data.putExtra("cityId", cityId);
				data.putExtra("cityName", cityName);

				// Passes the county screen's data up to SetAreaActivity, which then finishes with
				// it as well.
				setResult(RESULT_OK, data);
				finish();
			}
		}

	}

	@Override
	public void onDestroy() {
		// The token check skips removal when finish has already detached the overlay; any other
		// failure is logged so destruction still completes.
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
