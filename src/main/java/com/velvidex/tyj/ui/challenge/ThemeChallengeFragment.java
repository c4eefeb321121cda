/*
 * Shows a paged, two-column list of challenges for one column and rule type, filtered by a status
 * spinner. newFragment stores the arguments and onCreate reads them back. onViewCreated wires the
 * spinner, pull-to-refresh and load-more to getThemeChallenges. That method turns the selected
 * label into a status code, posts a request for a 20-item page, and on success either replaces the
 * list and resets pageIndex or appends to it and advances pageIndex. A tap on the strategy text
 * opens a rule page chosen by ruleType.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengeMatchAdapterV2;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeColumnResult;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.PopWindowSpinner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;

public class ThemeChallengeFragment extends Fragment {
    private String columnId;
    private int ruleType;
    private String ruleTypeName;
    private int challengeStatus = 0;
    private TextView tvStrategy;
    /**
     * The last page loaded successfully. Load-more asks for pageIndex + 1, and only the success
     * callback advances it, so a failed load-more leaves it unchanged and the same page is
     * requested next time.
     */
    private int pageIndex = 1;
    private HcChallengeColumnResult mResult;
    private SmartRefreshLayout refreshLayout;
    private TextView tvEmptyView;
    private RecyclerView rvChallenges;
    private ChallengeMatchAdapterV2 mAdapter;
    private PopWindowSpinner spinnerStatus;

    /**
     * The bundle keys here must match the ones onCreate reads.
     */
    public static ThemeChallengeFragment newFragment(String columnId,int ruleTypeId,String ruleTypeName){
        ThemeChallengeFragment fragment = new ThemeChallengeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("columnId",columnId);
        bundle.putInt("ruleType",ruleTypeId);
        bundle.putString("ruleTypeName",ruleTypeName);
        fragment.setArguments(bundle);
        return fragment;
    }


    public  String getRuleTypeName() {
        return ruleTypeName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless arguments were set as newFragment does, and then this line
        // throws a NullPointerException.
        columnId = getArguments().getString("columnId");
        ruleType = getArguments().getInt("ruleType");
        ruleTypeName = getArguments().getString("ruleTypeName");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the view is not attached here; the fragment manager
        // attaches the returned view.
        return inflater.inflate(R.layout.fragment_themechallenge_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spinnerStatus = view.findViewById(R.id.spinner_status);
        // The first two labels must equal the strings compared in getThemeChallenges. The third is
        // never compared, because any other label maps to status 2.
        spinnerStatus.setItems("即将开始", "正在进行","已结束　");
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getThemeChallenges(false,1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last one loaded; pageIndex itself moves only when
                // that request succeeds.
                getThemeChallenges(true,pageIndex + 1);
            }
        });
        tvEmptyView = view.findViewById(R.id.tv_emptyView);
        tvStrategy = view.findViewById(R.id.tv_strategy);
        tvStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rule types 0, 1 and 2 have a strategy page; any other value makes the tap
                // do nothing.
                if (ruleType==0){
                    Intent intent = new Intent(getActivity(),RuleTypeStrategyActivity.class);
                    intent.putExtra("baseUrl",UrlConstants.URL_SELF_STRATEGY);
                    startActivity(intent);
                }else if (ruleType==1){
                    Intent intent = new Intent(getActivity(),RuleTypeStrategyActivity.class);
                    intent.putExtra("baseUrl",UrlConstants.URL_RANK_STRATEGY);
                    startActivity(intent);
                }else if (ruleType==2){
                    Intent intent = new Intent(getActivity(),RuleTypeStrategyActivity.class);
                    intent.putExtra("baseUrl",UrlConstants.URL_PK_STRATEGY);
                    startActivity(intent);
                }
            }
        });
        rvChallenges = view.findViewById(R.id.rv_challenges);
        // Two columns that scroll vertically, with items of uneven height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        rvChallenges.setLayoutManager(staggeredGridLayoutManager);
        // The adapter starts empty and is filled by refreshDatas or addDatas in the request
        // callback.
        mAdapter = new ChallengeMatchAdapterV2(getActivity(),new ArrayList());
        rvChallenges.setAdapter(mAdapter);
        spinnerStatus.setOnSelectedItemChangedListener(new PopWindowSpinner.OnSelectedItemChangedListener() {
            @Override
            public void onChange(String value) {
                getThemeChallenges(false,1);
            }
        });
        // Selects the second label ("正在进行") by default; the explicit call below then loads page 1
        // for it.
        spinnerStatus.selectItem(1);
        getThemeChallenges(false,1);
    }

    /**
     * 获取主题挑战赛数据列表
     */
    private void getThemeChallenges(boolean isLoadMore,int page){
        // Label to status code: "即将开始" gives "0", "正在进行" gives "1", and anything else gives "2".
        // With the default selection the request is sent with status "1".
        String selectedItem = spinnerStatus.getSelectedItem();
        String status = "";
        if (selectedItem.equals("即将开始")){
            status = "0";
        }else if (selectedItem.equals("正在进行")){
            status = "1";
        }else{
            status = "2";
        }
        // A fixed page size of 20 is sent with every request.
        String data = RequestData.getChallengeListInRuleTypeByColumnId(columnId,String.valueOf(ruleType),status,page,20);
        new RequestPost<>(getActivity(), UrlConstants.URL_GET_COLUMN_CHALLENGE_LIST, data)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                mResult = JSONUtil.parseToJavaBean(json, HcChallengeColumnResult.class);
                // A result of 0 means success; any other value is handled as an error below.
                if (mResult.getResult() == 0){
                    // A refresh resets pageIndex to 1 and re-enables load-more. A null or empty
                    // list shows the empty view instead of the list.
                    if (!isLoadMore){
                        pageIndex = 1;
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                        if (mResult.getPager().getList()!=null&&mResult.getPager().getList().size() > 0){
                            tvEmptyView.setVisibility(View.GONE);
                            rvChallenges.setVisibility(View.VISIBLE);
                            mAdapter.refreshDatas(mResult.getPager().getList());
                        }else{
                            tvEmptyView.setVisibility(View.VISIBLE);
                            rvChallenges.setVisibility(View.GONE);
                        }
                    }else{
                        pageIndex++;
                        mAdapter.addDatas(mResult.getPager().getList());
                        // Example: with pageCount 3, loading page 3 makes pageIndex 3, which is
                        // not greater than 3, so load-more stays on. A further load-more makes
                        // pageIndex 4, and 4 > 3 switches on no-more-data.
                        if (pageIndex > mResult.getPager().getPageCount()){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }else{
                            refreshLayout.finishLoadMore();
                        }
                    }
                }else{
                    // A server error shows its description and reuses onError, so the running
                    // refresh or load-more indicator is stopped.
                    Toast.makeText(getActivity(), mResult.getDescription(), Toast.LENGTH_SHORT).show();
                    onError(mResult.getDescription());
                }
            }

            @Override
            public void onError(String message) {
                // Stops whichever indicator this request started and marks it as failed.
                if (isLoadMore){
                    refreshLayout.finishLoadMore(false);
                }else{
                    refreshLayout.finishRefresh(false);
                }

            }
        });
    }
}
