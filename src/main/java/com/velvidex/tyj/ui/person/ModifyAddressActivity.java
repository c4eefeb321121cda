/*
 * Edits one existing delivery address passed in by the launching intent, and posts either the
 * edited record or a delete request to the server. toActivity puts the address object and the
 * current address count into the extras. initData reads them, fills the fields and keeps the
 * original texts so the back button can tell whether anything changed. Choosing an area opens
 * SetAreaActivity with request code 2; its result overwrites the region names on mAddress and
 * stores the region ids that the save request sends. A successful save or delete sets RESULT_OK
 * and finishes, which tells the caller to reload.
 */
package com.velvidex.tyj.ui.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.entry.UserDeliveryAddressDTO;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.view.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener{

	
	private EditText et_receiverName;
	private EditText et_phone;
	private EditText et_district;
	private EditText et_addressDetail;
	private Button btn_save;
	private CheckBox cb_isDefault;
	private UserDeliveryAddressDTO mAddress;
	/**
	 * Count of addresses the user already has; when it is 1, postSaveAddress forces the default
	 * flag to "1" whatever the checkbox says.
	 */
	private int size; // 当前地址总数
	
	/**
	 * Captured once in initData; showExitTip compares them with the current field texts to decide
	 * whether to ask before leaving.
	 */
	private String oldReceiverName,oldPhone,oldProvince,oldAddress;
	
	/**
	 * These ids stay null until the area picker returns, and they are passed to
	 * RequestData.saveAddress unchanged, so a save made without picking an area sends null ids.
	 */
	private String provinceId;
	private String cityId;
	private String countyId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_address);
		CatUtil.event("我的收货地址-编辑地址", "浏览", "我的收货地址-编辑地址", "我的收货地址-编辑地址", null);
		initView();
		initData();
	}
	
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// The extras must carry a non-null "data" address, as toActivity supplies, because its
		// getters are used directly below.
		mAddress = (UserDeliveryAddressDTO) bundle.getSerializable("data");
		size = bundle.getInt("size");
		et_receiverName.setText(mAddress.getReceiverName());
		et_phone.setText(mAddress.getMobile());
		et_addressDetail.setText(mAddress.getDeliveryAddress());
		et_district.setText(mAddress.getProvince()+ " " +mAddress.getCity() + " " + mAddress.getDistrict());
		cb_isDefault.setChecked(mAddress.getIfDefault() == 1);
		// A default address keeps its box checked but hidden, so the user cannot clear the flag
		// and the save sends "1".
		if(mAddress.getIfDefault() == 1){
			cb_isDefault.setChecked(mAddress.getIfDefault() == 1);
			cb_isDefault.setVisibility(View.GONE);
		}
		
		oldReceiverName = mAddress.getReceiverName();
		oldPhone = mAddress.getMobile();
		// Built with the same single-space layout as et_district's text, so an area that was not
		// changed compares equal in showExitTip.
		oldProvince = mAddress.getProvince()+ " " +mAddress.getCity() + " " + mAddress.getDistrict(); //省市区
		oldAddress = mAddress.getDeliveryAddress(); //详细地址
		
		// Puts the cursor at the end of each prefilled text; name, mobile and detail address must
		// be non-null or length() throws.
		et_receiverName.setSelection(oldReceiverName.length());
		et_phone.setSelection(oldPhone.length());
		et_addressDetail.setSelection(oldAddress.length());
		
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_delete).setOnClickListener(this);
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
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 matches the startActivityForResult call in onClick; results with other codes or a
		// cancel are ignored.
		if(requestCode == 2 && resultCode == RESULT_OK){ //选择省市区的回调			
			if(data != null){
				provinceId = data.getExtras().getString("provinceId");
				String provinceName = data.getExtras().getString("provinceName");
				cityId = data.getExtras().getString("cityId");
				String cityName = data.getExtras().getString("cityName");
				countyId = data.getExtras().getString("countyId");
				String countyName = data.getExtras().getString("countyName");
				
				// The picked names go into mAddress because postSaveAddress takes province, city
				// and district from mAddress, not from the et_district text.
				mAddress.setProvince(provinceName);
				mAddress.setCity(cityName);
				mAddress.setDistrict(countyName);
				
				// For example, names "A", "B", "C" give "A B C", the same layout that initData
				// uses.
				String area = String.format("%s %s %s", provinceName,cityName,countyName);
				et_district.setText(area);
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			CatUtil.event("我的收货地址-编辑地址", "点击", "返回", "返回", null);
			showExitTip();
			break;
		case R.id.btn_save:
			CatUtil.event("我的收货地址-编辑地址", "点击", "保存", "保存", null);
			if(checkInputValid()){
				postSaveAddress();
			}
			break;
		case R.id.item_selectArea :
		case R.id.et_district : //选择省市区
			Intent i = new Intent(this,SetAreaActivity.class);
			// 是否需要编辑区
			i.putExtra("isNeedCounty", true);
			startActivityForResult(i, 2);
			break;
		case R.id.cb_isDefault : 
			CatUtil.event("我的收货地址-编辑地址", "点击", "设置为默认地址", "设置为默认地址", null);
			break;
		case R.id.tv_delete : //删除地址
			CatUtil.event("我的收货地址-编辑地址", "点击", "删除", "删除", null);
			CommonDialog mCommonDialog = new CommonDialog(this);
			mCommonDialog.setCancelable(false);
			mCommonDialog.setCanceledOnTouchOutside(false);
			mCommonDialog.setContent("确定要删除该地址吗？");
			mCommonDialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
				
				@Override
				public boolean onClick() {
					// Deletes by the id of the address this screen was opened with.
					postDeleteAddress(mAddress.getId());
					return true;
				}
			});
			mCommonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
				
				@Override
				public boolean onClick() {
					return true;
				}
			});
			mCommonDialog.show();
			break;
		default:
			break;
		}
	}


	/**
	 *  检测是否需要提示退出
	 */
	private void showExitTip() {
		// Each field is compared with its text from initData; any difference shows the confirm
		// dialog. The default checkbox is not compared, so changing only that box leaves without a
		// prompt.
		boolean receiverName = oldReceiverName.equals(et_receiverName.getText().toString());
		boolean phone = oldPhone.equals(et_phone.getText().toString());
		boolean province = oldProvince.equals(et_district.getText().toString());
		boolean add = oldAddress.equals(et_addressDetail.getText().toString());
		
		if(receiverName && phone && province && add){
			finish();
		}else {
			CommonDialog mCommonDialog = new CommonDialog(this);
			mCommonDialog.setCancelable(false);
			mCommonDialog.setCanceledOnTouchOutside(false);
			mCommonDialog.setContent("返回将不保存所填写的信息<br/>是否确定退出？");
			mCommonDialog.setPositiveButton("退出", new CommonDialog.CommonDialogInterface() {
				
				@Override
				public boolean onClick() {
					finish();
					return true;
				}
			});
			
			mCommonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
				
				@Override
				public boolean onClick() {
					return true;
				}
			});
			mCommonDialog.show();
		}
	}

	/**
	 * 检查用户输入是否合法
	 */
	private boolean checkInputValid() {
		
		if(TextUtils.isEmpty(et_receiverName.getText().toString())){
			showShortToast("请输入收货人姓名");
			return false;
		}
		// A one-character name is rejected here; only this lower bound is checked.
		if(et_receiverName.getText().toString().length() < 2){
			showShortToast("请输入2-15字的姓名");
			return false;
		}
		if(TextUtils.isEmpty(et_phone.getText().toString())){
			showShortToast("请输入联系号码");
			return false;
		}
		// Phone format is decided by MethodCommon.isMobileNO.
		if(!MethodCommon.isMobileNO(et_phone.getText().toString())){
			showShortToast("请输入正确的联系号码");
			return false;
		}
		if(TextUtils.isEmpty(et_district.getText().toString())){
			showShortToast("请选择所在地区");
			return false;
		}
		if(TextUtils.isEmpty(et_addressDetail.getText().toString())){
			showShortToast("请输入详细地址");
			return false;
		}
		return true;
	}

	/**
	 * 保存编辑后的地址
	 */
	private void postSaveAddress() {
		final String receiverName = et_receiverName.getText().toString(); // 收货人姓名
		final String phone = et_phone.getText().toString(); // 电话
		String provinceName = et_district.getText().toString(); // 省市区
		String address= et_addressDetail.getText().toString(); // 详细地址
		// These analytics events fire once per save that passed validation, before the request is
		// sent.
		CatUtil.event("我的收货地址-编辑地址", "对焦", "收货人", "收货人", null);
		CatUtil.event("我的收货地址-编辑地址", "对焦", "联系号码", "联系号码", null);
		CatUtil.event("我的收货地址-编辑地址", "对焦", "详细地址", "详细地址", null);
		CatUtil.event("我的收货地址-编辑地址", "对焦", "所在地区", mAddress.getProvince()+mAddress.getCity(), null);
		
		//是否为默认
		final String isDefault = cb_isDefault.isChecked() ? "1" : "0";
		//如果只有一个地址,那么默认属性为1
		final String default_new = size == 1 ? "1" : isDefault ;
		showProgressDialog(null);
		// Region names come from mAddress and region ids from the picker fields; the detail
		// address comes from the current field text.
		String requestBody = RequestData.saveAddress(receiverName, phone, mAddress.getProvince(), mAddress.getCity(), address, default_new, mAddress.getId(),provinceId,cityId,countyId,mAddress.getDistrict());
		new RequestPost<Result>(this, UrlConstants.URL_SAVE_ADDRESS, requestBody).setRequestPostListener(new RequestPost.RequestPostListener(){

			@Override
			public void onSuccess(String result) {
				hideProgressDialog();
				Result new_result = JSONUtil.parseToJavaBean(result, Result.class);
				// A result of 0 means success; any other value shows the server's description,
				// while onError only hides the progress dialog.
				if(new_result.getResult() == 0){
					setResult(RESULT_OK);
					finish();
				}else{
					showShortToast(new_result.getDescription());
				}
			}

			@Override
			public void onError(String result) {
				hideProgressDialog();
			}});
		
	}
	
	/**
	 * 删除地址
	 * @param id 地址编号
	 */
	private void postDeleteAddress(String id){
		String body = RequestData.deleteAddress(id);
		new RequestPost<Result> (this,UrlConstants.URL_DELETE_ADDRESS,body).setRequestPostListener(new RequestPost.RequestPostListener(){

			@Override
			public void onSuccess(String result) {
				try {
					// The reply is parsed as raw JSON; a non-zero "result" or a network error
					// shows a toast, while a parse failure is only printed. No progress dialog is
					// shown for deletion.
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("result");
					if(code == 0){
						setResult(RESULT_OK);
						finish();
					}else{
						ToastUtil.showToast(ModifyAddressActivity.this, "删除失败", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onError(String result) {
				ToastUtil.showToast(ModifyAddressActivity.this, "删除失败", Toast.LENGTH_SHORT);
			}
			
		});
	}

	/**
	 * 跳转到修改地址界面
	 * 
	 * @param mContext 发起跳转的Activity
	 * @param data 要修改的地址
	 * @param size 当前地址总数
	 */
	public static void toActivity(Context mContext, UserDeliveryAddressDTO data,int size) {
		Intent intent = new Intent(mContext, ModifyAddressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putInt("size", size); // 当前地址总数
		intent.putExtras(bundle);
		((Activity)mContext).startActivityForResult(intent, MyAddressActivity.CODE_SAVE_ADDRESS);
	}
}
