/*
 * Collects feedback text of up to 300 characters and an optional contact string of up to 32, and
 * posts both to the server. Each field's TextWatcher trims input as it is typed; the feedback
 * watcher also updates the counter and keeps isSubmit and the submit button's enabled state in
 * step. Submit rejects a contact containing any character MethodCommon.isSpecialString2 flags,
 * then calls postFeedBack, which closes the screen on a zero result code.
 */
package com.velvidex.tyj.ui.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;

/**
 * 意见反馈
 */
public class SetFeedBackActivity extends BaseActivity implements View.OnClickListener {

	private TextView mnumber;
	private EditText mfeedbackText;
	private EditText mcontactText;
	private Button msubmit;

	/**
	 * Mirrors the submit button's enabled state; true only while the feedback text is non-empty
	 * after trimming.
	 */
	private boolean isSubmit = false;

	private TextWatcher inputTextWarcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			CatUtil.event("意见反馈", "焦点", "意见反馈", "意见反馈", null);
			String text = s.toString();

			// Deleting from s inside afterTextChanged calls this watcher again, so an over-long
			// paste is cut back one character per call until it reaches 300.
			if (text.length() > 300) {
				s.delete(text.length() - 1, text.length());
			}
			String cutText = s.toString();
			if (cutText.length() > 0) {
				// Only the final character is tested and dropped if MethodCommon.isSpecialString
				// matches it, after the length cut above.
				String lastChar = cutText.substring((cutText.length() - 1), cutText.length());
				if (MethodCommon.isSpecialString(lastChar)) {
					s.delete(cutText.length() - 1, cutText.length());
				}
			}
			String finalText = s.toString();
			// Counter shows the trimmed length, e.g. "12/300".
			mnumber.setText(finalText.length() + "/300");

			if (finalText.length() > 0) {
				isSubmit = true;
				msubmit.setEnabled(true);
			} else {
				isSubmit = false;
				msubmit.setEnabled(false);
			}
		}
	};
	
	private TextWatcher contactTextInputTextWarcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			CatUtil.event("意见反馈", "焦点", "联系邮箱", "联系邮箱", null);
			String text = s.toString();
			// Same one-character-per-call trimming as the feedback field, with a limit of 32.
			if (text.length() > 32) {
				s.delete(text.length() - 1, text.length());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_feedback);
		initView();
	}

	private void initView() {

		findViewById(R.id.back).setOnClickListener(this);
		msubmit = (Button) findViewById(R.id.submit);
		msubmit.setOnClickListener(this);
		mnumber = (TextView) findViewById(R.id.number);
		mfeedbackText = (EditText) findViewById(R.id.feedbackText);
		mfeedbackText.addTextChangedListener(inputTextWarcher);
		
		mcontactText = (EditText) findViewById(R.id.contactText);
		mcontactText.addTextChangedListener(contactTextInputTextWarcher);
		// Stays disabled until the feedback watcher sees at least one character.
		msubmit.setEnabled(false);// 一开始不能提交，等用户有输入信息后再提交
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// finish only marks the screen to close, so this event is still logged.
			CatUtil.event("意见反馈", "点击", "返回", "返回", null);
			break;
		case R.id.submit:
			if (!isSubmit) {
				break;
			}
			String feedbackText = mfeedbackText.getText().toString();// 反馈内容
			String contactText = mcontactText.getText().toString();// 联系方式

			if(!TextUtils.isEmpty(contactText)){
				// Characters are tested one at a time; the first flagged one shows a toast and
				// returns without posting or logging the submit event.
				for(int i=0;i<contactText.length(); i++){
					Log.e("Test", "contactText="+contactText.substring(i, i+1));
					if(MethodCommon.isSpecialString2(contactText.substring(i, i+1))){
						showShortToast("联系方式含有非法字符");
						return;
					}
				}
			}
			postFeedBack(contactText, feedbackText);// 发送到服务器
			CatUtil.event("意见反馈", "点击", "提交", "提交", null);
			break;
		}
	}

	/**
	 * Posts contact and content; result 0 shows a toast and closes the screen, any other code
	 * shows the server's description, and onError only hides the dialog so the user can try again.
	 */
	public void postFeedBack(String contact, String content) {
		showProgressDialog("提交中");
		String soap = RequestData.saveUserFeedbackData(contact, content);
		new RequestPost<String>(this, UrlConstants.URL_SaveUserFeedback, soap).setRequestPostListener(new RequestPost.RequestPostListener() {

			@Override
			public void onSuccess(String resultStr) {
				hideProgressDialog();
				Result result = JSONUtil.parseToJavaBean(resultStr, Result.class);
				if (result.getResult() == 0) {
					showShortToast("提交成功");
					finish();
				}else{
					showShortToast(result.getDescription());
				}
			}

			@Override
			public void onError(String error) {
				hideProgressDialog();
			}

		});
	}
	@Override
	public boolean openStatus() {
		return true;
	}
}
