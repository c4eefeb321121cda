/*
 * Shows one BMI test record passed in the launching intent under the key "BmiTestEntity": its
 * height, its weight cut to at most one decimal digit, the raw BMI value and a label for the band
 * that value falls in. Each field falls back to a placeholder when the record or that field is
 * missing. The back button closes the screen and then logs a click event.
 */
package com.velvidex.tyj.ui.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserBmiTest;

public class PersonBmiActivity extends BaseActivity implements View.OnClickListener {
    LoginEntry loginEntry = LoginEntry.Instance();
    private UserBmiTest muserBmiTest = new UserBmiTest();
    private TextView mbimHegiht;
    private TextView mbimWeight;
    private TextView mbmiValue;
    private TextView mbmiRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_bmi);
        initView();
    }

    private void initView() {
        // This replaces the empty record set in the field initializer. A missing "BmiTestEntity"
        // key gives null, and each null check below then shows placeholders.
        muserBmiTest = (UserBmiTest) getIntent().getExtras().getSerializable("BmiTestEntity");
        findViewById(R.id.back).setOnClickListener(this);
        mbimHegiht = (TextView) findViewById(R.id.bimHegiht);
        mbimWeight = (TextView) findViewById(R.id.bimWeight);
        mbmiValue = (TextView) findViewById(R.id.bmiValue);
        mbmiRemark = (TextView) findViewById(R.id.bmiRemark);
        if (muserBmiTest != null && !TextUtils.isEmpty(muserBmiTest.getHeight())) {
            mbimHegiht.setText("身高：" + muserBmiTest.getHeight() + "cm");
        } else {
            mbimHegiht.setText("身高：？？？");
        }
        if (muserBmiTest != null && !TextUtils.isEmpty(muserBmiTest.getWeight())) {
            // The weight string is parsed in full here. A non-numeric weight throws
            // NumberFormatException before any text is set.
            double weightDouble = Double.valueOf(muserBmiTest.getWeight()).doubleValue();
            String weightStr = muserBmiTest.getWeight();
            int index = weightStr.indexOf(".");
            // "65" has no dot and "65." ends with a dot, so both show "65kg" from the integer
            // part.
            if (index < 0 || index == weightStr.length() - 1) {//没有小数点的情况
                mbimWeight.setText("体重：" + (int) (weightDouble) + "kg");
            }
            // Only the first digit after the dot is kept, and it is cut off rather than rounded:
            // "65.37" shows "65.3kg", while "65.05" gives the digit "0" and shows "65kg".
            if(index>0 && index < weightStr.length() - 1){
                String weightFloat = weightStr.substring(index+1,index+2);
                if(weightFloat.equals("0")){
                    mbimWeight.setText("体重：" + (int) (weightDouble) + "kg");
                }else{
                    mbimWeight.setText("体重：" + (int) (weightDouble) + "."+weightFloat+"kg");

                }

            }
        } else {
            mbimWeight.setText("体重：？？？");
        }
        if (muserBmiTest != null && muserBmiTest.getBmi() != null) {
            // The BMI is shown exactly as stored, with no rounding. Only the band label below is
            // derived from it.
            mbmiValue.setText("" + muserBmiTest.getBmi());
            double bmi = Double.valueOf(muserBmiTest.getBmi().doubleValue());
            // Bands are checked from low to high. Upper bounds stop just below the next band's
            // start, so 23.99 is 正常 and 24 is 偏胖.
            if (bmi < 18.5) {
                mbmiRemark.setText("偏瘦");
            } else if (bmi >= 18.5 && bmi < 24) {
                mbmiRemark.setText("正常");
            } else if (bmi >= 24 && bmi < 28) {
                mbmiRemark.setText("偏胖");
            } else if (bmi >= 28 && bmi < 32) {
                mbmiRemark.setText("肥胖");
            } else if (bmi >= 32 && bmi < 40) {
                mbmiRemark.setText("重度肥胖");
            } else if (bmi >= 40) {
                mbmiRemark.setText("极重度肥胖");
            }
        } else {
            // A missing record or a null BMI shows "？" with the label 未知.
            mbmiValue.setText("？");
            mbmiRemark.setText("未知");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // finish() only schedules the activity to close, so the analytics event after it
                // is still sent.
                finish();
                CatUtil.event("我的BMI指数","点击","返回","返回",null);
                break;
        }
    }

}
