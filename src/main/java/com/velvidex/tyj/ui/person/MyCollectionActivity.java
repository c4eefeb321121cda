/*
 * Shows the user's saved articles as a paged list and lets them open, remove or search them.
 * initView sets up the list and asks for page 1. Each successful response goes through initData,
 * which fills mList and advances the shared Constants.mPageIndex. The load-more footer requests
 * the page that counter names. A confirmed delete and every onResume after the first reset the
 * counter to 1 and reload the list. Tapping an item records its id as read in SharedPreferences
 * and opens the detail screen with a URL built from the baseUrl returned by the last list
 * response.
 */
package com.velvidex.tyj.ui.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.MyCollectionAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.CmsSectionInfoResultEntry;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.entry.UserCollectionResultEntry;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的收藏页面
 */

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown in place of the pull frame when a request fails or returns no items.
     */
    private LinearLayout mEmptyView;
    private RecyclerView mRecyclerView;
    protected PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Backing list shared with MyCollectionAdapter; click and long-click positions are used
     * directly as indexes into it.
     */
    private List<CmsSectionInfoResultEntry.CmsInfoDTO> mList = new ArrayList<>();
    /**
     * Header/footer wrapper around adapter; change notifications are sent through this wrapper so
     * the footer stays in sync.
     */
    private RecyclerAdapterWithHF mAdapter;
    private RecyclerView.Adapter adapter;
    private SharedPreferencesUtil sp;
    /**
     * Set from every successful list response; items only appear after such a response, so it is
     * filled by the time toDetail reads it.
     */
    private String baseUrl;
    /**
     * Lets onResume skip its reload on the first resume, since initView has already requested page
     * 1.
     */
    private boolean isFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_my_collection);
        CatUtil.event("我的收藏", "浏览", "我的收藏", "我的收藏", null);
        sp = new SharedPreferencesUtil(this);
        initView();
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MyCollectionActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.collected_back).setOnClickListener(this);
        findViewById(R.id.collected_ivSearch).setOnClickListener(this);
        findViewById(R.id.collected_tvToLook).setOnClickListener(this);
        mEmptyView = findViewById(R.id.collected_emptyView);
        mRecyclerView = findViewById(R.id.collected_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyCollectionAdapter(this, mList);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);
        showProgressDialog(null);
        // The page counter is static and shared, so it is reset here before the first request;
        // isOnRefresh true makes the result replace the list.
        Constants.mPageIndex = 1;
        postCmsGetCmsInfoCollections(true, "", Constants.mPageIndex);

        mAdapter.setOnItemLongClickListener(new RecyclerAdapterWithHF.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                CatUtil.event("我的收藏", "浏览", "长按弹框删除", "长按弹框删除", null);
                CmsSectionInfoResultEntry.CmsInfoDTO cmsInfoDTO = mList.get(position);
                showDeleteTipDialog(cmsInfoDTO.getId());
            }
        });

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {

                // 0，下架
                int status = mList.get(position).getStatus().intValue();
                if (status == 0) {//已下架
                    showShortToast("该资讯已被下架");
                } else {
                    toDetail(position);
                }
            }
        });
        pullToMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collected_back:
                CatUtil.event("我的收藏", "点击", "返回", "返回", null);
                finish();
                break;
            case R.id.collected_ivSearch:
                CatUtil.event("我的收藏", "点击", "搜索", "搜索", null);
                MyCollectionSearchActivity.toActivity(this);
                break;
            case R.id.collected_tvToLook: {
                // Opens the web list of articles, passing the H5 token as a query parameter.
                String url = EnvConfig.ENV.getAppConnect().getFront_url()
                        + "/H5APP/index.html#/waterfallList?listType=information&token="
                        + UserManager.Instance().getTokenToH5();
                WebTopicAndDynamicActivity.start(this, url);
                break;
            }
            default:
                break;
        }
    }

    private void pullToMore() {
        ptrClassicFrameLayout = findViewById(R.id.collected_ptrClassicFrameLayout);
        CustomLoadMoreViewFooter customLoadMoreViewFooter = new CustomLoadMoreViewFooter();
        ptrClassicFrameLayout.setFooterView(customLoadMoreViewFooter);
        // checkCanDoRefresh always returns false, so pull-down refresh never starts and only the
        // load-more footer is active.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Constants.mPageIndex was already advanced by initData after the last successful
                // page, so this requests the next one.
                postCmsGetCmsInfoCollections(false, "", Constants.mPageIndex);
            }
        });
    }


    private void toDetail(int position) {

        CmsSectionInfoResultEntry.CmsInfoDTO cmsInfoDTO = mList.get(position);

        String cmsInfoId = cmsInfoDTO.getId();
        String detailUrl = cmsInfoDTO.getDetailUrl();
        // If baseUrl is B and the id is 42, the detail URL becomes B + "?&id=42".
        String url = baseUrl + "?&id=" + cmsInfoId;
        CatUtil.event("我的收藏", "点击", "收藏资讯（资讯ID=）", cmsInfoId, null);
        // Marks the item as checked in the shared list and redraws it before leaving for the
        // detail screen.
        mList.get(position).setChecked(true);
        mAdapter.notifyDataSetChanged();
        saveSectionId(cmsInfoId);
        Intent intent = new Intent(this, HealthInfoDetailsActivity.class);
        intent.putExtra("cmsInfoId", cmsInfoId);
        intent.putExtra("baseUrl", url);
        intent.putExtra("detailUrl", detailUrl);
        startActivity(intent);
    }

    /**
     * Read ids are stored as one comma-joined string under "cmsinfoIds". An id is appended only
     * when the stored string does not already hold it as an entry.
     */
    private void saveSectionId(String cmsNewsInfoId) {
        String cmsinfoIds = "cmsinfoIds";
        String cmsInfoDetailsIds = sp.getString(cmsinfoIds);
        StringBuilder ids = new StringBuilder();
        ids.append(cmsInfoDetailsIds);
        // With the stored value ",3", saving 7 checks whether ",3," contains ",7,", finds it does
        // not, and stores ",3,7". Saving 3 again then finds ",3," inside ",3,7," and leaves the
        // value as it is; the trailing comma lets the last entry match too.
        if (!(cmsInfoDetailsIds + ",").contains("," + cmsNewsInfoId + ",")) {
            ids.append(",").append(cmsNewsInfoId);
        }
        sp.saveString(cmsinfoIds, ids.toString());
    }

    //我的收藏
    private void postCmsGetCmsInfoCollections(final boolean isOnRefresh, String keyword, int page) {
        // Every caller in this class passes an empty keyword.
        String requestBody = RequestData.postCmsGetCmsInfoCollections(keyword, page);
        RequestPost requestPost = new RequestPost<>(this);
        requestPost.post(UrlConstants.URL_CMS_GETCMSINFOCOLLECTIONS, requestBody);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String responseInfo) {
                hideProgressDialog();
                CmsSectionInfoResultEntry cmsSectionInfoResultEntry = JSONUtil.parseToJavaBean(responseInfo, CmsSectionInfoResultEntry.class);
                int result = cmsSectionInfoResultEntry.getResult();
                // On a non-zero result the server's description is shown. For load-more,
                // loadMoreComplete(true) only ends the footer's loading state, leaving more
                // loading possible so the user can retry; the page counter is not advanced.
                if (result != 0) {
                    hideProgressDialog();
                    showShortToast(cmsSectionInfoResultEntry.getDescription());
                    if (!isOnRefresh) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    return;
                }
                baseUrl = cmsSectionInfoResultEntry.getUrl();
                initData(cmsSectionInfoResultEntry, isOnRefresh);
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                // A network error hides the whole list frame, even when earlier pages were already
                // shown.
                mEmptyView.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initData(CmsSectionInfoResultEntry cmsSectionInfoResultEntry, boolean isOnRefresh) {
        Pager<CmsSectionInfoResultEntry.CmsInfoDTO> pager = cmsSectionInfoResultEntry.getPager();
        // The empty view is shown when the pager has no list or the list converts to nothing;
        // otherwise the list frame is shown.
        if (pager.getList() != null) {
            List<CmsSectionInfoResultEntry.CmsInfoDTO> cmsInfoList = JSONUtil.listToList(pager.getList(), CmsSectionInfoResultEntry.CmsInfoDTO.class);
            int pageCount = pager.getPageCount();
            if (cmsInfoList != null && !cmsInfoList.isEmpty()) {
                mEmptyView.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                // Refresh replaces the list contents, and load-more appends to them.
                if (isOnRefresh) {
                    mList.clear();
                    mList.addAll(cmsInfoList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mList.addAll(cmsInfoList);
                    mAdapter.notifyDataSetChanged();
                    // There are more pages while the page just loaded is below pageCount. With
                    // pageCount 3, after loading page 3 the check is 3 < 3, which is false, so the
                    // footer stops offering more.
                    ptrClassicFrameLayout.loadMoreComplete(Constants.mPageIndex < pageCount);
                }

                ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount);
                ptrClassicFrameLayout.refreshComplete();
                // Advanced only after a non-empty page, so the next loadMore asks for the
                // following page.
                Constants.mPageIndex += 1;
            } else {
                // An empty page hides the list frame here, including during load-more.
                mEmptyView.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }

        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
        }
    }

    public void showDeleteTipDialog(final String cmdInfoId) {
        final Dialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // The content is set on the window after show(), because AlertDialog installs its own
        // layout when it is first shown and would replace a view set earlier.
        mDialog.show();
        View contentView = getLayoutInflater().inflate(R.layout.layout_dialog_my_collection_delete, null);
        mDialog.getWindow().setContentView(contentView);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        RelativeLayout rlDeleta = contentView.findViewById(R.id.rlDeleta);
        // Only a tap on this row deletes; a tap outside the dialog just cancels it.
        rlDeleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                postCmsDeleteByCmsInfoId(cmdInfoId);
            }
        });
    }

    //根据咨询id删除收藏
    public void postCmsDeleteByCmsInfoId(String cmdInfoId) {
        String param = RequestData.postCmsDeleteByCmsInfoId(cmdInfoId);
        RequestPost requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_USER_COLLECTION_DELETEREFERID, param);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String responseInfo) {
                UserCollectionResultEntry userCollectionResultEntry = JSONUtil.parseToJavaBean(responseInfo, UserCollectionResultEntry.class);
                // On result 0 the list is reloaded from page 1, replacing its contents. Other
                // results and errors leave the list as it was, with no message.
                if (userCollectionResultEntry.getResult() == 0) {
                    Constants.mPageIndex = 1;
                    postCmsGetCmsInfoCollections(true, "", 1);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each later resume reloads from page 1, so deletions made on other screens, such as the
        // search screen, show up here.
        if (!isFirstTime) {
            Constants.mPageIndex = 1;
            postCmsGetCmsInfoCollections(true, "", 1);
        }
        isFirstTime = false;
    }
}
