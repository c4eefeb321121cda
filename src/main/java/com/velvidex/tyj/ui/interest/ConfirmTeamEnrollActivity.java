/*
 * Confirms a team enrollment before payment. The member list, a pickup address and an enrolled
 * flag arrive as intent extras, and the screen shows the address, the pickup window, the member
 * names and a donation amount. The fixed amount is ten per paying member; the user may instead
 * type a custom amount, bounded below by that sum and above by 20000. Confirming validates the
 * amount into tempmoney, then posts a captain-enrollment check, and only when that reports no
 * pending payment does it post the team enrollment. A successful save opens PayActivity; a pending
 * payment from either request shows a dialog leading to EnrollDetailActivity instead.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityEnrollMember;
import com.velvidex.tyj.entry.ActivityEnrollResultTeamEntry;
import com.velvidex.tyj.entry.ActivityReceiveAddressResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.AddressPopupWindow;
import com.velvidex.tyj.view.CommonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmTeamEnrollActivity extends BaseActivity implements View.OnClickListener{
    LoginEntry loginEntry = LoginEntry.Instance();
    private CheckBox mCbFixedAmount;
    private TextView mTvAddressDetail;
    private TextView mTvReceivePhone;
    private TextView mTvReceiveDate;
    private TextView mTvUnit;
    private TextView menrollMember;
    private TextView menrollNumber;
    private FrameLayout mFlMoney;
    private EditText mEditMoney;
    private ImageView mIvSelect;
    /**
     * Number of members whose fee is charged: the list size, minus one when ifEnroll is true. Both
     * the fixed amount and the lower bound of a custom amount are payNumber*10.
     */
    private int payNumber;
    private AddressPopupWindow popupWindow;
    private ActivityReceiveAddressResultEntry.ActivityReceiveAddress resultAddress;
    /**
     * Amount string chosen in check(). savaTeamData sends it and passes it on to PayActivity, so
     * check() must set it before any request starts.
     */
    private String tempmoney;
    /**
     * Replaced in initView by the "MemberList" extra; the screen never uses this initial empty
     * list.
     */
    private List<ActivityEnrollMember> MemberList = new ArrayList<ActivityEnrollMember>();
    private String activityId;
    private String addressId;
    private Boolean ifEnroll;

    /**
     * Registers with ActivityTempMananer, the same manager whose finish() is called after a
     * successful save or a tap on the pay button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_team_enroll_confirm);
        ActivityTempMananer.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cbFixedAmount).setOnClickListener(this);
        findViewById(R.id.editMoney).setOnClickListener(this);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.enrollMemberLL).setOnClickListener(this);

        mTvAddressDetail = (TextView) findViewById(R.id.tvAddressDetail);
        mTvReceivePhone = (TextView) findViewById(R.id.tvReceivePhone);
        mTvReceiveDate = (TextView) findViewById(R.id.tvReceiveDate);
        mCbFixedAmount = (CheckBox) findViewById(R.id.cbFixedAmount);
        mIvSelect = findViewById(R.id.ivSelect);
        mFlMoney = (FrameLayout) findViewById(R.id.flMoney);
        mEditMoney = (EditText) findViewById(R.id.editMoney);
        mTvUnit = findViewById(R.id.tvUnit);
        menrollMember = (TextView) findViewById(R.id.enrollMember);
        menrollNumber = (TextView) findViewById(R.id.enrollNumber);

        popupWindow = new AddressPopupWindow(this);
        // A long press on the address row shows AddressPopupWindow with the current address text.
        // Returning true consumes the press, so no click follows.
        findViewById(R.id.llAddress).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popupWindow.setAddress(mTvAddressDetail.getText().toString());
                popupWindow.showPopupWindow(v);
                return true;
            }
        });

        // getExtras() must not be null, since all three reads dereference it. A missing "ifEnroll"
        // key reads as false, and MemberList and resultAddress must be present because initUI uses
        // them without checks.
        Intent intent =getIntent();
        activityId = intent.getExtras().getString("activityId");
        addressId = intent.getExtras().getString("addressId");
        ifEnroll = intent.getExtras().getBoolean("ifEnroll");
        MemberList = (List<ActivityEnrollMember>)intent.getSerializableExtra("MemberList");
        resultAddress = (ActivityReceiveAddressResultEntry.ActivityReceiveAddress)intent.getSerializableExtra("resultAddress");

        initUI();
    }

    private void initUI() {
        // Example: four members with ifEnroll true give payNumber 3, a fixed amount of 30 and a
        // hint range of 30~20000. With ifEnroll false the same list gives 40.
        if(ifEnroll){
            payNumber = MemberList.size()-1; //除去自己
        }else{
            payNumber = MemberList.size(); //队长未报名
        }
        mTvAddressDetail.setText(resultAddress.getReceiveAddress());
        mTvReceivePhone.setText(resultAddress.getTelephone());
        // Each date string must be at least ten characters long. The first ten, in the form
        // yyyy-MM-dd, become yyyy.MM.dd, and the daily start and end times are appended after a
        // space, joined by "~".
        String time = resultAddress.getReceiveStartDate().substring(0,10).replace("-",".")
                +"-"+resultAddress.getReceiveEndDate().substring(0,10).replace("-",".")
                + " " + resultAddress.getDailyStartTime()+"~"+resultAddress.getDailyEndTime();
        mTvReceiveDate.setText(time);
        // The screen starts in fixed-amount mode; check() reads this checkbox to choose between
        // the fixed amount and the typed one.
        mCbFixedAmount.setChecked(true);
        mCbFixedAmount.setText(payNumber*10 +"元");
        mEditMoney.setHint("输入其他金额（" + payNumber*10 + "~20000）");
        //成员信息显示
        String name = "";
        // i is incremented inside the body, so the separator test compares the next index with the
        // size. This adds "、" between names but not after the last: members A, B, C give "A、B、C",
        // and an empty list leaves the name blank.
        for (int i =0 ;i<MemberList.size() ; ) {
            name +=MemberList.get(i).getSignName();
            i++;
            if(i!=MemberList.size()){
                name +="、";
            }
        }
        menrollNumber.setText("报名者（"+MemberList.size()+"人）");
        menrollMember.setText(name);
    }

    @Override
    public void onClick(View view) {
        // Each handled case performs its action first and then records a CatUtil event labelled
        // with this page's title and the control's name.
        switch (view.getId()) {
            case R.id.back:
                finish();
                CatUtil.event("团队报名人员信息确认","点击","返回","返回",null);
                break;
            // A CheckBox toggles itself when tapped, but setFixMoney sets it back to checked.
            // Tapping it can therefore only select the fixed amount, never clear it.
            case R.id.cbFixedAmount:
                setFixMoney();
                CatUtil.event("团队报名人员信息确认","点击","默认捐款金额","默认捐款金额",null);
                break;
            // Tapping the amount field is the only way to uncheck the fixed amount and switch to a
            // custom value.
            case R.id.editMoney:
                setEditMoney();
                CatUtil.event("团队报名人员信息确认","焦点","其他捐款金额","其他捐款金额",null);
                break;
            case R.id.enrollMemberLL: //查看成员列表
                // The list is passed as Serializable, so its elements must be serializable for the
                // extra to be delivered.
                Intent intent = new Intent(this,TeamMemberListActivity.class);
                intent.putExtra("MemberList",(Serializable)MemberList);
                startActivity(intent);
                CatUtil.event("团队报名人员信息确认","点击","团队成员详情","团队成员详情",null);
                break;
            case R.id.tvConfirm:
               check();
                CatUtil.event("团队报名人员信息确认","点击","确认提交","确认提交",null);
                break;
            default:
                break;
        }
    }
    /**
     * 选择默认金额
     * */
    private void setFixMoney() {
        // Apart from styling, this only forces the checkbox on and hides the keyboard. Any typed
        // text stays in the field, but check() ignores it while the box is checked.
        mCbFixedAmount.setBackgroundResource(R.drawable.common_corners_complete_bt_bg2);
        mFlMoney.setBackgroundResource(R.drawable.corner_gray);
        mTvUnit.setTextColor(getResources().getColor(R.color.text_hint));
        mIvSelect.setVisibility(View.VISIBLE);
        mEditMoney.setCursorVisible(false);
        mEditMoney.setTextColor(0XFFA9A9A9);
        mCbFixedAmount.setChecked(true);
        mCbFixedAmount.setTextColor(0xFF45CC44);
        hideKeyboard();
    }

    /**
     * 选择其他金额
     * */
    private void setEditMoney() {
        // Unchecks the fixed amount so that check() validates and uses the field text. The styling
        // moves the highlight from the checkbox to the money frame.
        mEditMoney.setCursorVisible(true);
        mCbFixedAmount.setBackgroundResource(R.drawable.corner_gray_white);
        mFlMoney.setBackgroundResource(R.drawable.common_corners_complete_bt_bg2);
        mTvUnit.setTextColor(getResources().getColor(R.color.base_primary));
        mTvUnit.setVisibility(View.VISIBLE);
        mIvSelect.setVisibility(View.GONE);
        mCbFixedAmount.setChecked(false);
        mCbFixedAmount.setTextColor(0XFF909090);
        mEditMoney.setTextColor(getResources().getColor(R.color.base_primary));
    }
    /**
     * 请求捐款信息（队长是否需要报名判断）
     * */
    private void check() {
        //检查捐款金额
        if (!mCbFixedAmount.isChecked()) {
            // A typed value is accepted only from payNumber*10 to 20000 inclusive; with payNumber
            // 3, typing 25 is rejected while 30 and 20000 pass. Text that Integer.valueOf cannot
            // parse, such as a number beyond int range, shows the upper-limit message.
            if (!TextUtils.isEmpty(mEditMoney.getText().toString())) {
                int flag;
                try {
                    flag = Integer.valueOf(mEditMoney.getText().toString());
                } catch (NumberFormatException e) {
                    showLongToast("捐款金额不能高于20000元");
                    return;
                }
                if (flag < payNumber*10) {
                    showLongToast("捐款金额不能低于" + payNumber*10 +"元");
                    return;
                }else if (flag > 20000) {
                    showLongToast("捐款金额不能高于20000元");
                    return;
                }
            }
            if (TextUtils.isEmpty(mEditMoney.getText().toString())) {
                showLongToast("请输入捐款金额");
                return;
            }
            // Reparsing normalises the text, so "050" is sent as "50".
            tempmoney = ""+Integer.valueOf(mEditMoney.getText().toString());
        }else{
            tempmoney = ""+payNumber*10;
        }
        // When the check passes, the progress dialog stays up through both requests. Every
        // callback path hides it except the one that goes on to saveTeamData.
        showProgressDialog(null);
        checkCaptainEnroll();
    }

    public void saveTeamData() {
        Gson gson = new Gson();
        // The whole member list is serialised to JSON, and userCount is the full list size, not
        // payNumber.
        String memberList = gson.toJson(MemberList);
        savaTeamData(activityId, addressId,tempmoney,""+MemberList.size(),memberList);
    }

    /**
     * 请求验证捐款信息
     * */
    private void checkCaptainEnroll() {
        // First step of submission: posts activityId and the login mobile to the
        // captain-enrollment check URL. Result 0 with ifPay true opens the pay dialog with the
        // returned entity id. Result 0 otherwise proceeds to saveTeamData with the progress dialog
        // still showing, and any other result shows the server description.
        String json = RequestData.checkCaptainEnrollData(activityId, loginEntry.getMobile(), "1");
        RequestPost<Object> request = new RequestPost<Object>(this, UrlConstants.URL_CheckCaptainEnroll, json);
        request.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String result) {
                ActivityEnrollResultTeamEntry enrollResult = JSONUtil.parseToJavaBean(result, ActivityEnrollResultTeamEntry.class);
                if(enrollResult.getResult() == 0){
                    if(enrollResult.getIfPay()!= null && enrollResult.getIfPay()){
                        hideProgressDialog();
                        showPayTipDialog(enrollResult.getEntity().getId());
                    }else{
                        saveTeamData();
                    }
                }else{
                    hideProgressDialog();
                    showShortToast(enrollResult.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                // On a network error only the progress dialog is hidden and no message appears.
                // Tapping confirm again recomputes tempmoney and repeats both steps.
                hideProgressDialog();
            }
        });
    }

    /**
     * 弹窗
     * */
    public void showPayTipDialog(final String id) {
        // The dialog cannot be cancelled, so the user must choose a button. The pay button opens
        // EnrollDetailActivity with backType 3 and the given enrollment id, then calls
        // ActivityTempMananer's finish.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("你在本场活动中还有未完成支付的报名");
        dialog.setPositiveButton("去支付", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                Intent intent = new Intent(ConfirmTeamEnrollActivity.this, EnrollDetailActivity.class);
                intent.putExtra("backType", 3);
                intent.putExtra("id", id);
                startActivity(intent);
                ActivityTempMananer.getInstance().finish();
                return true;
            }
        });
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                // Returns the same value as the pay button; nothing else happens on cancel.
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 请求团队报名捐款
     * */
    private void savaTeamData(String itemId,String addressId,String payMoney,String userCount,String jsonlist) {
        // Second step of submission, reached only when the captain check found no pending payment.
        String json = RequestData.saveTeamEnrollData(this, itemId,addressId, payMoney,userCount,jsonlist);
        RequestPost<Object> request = new RequestPost<Object>(this, UrlConstants.URL_SaveTeamEnroll, json);
        request.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String result) {
                // Hides the progress dialog before branching, so every result ends with it closed.
                hideProgressDialog();
                ActivityEnrollResultTeamEntry enrollResult = JSONUtil.parseToJavaBean(result, ActivityEnrollResultTeamEntry.class);
                // Result 0 opens PayActivity with tempmoney and the new enrollment id. Result 1
                // carries a JSON description whose "enrollId" feeds the pay dialog, and any other
                // result shows the description as a toast.
                if (enrollResult.getResult() == 0) { // 成功
                    PayActivity.toActivity(ConfirmTeamEnrollActivity.this,tempmoney,enrollResult.getEntity().getId(),"选择支付方式（团队报名）",true);
                    ActivityTempMananer.getInstance().finish();
                } else if (enrollResult.getResult() == 1) { // 需要支付
                    try {
                        // optString yields an empty id when the "enrollId" key is absent.
                        JSONObject jsonObject = new JSONObject(enrollResult.getDescription());
                        showPayTipDialog(jsonObject.optString("enrollId"));
                    } catch (JSONException e) {
                        // If the description is not valid JSON, only the stack trace is printed
                        // and no dialog appears.
                        e.printStackTrace();
                    }
                } else {
                    showShortToast(enrollResult.getDescription());
                }
            }
            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }
}
