/*
 * Collects a new delivery address on a form, lets the user pick province, city and county in
 * SetAreaActivity, checks the fields and posts them to the save-address endpoint. onCreate must
 * call initView before initData, because initData changes cb_isDefault. The area ids and names
 * returned by the picker are kept in fields until commitAddAddress sends them. A save with result
 * 0 returns RESULT_OK to the caller and closes the screen. The back view closes at once when the
 * four text fields are empty; otherwise it asks the user to confirm discarding the input.
 */
package com.velvidex.tyj.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;

/**
 * 添加收货地址
 */

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_receiverName;// 收件人
	private EditText et_phone;// 收件人联系方式
	private EditText et_district; // 所在区域
	private EditText et_addressDetail;// 详细地址
	private CheckBox cb_isDefault;// 是否设为默认地址
	private Button btn_save;// 保存
	/**
	 * The area id and name fields are set only in onActivityResult, so they stay null until an
	 * area has been picked.
	 */
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String countyId;// 区县
	private String countyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		CatUtil.event("我的收货地址-添加新地址", "浏览", "我的收货地址-添加新地址", "我的收货地址-添加新地址", null);
		initView();
		initData();
	}

	private void initData() {
		//无默认地址
		int size = getIntent().getExtras().getInt("size");
		// With no existing addresses, the new one must be the default. The box is checked, locked
		// and hidden, so commitAddAddress sends "1".
		if(size==0){
			cb_isDefault.setChecked(true);
			cb_isDefault.setClickable(false);
			cb_isDefault.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 matches the startActivityForResult call that opens the area picker in
		// onClick.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				provinceId = data.getExtras().getString("provinceId");
				provinceName = data.getExtras().getString("provinceName");
				cityId = data.getExtras().getString("cityId");
				cityName = data.getExtras().getString("cityName");
				countyId = data.getExtras().getString("countyId");
				countyName = data.getExtras().getString("countyName");
				// The three names are joined with single spaces for display only, for example "P C
				// D". A null name shows as "null" through string concatenation.
				String areaPro = provinceName + " " + cityName + " " + countyName;
				et_district.setText(areaPro);
				resultFocus();
			}

		}
	}

	/**
	 * Moves focus to the first empty field, in the order name, phone, detail. If all three are
	 * filled, focus does not change.
	 */
	private void resultFocus() {
		if (TextUtils.isEmpty(et_receiverName.getText().toString())) {
			et_receiverName.requestFocus();
		} else if (TextUtils.isEmpty(et_phone.getText().toString())) {
			et_phone.requestFocus();
		} else if (TextUtils.isEmpty(et_addressDetail.getText().toString())) {
			et_addressDetail.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			CatUtil.event("我的收货地址-添加新地址", "点击", "返回", "返回", null);
			showExitTip();
			break;

		// Both the area row and the district field open the picker. isNeedCounty asks it to go
		// down to county level.
		case R.id.item_selectArea:
		case R.id.et_district:
			// 选择区域
			intent = new Intent(this, SetAreaActivity.class);
			intent.putExtra("isNeedCounty", true);
			startActivityForResult(intent, 2);
			break;
		// Only logs the click; the checked state is read when saving.
		case R.id.cb_isDefault:
			CatUtil.event("我的收货地址-添加新地址", "点击", "设置为默认地址", "设置为默认地址", null);
			break;
		case R.id.btn_save:
			CatUtil.event("我的收货地址-添加新地址", "点击", "保存", "保存", null);
			if (checkInputValid()) {
				commitAddAddress();
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.item_selectArea).setOnClickListener(this);

		et_receiverName = (EditText) findViewById(R.id.et_receiverName);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_district = (EditText) findViewById(R.id.et_district);
		et_addressDetail = (EditText) findViewById(R.id.et_addressDetail);
		cb_isDefault = (CheckBox) findViewById(R.id.cb_isDefault);
		btn_save = (Button) findViewById(R.id.btn_save);

		cb_isDefault.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		et_district.setOnClickListener(this);

		// Focusing the name field, together with the ALWAYS_VISIBLE input mode below, shows the
		// keyboard on that field as soon as the screen opens.
		et_receiverName.setFocusable(true);
		et_receiverName.setFocusableInTouchMode(true);
		et_receiverName.requestFocus();
		// 键盘首次装载就显示
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/** 验证输入值 **/
	private boolean checkInputValid() {
		// Checks run in field order and stop at the first failure, so only one toast is shown. The
		// name needs at least 2 characters, and MethodCommon.isMobileNO decides the phone format.
		if (TextUtils.isEmpty(et_receiverName.getText().toString())) {
			showShortToast("请输入收货人姓名");
			return false;
		}
		if (et_receiverName.getText().toString().length() < 2) {
			showShortToast("请输入2-15字的姓名");
			return false;
		}
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			showShortToast("请输入联系号码");
			return false;
		}
		if (!MethodCommon.isMobileNO(et_phone.getText().toString())) {
			showShortToast("请输入正确的联系号码");
			return false;
		}
		if (TextUtils.isEmpty(et_district.getText().toString())) {
			showShortToast("请选择所在地区");
			return false;
		}
		if (TextUtils.isEmpty(et_addressDetail.getText().toString())) {
			showShortToast("请输入详细地址");
			return false;
		}
		return true;
	}

	private void showExitTip() {
		// The concatenation is empty only when all four fields are empty.
		String result = et_receiverName.getText().toString() + et_district.getText().toString()
				+ et_phone.getText().toString() + et_addressDetail.getText().toString();
		if (TextUtils.isEmpty(result)) {
			finish();
		} else {
			CommonDialog dialog = new CommonDialog(AddAddressActivity.this);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			dialog.setContent("返回将不保存所填写的信息<br/>是否确定退出？");
			dialog.setPositiveButton("退出", new CommonDialog.CommonDialogInterface() {

				@Override
				public boolean onClick() {
					finish();
					return true;
				}
			});
			// The cancel choice does nothing beyond closing the dialog path, so the form keeps its
			// input.
			dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {

				@Override
				public boolean onClick() {

					return true;
				}
			});
			dialog.show();
		}
	}

	/** 添加收货地址 **/
	private void commitAddAddress() {
		String receiverName = et_receiverName.getText().toString();
		String phone = et_phone.getText().toString();
		String addressDetail = et_addressDetail.getText().toString();
		// The server takes the default flag as the string "0" or "1".
		String isDefault = "0";

		if (cb_isDefault.isChecked()) {
			isDefault = "1";
		}
		CatUtil.event("我的收货地址-添加新地址", "对焦", "收货人", "收货人", null);
		CatUtil.event("我的收货地址-添加新地址", "对焦", "联系号码", "联系号码", null);
		CatUtil.event("我的收货地址-添加新地址", "对焦", "详细地址", "详细地址", null);
		// The area event carries the picked city name as its value.
		CatUtil.event("我的收货地址-添加新地址", "对焦", "所在地区", cityName, null);

		// The progress dialog is shown before the request and hidden in both callbacks.
		showProgressDialog(null);
		String mapString = RequestData.saveAddress(receiverName, phone, provinceName, cityName, addressDetail, isDefault,
				null, provinceId, cityId, countyId, countyName);
		new RequestPost<>(this, UrlConstants.URL_SAVE_ADDRESS, mapString)
				.setRequestPostListener(new RequestPost.RequestPostListener() {

					@Override
					public void onSuccess(String response) {
						hideProgressDialog();
						Result result = JSONUtil.parseToJavaBean(response, Result.class);
						// Result 0 means saved. RESULT_OK tells the caller that an address was
						// added. Any other code shows the server's description and leaves the form
						// open.
						if (result.getResult() == 0) {
							setResult(RESULT_OK);
							finish();
						} else {
							showShortToast(result.getDescription());
						}

					}

					@Override
					public void onError(String msg) {
						// On error the form stays filled, so the user can press save again.
						hideProgressDialog();
					}

				});
	}
}
