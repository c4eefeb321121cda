/*
 * Shows the message center's list of message categories, fetched from the server as a
 * MessageClassifyEntry, and routes taps to the screen for each category. onCreate builds the views
 * and calls loadData. On success, loadData stores the parsed entry and calls setData, which
 * switches between the list and the empty tip, rebuilds the adapter and wires pull-to-refresh,
 * item click and long-press handlers. A long press opens a delete dialog; confirming posts a
 * delete request whose response replaces the whole entry and runs setData again. After the first
 * onResume, every resume reloads the list, so it is fresh when the user returns from a detail
 * screen.
 */
package com.velvidex.tyj.ui.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.MessageClassifyListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.entry.MessageClassifyEntry;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomRefreshHeader;

/**
 * Also acts as its own click listener, which is used only for the back button.
 */
public class MessageHomeActivity extends BaseActivity implements View.OnClickListener {

    private CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mnoDataTip;
    private MessageClassifyListAdapter adapter;
    /**
     * Starts as an empty entry and is replaced wholesale by each successful list or delete
     * response. The click, long-press and delete handlers index its entity list by adapter
     * position, so they see whatever the last response held.
     */
    private MessageClassifyEntry mMessageClassifyEntry = new MessageClassifyEntry();
    private int pageIndex = 1;

    private RecyclerAdapterWithHF mAdapter;
    /**
     * Lets the first onResume, which follows onCreate's own load, skip fetching the list a second
     * time.
     */
    private boolean isFirstIn = true;
    /**
     * Kept in a field so the dialog's confirm handler can dismiss it.
     */
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_message);
        initView();
        loadData(true);
    }

    /**
     * Entry point for other screens; no extras are passed because this screen fetches its own
     * list.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MessageHomeActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ptrClassicFrameLayout = findViewById(R.id.ptrClassicFrameLayout);
        mRecyclerView = findViewById(R.id.recyclerview);
        mnoDataTip = findViewById(R.id.noDataTip);

        // The header is both set as the view and registered as a UI handler, so it receives the
        // frame's refresh state changes.
        CustomRefreshHeader header = new CustomRefreshHeader(this);
        ptrClassicFrameLayout.setHeaderView(header);
        ptrClassicFrameLayout.addPtrUIHandler(header);
    }

    private void loadData(boolean isFirstGet) {
        String sendData = RequestData.getCommonParams().toString();

        new RequestPost<String>(this, UrlConstants.URL_ListTypeMessages, sendData)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String result) {
                        MessageClassifyEntry entry = JSONUtil.parseToJavaBean(result, MessageClassifyEntry.class);
                        // A result of 0 means success. Any other code shows the server's
                        // description and ends a running pull-to-refresh here, because setData,
                        // which would otherwise end it, is skipped.
                        if (entry.getResult() == 0 ) {
                            mMessageClassifyEntry = entry;
                            setData();
                        } else {
                            showShortToast(entry.getDescription());
                            ptrClassicFrameLayout.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Ends the refresh spinner so a failed pull does not leave the header
                        // stuck; the list keeps its previous content.
                        hideProgressDialog();
                        ptrClassicFrameLayout.refreshComplete();
                    }
                });
    }

    private void setData() {
        // A null or empty entity list hides the whole refresh layout and shows the no-data tip
        // instead; for example, a response with zero categories leaves only the tip visible.
        if (mMessageClassifyEntry != null && mMessageClassifyEntry.getEntityDto() != null
                && mMessageClassifyEntry.getEntityDto().size() > 0) {
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            mnoDataTip.setVisibility(View.GONE);
        } else {
            ptrClassicFrameLayout.setVisibility(View.GONE);
            mnoDataTip.setVisibility(View.VISIBLE);
        }

        // The layout manager, adapter and all listeners are rebuilt on every call, so each
        // response replaces the list and the handlers read the current entry.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Load more is turned off, so the load-more listener set below stays inactive while this
        // is false.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        adapter = new MessageClassifyListAdapter(this, mMessageClassifyEntry.getEntityDto());
        // Wrapping the adapter in RecyclerAdapterWithHF supplies the item click and long-click
        // hooks used below.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
            @Override
            public void onRefreshBegin(CustomPtrFrameLayout frame) {
                // Pulling down resets the page counter and fetches again; the response's setData
                // call, or the failure branch, ends the refresh.
                pageIndex = 1;
                loadData(false);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                new Handler().postDelayed(() -> {
                    pageIndex++;
                    mAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);

                }, 1000);
            }
        });

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
                logi("友盟--89 消息中心点击查看消息  MessageCenter_ClickMessage");
                YouMengEventUtil.addBaseEvent(MessageHomeActivity.this,
                        "MessageCenter_ClickMessage");

                // Routes by numeric category. For example, category 11 opens the system-message
                // screen with 11 passed along, the same as 3. Categories 2 and 4 do nothing, and
                // any unlisted value such as 7 shows an update-the-app toast.
                int category = mMessageClassifyEntry.getEntityDto().get(position).getCategory();
                if (category == 0) {//小记
                    Intent intent = new Intent(MessageHomeActivity.this, MessageSmallHomeActivity.class);
                    startActivity(intent);
                } else if (category == 1) {//活动
                    Intent intent = new Intent(MessageHomeActivity.this, MessageActivityActivity.class);
                    startActivity(intent);
                } else if (category == 2 || category == 4) {//暂不处理
                } else if (category == 3 || category == 11) {//系统消息
                    MessageSystemActivity.toActivity(MessageHomeActivity.this, category);
                } else if (category == 5) {//评论
                    MessageCommentActivity.toActivity(MessageHomeActivity.this);
                } else if (category == 6) {//挑战评论
                    MessageChallengeActivity.toActivity(MessageHomeActivity.this);
                } else {
                    showShortToast("当前版本不支持，请更新最新版本");
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new RecyclerAdapterWithHF.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
                showDeteleDialog(position);
            }
        });

        // Ends any pull-to-refresh that triggered this load.
        ptrClassicFrameLayout.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    private void showDeteleDialog(int position) {
        // A new dialog is created on every long press and stored in mDialog, replacing any earlier
        // reference.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);//设置对话框的位置;
        // show() must come before setContentView on the window, because AlertDialog installs its
        // own content when first shown and would otherwise overwrite the custom layout.
        mDialog.show();
        View v = getLayoutInflater().inflate(R.layout.dialog_message_delete_tip, null);
        mDialog.getWindow().setContentView(v);//设置对话框的view;
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);//设置窗体大小;
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);//设置动画;

        // Tapping messageText is the only confirm action; tapping outside cancels the dialog
        // through setCanceledOnTouchOutside.
        TextView messageText = v.findViewById(R.id.messageText);
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                deteleItem(position);

                // The category id is read again from the same position to tag the analytics event
                // with the deleted message type.
                String category = mMessageClassifyEntry.getEntityDto().get(position).getCategory().toString();
                CatUtil.event("消息", "点击", "删除", "消息类型ID=" + category,
                        null);
            }
        });
    }

    private void deteleItem(int position) {
        // The progress dialog is hidden again in both callbacks.
        showProgressDialog(null);

        // Deletion is requested by the item's category id, not by its list position.
        String category = mMessageClassifyEntry.getEntityDto().get(position).getCategory().toString();
        String sendData = RequestData.deleteCategoryData(category);
        new RequestPost<>(this, UrlConstants.URL_DeleteCategory, sendData)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String result) {
                        hideProgressDialog();

                        MessageClassifyEntry entry = JSONUtil.parseToJavaBean(result, MessageClassifyEntry.class);
                        // On success the reply itself is parsed as the new category list and
                        // passed to setData, so the screen redraws from the server's answer
                        // instead of removing the row locally. On failure the list is left
                        // unchanged.
                        if (entry.getResult() == 0) {
                            mMessageClassifyEntry = entry;
                            setData();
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

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstIn) {
            isFirstIn = false;
        } else {
            // Later resumes, such as returning from a category screen, reload the list so changes
            // made there show up.
            loadData(true);
        }
    }
}
