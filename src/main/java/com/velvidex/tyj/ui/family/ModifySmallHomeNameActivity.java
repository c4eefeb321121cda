/*
 * Edits the current home's name. The screen fills an edit field from the KEY_HOMENAME extra, and
 * save sends the new name, with the home id from LoginEntry, to the home update endpoint. A reply
 * with result 0 returns the name under the same key with RESULT_OK and closes the screen. The view
 * and each click are also logged through CatUtil.event.
 */
package com.velvidex.tyj.ui.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UpdateSmallHomeRequest;
import com.velvidex.tyj.util.JSONUtil;

public class ModifySmallHomeNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key used both for the name passed in and for the name returned.
     */
    public static final String KEY_HOMENAME = "key_homename";
    private EditText mEditHomeName;
    private String homeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_small_home_name);
        CatUtil.event("设置小家昵称","浏览","设置小家昵称","设置小家昵称",null);
        Intent intent = getIntent();
        homeName = intent.getStringExtra(KEY_HOMENAME);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        mEditHomeName = (EditText) findViewById(R.id.editHomeName);
        mEditHomeName.setText(homeName);
        // Moves the cursor to the end of the name; this is skipped for a null or empty name.
        if (!TextUtils.isEmpty(homeName)){
            mEditHomeName.setSelection(homeName.length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            CatUtil.event("设置小家昵称","点击","返回","返回",null);
            finish();
        } else if (id == R.id.save) {
            CatUtil.event("设置小家昵称","点击","保存","保存",null);
            String homeName = mEditHomeName.getText().toString();
            // Names shorter than two characters are rejected before any request is made. For
            // example, "a" shows the toast, while longer text is sent as typed.
            if (homeName.length() < 2){
                showShortToast("请输入2-10位的昵称");
                return;
            }
            CatUtil.event("设置小家昵称","焦点","保存",homeName,null);
            UpdateSmallHomeRequest updateSmallHomeRequest = new UpdateSmallHomeRequest();
            updateSmallHomeRequest.setHomeName(homeName);
            updateSmallHomeRequest.setId(LoginEntry.Instance().getHomeId());
            postHomeinfoUpdateHome(updateSmallHomeRequest);
        }
    }
    /**
     * 更新小家的昵称
     */
    public void postHomeinfoUpdateHome(final UpdateSmallHomeRequest updateSmallHomeRequest) {
        String json = RequestData.postHomeinfoUpdateHome(updateSmallHomeRequest);
        RequestPost<String> requestPost = new RequestPost<String>(this);
        // Unlike the crop screens, this uses postWithDialog and shows no dialog of its own.
        requestPost.postWithDialog(UrlConstants.URL_Homeinfo_UpdateHome, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                HomeInfoResultEntry homeInfoResultEntry = JSONUtil.parseToJavaBean(json, HomeInfoResultEntry.class);
                // The returned name is read from the field again when the reply arrives. A
                // non-zero result does nothing and leaves the screen open.
                if (homeInfoResultEntry.getResult() == 0) {
                    Intent intent = getIntent();
                    intent.putExtra(KEY_HOMENAME, mEditHomeName.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            // Errors are ignored; the screen stays open with the typed name.
            @Override
            public void onError(String error) {

            }
        });
    }
}
