/*
 * Shows one category of messages as a list fetched by POST request, and lets the user open, select
 * and delete them. onCreate reads the category, binds the views in initView and calls loadData.
 * Each successful load calls setData, which rebuilds the adapters over listData and reattaches the
 * pull, click and long-press listeners. Pulling down raises pageIndex and loads the next page,
 * which is inserted at the top of the list. listData holds both the rows and their selection
 * flags, and edit mode (isEdit) decides whether a tap opens a message or toggles its selection.
 */
package com.velvidex.tyj.ui.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.MessageSystemAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LdDrawRecordResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.entry.MessageClassifyEntry;
import com.velvidex.tyj.entry.ReBotEntry;
import com.velvidex.tyj.network.HttpManager;
import com.velvidex.tyj.ui.common.RobotWebActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanDetailActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhReceivePrizesWebViewActivity;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one message category, with an edit mode used to select several messages and delete
 * them together.
 */
public class MessageSystemActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this instance and can be read from outside; onDestroy resets it to
     * false so the next opening starts outside edit mode.
     */
    public static boolean isEdit = false;   // 是否在编辑状态
    /**
     * Sent as the category of the list request and used to pick titles: 3 gives the system-message
     * titles, and any other value gives the course-message titles.
     */
    private int mCategory;

    /**
     * The extra key must match the one read in onCreate, or the screen falls back to category 3.
     */
    public static void toActivity(Context context, int category) {
        Intent i = new Intent(context, MessageSystemActivity.class);
        i.putExtra("data_category", category);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_system);
        // A missing extra yields 3, the system-message category.
        mCategory = getIntent().getIntExtra("data_category", 3);
        initView();
        // initView must run first, because the load callbacks use ptrClassicFrameLayout,
        // mselectNumber and the other views it binds.
        loadData(false);
    }

    /**
     * Rows shown by the adapter, which setData builds over this same list; each Message also
     * carries its own selected flag and read status.
     */
    private List<Message> listData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private MessageSystemAdapter adapter;
    private RecyclerAdapterWithHF mAdapter;
    private LinearLayout mbuttomLL, mdeleteLL;
    private ImageView mselectImage;
    private TextView mselectNumber, mtitle, medit;

    private void initView() {
        findViewById(R.id.ams_back).setOnClickListener(this);
        findViewById(R.id.ams_selectALL).setOnClickListener(this);
        mdeleteLL = (LinearLayout) findViewById(R.id.ams_deleteLL);
        mdeleteLL.setOnClickListener(this);
        medit = (TextView) findViewById(R.id.ams_edit);
        medit.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.ams_recyclerview);
        mbuttomLL = (LinearLayout) findViewById(R.id.ams_buttomLL);
        mselectImage = (ImageView) findViewById(R.id.ams_selectImage);
        mselectNumber = (TextView) findViewById(R.id.ams_selectNumber);
        mtitle = (TextView) findViewById(R.id.ams_title);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ams_ptrClassicFrameLayout);

        mtitle.setText(mCategory == 3 ? "系统消息" : "课程消息");
    }

    /**
     * 1-based page number. It is raised before each pull-down request and lowered again if that
     * request fails, so the same page is asked for next time.
     */
    private int pageIndex = 1;//请求页数

    /**
     * With loadMore false the response replaces the list; with true it is prepended. Both paths
     * end in setData or, on failure, in onError.
     */
    private void loadData(final boolean loadMore) {
        showProgressDialog(null);
        String json = RequestData.messageListData(pageIndex + "", mCategory + "", null);
        RequestPost requestPost = new RequestPost<String>(this, UrlConstants.URL_Messagelist, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                MessageClassifyEntry entry = JSONUtil.parseToJavaBean(result, MessageClassifyEntry.class);
                // A result of 0 counts as success; any other value shows the description and falls
                // through to the failure handling.
                if (entry.getResult() == 0) {
                    if (!loadMore) {
                        // A null page becomes an empty list, so setData and changeDeleteNumber
                        // never see null.
                        listData = entry.getEntityDto() != null ? entry.getEntityDto() : new ArrayList<Message>();
                    } else {
                        if (entry.getEntityDto() != null && entry.getEntityDto().size() > 0) {
                            // Pages are inserted at index 0, so older pages appear above the
                            // current rows. For example, 10 rows plus a 10-item page 2 gives 20
                            // rows, with page 2 at indices 0–9.
                            listData.addAll(0, entry.getEntityDto());
                        }
                    }
                    setData(loadMore);
                } else {
                    showShortToast(entry.getDescription());
                    // Routing to onError undoes the page increment and stops the pull indicator,
                    // just as a network failure does.
                    onError(entry.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                if (loadMore) {
                    // Pairs with the increment in onRefreshBegin. If page 2 fails, pageIndex
                    // returns to 1, and the next pull asks for page 2 again.
                    pageIndex--;
                }
                ptrClassicFrameLayout.refreshComplete();
            }
        });
    }

    private PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * Runs after every successful load. It creates a new layout manager and new adapters each
     * time, so every listener below is attached again to the new wrapper.
     */
    private void setData(boolean loadMore) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        //关闭上拉加载更多
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        adapter = new MessageSystemAdapter(this, listData);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);
        if (!loadMore) {
            // Only the first load scrolls to the last row. After a load-more the list keeps its
            // position, and the prepended rows sit above it.
            moveToPosition(manager, mRecyclerView, listData.size() - 1);
        }

        // Before each possible pull, checkCanDoRefresh inflates and installs the custom header.
        // Starting a refresh requests the next page as a load-more.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                View customHeader;
                customHeader = LayoutInflater.from(MessageSystemActivity.this).inflate(R.layout.layout_message_loadmore_header, null);
                frame.setHeaderView(customHeader);
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                pageIndex++;
                loadData(true);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(() -> {
            new Handler().postDelayed(() -> {
                pageIndex++;
                mAdapter.notifyDataSetChanged();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }, 1000);
        });
        // In edit mode a tap toggles the row's selected flag and refreshes the counter. Otherwise
        // the tap is dispatched on messageType, and the row is then marked read.
        mAdapter.setOnItemClickListener((viewGroup, view, position) -> {
            Message entry = listData.get(position);
            if (isEdit) {
                entry.setSelected(!entry.isSelected());
                mAdapter.notifyDataSetChanged();
                changeDeleteNumber();
            } else {
                int messageType = entry.getMessageType();
                if (messageType == 16) {
                    //抽奖记录
                    getRecordDetail(entry.getMessageUrl());
                } else if (messageType == 17) {
                    String url = entry.getMessageUrl();//系统公告
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(MessageSystemActivity.this, WebViewActivity.class);
                        intent.putExtra("title", "系统公告");
                        intent.putExtra("baseUrl", url);
                        startActivity(intent);
                    }
                } else if (messageType == 18) {
                    // Returning here skips the read-status update at the end, so a row without a
                    // URL stays unread.
                    if (null == listData || null == entry || TextUtils.isEmpty(entry.getMessageUrl())) {
                        return;
                    }
                    Intent intent = new Intent();
                    // Hands the URL to whichever app the system resolves for ACTION_VIEW, not to
                    // an in-app web view.
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(entry.getMessageUrl());
                    intent.setData(uri);
                    startActivity(intent);
                } else if (messageType == 43) {
                    // The token is appended with the right separator: a URL with "a?b=1" gets
                    // "&extoken=…", and a plain path gets "?extoken=…".
                    String url = DataUtils.vailStr(entry.getMessageUrl());
                    if (url.contains("?"))
                        url += "&extoken=" + UserManager.Instance().getTokenToH5();
                    else
                        url += "?extoken=" + UserManager.Instance().getTokenToH5();
                    WebViewActivity.start(MessageSystemActivity.this, url);

                } else if (messageType == 44 || messageType == 45) {
                    WaterPlanDetailActivity.toWaterPlanDetailActivity(this);
                } else if (messageType == 50) {
                    String url = DataUtils.vailStr(entry.getMessageUrl());
                    // URLs containing this path are not opened and return before the row is marked
                    // read.
                    if (url == null || url.contains("/tyjMall/#/healthyHomePageB")) {
                        logi("    url == null || url.contains(/tyjMall/#/healthyHomePageB");
                        return;
                    }
                    if (url.contains("?"))
                        url += "&extoken=" + UserManager.Instance().getTokenToH5();
                    else
                        url += "?extoken=" + UserManager.Instance().getTokenToH5();
                    WebViewActivity.start(MessageSystemActivity.this, url);
                }  else if (messageType == 49) {
                    // 类型 49 不做跳转，只标记已读
                } else {
                    logi("当前版本不支持，请更新最新版本    :  messageType = "+messageType);
                }
                // Reached by every non-edit tap that does not return early, including unknown
                // types and type 49. The status is changed only locally, and the list is redrawn.
                entry.setMessageStatus(2);
                mAdapter.notifyDataSetChanged();
            }
        });
        // Long press offers single-row deletion only outside edit mode; in edit mode it does
        // nothing.
        mAdapter.setOnItemLongClickListener((parent, view, position) -> {
            if (!isEdit) {
                //长按 出现删除提示框
                showDeteleDialog(position);
            }
        });
        // Ends the pull indicator once the data is applied. changeDeleteNumber then syncs the
        // bottom bar with any selected flags in the current rows.
        ptrClassicFrameLayout.refreshComplete();
        changeDeleteNumber();
    }

    @Override
    public void onClick(View v) {
        // Each button runs its action first and then logs an event through CatUtil; deletion of
        // the selected rows is logged inside deteleAll.
        switch (v.getId()) {
            case R.id.ams_back:
                finish();
                CatUtil.event( "系统消息","点击", "返回","返回", null);
                break;
            case R.id.ams_selectALL:
                selectALL();
                CatUtil.event( "系统消息","点击", "全选","全选", null);
                break;
            case R.id.ams_edit:
                edit();
                CatUtil.event( "系统消息","点击", "编辑","编辑", null);
                break;
            case R.id.ams_deleteLL:
                deteleAll();
                break;
            default:
                break;
        }
    }

    /**
     * 是否全部选中
     */
    private boolean isSelectAll = false;

    /**
     * 全部选中
     */
    private void selectALL() {
        // Acts as a toggle. If everything is currently selected, all rows are cleared; otherwise
        // all rows are selected. isSelectAll is then recomputed by changeDeleteNumber.
        for(int i = 0; i < listData.size(); i++){
            if(isSelectAll){
                listData.get(i).setSelected(false);
            }else {
                listData.get(i).setSelected(true);
            }
        }
        // The adapter is null until the first successful load reaches setData.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        changeDeleteNumber();
    }

    /**
     * 改变删除按钮的数字
     */
    private void changeDeleteNumber() {
        // Counts the selected rows, then updates the counter text, the delete bar's background and
        // the select-all icon and flag.
        int number = 0;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelected()) {
                number++;
            }
        }
        mselectNumber.setText("( 已选 " + number + " )");
        if (number == 0) {
            mdeleteLL.setBackgroundColor(0xffe6e6e6);
        } else {
            mdeleteLL.setBackgroundColor(0xff18c8a1);
        }
        // An empty list also matches here (0 == 0), so isSelectAll becomes true and the selected
        // icon shows.
        if (number == listData.size()) {
            isSelectAll = true;
            mselectImage.setImageResource(R.mipmap.message_icon_select);
        } else {
            isSelectAll = false;
            mselectImage.setImageResource(R.mipmap.message_icon_unselect);
        }
    }

    /**
     * The mode is chosen from the button's current text. "编辑" enters edit mode, "取消" leaves it,
     * and any other text changes nothing. The adapter is notified so rows redraw for the new mode.
     */
    private void edit() {
        String s = medit.getText().toString();
        if (s.equals("编辑")) {
            medit.setText("取消");
            mtitle.setText(mCategory == 3 ? "删除系统消息" : "删除课程消息");
            isEdit = true;
            mbuttomLL.setVisibility(View.VISIBLE);
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        } else if (s.equals("取消")) {
            medit.setText("编辑");
            mtitle.setText(mCategory == 3 ? "系统消息" : "课程消息");
            isEdit = false;
            mbuttomLL.setVisibility(View.GONE);
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        }
    }

    private AlertDialog mDialog;

    /**
     * The dialog is shown first, and then its window content is replaced with the delete-tip
     * layout, sized to wrap its content and centered vertically.
     */
    private void showDeteleDialog(final int position) {
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        View mView = getLayoutInflater().inflate(R.layout.dialog_message_delete_tip, null);
        mDialog.getWindow().setContentView(mView);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        TextView deleteBtn = (TextView) mView.findViewById(R.id.messageText);
        deleteBtn.setOnClickListener(v -> {
            mDialog.dismiss();
            deteleItem(position);
            // Runs after deteleItem has been called; the logged ID is read from listData at the
            // same position.
            CatUtil.event( "消息类型ID="+1,"点击", "删除" ,  "消息ID="+listData.get(position).getId(), null);
        });
    }

    /**
     * Deletes the row at the position captured when the dialog opened. If that leaves the list
     * empty, the activity finishes.
     */
    private void deteleItem(final int position) {
        showProgressDialog(null);
        String json = RequestData.messageDeleteData(listData.get(position).getId());
        RequestPost requestPost = new RequestPost<String>(this, UrlConstants.URL_Messagedelete, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                MessageClassifyEntry entry = JSONUtil.parseToJavaBean(result, MessageClassifyEntry.class);
                if (entry.getResult() == 0) {
                    listData.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    if (listData.size() == 0) {
                        finish();
                        return;
                    }
                    // The full refresh is delayed 300 ms, so the removal animation can start
                    // before rows are rebound to their shifted positions.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    }, 300);
                } else {
                    showShortToast(entry.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    private void deteleAll() {
        // Selected IDs are joined with commas and the trailing comma is cut. For example, selected
        // IDs 5 and 9 give "5,9," and then "5,9". With nothing selected, the method returns
        // without a request.
        String ids = "";
        int number = 0;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelected()) {
                number++;
                ids += listData.get(i).getId() + ",";
            }
        }
        if (number == 0) {
            return;
        }
        ids = ids.substring(0, ids.length() - 1);
        CatUtil.event( "系统消息", "点击", "删除",  "已选="+ids,  null);
        showProgressDialog(null);
        String json = RequestData.messageDeleteData(ids);
        RequestPost requestPost = new RequestPost<String>(this, UrlConstants.URL_Messagedelete, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                MessageClassifyEntry entry = JSONUtil.parseToJavaBean(result, MessageClassifyEntry.class);
                if (entry.getResult() == 0) {
                    // When every row was selected, the list would become empty, so the activity
                    // finishes instead of updating it.
                    if (isSelectAll) {
                        finish();
                        return;
                    }
                    // After a removal at j, the next row shifts into j and the inner pass skips
                    // it, so the outer loop repeats the pass. For example, with rows 2 and 3
                    // selected, the first pass removes 2 and the second pass removes the row that
                    // moved into 2.
                    int size = listData.size();
                    for (int i = 0; i < size; i++) {
                        for (int j = 0; j < listData.size(); j++) {
                            if (listData.get(j).isSelected()) {
                                listData.remove(j);
                                mAdapter.notifyItemRemoved(j);
                            }
                        }
                    }
                    mselectNumber.setText("( 已选 0 )");
                    // After the removals, edit() is called 500 ms later. Since the button still
                    // reads "取消", this leaves edit mode and hides the bottom bar.
                    new Handler().postDelayed(() -> edit(), 500);
                } else {
                    showShortToast(entry.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * RecyclerView 移动到当前位置
     *
     * @param manager  设置RecyclerView对应的manager
     * @param mRecycle 当前的RecyclerView
     * @param n        要跳转的位置
     */
    public void moveToPosition(LinearLayoutManager manager, RecyclerView mRecycle, int n) {
        // A target before the first visible row or after the last visible one is scrolled into
        // view directly. A visible target is scrolled by its child's top offset so it aligns with
        // the top. For example, with first=4 and n=6, child 2 is used; if its top is 300 px, the
        // list scrolls by 300.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecycle.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecycle.getChildAt(n - firstItem).getTop();
            mRecycle.scrollBy(0, top);
        } else {
            mRecycle.scrollToPosition(n);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static flag so a later instance does not start in edit mode.
        isEdit = false;
    }


    /**
     * 抽奖记录详情
     */
    private void getRecordDetail(String recordId) {
        showProgressDialog(null);
        String json = RequestData.recordDetail(recordId);
        RequestPost requestPost = new RequestPost<String>(this, UrlConstants.URL_RecordDetail, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                LdDrawRecordResult entry = JSONUtil.parseToJavaBean(result, LdDrawRecordResult.class);
                if (entry.getResult() == 0) {
                    if (entry.getEntity() == null) {
                        return;
                    }
                    if (entry.getEntity().getPrizeStatus() == 0) {
                        //立即兑奖
                        toWebView(entry.getEntity().getId(), entry.getEntity().getPrizeName(),
                                entry.getEntity().getPrizePhoto(), entry.getEntity().getPrizeType());
                    } else if (entry.getEntity().getPrizeStatus() == 1) {
                        //您已领取了该奖品
                        showJPYLQDialog();
                    } else if (entry.getEntity().getPrizeStatus() == 2) {
                        //很抱歉，兑奖期已过，无法领取该奖品
                        showJPYGQDialog();
                    }
                } else {
                    showShortToast(entry.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    private void showJPYLQDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("你已领取了该奖品");
        dialog.setUniqueButton("我知道了", () -> true);
        dialog.show();
    }

    private void showJPYGQDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("很抱歉，兑奖期已过<br/>无法领取该奖品");
        dialog.setUniqueButton("我知道了", () -> true);
        dialog.show();
    }

    /**
     * A prize type of 1 or 2 picks the path suffix, and any other type leaves the suffix empty.
     * For type 1 and record 7, the URL becomes CASH_PRIZE +
     * "shippingAddress?recordId=7&prizeName=…" plus photo, token and device parameters.
     */
    private void toWebView(String recordId, String PrizeName, String PrizePhoto, int type) {
        Intent intent = new Intent(this, WbhReceivePrizesWebViewActivity.class);
        intent.putExtra("title", "");
        String type_ = "";
        if (type == 1) {
            type_ = "shippingAddress";
        } else if (type == 2) {
            type_ = "shippingPhone";
        }
        String url = UrlConstants.CASH_PRIZE + type_ + "?recordId=" + recordId + "&prizeName=" + PrizeName +
                "&prizePhoto=" + PrizePhoto + "&drawCardToken=" + LoginEntry.Instance().getToken() + "&fromDevice=android";
        // 日志中不输出 token
        Log.e("shippingAddress  url = ", UrlConstants.CASH_PRIZE + type_ + "?recordId=" + recordId);
        // The log call above prints only the prefix and record ID; the full URL with the token
        // goes only into the intent.
        intent.putExtra("baseUrl", url);
        startActivity(intent);
    }

    //获取机器人
    private void getRobot() {
        // The loading dialog is shown only while the activity is not finishing. A success that
        // arrives after finishing returns before touching any views.
        if (!isFinishing()) {
            showLoadDialog();
        }
        HttpManager.INSTANCE.getRobot(this, new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                hideLoadDialog();
                ReBotEntry entry = JSONUtil.parseToJavaBean(result, ReBotEntry.class);
                if (entry.getResult() == 0) {
                    String url = entry.getRobotUrl();
                    if (url == null) {
                        return;
                    }
                    // Parameters are joined with "&", so the robot URL returned by the service is
                    // expected to already contain a query. A null URL returns before this line.
                    url = url + "&usertype=1&token=" + LoginEntry.Instance().getToken();
                    RobotWebActivity.start(MessageSystemActivity.this, url);
                } else {
                    showShortToast(entry.getDescription());
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
