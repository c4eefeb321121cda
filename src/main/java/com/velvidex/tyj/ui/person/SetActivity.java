/*
 * Shows the logged-in user's profile values from the LoginEntry singleton, with red dots on rows
 * UserManager flags. From here the user opens the edit screens, toggles push, picks an area or
 * logs out. Edit screens only trigger refreshUI when they return RESULT_OK. The area picker's
 * result is first saved to the server and written into loginEntry only when the server answers 0.
 * Both server saves go through RequestPost with a progress dialog that each callback closes.
 */
package com.velvidex.tyj.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.ui.person.setting.SetAboutActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.LoginUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.CommonDialog;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置：个人资料、账号安全、推送开关、意见反馈、关于我们、退出登录
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_EDIT = 1;
	private static final int REQUEST_AREA = 2;

	LoginEntry loginEntry = LoginEntry.Instance();
	private CompoundButton mpushSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// Every id listed here must exist in activity_set, otherwise setOnClickListener is called
		// on null and throws.
		int[] rows = {R.id.back, R.id.set_nickname, R.id.set_sex, R.id.set_height, R.id.set_weight,
				R.id.set_married, R.id.set_area, R.id.set_mobile, R.id.set_password, R.id.set_feedback, R.id.set_about,
				R.id.set_logout};
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
		mpushSwitch = (CompoundButton) findViewById(R.id.set_push);
		// The switch is set before the listener is attached, so the initial state does not send a
		// save.
		mpushSwitch.setChecked(loginEntry.getPushSwitch() == 1);
		mpushSwitch.setOnCheckedChangeListener((button, checked) -> savePushSwitch(checked ? 1 : 0));
		refreshUI();
	}

	/**
	 * 显示资料，未填写的项显示红点
	 */
	private void refreshUI() {
		UserManager um = UserManager.Instance();
		um.saveRedPointWithEntry(loginEntry);
		Integer sex = loginEntry.getSex();
		Integer married = loginEntry.getMarried();
		showRow(R.id.set_nicknameValue, R.id.set_nicknameRed, loginEntry.getNickname(), UserManager.getSpNickStatus());
		// Only 1 and 2 map to a label. Null or any other code shows 未设置.
		showRow(R.id.set_sexValue, R.id.set_sexRed, sex == null ? null : sex == 1 ? "男" : sex == 2 ? "女" : null, UserManager.getSpSexStatus());
		// intValue drops any fraction before cm is appended.
		showRow(R.id.set_heightValue, R.id.set_heightRed, loginEntry.getHeight() == null ? null : loginEntry.getHeight().intValue() + "cm", UserManager.getSpHeightStatus());
		showRow(R.id.set_weightValue, R.id.set_weightRed, loginEntry.getWeight() == null ? null : loginEntry.getWeight() + "kg", UserManager.getSpWeightStatus());
		// Any non-null value other than 1 is shown as 未婚.
		showRow(R.id.set_marriedValue, R.id.set_marriedRed, married == null ? null : married == 1 ? "已婚" : "未婚", UserManager.getSpMarriageStatus());
		// An empty city counts as unset even when a province exists. A null province shows the
		// city alone, and otherwise the row shows province, a space, then city.
		showRow(R.id.set_areaValue, R.id.set_areaRed, TextUtils.isEmpty(loginEntry.getCity()) ? null
				: (loginEntry.getProvince() == null ? "" : loginEntry.getProvince() + " ") + loginEntry.getCity(), UserManager.getSpRegionStatus());
		showRow(R.id.set_mobileValue, R.id.set_mobileRed, loginEntry.getMobile(), UserManager.getSpMobileStatus());
		// The about row's dot follows the appVersionUpdate preference, not UserManager.
		findViewById(R.id.set_aboutRed).setVisibility(
				new SharedPreferencesUtil(this).getBoolean("appVersionUpdate") ? View.VISIBLE : View.GONE);
	}

	/**
	 * An empty or null value shows 未设置. The red dot follows UserManager's flag for redKey,
	 * separately from whether the value is empty.
	 */
	private void showRow(int valueId, int redId, String value, String redKey) {
		((TextView) findViewById(valueId)).setText(TextUtils.isEmpty(value) ? "未设置" : value);
		findViewById(redId).setVisibility(UserManager.Instance().ifShowRedPointWithKey(redKey) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
			CatUtil.event("设置", "点击", "返回", "返回", null);
		} else if (id == R.id.set_nickname) {
			startActivityForResult(new Intent(this, SetNicknameActivity.class), REQUEST_EDIT);
		} else if (id == R.id.set_sex) {
			startActivityForResult(new Intent(this, SetSexActivity.class), REQUEST_EDIT);
		} else if (id == R.id.set_height) {
			startActivityForResult(new Intent(this, SetHeightActivity.class), REQUEST_EDIT);
		} else if (id == R.id.set_weight) {
			startActivityForResult(new Intent(this, SetWeightActivity.class), REQUEST_EDIT);
		} else if (id == R.id.set_married) {
			startActivityForResult(new Intent(this, SetMarriedActivity.class), REQUEST_EDIT);
		} else if (id == R.id.set_area) {
			startActivityForResult(new Intent(this, SetAreaActivity.class), REQUEST_AREA);
		} else if (id == R.id.set_mobile) {
			startActivityForResult(new Intent(this, SetMobileActivity.class), REQUEST_EDIT);
		} else if (id == R.id.set_password) {
			// Password, feedback and about are started without a result, so returning from them
			// does not refresh the rows.
			startActivity(new Intent(this, SetPasswordActivity.class));
		} else if (id == R.id.set_feedback) {
			startActivity(new Intent(this, SetFeedBackActivity.class));
		} else if (id == R.id.set_about) {
			startActivity(new Intent(this, SetAboutActivity.class));
		} else if (id == R.id.set_logout) {
			showLogoutDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves the rows as they are.
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			refreshUI();
		} else if (requestCode == REQUEST_AREA && resultCode == RESULT_OK && data != null) {
			saveCity(data.getStringExtra("provinceId"), data.getStringExtra("provinceName"),
					data.getStringExtra("cityId"), data.getStringExtra("cityName"));
		}
	}

	/**
	 * 保存所在地区
	 */
	private void saveCity(String provinceId, final String provinceName, String cityId, final String cityName) {
		showProgressDialog(null);
		new RequestPost<String>(this, UrlConstants.URL_SaveProperty,
				RequestData.savePropertyOfCityData(provinceId, provinceName, cityId, cityName))
				.setRequestPostListener(new RequestPost.RequestPostListener() {
					@Override
					public void onSuccess(String response) {
						hideProgressDialog();
						Result result = JSONUtil.parseToJavaBean(response, Result.class);
						// loginEntry changes only after the server accepts. Otherwise the server's
						// description is shown and the row keeps the old area.
						if (result.getResult() == 0) {
							loginEntry.setProvince(provinceName);
							loginEntry.setCity(cityName);
							refreshUI();
						} else {
							showShortToast(result.getDescription());
						}
					}

					@Override
					public void onError(String error) {
						// Network errors only close the dialog. No message is shown and the area
						// stays unchanged.
						hideProgressDialog();
					}
				});
	}

	/**
	 * 保存推送开关，失败时开关复原
	 */
	private void savePushSwitch(final int value) {
		showProgressDialog(null);
		new RequestPost<String>(this, UrlConstants.URL_SaveProperty, RequestData.saveSwitchPush(value))
				.setRequestPostListener(new RequestPost.RequestPostListener() {
					@Override
					public void onSuccess(String response) {
						hideProgressDialog();
						Result result = JSONUtil.parseToJavaBean(response, Result.class);
						if (result.getResult() == 0) {
							// The switch already shows the new state, so success only records it
							// in loginEntry and sends the BroadCast_Push broadcast.
							loginEntry.setPushSwitch(value);
							sendBroadcast(new Intent("BroadCast_Push"));
						} else {
							showShortToast(result.getDescription());
							// A rejected save puts the switch back to the value still held in
							// loginEntry, which is the old one.
							resetPushSwitch();
						}
					}

					@Override
					public void onError(String error) {
						hideProgressDialog();
						resetPushSwitch();
					}
				});
	}

	private void resetPushSwitch() {
		// The listener is removed while resetting; otherwise setChecked would start another save
		// of the old value.
		mpushSwitch.setOnCheckedChangeListener(null);
		mpushSwitch.setChecked(loginEntry.getPushSwitch() == 1);
		mpushSwitch.setOnCheckedChangeListener((button, checked) -> savePushSwitch(checked ? 1 : 0));
	}

	private void showLogoutDialog() {
		CommonDialog dialog = new CommonDialog(this);
		dialog.setContent("确定要退出登录吗？");
		dialog.setPositiveButton("退出登录", () -> {
			logout();
			return true;
		});
		dialog.setNegativeButton("取消", () -> true);
		dialog.show();
	}

	/**
	 * 退出登录：清除登录状态和保存的账号，回到首页
	 */
	private void logout() {
		CatUtil.event("设置", "点击", "退出登录", "退出登录", null);
		LoginUtil.loginStatusRxBus(1, null);
		loginEntry.logout();
		SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
		// The saved token and credentials are overwritten with empty strings rather than removed.
		sp.saveString("token", "");
		sp.saveString("username", "");
		sp.saveString("password", "");
		JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);
		UserManager.Instance().cleanUserInfo();
		UserManager.Instance().cleanRedPointWithStatus();
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("pageName", "mainPage");
		MainActivity.backToMain(this, intent);
		// Finishing after backToMain keeps this screen off the back stack.
		finish();
	}

	@Override
	public boolean openStatus() {
		return true;
	}
}
