/*
 * Lets the user edit the team name and sends it to the server. onCreate takes teamName and teamId
 * from the intent extras. initView fills the field with the current name and attaches a watcher
 * that caps the text at 10 characters and drops a trailing special character. The save button
 * posts the new name, returns it to the caller as the teamName extra on result 0, and on -700
 * shows the server's description in a blocking dialog.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Intent;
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
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;

/**
 * 修改队伍名称
 */
public class SetTeamNameActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText minput;
	private String teamName;
	private String teamId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wbh_set_teamname);
		
		Intent intent = getIntent();
		// getExtras() must be non-null, so this screen has to be started with extras.
		teamName = intent.getExtras().getString("teamName");
		teamId = intent.getExtras().getString("teamId");
		
		initView();
	}
	
	private void initView(){
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.clear).setOnClickListener(this);
		
		minput = (EditText) findViewById(R.id.input);
		if(!TextUtils.isEmpty(teamName)){
			minput.setText(teamName);
			minput.setSelection(teamName.length());
		}
		minput.addTextChangedListener(inputTextWarcher);
		minput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The length and character filter is attached when the view is set up; it is removed
				// before being added again so only one copy is active.
				minput.removeTextChangedListener(inputTextWarcher);
				minput.addTextChangedListener(inputTextWarcher);
			}
		});
	}

	@Override
	public void onClick(View v) {
		
        switch (v.getId()) {
		case R.id.back:
			finish();
			// finish() only schedules the close, so this event is still recorded.
			CatUtil.event("修改团队名称", "点击", "返回", "返回", null);
			break;
		case R.id.save:
			// Only emptiness is checked here; the 10-character cap and the character filter are
			// enforced while typing.
			String inputContent = minput.getText().toString();
			if (TextUtils.isEmpty(inputContent)
					|| (inputContent.length() < 1)) {
				showShortToast("团队名称应为1-10位");
				return;
			}
			saveTeamName(inputContent);	
			CatUtil.event("修改团队名称", "点击", "保存", "保存", null);
			break;
		case R.id.clear:
			minput.setText("");
			CatUtil.event("修改团队名称", "点击", "清除", "清除", null);
			break;
		default:
			break;
		}
	}
	
	private TextWatcher inputTextWarcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each deletion below edits s and so calls this method again. A 13-character paste is
			// therefore cut from the end one character per pass, to 12, 11 and then 10, and a run
			// of trailing special characters is removed the same way. Only the final character is
			// tested, so a special character followed by an ordinary one stays.
			int length = s.toString().length();
			if (length > 10) {
				s.delete(length - 1, length);
			}
			String str = s.toString();
			if (str.length() > 0) {
				String lastChar = str.substring(str.length() - 1, str.length());
				if (MethodCommon.isSpecialString(lastChar)) {
					s.delete(str.length() - 1, str.length());
				}
			}
		}
	};
	
	public void saveTeamName(final String name){
		showProgressDialog(null);
		// The name fills the third update field, and the image and summary fields are sent as
		// empty strings.
		String body = RequestData.getupdateTeam(teamId, "", name, "");
		new RequestPost<Result>(this,
				UrlConstants.URL_updateTeam, body).setRequestPostListener(new RequestPost.RequestPostListener() {
					
			@Override
			public void onSuccess(String result) {
				hideProgressDialog();
				Result saveResult = JSONUtil.parseToJavaBean(result,Result.class);
				// On -700 a dialog closes this screen. Any other failing result only shows its
				// description and leaves the screen open for another try.
				if (saveResult.getResult() == 0) {
					showShortToast("团队名称修改成功");
					Intent intentBack = new Intent(SetTeamNameActivity.this, WbhTeamInfoCanSetActivity.class);
					intentBack.putExtra("teamName", name);
					setResult(RESULT_OK, intentBack);
					finish();
				} else if (saveResult.getResult() == -700) {
					showTeamJSDialog(saveResult.getDescription());
				} else {
					showShortToast(saveResult.getDescription());
				}
			}
			
			@Override
			public void onError(String description) {
				hideProgressDialog();
			}
		});
	}
	
	/**
	 * 我已经被解散队伍
	 */
	private void showTeamJSDialog(String des) {
		CommonDialog commonDialog = new CommonDialog(this);
		commonDialog.setCancelable(false);
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setContent(des);
		commonDialog.setUniqueButton("知道了",
				new CommonDialog.CommonDialogInterface() {

					@Override
					public boolean onClick() {
						finish();
						return true;
					}
				});
		commonDialog.show();
	}

}
