/*
 * Collects one team-enrollment entry for a captain or a member: name, sex, phone and supplies
 * size. It checks the entry locally and then against the server, and hands it back to the calling
 * screen as an activity result. The launching intent supplies the role type, a list position, the
 * activity id, an optional member being edited and the members already entered; initUI prefills
 * the form from these. Tapping the size field fetches the supplies list and opens a picker whose
 * choice is kept in fields. save validates the form, then checkEnroll asks the server, and only
 * its success path calls returnData. Both back paths go through showTipsDialog.
 */
package com.velvidex.tyj.ui.interest;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.GoodsSizeListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.business.RequestPost.RequestPostListener;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityEnrollMember;
import com.velvidex.tyj.entry.ActivityEnrollResultTeamEntry;
import com.velvidex.tyj.entry.ActivitySuppliesSpecResultEntry;
import com.velvidex.tyj.entry.ActivitySuppliesSpecResultEntry.ActivitySuppliesSpecDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.CommonDialog.CommonDialogInterface;

import java.util.ArrayList;
import java.util.List;

public class TeamAddMemberActivity extends BaseActivity implements OnClickListener {

	/**
	 * Member being edited, or null when adding; its phone number is exempt from the duplicate scan
	 * in save.
	 */
	private ActivityEnrollMember mTemp;
	/**
	 * Passed through unchanged into the result so the caller knows which slot the returned member
	 * fills.
	 */
	private int position;
	private TextView mTvSex,mTvSize,mtitle;
	private EditText mEditName,mEditPhone;

	/**
	 * Form values are read in save and showTipsDialog, and the supplies values are set by initUI
	 * or the size picker; returnData reads these fields rather than the views, so they must be
	 * filled before it runs.
	 */
	private String sex,name,phone,SuppliesSpec,SuppliesName,activityId,suppliesNameId,suppliesSpecId;
	/**
	 * Replaced in initView by the intent extra; save compares the entered phone against each
	 * member's mobile.
	 */
	private List<ActivityEnrollMember> MemberList = new ArrayList<ActivityEnrollMember>();
	/**
	 * Also picks the title, the login prefill, the ifCaptain flag sent to the server and stored in
	 * the result, and the analytics category logged.
	 */
	private int type; //1队长，其他为队员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_team_enroll_add_member);
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.tvSex).setOnClickListener(this);
		findViewById(R.id.tvSize).setOnClickListener(this);
		
		mtitle = (TextView) findViewById(R.id.title);
		mEditName = (EditText) findViewById(R.id.editName);
		mEditName.addTextChangedListener(inputTextWarcher);
		mTvSex = (TextView) findViewById(R.id.tvSex);
		mEditPhone = (EditText) findViewById(R.id.editPhone);
		mTvSize = (TextView) findViewById(R.id.tvSize);
		
		Intent intent = getIntent();
		// The launching intent must carry extras; getInt gives 0 for an absent key, so a missing
		// type is treated as a member.
		type = intent.getExtras().getInt("type");
		position = intent.getExtras().getInt("position");
		activityId = intent.getExtras().getString("activityId");
		mTemp = (ActivityEnrollMember) intent.getSerializableExtra("ActivityEnrollMember");
		MemberList = (List<ActivityEnrollMember>) intent.getSerializableExtra("MemberList");
		initUI();
	}
	
	private void initUI(){
		if(type==1){
			mtitle.setText("填写队长信息");
			LoginEntry loginEntry = LoginEntry.Instance();
			// Login sex codes are 1 for male and 2 for female; null or any other value leaves the
			// sex field blank.
			if(loginEntry.getSex()!=null&&loginEntry.getSex().intValue()==1){
				mTvSex.setText("男");
			}else if(loginEntry.getSex()!=null&&loginEntry.getSex().intValue()==2){
				mTvSex.setText("女");
			}
			mEditPhone.setText(loginEntry.getMobile());
		}else{
			mtitle.setText("填写队员信息");
		}
		// Runs after the captain prefill, so an existing entry overrides the login phone and sex;
		// any sex code other than 1 is shown as female.
		if(mTemp!=null && !TextUtils.isEmpty(mTemp.getSignName())){
			mEditName.setText(mTemp.getSignName());
			if(mTemp.getSex().intValue()==1){
				mTvSex.setText("男");
			}else{
				mTvSex.setText("女");
			}
			mEditPhone.setText(mTemp.getMobile());
			// Label format is "spec (name)", e.g. spec "L" and name "T-shirt" give "L (T-shirt)";
			// the ids are copied too because the label alone cannot rebuild them.
			mTvSize.setText(mTemp.getSuppliesSpec()+" ("+mTemp.getSuppliesName()+")");
			SuppliesSpec = mTemp.getSuppliesSpec();
			SuppliesName = mTemp.getSuppliesName();
			suppliesNameId = mTemp.getSuppliesNameId();
			suppliesSpecId = mTemp.getSuppliesSpecId();
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch does its action first, then logs a CatUtil event whose category depends on
		// type.
		switch (v.getId()) {
		case R.id.back:
			showTipsDialog();
			if(type==1){
				CatUtil.event("团队报名队长信息填写","点击","返回","返回",null);
			}else{
				CatUtil.event("团队报名队员信息填写","点击","返回","返回",null);
			}
			break;
		case R.id.save:
			save();
			if(type==1){
				CatUtil.event("团队报名队长信息填写","点击","保存","保存",null);
			}else{
				CatUtil.event("团队报名队员信息填写","点击","保存","保存",null);
			}
			break;
		case R.id.tvSex:
			changeSex();
			if(type==1){
				CatUtil.event("团队报名队长信息填写","点击","性别","性别",null);
			}else{
				CatUtil.event("团队报名队员信息填写","点击","性别","性别",null);
			}
			break;
		case R.id.tvSize:
			hideKeyboard();
			postActivityListSuppliesSpec(activityId);
			if(type==1){
				CatUtil.event("团队报名队长信息填写","点击","活动用品码数","活动用品码数",null);
			}else{
				CatUtil.event("团队报名队员信息填写","点击","活动用品码数","活动用品码数",null);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in the order name, sex, phone, size, duplicate phone; the first failure shows a
	 * toast and returns, so checkEnroll is only reached with every field valid.
	 */
	private void save() {
		name = mEditName.getText().toString();
		if(TextUtils.isEmpty(name)){
			showLongToast("请输入姓名");
			return;
		}else if(name.length()<2){
			showLongToast("请输入2-15字的姓名");
			if(type==1){
				CatUtil.event("团队报名队长信息填写","点击","姓名格式错误","姓名格式错误",null);
			}else{
				CatUtil.event("团队报名队员信息填写","点击","姓名格式错误","姓名格式错误",null);
			}
			return;
		}
		sex = mTvSex.getText().toString();
		if(TextUtils.isEmpty(sex)){
			showLongToast("请选择性别");
			return;
		}
		phone = mEditPhone.getText().toString();
		if(TextUtils.isEmpty(phone)){
			showLongToast("请输入手机号");
			return;
		}else if(!MethodCommon.isMobileNO(phone)){
			showLongToast("请输入正确的手机号码");
			if(type==1){
				CatUtil.event("团队报名队长信息填写","点击","手机格式错误","手机格式错误",null);
			}else{
				CatUtil.event("团队报名队员信息填写","点击","手机格式错误","手机格式错误",null);
			}
			return;
		}
		// A non-empty size label stands for a supplies choice having been made, either by the
		// picker or by the edit prefill.
		String size = mTvSize.getText().toString();
		if(TextUtils.isEmpty(size)){
			showLongToast("请选择活动用品");
			return;
		}
		// An edited member who keeps the original phone skips the scan; a new entry or a changed
		// phone must not match any mobile in MemberList.
		if(mTemp==null || !phone.equals(mTemp.getMobile())){
			for(int i=0;i<MemberList.size();i++){
				if(phone.equals(MemberList.get(i).getMobile())){
					showLongToast("不能使用同一个手机号码重复报名");
					return;
				}
			}
		}
		// The server duplicate check is asynchronous; the result is only returned from its success
		// callback.
		checkEnroll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the hardware back press so leaving always goes through the discard prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showTipsDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 活动用品列表
	 */
	public void postActivityListSuppliesSpec(String ActivityId) {
		// The progress dialog is hidden in both callbacks, so a failed request only closes it and
		// shows nothing else.
		showProgressDialog(null);
		String url = UrlConstants.URL_Activity_ListSuppliesSpec;
		String data = RequestData.postActivityListSuppliesSpec(ActivityId);
		new RequestPost<String>(TeamAddMemberActivity.this, url, data).setRequestPostListener(new RequestPostListener(){

			@Override
			public void onSuccess(String content) {
				hideProgressDialog();
				ActivitySuppliesSpecResultEntry entry = JSONUtil.parseToJavaBean(content, ActivitySuppliesSpecResultEntry.class);
				// Result 0 means success and opens the picker; otherwise the server's description
				// is shown as a toast.
				if(entry.getResult() == 0){
					goodsSizeDialog(entry.getList());
				}else{
					showShortToast(entry.getDescription());
				}
			}

			@Override
			public void onError(String exception) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * 查重
	 */
	private void checkEnroll() {
		showProgressDialog(null);
		String url = UrlConstants.URL_CheckCaptainEnroll;
		// The server is told the role as "1" for captain, "0" otherwise.
		String ifCaptain = type==1?"1":"0";
		String data = RequestData.checkCaptainEnrollData(activityId, phone, ifCaptain);
		new RequestPost<String>(TeamAddMemberActivity.this, url, data).setRequestPostListener(new RequestPostListener(){

			@Override
			public void onSuccess(String content) {
				hideProgressDialog();
				ActivityEnrollResultTeamEntry entry = JSONUtil.parseToJavaBean(content, ActivityEnrollResultTeamEntry.class);
				if(entry.getResult() == 0){
					// When the phone is already enrolled the screen stays open; otherwise
					// returnData sets the result and finishes.
					if(entry.getIfEnroll()){
						showShortToast("该用户已报名");
						if(type==1){
							CatUtil.event("团队报名队长信息填写","点击","该用户已报名","该用户已报名",null);
						}else{
							CatUtil.event("团队报名队员信息填写","点击","该用户已报名","该用户已报名",null);
						}
					}else {
						returnData();
					}
				}else{
					showShortToast(entry.getDescription());
				}
			}

			@Override
			public void onError(String exception) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * Builds a fresh member rather than changing mTemp; sex text "男" maps to 1 and anything else
	 * to 2, matching the codes initUI reads.
	 */
	private void returnData(){
		ActivityEnrollMember temp = new ActivityEnrollMember();
		if(type==1){
			temp.setIfCaptain(1);
		}else{
			temp.setIfCaptain(0);
		}
		temp.setSignName(name);
		if(sex.equals("男")){
			temp.setSex(1);
		}else{
			temp.setSex(2);
		}
		temp.setMobile(phone);
		temp.setSuppliesName(this.SuppliesName);
		temp.setSuppliesSpec(this.SuppliesSpec);
		temp.setSuppliesNameId(suppliesNameId);
		temp.setSuppliesSpecId(suppliesSpecId);
		
		// Only the extras matter here; the caller receives this intent through its activity-result
		// callback.
		Intent intent = new Intent(TeamAddMemberActivity.this, TeamEnrollActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("ActivityEnrollMember", temp);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Opens a full-width dialog with male, female and cancel options; choosing one writes the sex
	 * text that save and returnData later read.
	 */
	private void changeSex(){
		View view = getLayoutInflater().inflate(R.layout.sex_choose_dialog, null);
		final Dialog dialog = new Dialog(TeamAddMemberActivity.this, R.style.common_dialog);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height pushes the dialog toward the bottom edge of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		TextView tvMale = (TextView) view.findViewById(R.id.male);
		tvMale.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mTvSex.setText("男");
				if(type==1){
					CatUtil.event("团队报名队长信息填写","点击","男","男",null);
				}else{
					CatUtil.event("团队报名队员信息填写","点击","男","男",null);
				}
				dialog.dismiss();
			}
		});
		TextView tvFmale = (TextView) view.findViewById(R.id.fmale);
		tvFmale.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mTvSex.setText("女");
				if(type==1){
					CatUtil.event("团队报名队长信息填写","点击","女","女",null);
				}else{
					CatUtil.event("团队报名队员信息填写","点击","女","女",null);
				}
				dialog.dismiss();
			}
			
		});
		TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
		tvCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(type==1){
					CatUtil.event("团队报名队长信息填写","点击","取消性别","取消性别",null);
				}else{
					CatUtil.event("团队报名队员信息填写","点击","取消性别","取消性别",null);
				}
				dialog.dismiss();
			}
			
		});
	}

	/**
	 * The list may be null or empty; the title is then left as laid out, and the adapter is still
	 * given the list.
	 */
	private void goodsSizeDialog(final List<ActivitySuppliesSpecDTO> list) {
		View view = getLayoutInflater().inflate(R.layout.goods_size_dialog, null);
		final Dialog dialog = new Dialog(TeamAddMemberActivity.this, R.style.common_dialog);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// A tap on this container closes the picker without changing the selection.
		view.findViewById(R.id.goodsLL).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		if(list!=null && !list.isEmpty()){
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvTitle.setText("活动用品为【"+list.get(0).getSuppliesName()+"】,请选择你的码数");
		}

		ListView listView = (ListView) view.findViewById(R.id.listView);
		GoodsSizeListAdapter adapter = new GoodsSizeListAdapter(TeamAddMemberActivity.this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivitySuppliesSpecDTO temp = list.get(position);
				// Items whose stock count is 0 are ignored and the dialog stays open; note the
				// spec id comes from the item's getId, not a separate spec-id getter.
				if(temp.getSuppliesNum() != 0){
					SuppliesSpec = temp.getSuppliesSpec();
					SuppliesName = temp.getSuppliesName();
					suppliesNameId = temp.getSuppliesNameId();
					suppliesSpecId = temp.getId();
					mTvSize.setText(temp.getSuppliesSpec()+" ("+temp.getSuppliesName()+")");
					String content = temp.getSuppliesSpec()+" ("+temp.getSuppliesName()+")";
					if(type==1){
						CatUtil.event("团队报名队长信息填写","点击",content,content,null);
					}else{
						CatUtil.event("团队报名队员信息填写","点击",content,content,null);
					}
					dialog.dismiss();
				}
			}
		});

		TextView cancel = (TextView) view.findViewById(R.id.tvCancel);
		cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(type==1){
					CatUtil.event("团队报名队长信息填写","点击","取消码数","取消码数",null);
				}else{
					CatUtil.event("团队报名队员信息填写","点击","取消码数","取消码数",null);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Also overwrites the name, sex and phone fields; save re-reads them from the views, so this
	 * does not affect saving.
	 */
	public void showTipsDialog() {
		name = mEditName.getText().toString();
		sex = mTvSex.getText().toString();
		phone = mEditPhone.getText().toString();
		String size = mTvSize.getText().toString();
		// Exits at once only when all four fields are empty; if any one has text, the confirm
		// dialog is shown instead.
		if(TextUtils.isEmpty(name) && TextUtils.isEmpty(sex) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(size)){
			finish();
			return;
		}

		CommonDialog dialog = new CommonDialog(this);
		// Both cancel routes are disabled, so the dialog closes only through one of its two
		// buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent("退出将不保存所填写的报名信息，<br/>是否确定退出？");
		dialog.setPositiveButton("退出", new CommonDialogInterface() {

			@Override
			public boolean onClick() {
				if(type==1){
					CatUtil.event("团队报名队长信息填写","点击","确定退出","确定退出",null);
				}else{
					CatUtil.event("团队报名队员信息填写","点击","确定退出","确定退出",null);
				}
				finish();
				return true;
			}
		});
		dialog.setNegativeButton("取消", new CommonDialogInterface() {

			@Override
			public boolean onClick() {
				if(type==1){
					CatUtil.event("团队报名队长信息填写","点击","取消退出","取消退出",null);
				}else{
					CatUtil.event("团队报名队员信息填写","点击","取消退出","取消退出",null);
				}
				return true;
			}
		});
		dialog.show();
	}

	/**
	 * Limits the name to 15 characters and strips a special character as soon as it is typed at
	 * the end.
	 */
	private TextWatcher inputTextWarcher = new TextWatcher() {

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
			String content = s.toString();
			// Deleting inside afterTextChanged triggers it again, so pasted text is trimmed one
			// character per call; e.g. 18 characters go to 17, 16, then 15, where trimming stops.
			if (content.length() > 15) {
				s.delete(content.length() - 1, content.length());
				return;
			}
			// Only the last character is tested, which catches each character as it is typed at
			// the end of the name.
			if(content.length()>0&&MethodCommon.isSpecialString(content.substring(content.length()-1, content.length()))){
				s.delete(content.length() - 1, content.length());
			}
		}
	};
}
