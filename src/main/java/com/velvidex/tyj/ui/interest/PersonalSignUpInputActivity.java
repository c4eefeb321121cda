/*
 * Collects one user's personal sign-up details for an activity and submits them in two server
 * calls. On creation, sex and phone are pre-filled from LoginEntry. The user then picks sex from a
 * bottom dialog, a supplies size from a list loaded from the server, and a receive address from
 * ActReceiveAddressActivity, which returns its choice through onActivityResult. The next button
 * runs check(), which validates every field, copies the values into the shared
 * PersonalSignUpInputInfo, checks whether that phone is already enrolled and, if not, saves the
 * enrollment. Both the back button and the hardware back key go through a confirm-exit dialog.
 */
package com.velvidex.tyj.ui.interest;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.GoodsSizeListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityEnrollResultEntry;
import com.velvidex.tyj.entry.ActivityReceiveAddressResultEntry.ActivityReceiveAddress;
import com.velvidex.tyj.entry.ActivitySuppliesSpecResultEntry;
import com.velvidex.tyj.entry.ActivitySuppliesSpecResultEntry.ActivitySuppliesSpecDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.PersonalSignUpInputInfo;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;

import java.util.List;

public class PersonalSignUpInputActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the address picker; onActivityResult only reacts to this code combined with
     * RESULT_OK.
     */
    public static final int REQ_ADDRESS = 100;
    /**
     * Extra key under which the address picker returns a serialized ActivityReceiveAddress.
     */
    public static final String KEY_ADDRESS_DETAIL = "key_address_detail";
    /**
     * Extra key for the activity id; it is read in onCreate and forwarded to the address picker.
     */
    public static final String KEY_ACTIVITY_ID = "key_activity_id";
    /**
     * Extra key passing the currently chosen address id to the picker; the id is null until the
     * picker has returned one.
     */
    public static final String KEY_ADDRESS_ID = "key_address_id";

    /**
     * Shared draft from PersonalSignUpInputInfo.getInstance(); it is filled by onActivityResult,
     * the size dialog and check(), then sent whole by postActivityEnrollSaveEnroll.
     */
    private PersonalSignUpInputInfo info;
    private TextView mTitle;
    private EditText mEditName;
    private TextView mTvSex;
    private EditText mEditPhone;
    private TextView mTvSize;
    private LinearLayout mLlAddressDetail;
    private ImageView mIvRightArrow;
    private TextView mTvAddressDetail;
    private TextView mTvReceivePhone;
    private TextView mTvReceiveDate;

    /**
     * Activity id from the launching intent; it is sent with the spec request and the enroll
     * check, and stored into info.
     */
    private String activityId;
    /**
     * Id of the chosen receive address; check() refuses to submit while it is empty.
     */
    private String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_sign_up_input);
        CatUtil.event("个人报名信息填写", "浏览", "个人报名信息填写", "个人报名信息填写", null);

        // Registers this screen so that ActivityTempMananer.finish() after a successful save also
        // closes it.
        ActivityTempMananer.getInstance().addActivity(this);
        info = PersonalSignUpInputInfo.getInstance();
        activityId = getIntent().getStringExtra(KEY_ACTIVITY_ID);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvSex).setOnClickListener(this);
        findViewById(R.id.tvSize).setOnClickListener(this);
        findViewById(R.id.rlAddress).setOnClickListener(this);
        findViewById(R.id.tvNext).setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("个人报名");
        mEditName = (EditText) findViewById(R.id.editName);
        mTvSex = (TextView) findViewById(R.id.tvSex);
        mEditPhone = (EditText) findViewById(R.id.editPhone);
        mTvSize = (TextView) findViewById(R.id.tvSize);
        mLlAddressDetail = (LinearLayout) findViewById(R.id.llAddressDetail);
        mIvRightArrow = (ImageView) findViewById(R.id.ivRightArrow);
        mTvAddressDetail = (TextView) findViewById(R.id.tvAddressDetail);
        mTvReceivePhone = (TextView) findViewById(R.id.tvReceivePhone);
        mTvReceiveDate = (TextView) findViewById(R.id.tvReceiveDate);

        init();
    }

    /**
     * Pre-fills sex only for login codes 1 or 2; a null or any other value leaves the label empty,
     * so check() forces a choice.
     */
    private void init() {
        LoginEntry loginEntry = LoginEntry.Instance();
        if (loginEntry.getSex() != null && loginEntry.getSex() == 1) {
            mTvSex.setText("男");
        } else if (loginEntry.getSex() != null && loginEntry.getSex() == 2) {
            mTvSex.setText("女");
        }
        mEditPhone.setText(loginEntry.getMobile());
    }

    @Override
    public void onClick(View v) {
        // Each view click is logged with CatUtil before its action runs, except tvNext, which logs
        // inside check().
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("个人报名信息填写", "点击", "返回", "返回", null);
                showTipsDialog();
                break;
            case R.id.tvSex:
                CatUtil.event("个人报名信息填写", "点击", "性别", "性别", null);
                changeSex();
                break;
            case R.id.tvSize:
                // Closes the soft keyboard before the spec request and its bottom dialog.
                hideKeyboard();
                CatUtil.event("个人报名信息填写", "点击", "活动用品码数", "活动用品码数", null);
                // Fetches the size list from the server on every tap; the dialog opens only after
                // a successful response.
                postActivityListSuppliesSpec(activityId);
                break;
            case R.id.rlAddress:
                CatUtil.event("个人报名信息填写", "点击", "修改活动用品领取地址", "修改活动用品领取地址", null);
                Intent intent = new Intent(this, ActReceiveAddressActivity.class);
                intent.putExtra(KEY_ADDRESS_ID, addressId);
                intent.putExtra(KEY_ACTIVITY_ID, activityId);
                intent.putExtra("activityStyle", "选择活动用品领取地址（个人报名）");
                // The picked address comes back through onActivityResult with REQ_ADDRESS.
                startActivityForResult(intent, REQ_ADDRESS);
                break;
            case R.id.tvNext:
                check();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_ADDRESS && resultCode == RESULT_OK) {
            if (data != null) {
                // Casts the extra directly, so a result without KEY_ADDRESS_DETAIL fails on the
                // next line.
                ActivityReceiveAddress address = (ActivityReceiveAddress) data.getSerializableExtra(KEY_ADDRESS_DETAIL);
                addressId = address.getId();// 地址ID
                mTvAddressDetail.setText(address.getReceiveAddress());// 领取地址
                mTvReceivePhone.setText(address.getTelephone());// 领取电话
                // Takes the first ten characters of each date in yyyy-MM-dd form and swaps dashes
                // for dots, giving "yyyy.MM.dd-yyyy.MM.dd   start~end"; a date string shorter than
                // ten characters throws here.
                String receiveDate = address.getReceiveStartDate().substring(0, 10).replace("-", ".")
                        + "-" + address.getReceiveEndDate().substring(0, 10).replace("-", ".")
                        + "   " + address.getDailyStartTime() + "~" + address.getDailyEndTime();
                mTvReceiveDate.setText(receiveDate);// 领取时间
                info.address = address;
                info.telephone = address.getTelephone();// 领取电话
            }
            // Runs even when data is null, so the visibility follows whatever addressId already
            // held: the details are shown once an id exists, otherwise only the arrow is shown.
            if (TextUtils.isEmpty(addressId)) {
                mLlAddressDetail.setVisibility(View.GONE);
                mIvRightArrow.setVisibility(View.VISIBLE);
            } else {
                mLlAddressDetail.setVisibility(View.VISIBLE);
                mIvRightArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Validates the fields in screen order and stops at the first failure with a toast; info is
     * not written until every check passes.
     */
    private void check() {
        String name = mEditName.getText().toString();// 姓名
        if (TextUtils.isEmpty(name)) {
            CatUtil.event("个人报名信息填写", "点击", "请输入姓名", "请输入姓名", null);
            showLongToast("请输入姓名");
            return;
        }
        // A one-character name is rejected; any name of two or more characters passes this method.
        if (name.length() < 2) {
            CatUtil.event("个人报名信息填写", "点击", "姓名格式错误", "姓名格式错误", null);
            showLongToast("请输入2-15字的姓名");
            return;
        }
        // The label can only hold "男", "女" or be empty, because only init() and the sex dialog set
        // it.
        String sex = mTvSex.getText().toString();
        if (TextUtils.isEmpty(sex)) {
            showLongToast("请选择性别");
            return;
        }
        String phone = mEditPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            CatUtil.event("个人报名信息填写", "点击", "请输入手机号", "请输入手机号", null);
            showLongToast("请输入手机号");
            return;
        }
        boolean isMobileNO = MethodCommon.isMobileNO(phone);
        if (!isMobileNO) {
            CatUtil.event("个人报名信息填写", "点击", "手机格式错误", "手机格式错误", null);
            showLongToast("请输入正确的手机号码");
            return;
        }
        // The size label is only set by the size dialog, and only for an item with nonzero stock,
        // so an empty label means nothing was picked.
        String goodsName = mTvSize.getText().toString();
        if (TextUtils.isEmpty(goodsName)) {
            CatUtil.event("个人报名信息填写", "点击", "请选择活动用品", "请选择活动用品", null);
            showLongToast("请选择活动用品");
            return;
        }
        // An address id exists only after the picker has returned a result.
        if (TextUtils.isEmpty(addressId)) {
            CatUtil.event("个人报名信息填写", "点击", "请选择活动用品", "请选择活动用品", null);
            showLongToast("请选择活动用品领取地址");
            return;
        }

        CatUtil.event("个人报名信息填写", "点击", "下一步", "下一步", null);


        // Name and phone are logged as event values once validation has passed.
        CatUtil.event("个人报名信息填写", "焦点", "姓名", name, null);
        CatUtil.event("个人报名信息填写", "焦点", "手机号码", phone, null);

        info.activityId = activityId;
        info.name = name;
        info.sex = sex;
        // Maps the display text to a code: "男" gives "1", anything else gives "2"; the empty case
        // was already rejected above.
        if ("男".equals(info.sex)) {
            info.sexId = "1";
        } else {
            info.sexId = "2";
        }
        info.phone = phone;
        info.goodsName = goodsName;
        // A personal sign-up is always submitted with a money value of "0".
        info.money = "0";
        // Nothing is saved yet; the duplicate-enrollment check must succeed first, and that check
        // then calls the save.
        postActivityEnrollCheckUserEnroll(activityId, phone);
    }

    /**
     * Shows the supplies specs in a full-width dialog; setting y to the display height pushes the
     * window to the bottom edge.
     */
    private void goodsSizeDialog(final List<ActivitySuppliesSpecDTO> list) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.goods_size_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);// 创建自定义样式dialog
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);// 设置窗口大小
        dialog.setCanceledOnTouchOutside(true);// 点击Dialog外部消失
        dialog.show();
        // The title uses the first item's supplies name; a null or empty list keeps the layout's
        // default title, but the list is still given to the adapter.
        if (list != null && !list.isEmpty()) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            String title = "活动用品为【" + list.get(0).getSuppliesName() + "】,请选择你的码数";
            tvTitle.setText(title);
        }

        ListView listView = (ListView) view.findViewById(R.id.listView);
        GoodsSizeListAdapter adapter = new GoodsSizeListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on items whose suppliesNum is 0 are ignored and the dialog stays open; any
                // other item is stored in info.goods and shown as "spec (name)".
                ActivitySuppliesSpecDTO goods = list.get(position);
                if (goods.getSuppliesNum().intValue() != 0) {
                    info.goods = goods;
                    CatUtil.event("个人报名信息填写", "点击", goods.getSuppliesSpec(), goods.getSuppliesSpec(), null);
                    mTvSize.setText(goods.getSuppliesSpec() + " (" + goods.getSuppliesName() + ")");
                    dialog.dismiss();
                }
            }
        });

        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A tap on the goodsLL area closes the dialog without a choice, the same as the cancel
        // button, but is logged as a cancel.
        view.findViewById(R.id.goodsLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("个人报名信息填写", "点击", "取消码数", "取消码数", null);
                dialog.dismiss();
            }
        });

    }

    /**
     * CustomDialog
     */
    private void changeSex() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.sex_choose_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);// 创建自定义样式dialog
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);// 设置窗口大小
        dialog.setCanceledOnTouchOutside(true);// 点击Dialog外部消失
        dialog.show();
        TextView male = (TextView) view.findViewById(R.id.male);
        male.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CatUtil.event("个人报名信息填写", "点击", "男", "男", null);
                mTvSex.setText("男");
                dialog.dismiss();
            }
        });
        TextView fmale = (TextView) view.findViewById(R.id.fmale);
        fmale.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CatUtil.event("个人报名信息填写", "点击", "女", "女", null);
                mTvSex.setText("女");
                dialog.dismiss();
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CatUtil.event("个人报名信息填写", "点击", "取消性别", "取消性别", null);
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirm-exit dialog that cannot be dismissed by back or an outside touch, so only its two
     * buttons close it; "退出" finishes only this activity.
     */
    public void showTipsDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The text contains a <br/> tag, so CommonDialog is expected to render it as HTML.
        dialog.setContent("退出后将取消该次报名，<br/>是否确定退出？");
        dialog.setPositiveButton("退出", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("个人报名信息填写", "点击", "确认退出", "确认退出", null);
                finish();
                return true;
            }
        });
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("个人报名信息填写", "点击", "取消退出", "取消退出", null);
                return true;
            }
        });
        dialog.show();
    }


    /**
     * Requests the supplies specs for the activity; a result of 0 opens the size dialog, while any
     * other result or a network error shows nothing.
     */
    public void postActivityListSuppliesSpec(String activityId) {
        String request = RequestData.postActivityListSuppliesSpec(activityId);
        RequestPost post = new RequestPost<>(this);
        post.postWithDialog(UrlConstants.URL_Activity_ListSuppliesSpec, request);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String content) {
                ActivitySuppliesSpecResultEntry result = JSONUtil.parseToJavaBean(content, ActivitySuppliesSpecResultEntry.class);
                if (result.getResult() == 0) {
                    goodsSizeDialog(result.getList());
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * First submit step: a result of 0 with flag true means this phone is already enrolled, so the
     * server's description is shown; flag false goes on to the save. A nonzero result or an error
     * does nothing.
     */
    public void postActivityEnrollCheckUserEnroll(String activityId, String mobile) {
        String request = RequestData.postActivityEnrollCheckUserEnroll(activityId, mobile);
        RequestPost post = new RequestPost<>(this);
        post.postWithDialog(UrlConstants.URL_ActivityEnroll_CheckUserEnroll, request);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String content) {
                ActivityEnrollResultEntry result = JSONUtil.parseToJavaBean(content, ActivityEnrollResultEntry.class);
                if (result.getResult() == 0) {
                    if (result.isFlag()) {
                        CatUtil.event("个人报名信息填写", "点击", "该用户已报名", "该用户已报名", null);
                        showShortToast(result.getDescription());
                    } else {
                        postActivityEnrollSaveEnroll();
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Second submit step: posts the whole info draft built by RequestData.
     */
    public void postActivityEnrollSaveEnroll() {
        String request = RequestData.postActivityEnrollSaveEnroll(this, info);
        RequestPost post = new RequestPost<>(this);
        post.postWithDialog(UrlConstants.URL_ActivityEnroll_SaveEnroll, request);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String content) {
                ActivityEnrollResultEntry result = JSONUtil.parseToJavaBean(content, ActivityEnrollResultEntry.class);
                if (result.getResult() == 0) {
                    // Opens the success screen with the new enrollment id taken from the response
                    // entity.
                    PersonalSignUpSucceedActivity.toActivity(PersonalSignUpInputActivity.this, result.getEntity().getId());
                    // Drops this screen's reference to the draft; ActivityTempMananer.finish()
                    // then closes the tracked screens, this one included.
                    info = null;
                    ActivityTempMananer.getInstance().finish();
                } else {
                    // A failed save keeps the form open and shows the server's description.
                    showShortToast(result.getDescription());
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * A back-key press goes to the confirm dialog, and returning true consumes it so the screen is
     * not closed directly; other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            showTipsDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
