/*
 * Edits the nickname. The field is prefilled from the LoginEntry singleton, and a watcher caps
 * typing at 10 characters and drops a rejected final character. The save tap checks the full text
 * again before posting it as the "nickname" property. Only a zero result updates LoginEntry, sets
 * RESULT_OK and closes the screen; other results show the server's description.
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
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.ToastUtil;

/**
 * 修改昵称
 *
 */
public class SetNicknameActivity extends BaseActivity implements View.OnClickListener {

	private EditText minput;

	LoginEntry loginEntry = LoginEntry.Instance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_nickname);
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.clear).setOnClickListener(this);
		minput = (EditText) findViewById(R.id.input);
		// The text is set before the watcher is attached, so prefilling neither logs an event nor
		// trims the stored nickname. The selection puts the cursor after its last character.
		if(loginEntry.getNickname() != null){
			minput.setText(loginEntry.getNickname());
			minput.setSelection(loginEntry.getNickname().length());
		}
		minput.addTextChangedListener(inputTextWarcher);

		minput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The watcher is attached once; removing before adding keeps a single instance.
				// The nickname filled in above is checked again on save.
				minput.removeTextChangedListener(inputTextWarcher);
				minput.addTextChangedListener(inputTextWarcher);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
			CatUtil.event("设置昵称", "点击", "返回", "返回", null);
		} else if (id == R.id.save) {
			String nickname = minput.getText().toString();
			// Both length bounds and every character are checked here, as the watcher only sees edits.
			if (TextUtils.isEmpty(nickname) || nickname.length() < 2 || nickname.length() > 10) {
				showShortToast("昵称应为2-10位");
				CatUtil.event("设置昵称", "点击", "长度违规", "长度违规", null);
				return;
			}
			// The first character that MethodCommon.isSpecialString flags stops the loop, and
			// nothing is sent.
			for (int i = 0; i < nickname.length(); i++) {
				if (MethodCommon.isSpecialString(nickname.substring(i, i + 1))) {
					showShortToast("昵称由大小写字母、数字、中文组成，不支持emoji表情和空格");
					return;
				}
			}
			saveNickName("nickname", nickname);
		} else if (id == R.id.clear) {
			// Clearing goes through the watcher as well; with an empty result its character check
			// is skipped.
			minput.setText("");
			CatUtil.event("设置昵称", "点击", "清空", "清空", null);
		}
	}

	/**
	 * key names the property the server updates, and value is written to LoginEntry only after a
	 * zero result. The progress dialog is closed in both callbacks.
	 */
	public void saveNickName(final String key, final String value) {
		showProgressDialog(null);
		String params = RequestData.savePropertyData(key, value);
		new RequestPost<>(SetNicknameActivity.this, UrlConstants.URL_SaveProperty, params)
				.setRequestPostListener(new RequestPost.RequestPostListener() {

					@Override
					public void onSuccess(String response) {
						hideProgressDialog();
						Result entry = JSONUtil.parseToJavaBean(response, Result.class);
						if (entry.getResult() == 0) {
							CatUtil.event("设置昵称", "点击", "修改成功", "修改成功", null);
							showShortToast("昵称修改成功");
							loginEntry.setNickname(value);
							setResult(RESULT_OK);
							finish();
						}else {
							showShortToast(entry.getDescription());
						}
					}

					@Override
					public void onError(String error) {
						hideProgressDialog();
					}
				});
	}

	private TextWatcher inputTextWarcher = new TextWatcher() {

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
			// Logged on every change, including deletions made by this watcher itself.
			CatUtil.event("设置昵称", "焦点", "昵称", "昵称", null);
			editStr = s.toString();
			// Deleting here calls this watcher again, so an over-long paste shrinks to 10 one
			// character at a time. Only the final character is then examined.
			if (editStr.length() > 10) {
				s.delete(editStr.length() - 1, editStr.length());
			}
			// Re-read after the possible trim so the character check sees the current text.
			editStr = s.toString();
			if (editStr.length() > 0) {
				String last = editStr.substring(editStr.length() - 1,
						editStr.length());
				// A flagged final character is removed and the rule is shown, so the field is back
				// to the text it had before that keystroke.
				if (MethodCommon.isSpecialString(last)) {
					s.delete(editStr.length() - 1, editStr.length());
					ToastUtil
							.showToast(
									SetNicknameActivity.this,
									"昵称由大小写字母、数字、中文组成，不支持emoji表情和空格",
									2000);
				}
			}
		}
	};
}
