/*
 * Edits the user's weight as a number with at most one decimal digit and saves it to the server.
 * initView fills the field from LoginEntry, and a TextWatcher trims whatever is typed to one
 * decimal. Save checks that the text lies between 2.0 and 150.0, then posts it as the "weight"
 * property. On a zero result code the value is stored in LoginEntry, RESULT_OK is set and the
 * screen closes; otherwise the server's description is shown.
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

public class SetWeightActivity extends BaseActivity implements View.OnClickListener{

    LoginEntry loginEntry = LoginEntry.Instance() ;

    private EditText minput ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_weight) ;
        initView() ;
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        minput = (EditText) findViewById(R.id.input) ;
        minput.addTextChangedListener(inputTextWarcher) ;
        // Fills the field from the stored weight, showing whole numbers without ".0".
        if (loginEntry.getWeight() != null){
            double weight = loginEntry.getWeight()  ;
            String wight = loginEntry.getWeight().toString() ;
            int index = wight.indexOf(".") ;
            if (index < 0){
                minput.setText("" + (int) weight);
            }
            if (index > 0){
                // Keeps only the first digit after the dot, so the value is cut off rather than
                // rounded: 65.75 gives "7".
                String dots = wight.substring(index + 1, index + 2) ;
                if (dots.equals("0")){
                    minput.setText("" + (int) weight);
                }else {
                    // Continuing the example, this shows "65.7"; 65.0 took the branch above and
                    // shows "65".
                    minput.setText((int) weight + "." + dots) ;
                }
            }
            // Puts the cursor after the filled-in text.
            minput.setSelection(minput.getText().toString().length());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId() ;
        if (id == R.id.back){
            finish();
            CatUtil.event("设置体重", "点击", "返回", "返回", null) ;
        }else if (id == R.id.save){
            String weight = minput.getText().toString() ;
            if (TextUtils.isEmpty(weight)){
                showShortToast("请输入2.0-150.0之间数值");
                return ;
            }
            // Both ends are allowed: "150.0" passes, "1.5" is rejected. The text is sent as typed,
            // for example "70.5".
            if (Double.valueOf(weight) < 2.0 || Double.valueOf(weight) > 150.0){
                showShortToast("请输入2.0-150.0之间数值");
                return ;
            }
            saveNickName("weight", weight) ;
            CatUtil.event("设置体重", "点击", "保存", "保存", null) ;
        }
    }

    /**
     * Sends value under propertyKey; value is final because the success callback reads it.
     */
    public void saveNickName(String propertyKey, final String value){
        showProgressDialog(null) ;
        String data = RequestData.savePropertyData(propertyKey, value) ;
        new RequestPost<>(this, UrlConstants.URL_SaveProperty, data).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String res) {
                hideProgressDialog() ;
                Result result = JSONUtil.parseToJavaBean(res, Result.class) ;
                if (result.getResult() == 0){
                    CatUtil.event("设置体重_成功", "点击", "修改成功", "修改成功", null) ;
                    showShortToast("体重修改成功");
                    // Parses the sent text again so LoginEntry holds the same number the server
                    // accepted.
                    loginEntry.setWeight(Double.valueOf(value));
                    setResult(RESULT_OK);
                    finish();
                }else {
                    // A failure shows the server's description; a success shows a fixed message
                    // instead.
                    showShortToast(result.getDescription());
                }
            }

            @Override
            public void onError(String msg) {
                // Only hides the progress dialog, so the typed weight stays in the field for
                // another try.
                hideProgressDialog();
            }
        }) ;
    }

    private TextWatcher inputTextWarcher =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs on every change, including the text set in initView and this watcher's own
            // deletions.
            CatUtil.event("设置体重", "焦点", "体重", "体重", null) ;
            String temp = editable.toString();
            // 保留小数点后一位
            int posDot = temp.indexOf(".");
            if (posDot < 0) {
                return;
            }
            // A leading dot is removed, so ".5" becomes "5".
            if(posDot == 0) {
                editable.delete(0,1);
                return;
            }
            // Digits after the dot: "70.55" has posDot 2 and length 5, so 5 - 2 - 1 = 2, and
            // delete(4, 5) leaves "70.5". Each deletion changes the text and runs this method
            // again, so pasting "70.555" is trimmed one digit at a time down to "70.5".
            if (temp.length() - posDot - 1 > 1) {
                editable.delete(posDot +1 + 1, posDot + 3);
            }
        }
    };
}
