/*
 * Collects the user's sex during profile completion, saves it, then moves on to the birthday step.
 * Tapping either row goes through refreshUI, which records the choice in chooseSex and restyles
 * both options and the next button. The next button hands a "1" or "2" code to saveSex. saveSex
 * posts the code and, on a zero result, copies it into the shared LoginEntry and starts
 * RegisterBirthdayActivity with the "man"/"woman" string. The back key is swallowed, so the user
 * leaves this screen only through that flow.
 */
package com.velvidex.tyj.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;

public class RegisterSexActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView mman;
    private TextView mwoman;

    private ImageView mman_iv;
    private ImageView mwoman_iv;
    private Button mnext;

    /**
     * Shared login state: read to decide on the welcome dialog and preselection, written after a
     * successful save.
     */
    LoginEntry loginEntry = LoginEntry.Instance();
    /**
     * Stays empty until a row is tapped or preselected, and the next button does nothing while it
     * is empty.
     */
    private String chooseSex = "";// "man"=男，"woman"=女

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_sex);
        initView();
        // Registers the screen with ActivityTempMananer, the same helper whose finish() the weight
        // step calls when it skips or saves.
        ActivityTempMananer.getInstance().addActivity(this);
    }

    private void initView() {
        findViewById(R.id.sex_man_ll).setOnClickListener(this);
        findViewById(R.id.sex_woman_ll).setOnClickListener(this);
        mnext = (Button) findViewById(R.id.next);
        mnext.setOnClickListener(this);
        mman = (TextView) findViewById(R.id.sex_man_tv);
        mwoman = (TextView) findViewById(R.id.sex_woman_tv);
        mman_iv = (ImageView) findViewById(R.id.man_iv);
        mwoman_iv = (ImageView) findViewById(R.id.woman_iv);
        // The welcome dialog and preselection happen only when platform source is 1 and this is
        // the first login; otherwise the screen opens with nothing chosen. A stored sex of 1 maps
        // to "man" and 2 to "woman", and any other value leaves both options unselected.
        if (loginEntry.getPlatformSource() == 1
                && loginEntry.getIfFirstLogin() == 1) {
            showWBHDialog();
            // 已有性别时预先选中
            if (loginEntry.getSex() != null)
                if (loginEntry.getSex() == 1) {
                    refreshUI("man");
                } else if (loginEntry.getSex() == 2) {
                    refreshUI("woman");
                }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sex_man_ll:
                refreshUI("man");
                CatUtil.event("引导完善个人资料_性别", "点击", "男", "男", null);
                break;
            case R.id.sex_woman_ll:
                refreshUI("woman");
                CatUtil.event("引导完善个人资料_性别", "点击", "女", "女", null);
                break;
            case R.id.next:
                if (!TextUtils.isEmpty(chooseSex)) {
                    // "man" becomes code "1" and "woman" code "2", the same codes initView reads
                    // back from loginEntry when preselecting.
                    saveSex(TextUtils.equals(chooseSex, "man") ? "1" : "2");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only "man" and "woman" change chooseSex and the option styling; any other string still
     * restyles the next button but keeps the previous selection. Because next is restyled here, it
     * only looks active once something has been picked.
     */
    private void refreshUI(String sex) {
        if (sex.equals("man")) {
            chooseSex = "man";
            mman.setTextColor(0xff48a348);
            mwoman.setTextColor(0xff6c6c6c);
            mman_iv.setImageResource(R.mipmap.register_tx_manlv_sel);
            mwoman_iv.setImageResource(R.mipmap.register_tx_woman);
        } else if (sex.equals("woman")) {
            chooseSex = "woman";
            mman.setTextColor(0xff6c6c6c);
            mwoman.setTextColor(0xff48a348);
            mman_iv.setImageResource(R.mipmap.register_tx_man);
            mwoman_iv.setImageResource(R.mipmap.register_tx_womanlv_sel);
        }
        mnext.setTextColor(getResources().getColor(R.color.green));
        mnext.setBackgroundResource(R.drawable.common_corners_next_bt_bg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back on ACTION_DOWN so the user cannot leave this step with the back key; other
        // keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private AlertDialog mDialog;

    /**
     * 万步荟用户欢迎页
     */
    private void showWBHDialog() {
        // Tapping outside does not close the dialog, so it closes only through the two buttons
        // wired below.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();

        View dview = getLayoutInflater().inflate(R.layout.dialog_wbh_welcome,
                null);
        // The custom view is installed after show() because showing the dialog builds its default
        // layout, which would otherwise replace this content.
        mDialog.getWindow().setContentView(dview);
        mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(
                R.style.Animation_Dialog_center_enter_exit);

        dview.findViewById(R.id.comeOn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CatUtil.event("万步荟用户欢迎页", "点击", "进入调养家", "进入调养家",
                                null);
                        mDialog.dismiss();
                    }
                });
        dview.findViewById(R.id.close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
    }

    /*
     * 保存性别
     */
    public void saveSex(final String msex) {
        showProgressDialog(null);
        String data = RequestData.savePropertyData("sex", msex);
        new RequestPost<Result>(this, UrlConstants.URL_SaveProperty, data)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String result) {
                        hideProgressDialog();
                        Result r = JSONUtil.parseToJavaBean(result,
                                Result.class);
                        // Only a zero result counts as success; any other value shows the server's
                        // description and keeps this screen and the choice, so next can be pressed
                        // again.
                        if (r.getResult() == 0) {
                            loginEntry
                                    .setSex(TextUtils.isEmpty(msex) ? null
                                            : Integer.valueOf(msex));
                            Intent intent = new Intent(RegisterSexActivity.this,
                                    RegisterBirthdayActivity.class);
                            // The next step receives the "man"/"woman" string, not the numeric
                            // code that was saved.
                            intent.putExtra("sex", chooseSex);
                            startActivity(intent);
                        } else {
                            showShortToast(r.getDescription());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A failed request only removes the progress dialog; chooseSex is
                        // unchanged so the user can retry.
                        hideProgressDialog();
                    }
                });
    }
}
