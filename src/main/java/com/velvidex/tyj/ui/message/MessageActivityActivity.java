/*
 * Shows a paged list of messages fetched from the server, opens the screen each message points to,
 * and deletes messages one at a time or in bulk. onCreate wires the views and makes the first
 * request. Each successful load rebuilds the adapter and reinstalls every list handler in setData.
 * Pulling down asks for the next page and puts it in front of the list. listData, pageIndex and
 * the static isEdit flag are shared by the load, selection and delete paths. Edit mode and the
 * selection count drive the bottom bar and the select-all state.
 */
package com.velvidex.tyj.ui.message;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.MessageActivityAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LdDrawRecordResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.entry.MessageClassifyEntry;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.ui.competition.CompetitionDetailActivity;
import com.velvidex.tyj.ui.interest.EnrollDetailActivity;
import com.velvidex.tyj.ui.interest.InterestDetailActivity;
import com.velvidex.tyj.ui.interest.MedalWallActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhActDetailActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhActivityInviteActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhReceivePrizesWebViewActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back, select-all, edit and bulk-delete views.
 */
public class MessageActivityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public and static, so the flag outlives this instance. While it is true, taps toggle
     * selection and long presses do nothing. onDestroy resets it.
     */
    public static boolean isEdit;
    private TextView medit;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private MessageActivityAdapter adapter;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Backs the adapter. The first load replaces it and pull-down loads prepend to it. Each
     * Message's selected flag holds the edit-mode selection.
     */
    private List<Message> listData = new ArrayList<>();
    /**
     * Starts at 1. It is incremented before each pull request and rolled back by one when that
     * request fails.
     */
    private int pageIndex = 1;
    private LinearLayout mbuttomLL;
    private ImageView mselectImage;
    private TextView mselectNumber;
    private TextView mchooseALLText;
    /**
     * Recomputed by changeDeleteNumber from the selected flags. selectALL reads it to decide
     * whether to select or clear.
     */
    private boolean isSelectAll = false;
    /**
     * Kept in a field so the confirm click inside the dialog can dismiss it.
     */
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_activity);
        initView();
        // false marks the first load: the response replaces the list, and the view scrolls to its
        // last item.
        loadData(false);
    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.selectALL).setOnClickListener(this);
        findViewById(R.id.deleteLL).setOnClickListener(this);
        medit = (TextView) findViewById(R.id.edit);
        medit.setOnClickListener(this);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mbuttomLL = (LinearLayout) findViewById(R.id.buttomLL);
        mselectImage = (ImageView) findViewById(R.id.selectImage);
        mselectNumber = (TextView) findViewById(R.id.selectNumber);
        mchooseALLText = (TextView) findViewById(R.id.chooseALLText);
    }


    @SuppressLint("SetTextI18n")
    private void loadData(final boolean isloadMore) {
        // Both callbacks hide this dialog, whether the request succeeds or fails.
        showProgressDialog(null);
        // The page number is sent as text, together with two fixed arguments.
        String data = RequestData.messageListData(pageIndex + "", "1", null);
        RequestPost requestPost = new RequestPost<>(MessageActivityActivity.this, UrlConstants.URL_Messagelist, data);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                MessageClassifyEntry entry = JSONUtil.parseToJavaBean(result, MessageClassifyEntry.class);
                // A result of 0 is treated as success. Any other value shows the server's
                // description.
                if (entry.getResult() == 0) {
                    if (!isloadMore) {
                        // A missing page becomes an empty list, so later size and get calls still
                        // work.
                        listData = entry.getEntityDto() != null ? entry.getEntityDto() : new ArrayList<Message>();
                    } else {
                        // An empty or missing page leaves the list as it is, but setData still
                        // rebuilds the view.
                        if (entry.getEntityDto() != null && entry.getEntityDto().size() > 0) {
                            // The page is put in front in its own order. Existing [x, y] plus
                            // page [a, b] gives [a, b, x, y].
                            listData.addAll(0, entry.getEntityDto());
                        }
                    }
                    setData(isloadMore);
                } else {
                    showShortToast(entry.getDescription());
                    // Server-side failure also goes through onError. For a pull this rolls
                    // pageIndex back and stops the refresh indicator. For example, a failed pull
                    // that raised the page to 3 leaves it at 2.
                    onError(entry.getDescription());
                }

            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                // A failed first load changes no paging state.
                if (isloadMore) {
                    pageIndex--;
                    ptrClassicFrameLayout.refreshComplete();
                }
            }
        });

    }

    /**
     * Builds a new layout manager and adapter over listData on every call and reinstalls all
     * handlers, so the views always show the current list.
     */
    private void setData(boolean isloadMore) {
        final LinearLayoutManager manager = new LinearLayoutManager(MessageActivityActivity.this);
        mRecyclerView.setLayoutManager(manager);
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        adapter = new MessageActivityAdapter(MessageActivityActivity.this, listData);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);
        if (!isloadMore) {
            // The manager is new and has no laid-out children, so both visible positions are -1.
            // With 5 items, moveToPosition takes its last branch and calls scrollToPosition(4).
            moveToPosition(manager, mRecyclerView, listData.size() - 1);
        }

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Each time the frame asks whether a pull may start, a fresh header view is
                // inflated and set. The library's default check then decides.
                View header2 = LayoutInflater.from(MessageActivityActivity.this).
                        inflate(R.layout.layout_message_loadmore_header, null);
                frame.setHeaderView(header2);
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The page number advances before the request, and each pull asks for the page
                // after the last one loaded.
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
                        pageIndex++;
                        mAdapter.notifyDataSetChanged();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }, 1000);
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, final int position) {
                // In edit mode a tap only flips the row's selected flag and updates the count. It
                // does not open anything.
                if (isEdit) {
                    listData.get(position).setSelected(!listData.get(position).isSelected());
                    mAdapter.notifyDataSetChanged();
                    changeDeleteNumber();
                } else {
                    try {
                        int messageType = listData.get(position).getMessageType();
                        // Routes by message type. Type 9 does nothing. Type 10 checks the team
                        // before opening. Type 11 checks the prize state. Types 14, 32 and 33 pass
                        // messageUrl as the id. Type 41 opens MedalWallActivity.
                        switch (messageType) {
                            case 9:
                                break;
                            case 10:
                                getIsJieSan(listData.get(position).getId());
                                break;
                            case 11:
                                getRecordDetail(listData.get(position).getMessageUrl());
                                break;
                            case 14:
                                CompetitionDetailActivity.toActivity(MessageActivityActivity.this, listData.get(position).getMessageUrl());
                                break;
                            case 32:
                            case 33:
                                Intent mintent = new Intent(MessageActivityActivity.this, InterestDetailActivity.class);
                                mintent.putExtra("id", listData.get(position).getMessageUrl());
                                startActivity(mintent);
                                break;
                            case 41:
                                MedalWallActivity.toActivity(MessageActivityActivity.this);
                                break;
                            default:
                                // Any other type reads enrollId from the activityTrumb JSON and
                                // opens EnrollDetailActivity with backType 1. Bad JSON is only
                                // printed, and nothing opens.
                                JSONObject jsonObject = new JSONObject(listData.get(position).getActivityTrumb());
                                Intent intent = new Intent(MessageActivityActivity.this, EnrollDetailActivity.class);
                                intent.putExtra("backType", 1);
                                intent.putExtra("id", jsonObject.optString("enrollId"));
                                startActivity(intent);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        mAdapter.setOnItemLongClickListener(new RecyclerAdapterWithHF.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // A long press offers single-item deletion only outside edit mode.
                if (!isEdit) {
                    showDeteleDialog(position);
                }
            }
        });
        // Ends any running pull indicator and refreshes the delete count after every rebuild.
        ptrClassicFrameLayout.refreshComplete();
        changeDeleteNumber();
    }

    @Override
    public void onClick(View v) {
        // Every case except delete logs a CatUtil event after acting. On back the event is still
        // logged, because finish() does not stop the method.
        switch (v.getId()) {
            case R.id.back:
                finish();
                CatUtil.event("活动通知", "点击", "返回", "返回", null);
                break;
            case R.id.selectALL:
                selectALL();
                CatUtil.event("活动通知", "点击", "全选", "全选", null);
                break;
            case R.id.edit:
                edit();
                CatUtil.event("活动通知", "点击", "编辑", "编辑", null);
                break;
            case R.id.deleteLL:
                deteleAll();
                break;
            default:
                break;

        }
    }

    /**
     * Acts as a toggle. If every row is selected it clears them all, otherwise it selects them
     * all. With 3 rows and 2 selected, isSelectAll is false, so all 3 become selected and the
     * count shows 3.
     */
    private void selectALL() {
        for (int i = 0; i < listData.size(); i++) {
            if (isSelectAll) {
                listData.get(i).setSelected(false);
            } else {
                listData.get(i).setSelected(true);
            }
        }
        // The adapter is null until the first successful load.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        changeDeleteNumber();

    }

    @SuppressLint("SetTextI18n")
    private void changeDeleteNumber() {
        int number = 0;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelected()) {
                number++;
            }
        }
        mselectNumber.setText("删除已选(" + number + ")");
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
        // The button's current label is the mode state. Text other than the two expected labels
        // leaves everything unchanged.
        String s = medit.getText().toString();
        if (s.equals("编辑")) {
            medit.setText("取消");
            isEdit = true;
            // Showing or hiding the bottom bar and redrawing the rows keeps them in step with
            // isEdit.
            mbuttomLL.setVisibility(View.VISIBLE);
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        } else if (s.equals("取消")) {
            medit.setText("编辑");
            isEdit = false;
            mbuttomLL.setVisibility(View.GONE);
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position is the adapter position captured at the long press. deteleItem uses it as is.
     */
    private void showDeteleDialog(final int position) {
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_message_delete_tip, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        TextView messageText = (TextView) view.findViewById(R.id.messageText);
        // Only a tap on this text view confirms the deletion. Tapping outside just closes the
        // dialog.
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                deteleItem(position);
                CatUtil.event("消息类型ID=1", "点击", "删除", "消息ID=" + listData.get(position).getId(), null);
            }
        });
    }

    /**
     * Sends one message id for deletion. On success the row is removed locally with an animation.
     * The screen closes if nothing is left.
     */
    private void deteleItem(final int position) {
        showProgressDialog(null);
        String data = RequestData.messageDeleteData(listData.get(position).getId());
        RequestPost requestPost = new RequestPost<>(MessageActivityActivity.this, UrlConstants.URL_Messagedelete, data);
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
                    // notifyItemRemoved does not rebind the rows after the removed one. A full
                    // refresh after 300 ms rebinds them, once the removal animation has had time
                    // to run.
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
     * Joins the selected ids with commas. Ids 7 and 9 give "7,9," and then "7,9".
     */
    private void deteleAll() {
        int number = 0;
        String string = "";
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelected()) {
                number++;
                string = string + listData.get(i).getId() + ",";
            }
        }
        // Returns early when nothing is selected, so the substring never gets a negative end.
        if (number == 0) {
            return;
        }
        String lastString = string.substring(0, string.length() - 1);
        CatUtil.event("活动通知", "点击", "删除", "已选=" + lastString, null);
        showProgressDialog(null);
        String data = RequestData.messageDeleteData(lastString);
        RequestPost requestPost = new RequestPost<>(MessageActivityActivity.this, UrlConstants.URL_Messagedelete, data);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                MessageClassifyEntry entry = JSONUtil.parseToJavaBean(result, MessageClassifyEntry.class);
                if (entry.getResult() == 0) {
                    // When every row was selected the screen closes instead of updating the list.
                    if (isSelectAll) {
                        finish();
                        return;
                    }
                    // Removing at index m shifts the next row into m, and m++ then skips it in
                    // that pass. Repeating the scan up to size times catches those rows. For [A*,
                    // B*, C], pass one removes A and sees C. Pass two removes B.
                    int size = listData.size();
                    for (int j = 0; j < size; j++) {
                        for (int m = 0; m < listData.size(); m++) {
                            if (listData.get(m).isSelected()) {
                                listData.remove(m);
                                mAdapter.notifyItemRemoved(m);
                            }
                        }
                    }
                    // The label is reset directly. 500 ms later edit() is called while the label
                    // shows the edit-mode text, so it leaves edit mode and hides the bar.
                    mselectNumber.setText("删除已选(0)");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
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


    /**
     * Scrolls so item n is visible. If n is inside the visible range, it scrolls by that child's
     * top offset so the item ends at the top. With first 2, last 6 and n 4, it uses child index 2.
     */
    public void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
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
        // Resets the static flag so a later instance starts outside edit mode.
        isEdit = false;
    }

    /*
    //是否解散的判断
     */
    private void getIsJieSan(final String messageId) {
        // Requests the invite detail for the message id. Result 0 opens WbhActivityInviteActivity
        // with the same id. Result -700 shows the dialog with the id from oaInfo. Any other result
        // shows the description.
        showProgressDialog(null);
        String data = RequestData.inviteDetail(messageId);
        RequestPost requestPost = new RequestPost<>(MessageActivityActivity.this, UrlConstants.URL_TeamInviteDetail, data);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                OfficialActivityTeamResultEntry entry = JSONUtil.parseToJavaBean(result, OfficialActivityTeamResultEntry.class);
                if (entry.getResult() == 0) {
                    Intent intent = new Intent(MessageActivityActivity.this, WbhActivityInviteActivity.class);
                    intent.putExtra("id", messageId);
                    startActivity(intent);
                } else if (entry.getResult() == -700) {
                    showTeamJSDialog(entry.getOaInfo().getId());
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
     * The dialog can be left only through its two buttons. The positive button opens
     * WbhActDetailActivity for the given id with true.
     */
    private void showTeamJSDialog(final String id) {
        CommonDialog confirmDialog = new CommonDialog(MessageActivityActivity.this);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setContent("很抱歉，该团队已解散<br/>你也可以自己报名参加该活动哟");
        confirmDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        confirmDialog.setPositiveButton("去报名", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                WbhActDetailActivity.toActivity(MessageActivityActivity.this, id, true);
                return true;
            }
        });
        confirmDialog.show();
    }


    //获取奖品的领取状态
    private void getRecordDetail(final String id) {
        // Requests the record named by the message's messageUrl. Prize status 0 opens the web
        // page, 1 and 2 each show their own dialog, and any other status or a missing entity does
        // nothing.
        showProgressDialog(null);
        String data = RequestData.recordDetail(id);
        RequestPost requestPost = new RequestPost<>(MessageActivityActivity.this, UrlConstants.URL_RecordDetail, data);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                LdDrawRecordResult entry = JSONUtil.parseToJavaBean(result
                        , LdDrawRecordResult.class);
                if (entry.getResult() == 0) {
                    if (entry.getEntity() == null) return;
                    if (entry.getEntity().getPrizeStatus() == 0) {
                        toWebView(entry.getEntity().getId(), entry.getEntity().getPrizeName(),
                                entry.getEntity().getPrizePhoto(), entry.getEntity().getPrizeType());
                    } else if (entry.getEntity().getPrizeStatus() == 1) {
                        showJPYLQDialog();
                    } else if (entry.getEntity().getPrizeStatus() == 2) {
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

    /**
     * A dialog with a single button, closed only through that button.
     */
    private void showJPYLQDialog() {
        CommonDialog confirmDialog = new CommonDialog(MessageActivityActivity.this);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setContent("你已领奖，请耐心等待奖品发放");
        confirmDialog.setUniqueButton("知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        confirmDialog.show();
    }

    /**
     * Same form as the dialog above, with different text.
     */
    private void showJPYGQDialog() {
        CommonDialog confirmDialog = new CommonDialog(MessageActivityActivity.this);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setContent("很抱歉，兑奖期已过无法<br/>领取该奖品");
        confirmDialog.setUniqueButton("知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        confirmDialog.show();
    }


    /**
     * Builds the page URL from CASH_PRIZE plus a path chosen by prizeType: 1 gives
     * "shippingAddress", 2 gives "shippingPhone", and any other value adds nothing.
     */
    private void toWebView(String id, String prizeName, String prizePhoto, int prizeType) {
        Intent intent = new Intent(this, WbhReceivePrizesWebViewActivity.class);
        intent.putExtra("title", "");
        String s = "";
        switch (prizeType) {
            case 1:
                s = "shippingAddress";
                break;
            case 2:
                s = "shippingPhone";
                break;
        }
        // Only the prize name and photo are passed through Uri.encode. The record id and login
        // token are appended as they are. With prizeType 2 and id r1, the URL starts CASH_PRIZE +
        // "shippingPhone?recordId=r1&prizeName=".
        String baseUrl =
                UrlConstants.CASH_PRIZE + s + "?recordId=" + id + "&prizeName=" + Uri.encode(prizeName) + "&prizePhoto=" + Uri.encode(prizePhoto) + "&drawCardToken=" + LoginEntry.Instance().getToken() + "&fromDevice=android";

        intent.putExtra("baseUrl", baseUrl);
        startActivity(intent);
    }

}
