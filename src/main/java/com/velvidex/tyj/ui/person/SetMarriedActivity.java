/*
 * Lets the user pick a marital state from two rows and saves it as property "married". Tapping
 * manRL picks 1 and shows checkbox1, tapping womanRL picks 0 and shows checkbox2. Save with no
 * pick only shows a toast. Otherwise showTipDialog calls saveSex, which posts the value and, on
 * result 0, stores it in LoginEntry and finishes with RESULT_OK.
 */
package com.velvidex.tyj.ui.person;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.JSONUtil;

/**
 * 设置婚否
 */
public class SetMarriedActivity extends BaseActivity implements View.OnClickListener { 
	LoginEntry loginEntry = LoginEntry.Instance();
	private AlertDialog mDialog;
	/**
	 * -1 means nothing picked yet; 1 and 0 are the only values ever sent.
	 */
	private int chooseSex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_married);
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.manRL).setOnClickListener(this);
		findViewById(R.id.womanRL).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			CatUtil.event("设置婚否", "点击", "返回", "返回", null);
			break;
		case R.id.manRL:
			// 1 goes with the "已婚" event label here, 0 with "未婚" below.
			chooseSex = 1;
			findViewById(R.id.checkbox1).setVisibility(View.VISIBLE);
			findViewById(R.id.checkbox2).setVisibility(View.GONE);
			CatUtil.event("设置婚否", "焦点", "已婚", "已婚", null);
			break;
		case R.id.womanRL:
			chooseSex = 0;
			findViewById(R.id.checkbox1).setVisibility(View.GONE);
			findViewById(R.id.checkbox2).setVisibility(View.VISIBLE);
			CatUtil.event("设置婚否", "焦点", "未婚", "未婚", null);
			break;
		case R.id.save:
			if (0 == chooseSex || 1 == chooseSex) {
				showTipDialog();
			}else{
				showShortToast("请设置婚否");
				// Returning here also skips the save event logged after the switch.
				return;
			}
			
			CatUtil.event("设置婚否", "点击", "保存", "保存", null);
			break;
		default:
			break;
		}
	}

	/**
	 * Calls saveSex at once with the choice as a string, e.g. "1"; the confirm event is logged
	 * before the request completes.
	 */
	public void showTipDialog() {
		saveSex("married",chooseSex +"");
		CatUtil.event("设置婚否_不可修改提示", "点击", "确认", "确认", null);
	}
	
	
	public void saveSex(final String key, final String value){
		showProgressDialog(null);
		String soap = RequestData.savePropertyData(  key,   value);
		new RequestPost<String>(this, UrlConstants.URL_SaveProperty, soap).setRequestPostListener(new RequestPost.RequestPostListener() {

			@Override
			public void onSuccess(String resultStr){
				hideProgressDialog();
				Result result = JSONUtil.parseToJavaBean(resultStr, Result.class);
				// The server's description is shown whatever the result code.
				showShortToast(result.getDescription());
				if(result.getResult() == 0){
					// Stores the field's value at callback time, the same value sent unless a row
					// was tapped while the request was pending.
					loginEntry.setMarried(chooseSex);
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onError(String error) {
				hideProgressDialog();
			}
			
		});
	}

}
