/*
 * Edits the user's height as a whole number from 50 to 250, prefilled from the shared LoginEntry.
 * Save checks the range and posts key "height" with the typed value through saveNickName; on
 * result 0 the value is written back to LoginEntry and the screen finishes with RESULT_OK.
 */
package com.velvidex.tyj.ui.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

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
 * 设置身高
 */
public class SetHeightActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shared login data: read to prefill the field and updated only after the server accepts the
	 * save.
	 */
	LoginEntry loginEntry = LoginEntry.Instance();

	private EditText minput;

	private TextWatcher inputTextWarcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			CatUtil.event("设置身高", "焦点", "身高", "身高", null);
			String text = s.toString();
			// Caps input at three characters; the delete calls this watcher again, so a longer
			// paste is cut one character per call.
			if (text.length() > 3) {
				s.delete(text.length() - 1, text.length());
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_height);
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		minput = (EditText) findViewById(R.id.input);
		minput.addTextChangedListener(inputTextWarcher);
		if(loginEntry.getHeight()!=null){
			// Height is held as a double and shown truncated, so 175.6 appears as "175"; the
			// cursor is then moved to the end.
			double height = loginEntry.getHeight();
			minput.setText(((int) height) + "");
			minput.setSelection(minput.getText().toString().length());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			CatUtil.event("设置身高", "点击", "返回", "返回", null);
			break;
		case R.id.save:
			String input = minput.getText().toString();
			if (TextUtils.isEmpty(input)) {
				showShortToast("请输入50-250之间整数");
			} else {
				// Inclusive range: 50 and 250 are accepted, 49 and 251 rejected; Integer.valueOf
				// throws on text that is not a whole number.
				if (Integer.valueOf(input) < 50 || Integer.valueOf(input) > 250) {// 只要输入整数
					showShortToast("请输入50-250之间整数");
				} else {
					saveNickName("height", input);
					CatUtil.event("设置身高", "点击", "保存", "保存", null);
				}
			}
			break;
		}
	}
	
	/**
	 * Posts any key and value through RequestData.savePropertyData; on result 0 the value is
	 * parsed as a double into LoginEntry's height.
	 */
	public void saveNickName(final String key, final String value){
		showProgressDialog(null);
		String soap = RequestData.savePropertyData(  key,   value);
		new RequestPost<String>(this, UrlConstants.URL_SaveProperty, soap).setRequestPostListener(new RequestPost.RequestPostListener() {

			@Override
			public void onSuccess(String resultStr) {
				hideProgressDialog();
				Result result = JSONUtil.parseToJavaBean(resultStr, Result.class);
				if (result.getResult() == 0) {
					CatUtil.event("设置身高_成功", "点击", "修改成功", "修改成功", null);
					showShortToast("身高修改成功");
					loginEntry.setHeight(Double.valueOf(value));
					setResult(RESULT_OK);
					finish();
				}else{
					// On a non-zero code the server's description is shown and the screen stays
					// open.
					showShortToast(result.getDescription());
				}
						
			}

			@Override
			public void onError(String error) {
				// Only the dialog is hidden; the typed value stays for another try.
				hideProgressDialog();
			}
			
		});
	
	}

}
