/*
 * Shows a single wheel of heights from 250 down to 50 to a user being registered. The wheel starts
 * from the saved height or from a default based on sex, and the chosen value is saved before the
 * weight screen opens. initData fills the list that initView loads into the wheel, so onCreate
 * calls them in that order. The wheel listener records the selected index in mCurrentPosition,
 * which the next button turns back into a height for saveHeight, while skip moves on without
 * saving.
 */
package com.velvidex.tyj.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.RegisterHeightWheelAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善资料，身高选择界面
 */

public class RegisterHeightActivity extends BaseActivity implements View.OnClickListener {
    private WheelView mWheelView;
    private RegisterHeightWheelAdapter mRegistHeightWheelAdapter;
    private ImageView  msexImage;

    LoginEntry loginEntry = LoginEntry.Instance();

    /**
     * Index into listData, equal to 250 minus the height; being public static, it is shared by
     * every instance.
     */
    public static int mCurrentPosition;
    private String sex;
    private List<String> listData = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_height);

        initData();
        initView();
        ActivityTempMananer.getInstance().addActivity(this);
    }

    private void initData() {
        // Descending list of 201 entries, from "250" at index 0 to "50" at index 200.
        for (int item = 250; item >= 50; item--) {
            listData.add(item + "");
        }
        Log.e("Test","listData="+listData.size());
    }

    private void initView(){
        // getExtras() must be non-null; any sex other than "man" gets the female picture and
        // default.
        sex = getIntent().getExtras().getString("sex");


        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.skip).setOnClickListener(this);
        msexImage = (ImageView) findViewById(R.id.sexImage);
        if(TextUtils.equals(sex,"man")){
            msexImage.setImageResource(R.mipmap.ico_yd_man2);
            // Default index 80 is height 170 for "man", and index 90 is height 160 otherwise.
            mCurrentPosition =80;
        }else {
            msexImage.setImageResource(R.mipmap.register_ico_yd_women2);
            mCurrentPosition =90;
        }
        // A saved height overrides the default; its fraction is cut off, so 175.5 becomes index
        // 75.
        if (loginEntry.getHeight() != null) {
            mCurrentPosition = 250 - (int)loginEntry.getHeight().doubleValue();
        }

        mWheelView = (WheelView) findViewById(R.id.wheelview);
        mRegistHeightWheelAdapter = new RegisterHeightWheelAdapter(this);

        mWheelView.setWheelAdapter(mRegistHeightWheelAdapter);
        mWheelView.setWheelSize(9);
        mWheelView.setSkin(WheelView.Skin.Holo);
        mWheelView.setWheelData(listData);
        mWheelView.setSelectionDelay(mCurrentPosition);

        //自定义属性
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.WHITE;
        style.textColor = getResources().getColor(R.color.register_height_wheel_text_nomal);
        style.selectedTextColor = getResources().getColor(R.color.register_height_wheel_text_select);
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.holoBorderColor =getResources().getColor(R.color.register_height_wheel_text_select);
        mWheelView.setStyle(style);
        mWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Valid indexes end at 200; a position of 201 or more moves the wheel to the last
                // entry, 50, and is not stored.
                if (position >= 201) {
                    mWheelView.setSelectionNow(listData.size()-1);
                    return;
                }
                mCurrentPosition = position;
                mRegistHeightWheelAdapter.notifyDataSetChanged();
                CatUtil.event("引导完善个人资料_身高", "焦点", "身高", "身高", null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                CatUtil.event("引导完善个人资料_身高", "点击", "上一步", "上一步", null);
                break;

            case R.id.next:
                // The label is the height text itself, so it is sent unchanged; index 80 sends
                // "170".
                String selectHeight = listData.get(mCurrentPosition);
                saveHeight(selectHeight);
                CatUtil.event("引导完善个人资料_身高", "点击", "下一步", "下一步", null);
                break;

            case R.id.skip:
                Intent intent = new Intent(RegisterHeightActivity.this, RegisterWeightActivity.class);
                intent.putExtra("sex",sex);
                startActivity(intent);
                CatUtil.event("引导完善个人资料_身高", "点击", "跳过", "跳过", null);
                break;

            default:
                break;
        }
    }




    public void saveHeight(final String height) {
        // The dialog is hidden in both callbacks, so it closes on success and on failure.
        showProgressDialog(null);
        String data = RequestData.savePropertyData("height", height);
        new RequestPost<Result>(this, UrlConstants.URL_SaveProperty, data).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                Result result = JSONUtil.parseToJavaBean(json, Result.class);
                // Only result 0 caches the height as a Double and opens the weight screen; any
                // other result shows the server's description and stays here.
                if (result.getResult() == 0) {
                    loginEntry.setHeight(TextUtils.isEmpty(height) ? null : Double.valueOf(height));
                    Intent intent = new Intent(RegisterHeightActivity.this, RegisterWeightActivity.class);
                    intent.putExtra("sex", sex);
                    startActivity(intent);
                } else {
                    showShortToast(result.getDescription());
                }
            }

            @Override
            public void onError(String errorMessage) {
                // A failed request only closes the dialog, and the screen stays open with no
                // message.
                hideProgressDialog();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The system back key is consumed, so leaving this screen goes through its back, next or
        // skip buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
