/*
 * Lets the user edit the team summary and sends it to the server. onCreate reads teamSummary and
 * teamId from the intent extras, and initView fills the field and its n/30 counter. A watcher caps
 * the text at 30 characters, drops a trailing special character and refreshes the counter after
 * each edit. The save button posts the text, returns it as the teamSummary extra on result 0, and
 * on -700 shows the server's description in a blocking dialog.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Intent;
import android.os.Bundle;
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
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;

/**
 * 修改队伍简介
 */
public class SetTeamSummaryActivity extends BaseActivity implements View.OnClickListener{
	 
	private EditText minput;
	private TextView mnumber;
	private String teamSummary;
	private String teamId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wbh_set_teamsummary);
		
		Intent intent = getIntent();
		teamSummary = intent.getExtras().getString("teamSummary");
		teamId = intent.getExtras().getString("teamId");
		
		initView();
	}
	
	private void initView(){
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		mnumber = (TextView) findViewById(R.id.number);
		minput = (EditText) findViewById(R.id.input);
		// The counter is set here only when a summary was passed; otherwise it keeps the layout's
		// text until the first edit.
		if(!TextUtils.isEmpty(teamSummary)){
			minput.setText(teamSummary);
			minput.setSelection(teamSummary.length());
			mnumber.setText(teamSummary.length()+"/30");
		}
		minput.addTextChangedListener(inputTextWarcher);
		minput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The watcher is attached once in initView; re-attaching here keeps a single copy.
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
			CatUtil.event("修改团队介绍", "点击", "返回", "返回", null);
			break;
		case R.id.save:
			String inputContent = minput.getText().toString();
			// Only emptiness is checked; the length and characters are already limited by the
			// watcher.
			if (TextUtils.isEmpty(inputContent)) {
				showShortToast("请输入团队简介");
				return;
			}
			saveTeamSummary(inputContent);
			CatUtil.event("修改团队介绍", "点击", "保存", "保存", null);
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
			// Deletions re-enter this method, so over-long text is trimmed from the end one
			// character per pass, for example 32 to 31 to 30. Every pass ends by writing the
			// current length, so the counter shows the final count.
			int length = s.toString().length();
			if (length >30) {
				s.delete(length - 1, length);
			}
			String str = s.toString();
			if (str.length() > 0) {
				String lastChar = str.substring(str.length() - 1, str.length());
				if (MethodCommon.isSpecialString(lastChar)) {
					s.delete(str.length() - 1, str.length());
				}
			}
			mnumber.setText(s.toString().length()+"/30");
		}
	};
	
	public void saveTeamSummary(final String summary){
		showProgressDialog(null);
		// The summary fills the fourth update field, and the image and name fields are empty
		// strings.
		String body = RequestData.getupdateTeam(teamId, "", "", summary);
		new RequestPost<Result>(this,
				UrlConstants.URL_updateTeam, body).setRequestPostListener(new RequestPost.RequestPostListener() {
					
			@Override
			public void onSuccess(String result) {
				hideProgressDialog();
				Result saveResult = JSONUtil.parseToJavaBean(result,Result.class);
				// setResult comes before finish so that the caller receives the new summary.
				if (saveResult.getResult() == 0) {
					showShortToast("团队简介修改成功");
					Intent intentBack = new Intent(SetTeamSummaryActivity.this, WbhTeamInfoCanSetActivity.class);
					intentBack.putExtra("teamSummary", summary);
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
