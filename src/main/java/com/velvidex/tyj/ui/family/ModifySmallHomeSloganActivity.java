/*
 * Lets the user edit the home slogan passed in under KEY_SLOGAN and, when save is tapped, posts
 * the new text with the home id from the login session. On a zero result it returns the text to
 * the caller with setResult and closes. Back closes without a result, and a non-zero result or an
 * error leaves the screen open. The caller must start this screen for a result and read KEY_SLOGAN
 * from the returned intent.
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

/**
 * 修改小家口号
 */
public class ModifySmallHomeSloganActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key used both for the incoming slogan and for the edited slogan in the result intent.
     */
    public static final String KEY_SLOGAN = "key_slogan";//口号
    private String homeSlogan;
    private EditText mEditContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_small_home_slogan);
        CatUtil.event("小家口号", "浏览", "小家口号", "小家口号", null);
        // Null when the caller sends no extra; setText then shows an empty field.
        homeSlogan = getIntent().getStringExtra(KEY_SLOGAN);
        initView();
    }

    //初始化控件
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        mEditContent = findViewById(R.id.editContent);

        mEditContent.setText(homeSlogan);
        // Moves the cursor to the end of the prefilled text; the guard keeps length() from being
        // called on a null slogan.
        if (!TextUtils.isEmpty(homeSlogan)) {
            mEditContent.setSelection(homeSlogan.length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                CatUtil.event("小家口号", "点击", "返回", "返回", null);
                finish();
                break;
            case R.id.save:
                CatUtil.event("小家口号", "点击", "保存", "保存", null);
                String content = mEditContent.getText().toString();
                CatUtil.event("小家口号", "焦点", "小家口号", content, null);
                UpdateSmallHomeRequest updateSmallHomeRequest = new UpdateSmallHomeRequest();
                updateSmallHomeRequest.setHomeSlogan(content);
                // The home id comes from the login session, not from the intent, so the update
                // targets the home stored there.
                updateSmallHomeRequest.setId(LoginEntry.Instance().getHomeId());
                postHomeinfoUpdateHome(updateSmallHomeRequest);
                break;
            default:
                break;
        }
    }

    /**
     * 修改小家口号
     */
    public void postHomeinfoUpdateHome(final UpdateSmallHomeRequest request) {

        String params = RequestData.postHomeinfoUpdateHome(request);
        RequestPost requestPost = new RequestPost(this);
        requestPost.postWithDialog(UrlConstants.URL_Homeinfo_UpdateHome, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonData) {
                HomeInfoResultEntry homeInfoResultEntry = JSONUtil.parseToJavaBean(jsonData, HomeInfoResultEntry.class);
                int result = homeInfoResultEntry.getResult();
                // Only result 0 counts as success. The text is read again from the field here, and
                // the launching intent is reused so the caller gets KEY_SLOGAN back under
                // RESULT_OK.
                if (result == 0) {
                    Intent intent = getIntent();
                    //返回修改后的口号
                    intent.putExtra(KEY_SLOGAN, mEditContent.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onError(String jsonData) {

            }
        });

    }
}
