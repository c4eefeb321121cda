/*
 * Shows the health projects a user can start and opens the preview screen for the one tapped.
 * onCreate sets up the views and then calls loadData, which posts the common request parameters.
 * When the result code is 0, the parsed response is kept in mResult and setData binds its project
 * list to the RecyclerView. Item clicks read that same mResult list by position, so the adapter
 * and the click handler must see one list.
 */
package com.velvidex.tyj.ui.healthplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HealthPlanStartListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.FullyLinearLayoutManager;

public class HealthPlanStartListActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    /**
     * Starts as an empty entry so the field is not null before the request returns; onSuccess
     * replaces it with the parsed response.
     */
    private HpHealthProjectResultEntry mResult = new HpHealthProjectResultEntry();
    private HealthPlanStartListAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_plan_start_list);
        initView();
        loadData();
        ActivityTempMananer.getInstance().addActivity(this);
    }

    private void initView(){
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.historyList).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        // Scrolling is turned off on the layout manager, so the list does not scroll on its own.
        fullyLinearLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(fullyLinearLayoutManager);
    }

    private void loadData(){
        // The dialog is hidden in both onSuccess and onError.
        showProgressDialog(null);
        String params = RequestData.getCommonParams().toString();
        new RequestPost<HpHealthProjectResultEntry>(this, UrlConstants.URL_GetHealthProjectList, params)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String result) {
                        hideProgressDialog();
                        mResult = JSONUtil.parseToJavaBean(result, HpHealthProjectResultEntry.class);
                        // Only result code 0 builds the list. Any other code shows the server's
                        // description as a toast and leaves the adapter as it was.
                        if(mResult.getResult() == 0){
                            setData();
                        }else{
                            showShortToast(mResult.getDescription());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // On error only the dialog is hidden: no message is shown and mResult
                        // keeps its earlier value.
                        hideProgressDialog();
                    }
                });


    }

    private void setData(){
        // The adapter gets the list from the latest response, and the click listener below indexes
        // that same list by the clicked position.
        mAdapter = new HealthPlanStartListAdapter(this, mResult.getHealthProjectList());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new HealthPlanStartListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String projectName = mResult.getHealthProjectList().get(position).getProjectName();
                Intent intent = new Intent(HealthPlanStartListActivity.this, HealthPlanPreViewActivity.class);
                // The preview screen receives the project's id and name under the keys "projectId"
                // and "projectName".
                intent.putExtra("projectId", mResult.getHealthProjectList().get(position).getId());
                intent.putExtra("projectName", projectName);
                startActivity(intent);
                // Click events are recorded only for these three project names; any other project
                // opens the preview without an event.
                if(projectName.equals("减缓压力")){
                    CatUtil.event("健康计划启动","点击", "减缓压力", "减缓压力",null);
                }else if(projectName.equals("燃烧脂肪")){
                    CatUtil.event("健康计划启动","点击", "燃烧脂肪", "燃烧脂肪",null);
                }else if(projectName.equals("合理饮水")){
                    CatUtil.event("健康计划启动","点击", "合理饮水", "合理饮水",null);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemSubViewClick(View view, int position) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The event is still sent after finish, because the activity does not close until
                // this handler has returned.
                finish();
                CatUtil.event("健康计划启动","点击", "返回", "返回",null);
                break;
            case R.id.historyList:
                     startActivity(new Intent(HealthPlanStartListActivity.this, HealthPlanHistoryActivity.class));
                    CatUtil.event("健康计划启动","点击", "历史计划", "历史计划",null);
                break;
        }
    }
}
