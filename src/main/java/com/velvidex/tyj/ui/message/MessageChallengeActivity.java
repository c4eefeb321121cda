/*
 * Shows a paged list of challenge messages fetched from the server. The first page loads on
 * creation and scrolls to its last row, and each pull-down fetches the next page and puts it ahead
 * of the rows already shown. Tapping a row looks up the linked challenge or opens another screen,
 * chosen by the message type. An edit mode lets the user multi-select rows and delete them in one
 * request, and a long press offers a single delete. The loaders, the click handlers and the delete
 * callbacks all share listData, pageIndex and the selection flags, and every list change ends with
 * an adapter notify.
 */
package com.velvidex.tyj.ui.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velvidex.tyj.adapter.MessageChallengeAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.HcChallengeInfoResult;
import com.velvidex.tyj.entry.LdDrawRecordResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.entry.MessageClassifyEntry;
import com.velvidex.tyj.entry.challenge.MessageTrumb;
import com.velvidex.tyj.ui.challenge.fast_clokin.MyChallengeActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhReceivePrizesWebViewActivity;
import com.velvidex.tyj.util.ChallengeNavigationUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动消息
 *
 */
public class MessageChallengeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private MessageChallengeAdapter adapter;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Backing list handed to MessageChallengeAdapter; every load, selection toggle and delete
     * changes this list in place or replaces it, so the adapter must be rebuilt or notified
     * afterwards.
     */
    private List<Message> listData = new ArrayList<Message>();
    private AlertDialog mDialog;
    private TextView medit;
    /**
     * Static, so the edit flag outlives a single instance; onDestroy sets it back to false so the
     * next instance opens in normal mode.
     */
    public static boolean isEdit = false;
    private LinearLayout mbuttomLL;
    private LinearLayout mdeleteLL;
    private TextView mselectNumber;
    private ImageView mselectImage;
    private TextView mtitle;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Server page number, starting at 1; a pull-down increments it before the request, and a
     * failed pull-down decrements it again.
     */
    private int pageIndex = 1;


    /**
     * Starts the screen with no extras; the list is fetched from the server in onCreate.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MessageChallengeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_challenge);
        initView();
        // The first load passes false, so the list is replaced rather than added to and then
        // scrolled to its last row.
        loadData(false);

    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.selectALL).setOnClickListener(this);
        mdeleteLL = (LinearLayout) findViewById(R.id.deleteLL);
        mdeleteLL.setOnClickListener(this);
        medit = (TextView) findViewById(R.id.edit);
        medit.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mbuttomLL = (LinearLayout) findViewById(R.id.buttomLL);
        mselectImage = (ImageView) findViewById(R.id.selectImage);
        mselectNumber = (TextView) findViewById(R.id.selectNumber);
        mtitle = (TextView) findViewById(R.id.title);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
    }


    /**
     * Posts a message-list request for the current pageIndex with a page size of "6". When
     * loadMore is false the reply replaces listData; when true, a non-empty page is inserted at
     * index 0, ahead of the rows already shown. Either way setData rebuilds the adapter. A
     * non-zero result code shows the description and then goes through onError, so a failed
     * pull-down also rolls pageIndex back.
     */
    private void loadData(final boolean loadMore) {

        showProgressDialog(null);
        String mChallengeTypeinTaskReleaseDtoJson = RequestData
                .messageListData("" + pageIndex, "6", null);

        new RequestPost<>(this, UrlConstants.URL_Messagelist,
                mChallengeTypeinTaskReleaseDtoJson)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String message) {
                        hideProgressDialog();
                        MessageClassifyEntry mMessageListResult = JSONUtil.parseToJavaBean(message,
                                MessageClassifyEntry.class);
                        if (mMessageListResult.getResult() == 0) {
                            if (!loadMore) {
                                // A first load replaces the whole list with the server page, or
                                // with an empty list when the page is null.
                                listData = mMessageListResult.getEntityDto() != null
                                        ? mMessageListResult.getEntityDto() : new ArrayList<Message>();
                            } else {
                                if (mMessageListResult.getEntityDto() != null && mMessageListResult.getEntityDto().size() > 0) {
                                    // Older pages go in at the top, next to the pull-down header
                                    // that asked for them; an empty or null page leaves the list
                                    // unchanged.
                                    listData.addAll(0, mMessageListResult.getEntityDto());
                                }
                            }
                            setData(loadMore);
                        } else {
                            showShortToast(mMessageListResult.getDescription());
                            onError(mMessageListResult.getDescription());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        hideProgressDialog();
                        if (loadMore) {
                            // Undoes the increment made in onRefreshBegin so the same page is
                            // asked for again on the next pull, and stops the header spinner.
                            pageIndex--;
                            ptrClassicFrameLayout.refreshComplete();
                        }
                    }
                });
    }

    /**
     * Rebuilds the layout manager and adapter from listData on every load and registers the pull,
     * load-more, click and long-click handlers again. Footer load-more is switched off, so new
     * pages come only from the pull-down header.
     */
    private void setData(boolean loadMore) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        adapter = new MessageChallengeAdapter(MessageChallengeActivity.this, listData);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        if (!loadMore) {
            // Only the first load jumps to the last row; after a pull-down the new adapter keeps
            // its default position.
            moveToPosition(manager, mRecyclerView, listData.size() - 1);
        }

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Puts the message-specific header layout on the frame before the default check
                // decides whether a pull may start.
                View view = LayoutInflater.from(MessageChallengeActivity.this).inflate(R.layout.layout_message_loadmore_header, null);
                frame.setHeaderView(view);
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Moves to the next page before loading; onError moves it back if the request
                // fails.
                pageIndex++;
                loadData(true);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Increments pageIndex and redraws after a one-second delay without
                        // sending a request.
                        pageIndex++;
                        mAdapter.notifyDataSetChanged();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }, 1000);

            }
        });

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {

                // In edit mode a tap only flips the row's selection and recounts; no screen is
                // opened.
                if (isEdit) {
                    listData.get(position).setSelected(!listData.get(position).isSelected());
                    mAdapter.notifyDataSetChanged();
                    changeDeleteNumber();
                } else {

                    int messageType = listData.get(position).getMessageType();

                    // Types 34 and 40 fetch the challenge named by messageUrl with isInvite "0";
                    // type 39 does the same with "1".
                    if (messageType == 34 || messageType == 40) {
                        getChallengeDetail(listData.get(position).getMessageUrl(),
                                listData.get(position).getSendUserId(), "0");
                    } else if (messageType == 39) {
                        getChallengeDetail(listData.get(position).getMessageUrl(),
                                listData.get(position).getSendUserId(), "1");
                    } else if (messageType == 2 || messageType == 3) {
                        // Types 2 and 3 carry the challenge id inside a JSON trumb string. A parse
                        // failure leaves messageTrumb null, so nothing opens. Type 3 always opens,
                        // and type 2 opens only when businessJudge is 0.
                        String mTrumb = listData.get(position).getTrumb();

                        Gson gson = new Gson();
                        MessageTrumb messageTrumb = null;
                        try {
                            messageTrumb = gson.fromJson(DataUtils.vailStr(mTrumb), MessageTrumb.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (messageTrumb != null && (messageType == 3 ||
                                listData.get(position).getBusinessJudge().intValue() == 0)) {
                            getChallengeDetail(messageTrumb.getChallengeId(), listData.get(position).getSendUserId(), "0");
                        }

                    } else if (messageType == 35) {
                        MyChallengeActivity.start(MessageChallengeActivity.this);
                    } else if (messageType == 36 ||
                            messageType == 37 ||
                            messageType == 38) {
                        // Types 36 to 38 only show a toast; other types not listed here open
                        // nothing but still fall through to the status update below.
                        showShortToast("该挑战赛已失效");
                    }

                    // Each tap outside edit mode sets the row's status to 2 locally and redraws
                    // it; no request is sent for this change.
                    listData.get(position).setMessageStatus(2);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new RecyclerAdapterWithHF.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
                // Long press is ignored in edit mode, where rows are chosen by tapping instead.
                if (!isEdit) {
                    showDeteleDialog(position);
                }
            }

        });

        // Stops the pull-down indicator and refreshes the selection counter for the new list.
        ptrClassicFrameLayout.refreshComplete();
        changeDeleteNumber();
    }

    /**
     * Fetches one challenge by id and opens it through ChallengeNavigationUtil only when its
     * publishStatus is 1, forwarding the sender id and the isInvite flag chosen by the caller. Any
     * other status shows the server description, or the expired-challenge text when the
     * description is empty.
     */
    private void getChallengeDetail(String challengeId, final String sendUserId, final String isInvite) {
        showProgressDialog(null);

        String challengeInfoJson = RequestData
                .getChallengeInfoById(challengeId);
        new RequestPost<>(this,
                UrlConstants.URL_GET_CHALLENGE_BY_ID,
                challengeInfoJson)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String message) {
                        hideProgressDialog();
                        HcChallengeInfoResult mChallengeInfoResult = JSONUtil
                                .parseToJavaBean(message,
                                        HcChallengeInfoResult.class);
                        if (mChallengeInfoResult.getResult() == 0) {

                            HcChallengeInfoDTO mHcChallengeInfoDTO = mChallengeInfoResult.getChallengeInfo();
                            if (mHcChallengeInfoDTO.getPublishStatus() == 1) {
                                ChallengeNavigationUtil.navigationIfFromMessageCenter(MessageChallengeActivity.this, mHcChallengeInfoDTO, isInvite, sendUserId);
                            } else {
                                showShortToast(!TextUtils.isEmpty(mChallengeInfoResult.getDescription()) ? mChallengeInfoResult.getDescription() : "挑战赛已失效");
                            }
                        } else {
                            showShortToast(mChallengeInfoResult.getDescription());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        hideProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {

        // Each click handler runs its action first and then logs a tracking event through CatUtil;
        // the delete button logs inside deteleAll, and only when something is selected.
        switch (v.getId()) {
            case R.id.back:
                finish();
                CatUtil.event("系统消息", "点击", "返回", "返回", null);
                break;
            case R.id.selectALL:
                selectALL();
                CatUtil.event("系统消息", "点击", "全选", "全选", null);
                break;
            case R.id.deleteLL:
                deteleAll();
                break;

            case R.id.edit:
                edit();
                CatUtil.event("系统消息", "点击", "编辑", "编辑", null);
                break;
        }

    }

    /**
     * Set only by changeDeleteNumber: true when the number of selected rows equals the list size,
     * which also holds for an empty list (0 of 0).
     */
    private boolean isSelectAll = false;

    /**
     * Turns the select-all button into a toggle: if every row is already selected all are cleared,
     * otherwise all are selected. The counter and icon are then refreshed, which recomputes
     * isSelectAll.
     */
    private void selectALL() {

        for (int i = 0; i < listData.size(); i++) {
            if (isSelectAll) {
                listData.get(i).setSelected(false);
            } else {
                listData.get(i).setSelected(true);
            }
        }

        // The adapter is null until the first load succeeds, so the redraw is skipped before that.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        changeDeleteNumber();
    }


    /**
     * Counts the selected rows and updates the counter text, the delete button colour and the
     * select-all icon. Example: 3 of 5 rows selected gives "( 已选 3 )", the coloured background and
     * the unselected icon, with isSelectAll false; 5 of 5 switches the icon and sets isSelectAll
     * true.
     */
    private void changeDeleteNumber() {
        int selectNumber = 0;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelected()) {
                selectNumber++;
            }
        }

        mselectNumber.setText("( 已选 " + selectNumber + " )");

        if (selectNumber == 0) {
            // Zero selected gives the grey background; one or more gives the coloured one.
            mdeleteLL.setBackgroundColor(0xffE6E6E6);
        } else {
            mdeleteLL.setBackgroundColor(0xff18c8a1);
        }


        if (selectNumber == listData.size()) {
            isSelectAll = true;
            mselectImage.setImageResource(R.mipmap.message_icon_select);
        } else {
            isSelectAll = false;
            mselectImage.setImageResource(R.mipmap.message_icon_unselect);
        }


    }

    /**
     * Switches edit mode on the edit button's current label: "编辑" enters edit mode, shows the
     * bottom bar and changes the title; "取消" reverses all of that. Any other label leaves
     * everything unchanged, so the label text and isEdit must stay in step.
     */
    private void edit() {

        String s = medit.getText().toString();
        if (s.equals("编辑")) {
            medit.setText("取消");
            mtitle.setText("删除系统消息");
            isEdit = true;
            mbuttomLL.setVisibility(View.VISIBLE);
            if (mAdapter != null) mAdapter.notifyDataSetChanged();

        } else if (s.equals("取消")) {
            medit.setText("编辑");
            mtitle.setText("系统消息");
            isEdit = false;
            mbuttomLL.setVisibility(View.GONE);
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        }
    }


    private void showDeteleDialog(final int position) {

        // Builds a plain AlertDialog and gives its window a custom layout from
        // dialog_message_delete_tip.
        mDialog = new AlertDialog.Builder(this).create();

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();

        View view = getLayoutInflater().inflate(R.layout.dialog_message_delete_tip, null);
        // The custom view is set on the window after show(), once the dialog has laid out its own
        // default content, so the custom layout replaces it.
        mDialog.getWindow().setContentView(view);

        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        TextView messageText = (TextView) view.findViewById(R.id.messageText);
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request runs asynchronously, so the row at this position is still in
                // the list when the event below reads its id.
                mDialog.dismiss();
                deteleItem(position);
                CatUtil.event("消息类型ID=1", "点击", "删除", "消息ID=" + listData.get(position).getId(), null);
            }
        });

    }

    /**
     * 删除单个
     *
     * @param position
     */
    private void deteleItem(final int position) {
        // Deletes the row at position on the server. On success it is removed locally with an item
        // animation, and the screen closes if no rows are left. The position is captured when the
        // dialog opens, so the list must not change in between.
        showProgressDialog(null);
        String data = RequestData.messageDeleteData(listData.get(position).getId());
        new RequestPost<>(this, UrlConstants.URL_Messagedelete, data)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String message) {
                        hideProgressDialog();
                        MessageClassifyEntry mMessageAlterResult = JSONUtil.parseToJavaBean(message, MessageClassifyEntry.class);
                        if (mMessageAlterResult.getResult() == 0) {

                            listData.remove(position);

                            mAdapter.notifyItemRemoved(position);

                            if (listData.size() == 0) {
                                finish();
                            } else {
                                // Full redraw 300 ms after the removal animation starts, so rows
                                // below the removed one are bound again with their new positions.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }, 300);

                            }


                        } else {
                            showShortToast(mMessageAlterResult.getDescription());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        hideProgressDialog();
                    }
                });
    }


    /**
     * 删除全部
     */
    private void deteleAll() {
        // Collects the ids of selected rows into a comma-separated string. Example: selected ids 4
        // and 9 build "4,9," and the trailing comma is cut to "4,9". With nothing selected it
        // returns before any request.
        int num = 0;
        String deleteIds = "";
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelected()) {
                num++;
                deleteIds = deleteIds + listData.get(i).getId() + ",";
            }
        }

        if (num == 0) {
            return;
        }
        deleteIds = deleteIds.substring(0, deleteIds.length() - 1);

        CatUtil.event("系统消息", "点击", "删除", "已选=" + deleteIds, null);

        showProgressDialog(null);
        String data = RequestData.messageDeleteData(deleteIds);
        new RequestPost<>(this, UrlConstants.URL_Messagedelete, data)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String message) {
                        hideProgressDialog();
                        MessageClassifyEntry mMessageAlterResult = JSONUtil.parseToJavaBean(message, MessageClassifyEntry.class);
                        if (mMessageAlterResult.getResult() == 0) {

                            // When every row was selected the list would be empty, so the screen
                            // closes instead of updating it.
                            if (isSelectAll) {
                                finish();
                            } else {

                                // Removing at j shifts the next row into j, which the inner loop
                                // then steps past; repeating the pass once per original row
                                // ensures every selected row is removed, each with its own removal
                                // notify.
                                int listDataSize = listData.size();
                                for (int i = 0; i < listDataSize; i++) {
                                    for (int j = 0; j < listData.size(); j++) {
                                        if (listData.get(j).isSelected()) {
                                            listData.remove(j);
                                            mAdapter.notifyItemRemoved(j);
                                        }
                                    }
                                }

                                // No rows are selected after the removal, so the counter is reset
                                // directly instead of recounting.
                                mselectNumber.setText("( 已选 " + 0 + " )");
                                // Deleting is only possible in edit mode, where the label reads
                                // "取消", so calling edit() after 500 ms leaves edit mode once the
                                // removal animations have started.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        edit();
                                    }
                                }, 500);

                            }

                        } else {
                            showShortToast(mMessageAlterResult.getDescription());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        hideProgressDialog();
                    }
                });


    }


    /**
     * RecyclerView 移动到当前位置，
     *
     * @param manager  设置RecyclerView对应的manager
     * @param mRecycle 当前的RecyclerView
     * @param n        要跳转的位置
     */
    public void moveToPosition(LinearLayoutManager manager, RecyclerView mRecycle, int n) {
        // Both positions come from the manager's current layout; n is an adapter position.
        // Scrolling by the child's top offset brings an already visible row to the top of the
        // list.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecycle.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecycle.getChildAt(n - firstItem).getTop();
            mRecycle.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecycle.scrollToPosition(n);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isEdit = false;
    }


    private void getRecordDetail(String recordId) {
        showProgressDialog(null);
        String recordDetail = RequestData.recordDetail(recordId);

        new RequestPost<>(this, UrlConstants.URL_RecordDetail, recordDetail)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String message) {
                        hideProgressDialog();

                        LdDrawRecordResult mLdDrawRecordResult = JSONUtil.parseToJavaBean(message, LdDrawRecordResult.class);

                        if (mLdDrawRecordResult.getResult() == 0) {

                            if (mLdDrawRecordResult.getEntity() == null) {
                                return;
                            }

                            if (mLdDrawRecordResult.getEntity().getPrizeStatus() == 0) {
                                toWebView(mLdDrawRecordResult.getEntity().getId(), mLdDrawRecordResult.getEntity().getPrizeName(), mLdDrawRecordResult.getEntity().getPrizePhoto(), mLdDrawRecordResult.getEntity().getPrizeType());
                            } else if (mLdDrawRecordResult.getEntity().getPrizeStatus() == 1) {
                                showJPYLQDialog();
                            } else if (mLdDrawRecordResult.getEntity().getPrizeStatus() == 2) {
                                showJPYGQDialog();
                            }


                        } else {
                            showShortToast(mLdDrawRecordResult.getDescription());
                        }

                    }

                    @Override
                    public void onError(String message) {
                        hideProgressDialog();
                    }
                });

    }


    private void showJPYLQDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("你已领取了该奖品");
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    private void showJPYGQDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("很抱歉，兑奖期已过<br/>无法领取该奖品");
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 跳转到领取奖品页面
     */
    private void toWebView(String id, String prizeName, String prizePhoto, int mType) {
        //领取奖品的WebView
        Intent mIntent = new Intent(this, WbhReceivePrizesWebViewActivity.class);
        mIntent.putExtra("title", "");
        String pageName = "";
        if (mType == 1) {
            pageName = "shippingAddress";
        } else if (mType == 2) {
            pageName = "shippingPhone";
        }
        // Example: type 1 and record id "7" give CASH_PRIZE +
        // "shippingAddress?recordId=7&prizeName=…", followed by the photo, the login token and
        // fromDevice=android. The prize name and photo are percent-encoded.
        String recordDetailUrl = UrlConstants.CASH_PRIZE + pageName + "?recordId=" + id + "&prizeName=" + Uri.encode(prizeName) +
                "&prizePhoto=" + Uri.encode(prizePhoto) + "&drawCardToken=" + LoginEntry.Instance()
                .getToken() + "&fromDevice=android";
        mIntent.putExtra("baseUrl", recordDetailUrl);
        startActivity(mIntent);
    }

}
