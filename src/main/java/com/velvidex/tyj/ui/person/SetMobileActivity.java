/*
 * Rebinds the account to a new mobile number. Tapping the send-code label first asks the server
 * whether the number is already registered. Only a free number starts the 60-second countdown and
 * the verify-code request, and a failed send puts the label back. Tapping confirm checks number,
 * code and password locally, then posts the rebind; on success it writes the new number into the
 * shared LoginEntry singleton and returns RESULT_OK. The label text doubles as the idle flag, and
 * the runnable, handler and second counter are shared by the click handler, both network callbacks
 * and onDestroy.
 */
package com.velvidex.tyj.ui.person;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.entry.VerifyCodeEntry;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;

/**
 * 重新绑定手机号
 *
 */
public class SetMobileActivity extends BaseActivity implements View.OnClickListener {

	private TextView mgetCode;
	private EditText mcode;
	private EditText mpassword;
	private EditText musername;
	private TextView mTitle;
	private String username;
	private String code;
	private String password;
	LoginEntry loginEntry = LoginEntry.Instance();
	/**
	 * Seconds left in the resend countdown. It is reset to 60 whenever the countdown ends or a
	 * send fails, so the next run starts full.
	 */
	private int second = 60;
	Handler handler = new Handler();

	/**
	 * Posted once with no delay, it decrements before drawing, so the first label reads 59s. It
	 * then reposts itself every 1000 ms until second reaches 0, about 60 s later. At that point it
	 * restores the exact send-code text and colour that onClick compares against.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			second--;
			mgetCode.setText(second + "s后重发");
			mgetCode.setTextColor(0xFFA9A9A9);
			if (second <= 0) {
				handler.removeCallbacks(runnable);
				mgetCode.setText("发送验证码");
				mgetCode.setTextColor(getResources().getColor(R.color.green));
				second = 60;
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_mobile);
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("重新绑定手机号");
		musername = (EditText) findViewById(R.id.username);
		musername.addTextChangedListener(usernameTextWarcher);
		mcode = (EditText) findViewById(R.id.code);
		mcode.addTextChangedListener(codeTextWarcher);
		mpassword = (EditText) findViewById(R.id.password);
		mgetCode = (TextView) findViewById(R.id.getCode);
		mgetCode.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the runnable does not touch views after the activity is gone.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
			CatUtil.event("绑定手机号", "点击", "返回", "返回", null);
		} else if (id == R.id.getCode) {
			// The label equals the send-code text only while no countdown runs, so taps during the
			// countdown do nothing.
			if (TextUtils.equals(mgetCode.getText().toString(), "发送验证码")) {
				checkPhone();
				CatUtil.event("绑定手机号", "点击", "发送验证码", "发送验证码", null);
			}
		} else if (id == R.id.sure) {
			resetPassword();
			CatUtil.event("绑定手机号", "点击", "绑定", "绑定", null);
		}

	}

	private void checkPhone() {
		final String username = musername.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			showShortToast("请输入手机号码");
			return;
		}
		if (!MethodCommon.isMobileNO(username)) {
			showShortToast("请输入正确的手机号码");
			return;
		}
		showProgressDialog(null);
		String params = RequestData.checkMobileRegisteredData(username);
		new RequestPost<>(SetMobileActivity.this,
				UrlConstants.URL_CheckMobileRegistered, params)
				.setRequestPostListener(new RequestPost.RequestPostListener() {

					@Override
					public void onSuccess(String response) {
						hideProgressDialog();
						Result entry = JSONUtil.parseToJavaBean(response,
								Result.class);
						// A result of 0 means the number is already taken and 1 means it is free.
						// The countdown is started before the code request so the label locks at
						// once, and sendVerifyCode undoes it if sending fails.
						if (entry.getResult() == 0) {
							showShortToast("该手机号已被注册");
						} else if (entry.getResult() == 1) {
							handler.postDelayed(runnable, 0);
							sendVerifyCode(username);
						} else {
							showShortToast(entry.getDescription());
						}
					}

					@Override
					public void onError(String error) {
						hideProgressDialog();
					}
				});
	}

	public void sendVerifyCode(String mobile) {
		String mobileParams = RequestData.setSendVerifyCodeData(mobile);
		new RequestPost<>(SetMobileActivity.this,
				UrlConstants.URL_Set_SendVerifyCode, mobileParams)
				.setRequestPostListener(new RequestPost.RequestPostListener() {
					@Override
					public void onSuccess(String response) {
						VerifyCodeEntry entry = JSONUtil.parseToJavaBean(
								response, VerifyCodeEntry.class);
						showShortToast(entry.getDescription());
						if (entry.getResult() == 0) {
							// When getIsSendSms() is "0", the code returned in the response goes
							// straight into the code field, so the user need not type it.
							if (entry.getIsSendSms().equals("0")) {
								mcode.setText(entry.getVerifyCode());
							}
						} else {
							// Any non-zero result stops the countdown, restores the idle label and
							// refills second, so the user can request a code again; onError does
							// the same.
							handler.removeCallbacks(runnable);
							mgetCode.setText("发送验证码");
							mgetCode.setTextColor(getResources().getColor(
									R.color.green));
							second = 60;
						}
					}

					@Override
					public void onError(String error) {
						handler.removeCallbacks(runnable);
						mgetCode.setText("发送验证码");
						mgetCode.setTextColor(getResources().getColor(
								R.color.green));
						second = 60;
					}
				});
	}

	private void resetPassword() {
		// These are kept in fields, not locals, because the success callback reads username when
		// the response arrives to store it in LoginEntry.
		username = musername.getText().toString().trim();
		code = mcode.getText().toString().trim();
		password = mpassword.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			showShortToast("请输入手机号码");
			return;
		}
		if (!MethodCommon.isMobileNO(username)) {
			showShortToast("请输入正确的手机号码");
			CatUtil.event("绑定手机号", "点击", "手机号码格式错误", "手机号码格式错误", null);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showShortToast("请输入验证码");
			return;
		}
		// Only a lower bound is needed here, because the code watcher never lets the field exceed
		// 4 characters, so a code that passes has exactly 4.
		if (code.length() < 4) {
			showShortToast("请输入正确的验证码");
			CatUtil.event("绑定手机号", "点击", "验证码错误", "验证码错误", null);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showShortToast("请输入密码");
			return;
		}
		if (password.length() < 6) {
			showShortToast("密码长度为6-20位");
			return;
		}

		showProgressDialog(null);
		// The order of arguments here is number, password, code, which differs from the order of
		// the checks above.
		String params = RequestData
				.saveRebindMobileData(username, password, code);

		new RequestPost<>(SetMobileActivity.this,
				UrlConstants.URL_SaveRebindMobile, params)
				.setRequestPostListener(new RequestPost.RequestPostListener() {

					@Override
					public void onSuccess(String response) {
						hideProgressDialog();
						Result entry = JSONUtil.parseToJavaBean(response,
								Result.class);
						if (entry.getResult() == 0) {
							CatUtil.event("绑定手机号", "点击", "绑定成功", "绑定成功", null);
							showShortToast("修改成功");
							// Updates the shared login state so other screens read the new number;
							// the caller learns of the change through RESULT_OK.
							loginEntry.setMobile(username);
							setResult(RESULT_OK);
							finish();
						} else {
							showShortToast(entry.getDescription());
						}
					}

					@Override
					public void onError(String error) {
						hideProgressDialog();
					}
				});
	}

	private TextWatcher usernameTextWarcher = new TextWatcher() {

		private String editStr;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Fires on every text change, including the trims below and text set by code, not only
			// on focus.
			CatUtil.event("绑定手机号", "焦点", "手机号", "手机号", null);
            editStr = s.toString();
			// Deleting from s inside afterTextChanged calls this watcher again. A 14-character
			// paste is therefore cut one character at a time down to 11. The last character is the
			// one removed, wherever the new one was typed.
			if (editStr.length() > 11) {
				s.delete(editStr.length() - 1, editStr.length());
			}
		}
	};

	private TextWatcher codeTextWarcher = new TextWatcher() {

		private String editStr;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			CatUtil.event("绑定手机号", "焦点", "验证码", "验证码", null);
			editStr = s.toString();
			// Same trimming as the number field, capped at 4. It also applies when sendVerifyCode
			// fills the field from the response.
			if (editStr.length() > 4) {
				s.delete(editStr.length() - 1, editStr.length());
			}
		}
	};

}
