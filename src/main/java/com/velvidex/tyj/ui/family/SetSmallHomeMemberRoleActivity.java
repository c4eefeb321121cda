/*
 * Loads the current home's details and shows the admin followed by the other members in a list
 * backed by SetSmallHomeMemberRoleAdapter. On save it reads that list back and posts every
 * member's id and role in one request. The fetch started in onCreate must finish before saving
 * does anything, because initData supplies both the adapter and the homeId that saveData uses.
 * Save is refused with a toast while any role is still -1, and the screen closes only when the
 * update returns result 0.
 */
package com.velvidex.tyj.ui.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.SetSmallHomeMemberRoleAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置小家成员角色信息
 */
public class SetSmallHomeMemberRoleActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SetSmallHomeMemberRoleAdapter mAdapter;
    private List<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO> mList;
    /**
     * Home id taken from the fetched details and sent with the role update.
     */
    private String homeId;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, SetSmallHomeMemberRoleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with ActivityTempMananer, the same registry that
        // SmallHomeApplyVerificationActivity calls finish() on.
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_set_small_home_member_role);
        CatUtil.event("设置小家成员角色", "浏览", "设置小家成员角色", "设置小家成员角色", null);
        initView();
        // Requests details with an empty home id and query type "0"; the result arrives
        // asynchronously in initData.
        postHomeinfoGetHomeInfo("", "0");
    }

    private void initView() {
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvSave).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                CatUtil.event("设置小家成员角色", "点击", "取消修改", "取消修改", null);
                finish();
                break;
            case R.id.tvSave:
                CatUtil.event("设置小家成员角色", "点击", "保存", "保存", null);
                saveData();
                break;
            default:
                break;
        }
    }

    /**
     * 获取小家详情
     */
    public void postHomeinfoGetHomeInfo(String homeId, String queryType) {
        String params = RequestData.postHomeinfoGetHomeInfo(homeId, queryType, "");
        RequestPost requestPost = new RequestPost(this);
        requestPost.postWithDialog(UrlConstants.URL_Homeinfo_GetHomeInfo, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonData) {
                HomeInfoResultEntry entry = JSONUtil.parseToJavaBean(jsonData, HomeInfoResultEntry.class);
                int result = entry.getResult();
                if (result == 0) {
                    initData(entry.getDatas());
                }
            }

            @Override
            public void onError(String jsonData) {

            }
        });
    }

    /**
     * Builds a new adapter from the reordered member list on each successful fetch, and records
     * homeId for saveData.
     */
    private void initData(HomeInfoResultEntry.HomeInfoDTO data) {
        homeId = data.getId();
        mAdapter = new SetSmallHomeMemberRoleAdapter(SetSmallHomeMemberRoleActivity.this,
                resetData(data.getMembers(), data.getAdmin()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(SetSmallHomeMemberRoleActivity.this));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Puts the admin first, then each member whose id differs from the admin's, so the admin
     * appears once even when also listed among members. Example: admin id "5" and member ids "3",
     * "5", "7" give [5, 3, 7]. The admin must be non-null. A member with a null id is kept,
     * because equals returns false.
     */
    private List resetData(List<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO> members, HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO admin) {
        List<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO> list = new ArrayList<>();
        list.add(admin);
        String id = admin.getId();
        if (members != null && !members.isEmpty()) {
            for (HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO member : members) {
                String memberId = member.getId();
                if (!id.equals(memberId)) {
                    list.add(member);
                }
            }
        }
        return list;
    }

    private void saveData() {
        // Nothing has been loaded yet, so there is no list or homeId to save.
        if (mAdapter == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        List<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO> data = mAdapter.getData();
        // Each entry is checked while the string is built, and one unset role returns early, so no
        // partial update is ever posted.
        for (HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO datum : data) {
            //角色为-1表示未设置，提示后不保存
            if (datum.getFamilyRole() == -1) {
                CatUtil.event("小家角色未设置提示", "浏览", "小家角色未设置提示", "小家角色未设置提示", null);
                showShortToast("你还有角色未设置");
                return;
            }
            sb.append("\"");
            sb.append(datum.getId()).append("-").append(datum.getFamilyRole());
            sb.append("\"");
            sb.append(",");
        }
        // Drops the trailing comma and closes the array. Example: member 1 with role 2 and member
        // 4 with role 1 build ["1-2","4-1", which becomes ["1-2","4-1"].
        String userList = sb.substring(0, sb.length() - 1) + "]";
        postHomememberUpdateAllMemberRole(homeId, userList);
    }

    /**
     * 更新整个小家成员的家庭角色信息
     *
     * @param homeId   小家 id
     * @param userList 例如["1-1","2-1","3-1","5-2","4-1","6-3"]
     */
    public void postHomememberUpdateAllMemberRole(String homeId, String userList) {

        String params = RequestData.postHomememberUpdateAllMemberRole(homeId, userList);
        RequestPost requestPost = new RequestPost(this);
        requestPost.postWithDialog(UrlConstants.URL_Homemember_UpdateAllMemberRole, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonData) {
                HomeMemberResultEntry entry = JSONUtil.parseToJavaBean(jsonData, HomeMemberResultEntry.class);
                int result = entry.getResult();
                // Closes only on result 0; any other result leaves the edited roles on screen.
                if (result == 0) {
                    finish();
                }
            }

            @Override
            public void onError(String jsonData) {

            }
        });
    }
}
