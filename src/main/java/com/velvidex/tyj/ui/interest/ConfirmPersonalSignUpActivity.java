/*
 * Confirmation screen for a personal sign-up. It displays the values that earlier steps stored in
 * the shared PersonalSignUpInputInfo instance and lets the user keep the fixed donation of 10 or
 * enter a custom amount. The confirm tap runs check, which validates the amount, writes it into
 * info.money, and then calls postActivityEnrollSaveEnroll. When the server returns result 0,
 * PayActivity opens with the amount and the new enrollment id, and every activity registered with
 * ActivityTempMananer, this one included, is finished.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityEnrollResultEntry;
import com.velvidex.tyj.entry.PersonalSignUpInputInfo;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.AddressPopupWindow;

/**
 * Description: 个人报名页面
 */
public class ConfirmPersonalSignUpActivity extends BaseActivity implements View.OnClickListener{
    private FrameLayout mFlMoney;
    private EditText mEditMoney;
    private ImageView mIvSex;
    private TextView mTvName,mTvPhone,mTvGoods,mTvAdress,mTvAddressDetail,mTvReceivePhone,mTvReceiveDate;
    private CheckBox mCbFixedAmount;
    private ImageView mIvSelect;
    private RelativeLayout mRlAddress;
    private TextView mTvUnit,mTvConfirm,mTitle;
    /**
     * Shared input object taken from PersonalSignUpInputInfo.getInstance(). This screen reads its
     * fields, sets sexId and money, and drops its own reference after a successful submit.
     */
    private PersonalSignUpInputInfo info;
    private String activityId; // 从活动过来
    private AddressPopupWindow popupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_personal_sign_up);
        CatUtil.event("个人报名信息确认","浏览","个人报名信息确认","个人报名信息确认",null);
        // Registering here lets ActivityTempMananer.finish(), called after a successful submit,
        // close this screen together with the other registered sign-up screens.
        ActivityTempMananer.getInstance().addActivity(this);
        activityId = getIntent().getStringExtra("key_activity_id");
        info = PersonalSignUpInputInfo.getInstance();
        initView();
    }

    /**
     * The data reaches the screen through the PersonalSignUpInputInfo singleton rather than
     * through the intent. The caller must therefore fill that instance before starting it.
     */
    public static void toActivity(Context context, PersonalSignUpInputInfo info){
        Intent intent = new Intent(context, ConfirmPersonalSignUpActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cbFixedAmount).setOnClickListener(this);
        findViewById(R.id.editMoney).setOnClickListener(this);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        mTitle = findViewById(R.id.title);
        mTitle.setText("个人报名");
        mTvName = findViewById(R.id.tvName);
        mTvPhone = findViewById(R.id.tvPhone);
        mTvGoods = findViewById(R.id.tvGoods);
        mRlAddress = findViewById(R.id.rlAddress);
        mTvAdress = findViewById(R.id.tvAdress);
        mTvAddressDetail = findViewById(R.id.tvAddressDetail);
        mTvReceivePhone = findViewById(R.id.tvReceivePhone);
        mTvReceiveDate = findViewById(R.id.tvReceiveDate);
        mCbFixedAmount = findViewById(R.id.cbFixedAmount);
        mIvSelect = findViewById(R.id.ivSelect);
        mIvSex = findViewById(R.id.ivSex);
        mFlMoney = findViewById(R.id.flMoney);
        mEditMoney = findViewById(R.id.editMoney);
        mTvUnit = findViewById(R.id.tvUnit);
        mTvConfirm = findViewById(R.id.tvConfirm);
        // The fixed amount is the starting choice, which matches check's branch that stores "10".
        mCbFixedAmount.setChecked(true);
        popupWindow = new AddressPopupWindow(this);
        initData();
        // A long press on the address row shows the popup loaded with the current address text;
        // returning true consumes the event so no normal click follows.
        findViewById(R.id.llAddress).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                popupWindow.setAddress(mTvAddressDetail.getText().toString());
                popupWindow.showPopupWindow(view);
                return true;
            }
        });
    }

    private void initData() {
        // sexId is derived from the display value: "男" gives "1", while anything else, including
        // null, gives "2".
        if("男".equals(info.sex)){
            mIvSex.setImageResource(R.mipmap.icon_men);
            info.sexId = "1";
        }else{
            mIvSex.setImageResource(R.mipmap.icon_women);
            info.sexId = "2";
        }
        mTvName.setText(info.name);
        mTvPhone.setText(info.phone);
        // Goods are shown as the spec followed by the name in parentheses, e.g. spec "L" and name
        // "Shirt" give "L (Shirt)".
        mTvGoods.setText(info.goods.getSuppliesSpec()+" ("+info.goods.getSuppliesName()+")" );
        mTvAddressDetail.setText(info.address.getReceiveAddress());
        mTvReceivePhone.setText(info.address.getTelephone());
        // Takes the first ten characters of the start and end dates, turns dashes into dots and
        // joins the two with a dash. Each date string must therefore be at least ten characters
        // long, or substring throws.
        String time = (info.address.getReceiveStartDate().substring(0,10)).replace("-",".")+"-"+(info.address.getReceiveEndDate().substring(0,10)).replace("-",".");
        // The daily pickup window is appended after three spaces as start~end.
        time= time+"   "+info.address.getDailyStartTime()+"~"+info.address.getDailyEndTime();
        mTvReceiveDate.setText(time);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back:
                CatUtil.event("个人报名信息确认","点击","返回","返回",null);
                finish();
                break;
            case R.id.cbFixedAmount: // 固定
                CatUtil.event("个人报名信息确认","点击","默认捐款金额","默认捐款金额",null);
                setFixMoney();
                break;
            case R.id.editMoney: // 自定义
                setEditMoney();
                break;
            case R.id.tvConfirm:
                check();
                break;
        }
    }

    /**
     * Highlights the fixed-amount option, dims the custom field and hides the keyboard. The
     * checked state set here is what check uses to choose the fixed branch.
     */
    private void setFixMoney(){
        mCbFixedAmount.setBackgroundResource(R.drawable.common_corners_complete_bt_bg2);
        mCbFixedAmount.setTextColor(getResources().getColor(R.color.base_primary));
        mTvUnit.setTextColor(getResources().getColor(R.color.text_hint));
        mEditMoney.setTextColor(getResources().getColor(R.color.text_hint));
        mFlMoney.setBackgroundResource(R.drawable.corner_gray);
        mTvUnit.setVisibility(View.VISIBLE);
        mIvSelect.setVisibility(View.VISIBLE);
        mEditMoney.setCursorVisible(false);
        mCbFixedAmount.setChecked(true);
        hideKeyboard();
    }

    /**
     * Highlights the custom field and clears the checkbox, so check validates the typed amount
     * instead.
     */
    private void setEditMoney(){
        mEditMoney.setCursorVisible(true);
        mCbFixedAmount.setBackgroundResource(R.drawable.corner_gray_white);
        mCbFixedAmount.setTextColor(getResources().getColor(R.color.text_hint));
        mTvUnit.setTextColor(getResources().getColor(R.color.base_primary));
        mEditMoney.setTextColor(getResources().getColor(R.color.base_primary));
        mFlMoney.setBackgroundResource(R.drawable.common_corners_complete_bt_bg3);
        mTvUnit.setVisibility(View.VISIBLE);
        mIvSelect.setVisibility(View.GONE);
        mCbFixedAmount.setChecked(false);
    }

    private void check(){
        // A custom amount must parse to between 10 and 20000 inclusive: 5 and 20001 are rejected
        // with a toast, while 10 and 20000 pass.
        if(!mCbFixedAmount.isChecked()){
            if (!TextUtils.isEmpty(mEditMoney.getText().toString())) {
                int sum = Integer.valueOf(mEditMoney.getText().toString());
                if(sum<10){
                    showLongToast("捐款金额不能低于10元");
                    return;
                }else if(sum>20000){
                    showLongToast("捐款金额不能高于20000元");
                    return;
                }
            }
            // Parsing and re-printing normalises the text, e.g. "0050" becomes "50". Empty input
            // gives "", which triggers the prompt below and stops the submit.
            String moneyStr = TextUtils.isEmpty(mEditMoney.getText().toString()) ? "" : ""+Integer.valueOf(mEditMoney.getText().toString());
            info.money = ""+moneyStr;
            if(TextUtils.isEmpty(moneyStr)){
                showLongToast("请输入捐款金额");
                return;
            }
            CatUtil.event("个人报名信息确认","焦点","其他捐款金额",moneyStr,null);
        }else{
            // The fixed option always submits 10.
            info.money = ""+10;
        }
        CatUtil.event("个人报名信息确认","点击","确认提交","确认提交",null);
        postActivityEnrollSaveEnroll();
    }

    /**
     * 提交个人报名
     */
    public void postActivityEnrollSaveEnroll(){
        // The request body is built from info, so money and sexId must already be set, which check
        // and initData do before this runs.
        String postData = RequestData.postActivityEnrollSaveEnroll(this,info);
        RequestPost requestPost = new RequestPost(this);
        requestPost.postWithDialog(UrlConstants.URL_ActivityEnroll_SaveEnroll,postData);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String responseInfo) {
                ActivityEnrollResultEntry entry = JSONUtil.parseToJavaBean(responseInfo,ActivityEnrollResultEntry.class);
                if(entry.getResult()==0){ // 确认提交
                    // PayActivity receives the amount, the id of the enrollment the server just
                    // created, a title and true. After that this screen drops its reference to
                    // info and all registered sign-up activities are finished.
                    PayActivity.toActivity(ConfirmPersonalSignUpActivity.this,info.money,entry.getEntity().getId(),"选择支付方式（个人报名）",true);
                    // Only this activity's field is cleared here; the singleton returned by
                    // getInstance() is not reset by this line.
                    info=null;
                    ActivityTempMananer.getInstance().finish();
                }else{
                    showShortToast(entry.getDescription());
                }
            }
            @Override
            public void onError(String error) {

            }
        });
    }
}
