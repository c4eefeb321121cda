/*
 * Lets the user pick male or female and upload the choice to the server as the "sex" property.
 * Tapping either row sets chooseSex and shows only that row's checkbox. Save refuses while nothing
 * is picked, then posts the value to the save-property URL. On a zero result code the shared
 * LoginEntry is updated, RESULT_OK is set and the screen closes; any other outcome leaves the
 * screen open. Each tap also logs a CatUtil event.
 */
package com.velvidex.tyj.ui.person;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.JSONUtil;

public class SetSexActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shared login record; its sex is changed only after the server accepts the new value.
     */
    LoginEntry loginEntry = LoginEntry.Instance() ;
    private AlertDialog mDialog ;
    private int chooseSex = 0 ; // 0 没有选择性别, 1,男性, 2,女性

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex) ;
        initView() ;
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.manRL).setOnClickListener(this);
        findViewById(R.id.womanRL).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                //打点  界面 设置性别 点击 返回 返回
                CatUtil.event("设置性别", "点击", "返回", "返回", null) ;
                break ;
            case R.id.save:
                // The initial value 0 means no row has been tapped yet, so nothing is sent.
                if (chooseSex == 0){
                    showShortToast("请设置性别");
                    return ;
                }
                // Goes straight to the upload with the current choice; no dialog is shown on this
                // path.
                showTipDialog() ;
                //打点  界面 设置性别 点击 保存 保存
                CatUtil.event("设置性别", "点击", "保存", "保存", null) ;
                break ;
            case R.id.manRL:
                chooseSex = 1 ;
                findViewById(R.id.checkbox1).setVisibility(View.VISIBLE);
                findViewById(R.id.checkbox2).setVisibility(View.GONE);
                //打点  界面 设置性别 焦点 男性 男性
                CatUtil.event("设置性别", "焦点", "男性", "男性", null) ;
                break ;
            case R.id.womanRL:
                chooseSex = 2 ;
                findViewById(R.id.checkbox1).setVisibility(View.GONE);
                findViewById(R.id.checkbox2).setVisibility(View.VISIBLE);
                //打点  界面 设置性别 焦点 女性 女性
                CatUtil.event("设置性别", "焦点", "女性", "女性", null) ;
                break ;
        }
    }

    public void showTipDialog(){
        // The int is sent as text, so choosing the woman row sends "2".
        saveSex("sex", "" + chooseSex) ;
    }

    public void saveSex(String propertyKey, String propertyValue){
        // Both callbacks below hide this progress dialog, whichever way the request ends.
        showProgressDialog(null) ;
        String data = RequestData.savePropertyData(propertyKey, propertyValue) ;
        new RequestPost<>(this, UrlConstants.URL_SaveProperty, data).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String res) {
                hideProgressDialog() ;
                Result result = JSONUtil.parseToJavaBean(res, Result.class) ;
                // The server's description is shown whether the save worked or not.
                showShortToast(result.getDescription());
                // Only result code 0 counts as success; other codes keep the screen open with the
                // choice intact.
                if (result.getResult() == 0){
                    loginEntry.setSex(chooseSex);
                    setResult(RESULT_OK);
                    finish() ;
                }
            }

            @Override
            public void onError(String msg) {
                // A failed request only closes the progress dialog, so the user can tap save
                // again.
                hideProgressDialog();
            }
        }) ;
    }
}
