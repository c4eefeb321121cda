/*
 * Shows the user's comment notifications in pages of five, filtered by a type code, and lets the
 * user open an entry, select entries, or delete them. onCreate binds the views and requests page
 * 1. Every successful load calls setData, which rebuilds the adapter and reattaches the
 * pull-to-refresh, click and long-press handlers. Pulling down fetches the next page and puts it
 * at the top of the list. The title popup changes FilterType, resets pageIndex to 1 and reloads.
 * The Edit button turns on a selection mode in which taps toggle items, changeDeleteNumber keeps
 * the bottom bar in step, and deletions are posted to the server and mirrored in listData.
 */
package com.velvidex.tyj.ui.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.MessageCommentAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.CmsInfoResultEntry;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.entry.MessageClassifyEntry;
import com.velvidex.tyj.entry.TopicResultEntry;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.topic.TopicDetailActivity;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own toolbar and bottom-bar clicks through onClick; list clicks go to the listeners
 * set up in setData.
 */
public class MessageCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The button's text, "编辑" or "取消", also serves as the edit-mode state that edit() reads to
     * decide which way to switch.
     */
    private TextView medit;
    private RecyclerView mRecyclerView;

    /**
     * Backing list shared by the adapter and every handler. A first-page load replaces it;
     * load-more, selection and deletion change it in place.
     */
    private List<Message> listData = new ArrayList<>();
    private MessageCommentAdapter adapter;
    /**
     * Header/footer wrapper around the comment adapter. The click listeners sit on it, and all
     * change notifications go through it.
     */
    private RecyclerAdapterWithHF mAdapter;
    private LinearLayout mdeleteLL, mbuttomLL, mnoDataTip;
    private TextView mselectNumber, mtitle;
    private ImageView mselectImage, mtitleImage;
    private AlertDialog mDialog;
    /**
     * Static, so the value outlives this instance; onDestroy sets it back to false so the next
     * screen starts in browse mode.
     */
    public static boolean isEdit = false;
    /**
     * 1-based page number sent to the server. It is raised before each pull-to-refresh request and
     * lowered again if that request fails, so a retry asks for the same page.
     */
    private int pageIndex = 1;
    /**
     * Recomputed by changeDeleteNumber. selectALL uses it as a toggle, and deteleAll closes the
     * screen when it is true.
     */
    private boolean isSelectAll = false;
    private PtrClassicFrameLayout ptrClassicFrameLayout;

    private PopupWindow mFilterPop;
    /**
     * Sent as a string in every list request. edit() also reads it to restore the title when
     * leaving edit mode.
     */
    private int FilterType = -1;   /* 筛选类型：-1 所有评论；1 资讯评论；0 话题评论 */

    /**
     * Starts the screen with a plain intent and no extras; the filter and page always start at
     * their defaults.
     */
    public static void toActivity(Context mContext) {
        Intent mIntent = new Intent(mContext, MessageCommentActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_comment);

        // Views must be bound before loadData, because its callbacks and setData use them.
        initView();
        loadData(false);
    }

    /**
     * 初始化View
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.selectALL).setOnClickListener(this);
        findViewById(R.id.titleLL).setOnClickListener(this);
        mdeleteLL = findViewById(R.id.deleteLL);
        mdeleteLL.setOnClickListener(this);
        medit = findViewById(R.id.edit);
        medit.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerview);
        mbuttomLL = findViewById(R.id.buttomLL);
        mselectImage = findViewById(R.id.selectImage);
        mselectNumber = findViewById(R.id.selectNumber);
        mtitle = findViewById(R.id.title);
        mtitleImage = findViewById(R.id.titleImage);
        mnoDataTip = findViewById(R.id.noDataTip);
        ptrClassicFrameLayout = findViewById(R.id.ptrClassicFrameLayout);
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean isloadMore) {
        // Both the success and error callbacks hide this dialog again.
        showProgressDialog(null);
        // Page size is fixed at "5", and all three values go as strings. For example, the first
        // load with the default filter sends page "1", size "5", type "-1".
        String data = RequestData.messageListData(pageIndex + "", "5", FilterType + "");

        // This request takes its URL and body in the constructor, unlike postTopicTopicDetail,
        // which calls post() itself.
        RequestPost request = new RequestPost<>(this, UrlConstants.URL_Messagelist, data);
        request.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                MessageClassifyEntry entry = JSONUtil.parseToJavaBean(data, MessageClassifyEntry.class);
                // A result of 0 means success. Any other result shows the server's description and
                // calls onError directly, so a failed load-more still rolls back pageIndex.
                if (entry.getResult() == 0) {

                    if (!isloadMore) {
                        // A first page replaces the list reference outright. A null page becomes
                        // an empty list, so setData shows the empty tip.
                        listData = entry.getEntityDto() != null ? entry.getEntityDto() : new ArrayList<Message>();
                    } else {
                        // A null or empty older page leaves the list as it is, but setData still
                        // runs and rebuilds the adapter.
                        if (entry.getEntityDto() != null && entry.getEntityDto().size() > 0) {
                            for (int i = 0; i < entry.getEntityDto().size(); i++) {
                                // Each item of an older page is inserted at its own index, so the
                                // page lands on top in server order. For example, page [a, b, c]
                                // added to [x, y] gives [a, b, c, x, y].
                                listData.add(i, entry.getEntityDto().get(i));
                            }
                        }
                    }

                    /* -----------------------------
                     * 赋值
                     /*----------------------------- */
                    setData(isloadMore);
                } else {
                    showShortToast(entry.getDescription());
                    onError(entry.getDescription());
                }
            }

            // Only a load-more failure undoes the page step and ends the refresh animation; a
            // failed first-page load leaves the old list and views untouched.
            @Override
            public void onError(String error) {
                hideProgressDialog();
                if (isloadMore) {
                    // Undoes the increment made in onRefreshBegin, so pageIndex again names the
                    // last page that loaded.
                    pageIndex--;
                    ptrClassicFrameLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * Runs after every successful load. Instead of notifying an existing adapter, it builds a new
     * layout manager, adapter and set of listeners each time. An empty list hides the refresh
     * layout and shows the no-data tip.
     */
    private void setData(boolean isloadMore) {
        // listData cannot be null here, because loadData replaces a null first page with an empty
        // list.
        if (listData != null && listData.size() > 0) {
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            mnoDataTip.setVisibility(View.GONE);
        } else {
            ptrClassicFrameLayout.setVisibility(View.GONE);
            mnoDataTip.setVisibility(View.VISIBLE);
        }
        /* -----------------------------
         *  数据适配器
         /*----------------------------- */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // 不使用"加载更多";
        ptrClassicFrameLayout.setLoadMoreEnable(false);

        // The new adapter gets the same list reference, so later in-place removals in deteleItem
        // and deteleAll change what it displays.
        adapter = new MessageCommentAdapter(this, listData);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);
        // Only a first page scrolls to its final index, size - 1. When an older page is added,
        // this step is skipped.
        if (isloadMore == false) {
            moveToPosition(linearLayoutManager, mRecyclerView, listData.size() - 1);
        }

        /* -----------------------------
         *  滑动监听
         /*----------------------------- */
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A new header view is inflated and installed on every check; the default handler
                // then decides whether a pull may start.
                View mView = LayoutInflater.from(MessageCommentActivity.this).inflate(R.layout.layout_message_loadmore_header,null);
                frame.setHeaderView(mView);

                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling down asks for the next, older page. pageIndex is raised first so that
                // loadData sends the new number.
                pageIndex++;
                loadData(true);
            }
        });
        // Load-more is turned off above. This listener only raises pageIndex and redraws after one
        // second; it sends no request.
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pageIndex++;
                        mAdapter.notifyDataSetChanged();
                        ptrClassicFrameLayout.loadMoreComplete(true);

                    }
                }, 1000);
            }
        });

        /* -----------------------------
         *  点击处理
         /*----------------------------- */
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Ignores taps when the list is empty.
                if (Empty.check(listData)) {
                    return;
                }
                // The tap position is used directly as an index into listData.
                Message mListData = listData.get(position);
                if (isEdit) {
                    // In edit mode a tap only flips the item's selection, then the count and the
                    // select-all state are recomputed.
                    mListData.setSelected(!mListData.isSelected());
                    mAdapter.notifyDataSetChanged();
                    changeDeleteNumber();
                } else {
                    // trumb is a JSON string that holds the routing fields for the item.
                    String trumb = mListData.getTrumb();
                    Message.Trumb trumbEntry = null;

                    int type = 0;
                    String topicId = "";
                    String cmsInfoId = "";
                    String detailUrl = "";
                    String baseUrl = "";

                    int msgType = 0;
                    int topicStatus = 0;
                    int commentStatus = 0;
                    int cmsStatus = 0;
                    String commentId = "";

                    // Gson reads only msgType and commentId here. If trumb is empty, msgType stays
                    // 0 and the org.json branch below runs.
                    if (!TextUtils.isEmpty(trumb)) {
                        trumbEntry = new Gson().fromJson(trumb, Message.Trumb.class);
                        if (trumbEntry != null) {
                            msgType = trumbEntry.getMsgType();
                            commentId = trumbEntry.getCommentId();
                        }
                    }
                    // msgType 1 opens the comment web page with id=commentId, and msgType 2 opens
                    // the dynamic page with clockId=commentId. Both pass the H5 token. An empty
                    // commentId opens nothing.
                    if (msgType == 1 || msgType == 2) {
                        if (msgType == 1) {
                            if (!TextUtils.isEmpty(commentId)) {
                                WebTopicAndDynamicActivity.start(MessageCommentActivity.this, UrlConstants.DETAILS_COMMENT + "extoken=" + UserManager.Instance().getTokenToH5() + "&id=" + commentId);
                            }
                        } else {
                            if (!TextUtils.isEmpty(commentId)) {
                                WebTopicAndDynamicActivity.start(MessageCommentActivity.this, UrlConstants.DETAILS_DYNAMIC + "extoken=" + UserManager.Instance().getTokenToH5() + "&clockId=" + commentId);
                            }
                        }
                    } else {
                        // Other msgType values parse the same trumb with org.json. optInt and
                        // optString give 0 or "" for missing keys, and a parse error leaves every
                        // default in place, so type stays 0.
                        try {
                            JSONObject object = new JSONObject(mListData.getTrumb());
                            type = object.optInt("type");
                            topicId = object.optString("topicId");
                            cmsInfoId = object.optString("cmsInfoId");
                            detailUrl = object.optString("detailUrl");
                            baseUrl = object.optString("url");
                            commentStatus = object.optInt("commentStatus");
                            topicStatus = object.optInt("topicStatus");
                            cmsStatus = object.optInt("cmsStatus");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        int messageType = mListData.getMessageType();
                        // Only message types 21, 22 and 28 navigate. For these, type 0 means an
                        // info article and any other type means a topic.
                        if (messageType == 21 || messageType == 22 || messageType == 28) {
                            if (type == 0) {
                                // 资讯
                                String url = baseUrl + "?" + "&id=" + cmsInfoId;
                                // The detail screen opens only if the server still has the
                                // article.
                                getCmsDetail(cmsInfoId, url, detailUrl);
                            } else {
                                // 话题
                                postTopicTopicDetail(topicId);
                            }
                        }
                    }
                    // Every tap outside edit mode sets status 2 on the local item and redraws it,
                    // whether or not a page was opened.
                    mListData.setMessageStatus(2);
                    mAdapter.notifyDataSetChanged();
                }
            }

        });
        // Long-press is ignored in edit mode. Otherwise it offers to delete that single item.
        mAdapter.setOnItemLongClickListener(new RecyclerAdapterWithHF.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                if (isEdit) return;
                showDeteleDialog(position);
            }
        });

        // Ends any running refresh animation. changeDeleteNumber then brings the selection count
        // and icon in line with the new list.
        ptrClassicFrameLayout.refreshComplete();
        changeDeleteNumber();
    }


    /**
     * 点击
     */
    @Override
    public void onClick(View v) {
        // Each case runs its action first and then logs an analytics event; the filter and delete
        // cases log nothing here.
        switch (v.getId()) {
            case R.id.back:
                // 返回
                finish();
                CatUtil.event("评论消息", "点击", "返回", "返回", null);
                break;
            case R.id.selectALL:
                // 全选
                selectALL();
                CatUtil.event("评论消息", "点击", "全选", "全选", null);
                break;
            case R.id.edit:
                // 编辑
                edit();
                CatUtil.event("评论消息", "点击", "编辑", "编辑", null);
                break;
            case R.id.titleLL:
                // 筛选
                if (mFilterPop == null || !mFilterPop.isShowing()) {
                    initFilterPopupWindow(v);
                    mtitleImage.setImageResource(R.mipmap.drop_list_arrow_up);
                }
                break;
            case R.id.deleteLL:
                // 删除
                deteleAll();
                break;
            default:
                break;
        }
    }

    /**
     * Works as a toggle. Example: with 3 items and 1 selected, isSelectAll is false, so all three
     * become selected; the count of 3 then equals the size and isSelectAll becomes true, so the
     * next tap clears them all.
     */
    private void selectALL() {
        for (int i = 0; i < listData.size(); i++) {
            if (!isSelectAll) {
                listData.get(i).setSelected(true);
            } else {
                listData.get(i).setSelected(false);
            }
        }
        // mAdapter is null until the first successful load.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        changeDeleteNumber();
    }

    /**
     * 改变数字
     */
    private void changeDeleteNumber() {
        // Counts the selected items and shows the total. The delete bar turns grey at 0 and the
        // accent colour otherwise. For an empty list, 0 equals the size, so isSelectAll becomes
        // true and the selected icon is shown.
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
        if (number == listData.size()) {
            isSelectAll = true;
            mselectImage.setImageResource(R.mipmap.message_icon_select);
        } else {
            isSelectAll = false;
            mselectImage.setImageResource(R.mipmap.message_icon_unselect);
        }
    }


    /* =====================================================================
     *
     * 编辑
     *
     * ===================================================================== */
    private void edit() {
        // The label text decides the direction. Entering edit mode keeps any existing selections;
        // leaving it restores the title that matches FilterType.
        String editText = medit.getText().toString();
        if (editText.equals("编辑")) {
            medit.setText("取消");
            mtitle.setText("删除评论提醒");
            isEdit = true;
            mbuttomLL.setVisibility(View.VISIBLE);
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        } else if (editText.equals("取消")) {
            medit.setText("编辑");
            if (FilterType == -1) {
                mtitle.setText("所有评论");
            } else if (FilterType == 1) {
                mtitle.setText("资讯评论");
            } else if (FilterType == 0) {
                mtitle.setText("话题评论");
            }
            isEdit = false;
            mbuttomLL.setVisibility(View.GONE);
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The dialog is shown first, and then its window gets the custom view, size and animation. The
     * tapped position is kept in a final variable for the confirm click.
     */
    private void showDeteleDialog(final int position) {
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_message_delete_tip, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        view.findViewById(R.id.messageText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The dialog is dismissed before the request starts. The analytics call then reads
                // the same position.
                deteleItem(position);
                CatUtil.event("消息类型ID=" + "1", "点击", "删除", "消息ID=" + listData.get(position).getId(), null);
            }
        });
    }

    /**
     * Deletes one message by id. On success it removes the item at the stored position and
     * animates the removal. If the list becomes empty, the screen closes. Otherwise a full redraw
     * follows after 300 ms so the remaining rows bind to their new positions.
     */
    private void deteleItem(final int position) {
        showProgressDialog(null);
        String postData = RequestData.messageDeleteData(listData.get(position).getId());
        RequestPost request = new RequestPost<>(this, UrlConstants.URL_Messagedelete, postData);
        request.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                MessageClassifyEntry entry = JSONUtil.parseToJavaBean(data, MessageClassifyEntry.class);
                if (entry.getResult() == 0) {
                    listData.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    if (listData.size() == 0) {
                        finish();return;
                    }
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

    /**
     * Joins the selected ids with commas. For example, selected ids 4 and 9 give "4,9," and then
     * "4,9". With nothing selected it returns before any request.
     */
    private void deteleAll() {
        String ids = "";
        int num = 0;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelected()) {
                num++;
                ids += listData.get(i).getId() + ",";
            }
        }

        if (num == 0) {
            return;
        }
        // num > 0 means there is always one trailing comma to drop.
        ids = ids.substring(0, ids.length() - 1);
        CatUtil.event("评论消息", "点击", "删除", "已选=" + ids, null);
        // Post请求
        showProgressDialog(null);
        String deletePost = RequestData.messageDeleteData(ids);
        RequestPost requestPost = new RequestPost<>(this, UrlConstants.URL_Messagedelete, deletePost);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                MessageClassifyEntry entry = JSONUtil.parseToJavaBean(data, MessageClassifyEntry.class);
                if (entry.getResult() == 0) {
                    // When every item was selected, the screen closes instead of updating the
                    // list.
                    if (isSelectAll) {
                        finish();
                        return;
                    }

                    /* -----------------------------
                     *  在集合中删除选中数据
                     /*----------------------------- */
                    int length = listData.size();
                    // The outer loop repeats the scan as many times as the list was long. A
                    // removal shifts the next item into the current index, so that item is skipped
                    // in one pass and caught in a later one. For example, [A*, B*, C]: pass 1
                    // removes A and then checks C; pass 2 removes B.
                    for (int i = 0; i < length; i++) {
                        for (int j = 0; j < listData.size(); j++) {
                            if (listData.get(j).isSelected()) {
                                listData.remove(j);
                                mAdapter.notifyItemRemoved(j);
                            }
                        }
                    }
                    // Sets the count label directly, because changeDeleteNumber is not called
                    // here.
                    mselectNumber.setText("( 已选 0 )");
                    // 退出删除评论模式
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after 500 ms. The label still reads "取消", so edit() leaves edit
                            // mode and restores the title.
                            edit();
                        }
                    }, 500);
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


    /* =====================================================================
     *
     * recycleview 跳转
     *
     * ===================================================================== */
    public void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        // Three cases. A target above the first visible row, or below the last, is brought in with
        // scrollToPosition. A visible target is scrolled by its child's top offset so it aligns
        // with the top. Example: first 3, last 8, n 5 uses child index 2.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static flag so a later instance does not start in edit mode.
        isEdit = false;
    }


    /* =====================================================================
     *
     * 过滤
     *
     * ===================================================================== */
    private void initFilterPopupWindow(View parent) {


        // The popup is rebuilt on every open. Its rows mark the current FilterType with a visible
        // check icon and the accent colour, and the other rows are grey.
        View inflate = LayoutInflater.from(this).inflate(R.layout.popup_layout_comment_teply, null);
        final ImageView item1Iv = inflate.findViewById(R.id.item1_iv);
        final ImageView item2Iv = inflate.findViewById(R.id.item2_iv);
        final ImageView item3Iv = inflate.findViewById(R.id.item3_iv);
        final TextView item1Tv = inflate.findViewById(R.id.item1_tv);
        final TextView item2Tv = inflate.findViewById(R.id.item2_tv);
        final TextView item3Tv = inflate.findViewById(R.id.item3_tv);

        if (FilterType == -1) {
            item1Iv.setVisibility(View.VISIBLE);
            item2Iv.setVisibility(View.INVISIBLE);
            item3Iv.setVisibility(View.INVISIBLE);
            item1Tv.setTextColor(0xff18c8a1);
            item2Tv.setTextColor(0xffa1a9b4);
            item3Tv.setTextColor(0xffa1a9b4);
        } else if (FilterType == 1) {
            item1Iv.setVisibility(View.INVISIBLE);
            item2Iv.setVisibility(View.VISIBLE);
            item3Iv.setVisibility(View.INVISIBLE);
            item1Tv.setTextColor(0xffa1a9b4);
            item2Tv.setTextColor(0xff18c8a1);
            item3Tv.setTextColor(0xffa1a9b4);
        } else if (FilterType == 0) {
            item1Iv.setVisibility(View.INVISIBLE);
            item2Iv.setVisibility(View.INVISIBLE);
            item3Iv.setVisibility(View.VISIBLE);
            item1Tv.setTextColor(0xffa1a9b4);
            item2Tv.setTextColor(0xffa1a9b4);
            item3Tv.setTextColor(0xff18c8a1);
        }

        inflate.findViewById(R.id.itemLL1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sets FilterType, resets pageIndex to 1 and reloads page one, which
                // replaces listData, then updates the marks and closes the popup.
                FilterType = -1;
                pageIndex = 1;
                mtitle.setText("所有评论");
                loadData(false);

                item1Iv.setVisibility(View.VISIBLE);
                item2Iv.setVisibility(View.INVISIBLE);
                item3Iv.setVisibility(View.INVISIBLE);
                item1Tv.setTextColor(0xff18c8a1);
                item2Tv.setTextColor(0xffa1a9b4);
                item3Tv.setTextColor(0xffa1a9b4);
                mFilterPop.dismiss();

            }
        });
        inflate.findViewById(R.id.itemLL2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterType = 1;
                pageIndex = 1;
                mtitle.setText("资讯评论");
                loadData(false);

                item1Iv.setVisibility(View.INVISIBLE);
                item2Iv.setVisibility(View.VISIBLE);
                item3Iv.setVisibility(View.INVISIBLE);
                item1Tv.setTextColor(0xffa1a9b4);
                item2Tv.setTextColor(0xff18c8a1);
                item3Tv.setTextColor(0xffa1a9b4);
                mFilterPop.dismiss();
            }
        });
        inflate.findViewById(R.id.itemLL3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterType = 0;
                pageIndex = 1;
                mtitle.setText("话题评论");
                loadData(false);

                item1Iv.setVisibility(View.INVISIBLE);
                item2Iv.setVisibility(View.INVISIBLE);
                item3Iv.setVisibility(View.VISIBLE);
                item1Tv.setTextColor(0xffa1a9b4);
                item2Tv.setTextColor(0xffa1a9b4);
                item3Tv.setTextColor(0xff18c8a1);
                mFilterPop.dismiss();
            }
        });

        // Built non-focusable and then set focusable, with a transparent background and outside
        // touches enabled, so a tap outside closes it.
        mFilterPop = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mFilterPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mFilterPop.setOutsideTouchable(true);
        mFilterPop.setFocusable(true);
        mFilterPop.setAnimationStyle(R.style.Animation_popdropdown);
        // Drops below the title, shifted 58dp left and 6dp down.
        mFilterPop.showAsDropDown(parent, -MethodCommon.dip2px(this, 58), MethodCommon.dip2px(this, 6));
        // Dims the whole window to 0.3 alpha while the popup is open; the dismiss listener sets it
        // back to 1.0 and turns the arrow down.
        backgroundAlpha(0.3f);
        mFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
                mtitleImage.setImageResource(R.mipmap.drop_list_arrow_down);
            }
        });
    }

    /**
     * Changes the alpha of the activity's whole window, not of a single view.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 获取 资讯 详情
     */
    private void getCmsDetail(final String cmsInfoId, final String baseUrl, final String detailUrl) {
        showProgressDialog(null);
        String data = RequestData.getCmsInfoDetailData(cmsInfoId);
        RequestPost mRequestPost = new RequestPost<>(this, UrlConstants.URL_GetCmsInfoDetail, data);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                CmsInfoResultEntry mCmsInfoResultEntry = JSONUtil.parseToJavaBean(data, CmsInfoResultEntry.class);
                if (mCmsInfoResultEntry.getResult() == 0) {
                    Intent mIntent = new Intent(MessageCommentActivity.this, HealthInfoDetailsActivity.class);
                    mIntent.putExtra("cmsInfoId", cmsInfoId);
                    mIntent.putExtra("baseUrl", baseUrl);
                    mIntent.putExtra("detailUrl", detailUrl);
                    startActivity(mIntent);
                } else {
                    showShortToast("抱歉，该资讯已被下架");
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Posts through post() and sets the listener afterwards. A topic opens only when the result is
     * 0 and topicStatus is 0; any other status shows a blocked-content toast.
     */
    private void postTopicTopicDetail(final String topicId) {
        showProgressDialog(null);
        String postData = RequestData.postTopicTopicDetail(topicId);
        final RequestPost requestPost = new RequestPost<>(this);
        requestPost.post(UrlConstants.URL_Topic_TopicDetail, postData);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                TopicResultEntry entry = JSONUtil.parseToJavaBean(data, TopicResultEntry.class);
                if (entry.getResult() == 0) {
                    // Any topicStatus other than 0 counts as blocked, and the topic screen is not
                    // opened.
                    if (entry.getEntity().getTopicStatus() == 0) {
                        TopicDetailActivity.toActivity(MessageCommentActivity.this, topicId);
                    } else {
                        showLongToast("抱歉，该内容已被屏蔽");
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
}
