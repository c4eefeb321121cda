/*
 * Shows a paged list of messages fetched by POST requests, with pull-to-refresh, load-more, tap to
 * open a detail screen, long-press single delete, and an edit mode for selecting and deleting many
 * messages at once. onCreate builds the views and starts the first load. loadData then replaces or
 * extends listData by pageIndex, and setData creates the wrapped adapter on the first
 * non-load-more result and reattaches the item listeners. listData is the one list that the
 * adapter, the selection counter and both delete paths read and change, so each change is made
 * there before mAdapter is notified. The static isEdit flag decides whether an item tap toggles
 * selection or opens a detail screen.
 */
package com.velvidex.tyj.ui.message;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.MessageSmallHomeAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.entry.MessageClassifyEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomRefreshHeader;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MessageSmallHomeActivity extends BaseActivity implements View.OnClickListener {

    private CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Backs the adapter; every load, selection toggle and delete changes this list in place and
     * then notifies mAdapter.
     */
    private List<Message> listData = new ArrayList<>();
    /**
     * 1-based page sent with the next load: refresh resets it to 1, load-more increments it before
     * requesting, and a failed load-more steps it back.
     */
    private int pageIndex = 1;

    private RecyclerView mRecyclerView;
    /**
     * Header/footer wrapper around adapter; it stays null until the first non-load-more success,
     * which is why several callers check it before notifying.
     */
    private RecyclerAdapterWithHF mAdapter;
    private MessageSmallHomeAdapter adapter;

    /**
     * Static, so its value outlives this instance; onDestroy resets it so a later opening of the
     * screen starts outside edit mode.
     */
    public static boolean isEdit = false;
    private TextView medit;

    private LinearLayout mbuttomLL;

    private ImageView mselectImage;

    private TextView mselectNumber;

    private TextView mchooseALLText;

    /**
     * Recomputed by changeDeleteNumber from the real selection count; selectALL reads it to decide
     * whether to clear or set every item.
     */
    private boolean isSelectAll = false;


    private AlertDialog mDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_smallhome);

        initView();

        // Only this first load shows the progress dialog; refresh and load-more rely on the
        // pull-to-refresh header and footer animations instead.
        loadData(false, true);

        ActivityTempMananer.getInstance().addActivity(this);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.selectALL).setOnClickListener(this);
        findViewById(R.id.deleteLL).setOnClickListener(this);



        medit = findViewById(R.id.edit);
        medit.setOnClickListener(this);

        mbuttomLL = findViewById(R.id.buttomLL);
        mselectImage = findViewById(R.id.selectImage);
        mselectNumber = findViewById(R.id.selectNumber);
        mchooseALLText = findViewById(R.id.chooseALLText);

        ptrClassicFrameLayout = (CustomPtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        mRecyclerView = findViewById(R.id.recyclerview);

        LinearLayoutManager manager = new LinearLayoutManager(MessageSmallHomeActivity.this);
        mRecyclerView.setLayoutManager(manager);

        final CustomRefreshHeader header = new CustomRefreshHeader(this);
        ptrClassicFrameLayout.setHeaderView(header);
        ptrClassicFrameLayout.addPtrUIHandler(header);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());

        ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(CustomPtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(CustomPtrFrameLayout frame) {
                // Resets the page before loading, so a refresh after several load-more pages
                // starts again from page 1 and replaces listData.
                pageIndex = 1;
                loadData(false, false);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                        // Incremented before the request because loadData reads pageIndex when it
                        // builds the body; onError undoes this when the request fails.
                        pageIndex++;
                        loadData(true, false);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isEdit = false;
    }

    private void loadData(final boolean isLoadMore, boolean isprogress) {
        if (isprogress) {
            showProgressDialog(null);
        }

        String body = RequestData.messageListData(pageIndex + "", "0", null);

        RequestPost requestPost = new RequestPost(MessageSmallHomeActivity.this, UrlConstants.URL_Messagelist, body);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                MessageClassifyEntry responseData = JSONUtil.parseToJavaBean(data, MessageClassifyEntry.class);
                // Result 0 is the only success value. Any other value shows the description and is
                // passed on to onError, so the refresh or load-more animation still ends and
                // pageIndex is restored.
                if (responseData.getResult() == 0) {
                    //在没有更多的的时候，禁用加载更多
                    if (responseData.getEntityDto() != null && responseData.getEntityDto().size() < 15 && mAdapter != null) {
                        // A page shorter than 15 items means no further page is expected; for
                        // example, a page of 9 items turns load-more off. The mAdapter check skips
                        // this step on the very first load, where setData makes the same decision
                        // itself.
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    }

                    // A refresh replaces the whole list, while load-more appends only non-empty
                    // pages, so an empty page leaves listData unchanged.
                    if (!isLoadMore) {
                        listData.clear();
                        if (responseData.getEntityDto() != null) listData.addAll(responseData.getEntityDto());
                    } else if (null != responseData.getEntityDto() && responseData.getEntityDto().size() > 0) {
                        listData.addAll(responseData.getEntityDto());
                    }

                    setData(isLoadMore);

                } else {
                    showShortToast(responseData.getDescription());
                    onError(responseData.getDescription());
                }
            }

            @Override
            public void onError(String content) {
                hideProgressDialog();
                // Ends the pull-down or load-more animation even when the request fails.
                if (isLoadMore) {
                    // Steps back the page that loadMore bumped, so the next load-more asks for the
                    // same page again.
                    pageIndex--;
                    ptrClassicFrameLayout.loadMoreComplete(true);
                } else {
                    ptrClassicFrameLayout.refreshComplete();
                }
            }
        });
    }

    private void setData(boolean isLoadMore) {
        Log.e("Test","listData.size="+listData.size());
        if (isLoadMore) {
            // For load-more the new rows are already appended to listData, so only the footer
            // animation is ended and the list redrawn.
            ptrClassicFrameLayout.loadMoreComplete(true);
            mAdapter.notifyDataSetChanged();
        } else {
            //第一次加载
            if (mAdapter == null) {
                // Created once and reused; later loads only change listData and notify the
                // wrapper.
                adapter = new MessageSmallHomeAdapter(MessageSmallHomeActivity.this, listData);
                mAdapter = new RecyclerAdapterWithHF(adapter);
                mRecyclerView.setAdapter(mAdapter);

            }

            ptrClassicFrameLayout.refreshComplete();
            mAdapter.notifyDataSetChanged();
            // Same 15-item rule as in onSuccess: a short first page hides load-more, and a full
            // one turns it back on after a refresh.
            if (listData != null && listData.size() < 15) {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
            } else {
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }

            mselectNumber.setText("删除已选(0)");
        }
        // Recomputes the count and the select-all state from listData, which a refresh may have
        // replaced with unselected items.
        changeDeleteNumber();


        // Both listeners are set again on every setData call, replacing the previous ones; the
        // click position is used directly as an index into listData.
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // In edit mode a tap only toggles selection and updates the counter, with no
                // status update or navigation.
                if (isEdit) {
                    listData.get(position).setSelected(!listData.get(position).isSelected());
                    mAdapter.notifyDataSetChanged();
                    changeDeleteNumber();
                } else {
                    //点开更新状态
                    if(listData.get(position).getMessageStatus()==1){
                        // Sends status 2 for an item whose status is 1; the local copy changes
                        // only after the server answers with result 0 in updateStatus.
                        updateStatus(position,2);
                    }

                    // Types 0 and 2 open different detail screens, each passed getMessageUrl as
                    // the "id" extra; other types only get the status update.
                    if (listData.get(position).getMessageType() == 0) {
                        //邀请消息详情
                        Intent intent = new Intent(MessageSmallHomeActivity.this, MessageSmallHomeYQActivity.class);
                        intent.putExtra("id", listData.get(position).getMessageUrl());
                        startActivity(intent);

                    } else if (listData.get(position).getMessageType() == 2) {
                        //申请消息详情
                        Intent intent = new Intent(MessageSmallHomeActivity.this, MessageSmallHomeSQActivity.class);
                        intent.putExtra("id",listData.get(position).getMessageUrl());
                        startActivity(intent);
                    }
                }

            }
        });

        mAdapter.setOnItemLongClickListener(new RecyclerAdapterWithHF.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Long-press delete is offered only outside edit mode, where the bottom bar
                // handles removal instead.
                if (!isEdit) {
                    showDeteleDialog(position);
                }


            }
        });
    }

    /**
     * Applies the same page-size rule as setData to the current list size, used after edits and
     * single deletes have changed it.
     */
    public void isHideLoadMore() {

        if (listData != null && listData.size() < 15) {
            ptrClassicFrameLayout.setLoadMoreEnable(false);
        } else {
            ptrClassicFrameLayout.setLoadMoreEnable(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Leaving through the back button also clears the launcher badge count and the
                // stored message count.
                finish();
                ShortcutBadger.removeCount(this);
                LoginEntry.Instance().setMessageCount(0);
                CatUtil.event("小家通知", "点击", "返回", "返回", null);
                break;

            case R.id.selectALL:
                selectALL();

                CatUtil.event("小家通知", "点击", "全选", "全选", null);

                break;

            case R.id.deleteLL:
                deteleAll();
                break;

            case R.id.edit:
                edit();
                CatUtil.event("小家通知", "点击", "编辑", "编辑", null);
                break;
        }
    }

    /**
     * Acts as a toggle: if every item is already selected, all are cleared; otherwise all are set.
     */
    private void selectALL() {
        for (int i = 0; i < listData.size(); i++) {
            if (isSelectAll) {
                listData.get(i).setSelected(false);
            } else {
                listData.get(i).setSelected(true);

            }
        }

        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        changeDeleteNumber();
    }


    /**
     * Counts the selected items, writes the count into the delete label and sets the select-all
     * icon, text color and isSelectAll flag.
     */
    private void changeDeleteNumber() {
        int number = 0;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelected()) {
                number++;
            }
        }

        mselectNumber.setText("删除已选(" + number + ")");

        // For example, with 20 items and all 20 selected, the selected icon and green text are
        // shown; with 19 selected they switch back. An empty list gives 0 == 0 and also counts as
        // all selected.
        if (number == listData.size()) {
            isSelectAll = true;
            mselectImage.setImageResource(R.mipmap.interest_icon_sel);
            mchooseALLText.setTextColor(0xff45cc44);
        } else {
            isSelectAll = false;
            mselectImage.setImageResource(R.mipmap.interest_icon_nor);
            mchooseALLText.setTextColor(0xff909090);
        }
    }

    private void edit() {
        String s = medit.getText().toString();
        // The button's current label serves as the mode state: the edit label enters edit mode,
        // the cancel label leaves it, and any other text changes nothing but the load-more check
        // below.
        if (s.equals("编辑")) {
            medit.setText("取消");
            isEdit = true;
            mbuttomLL.setVisibility(View.VISIBLE);

            if (mAdapter != null) mAdapter.notifyDataSetChanged();

        } else if (s.equals("取消")) {
            medit.setText("编辑");
            isEdit = false;
            mbuttomLL.setVisibility(View.GONE);

            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        }

        isHideLoadMore();
    }


    private void showDeteleDialog(final int position) {
        // The dialog is shown empty first, and its window content, size and animation are replaced
        // after show() with the custom tip layout.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_message_delete_tip, null);
        mDialog.getWindow().setContentView(dialogView);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        TextView message_text = dialogView.findViewById(R.id.messageText);
        message_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                deteleItem(position);

                CatUtil.event("消息类型ID=0", "点击", "删除", "消息ID=" + listData.get(position).getId(), null);
            }
        });
    }

    /**
     * Sends a status change for one message; the same position is used again in the callback to
     * update the local item.
     */
    private void updateStatus(final int position,int status){
        String body=RequestData.updateStatusData(listData.get(position).getId(),status+"");
        RequestPost requestPost = new RequestPost(MessageSmallHomeActivity.this, UrlConstants.URL_UpdateStatus, body);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                MessageClassifyEntry responseData = JSONUtil.parseToJavaBean(data, MessageClassifyEntry.class);
                if (responseData.getResult() == 0) {
                    listData.get(position).setMessageStatus(2);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showShortToast(responseData.getDescription());
                }
            }

            @Override
            public void onError(String content) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Deletes one message by id. On success the row is removed with notifyItemRemoved, and if no
     * rows are left the screen closes.
     */
    private void deteleItem(final int position) {
        showProgressDialog(null);

        String body = RequestData.messageDeleteData(listData.get(position).getId());
        RequestPost requestPost = new RequestPost(MessageSmallHomeActivity.this, UrlConstants.URL_Messagedelete, body);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                MessageClassifyEntry responseData = JSONUtil.parseToJavaBean(data, MessageClassifyEntry.class);
                if (responseData.getResult() == 0) {

                    listData.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    if (listData.size() == 0) {
                        finish();
                        return;
                    }

                    // Rebinds the whole list 300 ms after the removal, leaving time for the
                    // removal animation, and then re-checks whether load-more should show.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            isHideLoadMore();
                        }
                    },300);

                } else {
                    showShortToast(responseData.getDescription());
                }
            }

            @Override
            public void onError(String content) {
                hideProgressDialog();
            }
        });
    }


    private void deteleAll() {
        // Builds a comma-separated id list. For example, selected ids 5 and 9 give "5,9,", and the
        // substring below trims the trailing comma to "5,9".
        String ids = "";
        int number = 0;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelected()) {
                number++;
                ids = ids + listData.get(i).getId() + ",";
            }
        }
        // Returning when nothing is selected also keeps the substring from running on an empty
        // string.
        if (number == 0) return;

        ids = ids.substring(0, ids.length() - 1);

        CatUtil.event("小家通知", "点击", "删除", "已选=" + ids, null);

        showProgressDialog(null);
        String body = RequestData.messageDeleteData(ids);
        RequestPost requestPost = new RequestPost(MessageSmallHomeActivity.this, UrlConstants.URL_Messagedelete, body);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                MessageClassifyEntry responseData = JSONUtil.parseToJavaBean(data, MessageClassifyEntry.class);
                if (responseData.getResult() == 0) {

                    // When every item was selected, the list would end up empty, so the screen
                    // closes instead of removing rows.
                    if (isSelectAll) {
                        finish();
                        return;
                    }

                    // The outer loop repeats the scan as many times as the list was long. A
                    // removal shifts the next item into index j while j still advances, so later
                    // passes catch items skipped that way. For example, with items 0 and 1
                    // selected, the first pass removes item 0 and the old item 1 is removed on the
                    // second pass.
                    final int size = listData.size();
                    for (int i = 0; i < size; i++) {
                        for (int j = 0; j < listData.size(); j++) {
                            if (listData.get(j).isSelected()) {
                                listData.remove(j);
                                mAdapter.notifyItemRemoved(j);
                            }
                        }
                    }


                    // Resets the label at once; the selection count stays at zero because every
                    // selected item has been removed.
                    mselectNumber.setText("删除已选(0)");

                    // After 500 ms edit() is called, which leaves edit mode, hides the bottom bar
                    // and re-checks load-more, provided the button still shows the cancel label.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edit();
                        }
                    }, 500);


                } else {
                    showShortToast(responseData.getDescription());
                }
            }

            @Override
            public void onError(String content) {
                hideProgressDialog();
            }
        });


    }


}
