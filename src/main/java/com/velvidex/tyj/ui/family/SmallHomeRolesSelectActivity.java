/*
 * Fetches the list of home roles from the server when the screen opens and shows them in a
 * two-column grid through HomeRolesSelectAdapter. initView must run before the request, because
 * the response handler fills the RecyclerView it looks up. The back button finishes the screen.
 */
package com.velvidex.tyj.ui.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HomeRolesSelectAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;

/**
 * Description:选择小家角色
 */
public class SmallHomeRolesSelectActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private HomeRolesSelectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_small_home_roles_select);
        CatUtil.event("我的角色", "浏览", "我的角色", "我的角色", null);
        initView();
        // Runs after initView so that mRecyclerView is already set when the response arrives.
        postHomememberGetMemberIdentity();
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, SmallHomeRolesSelectActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("我的角色", "点击", "返回", "返回", null);
                finish();
                break;

        }
    }

    /**
     * 接口名称：获取小家角色
     */

    public void postHomememberGetMemberIdentity() {
        String json = RequestData.postHomememberGetMemberIdentity();
        RequestPost<HomeMemberResultEntry> area = new RequestPost<HomeMemberResultEntry>(this);
        // Shows a loading dialog while the role list is being fetched.
        area.postWithDialog(UrlConstants.URL_Homemember_GetMemberIdentity, json);
        area.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeMemberResultEntry entry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                // Any result other than 0 leaves the grid empty and shows a message.
                if (entry.getResult() == 0) {
                    initData(entry);
                } else {
                    showShortToast("获取角色失败");
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * The layout manager and adapter are attached only here, after a successful result, so until
     * then the RecyclerView has no adapter. The identity list from the response goes straight to
     * the adapter.
     */
    private void initData(HomeMemberResultEntry entry) {
        // Two columns, so each row holds two roles.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new HomeRolesSelectAdapter(this, entry.getIdentityList());
        mRecyclerView.setAdapter(mAdapter);
    }
}
