/*
 * Provides a search screen over the user's follow or fans list, with the MODEL passed through
 * start choosing which. Typing enables the search button; a search, a pull-to-refresh and a
 * load-more all go through searchFollowAndFans, which fills the shared mList shown by the list
 * adapter, ten rows per page. Row buttons either follow at once or, for unfollows, ask for
 * confirmation in showCancelFollow first, and then call followState, which rewrites that row's
 * followStatus in place. Any successful follow change sets followStateChange, which goes back to
 * the caller as the "change" extra when the screen is left by the back key or the back button.
 */
package com.velvidex.tyj.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.BaseRecyclerAdapter;
import com.velvidex.tyj.adapter.BaseRecyclerHolder;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.SearchFollowAndFansDTO;
import com.velvidex.tyj.entry.SearchFollowAndFansResult;
import com.velvidex.tyj.entry.find.ConcernInfo;
import com.velvidex.tyj.entry.person.UserPageParams;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.ClearEditText;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.EmptyRecyclerView;
import com.velvidex.tyj.view.TextWatchAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注和粉丝 搜索
 */
public class FollowAndFansSearchActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText mEdt;

    private SmartRefreshLayout mSl;
    private EmptyRecyclerView mRlv;
    /**
     * Backing list handed to the adapter by reference; every change to it is followed by
     * notifyDataSetChanged so the rows stay in step.
     */
    private List<SearchFollowAndFansDTO> mList = new ArrayList<>();
    /**
     * Last page loaded with rows. Load-more asks for mPage + 1 and only increments after a
     * non-empty result: after a refresh mPage is 1, load-more requests page 2, and if rows come
     * back mPage becomes 2; an empty page leaves it at 1, so the next load-more asks for page 2
     * again.
     */
    private int mPage = 1;

    private View mEmptyLinearLayout;
    /**
     * Chooses both the index sent with the search request and how followStatus values are read
     * when rows are drawn and clicked.
     */
    private MyFollowAndFansActivity.MODEL model;
    //profile状态是否有改变，用来决定关注和粉丝接口刷新与否
    private boolean followStateChange = false;

    /*
   @param model 关注粉丝模式
    */
    public static void start(Activity activity, MyFollowAndFansActivity.MODEL model) {
        // The screen is opened for a result with request code 100, so the caller receives the
        // "change" flag when this screen returns.
        Intent intent = new Intent(activity, FollowAndFansSearchActivity.class);
        intent.putExtra("model", model);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_and_fans_search);
    }

    @Override
    public boolean init_Data() {
        // A missing extra yields null, and init_Data then reports false.
        model = (MyFollowAndFansActivity.MODEL) getIntent().getSerializableExtra("model");
        return model != null;
    }

    @Override
    public void init_View() {
        super.init_View();

        mEdt = (ClearEditText) f(R.id.ac_faf_search_edt);

        mSl = (SmartRefreshLayout) f(R.id.ac_faf_search_sl);
        mRlv = (EmptyRecyclerView) f(R.id.ac_faf_search_rlv);

        mEmptyLinearLayout = f(R.id.amf_emptyLinearLayout);
        // Stays hidden until a page-one search attaches it as the list's empty view, so an
        // untouched screen shows no empty state.
        mEmptyLinearLayout.setVisibility(View.GONE);

        mEdt.requestFocus();

        f(R.id.iv_bar_back).setOnClickListener(this);
        f(R.id.tv_bar_right_search).setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRlv.setLayoutManager(layoutManager);

        mSl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests the page after the last one loaded; results are appended, not swapped
                // in.
                searchFollowAndFans(false, true, mPage + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1 and replaces the current rows.
                searchFollowAndFans(true, true, 1);
            }
        });

        mEdt.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field returns the screen to its starting state: search disabled,
                // clear icon hidden, results dropped and the empty view hidden again.
                if (TextUtils.isEmpty(editable)) {
                    f(R.id.tv_bar_right_search).setEnabled(false);
                    mEdt.setClearIconVisible(false);
                    mList.clear();
                    mRlv.getAdapter().notifyDataSetChanged();
                    mEmptyLinearLayout.setVisibility(View.GONE);
                } else {
                    mEdt.setClearIconVisible(true);
                    f(R.id.tv_bar_right_search).setEnabled(true);
                }
            }
        });

        mEdt.setOnFocusChangeListener(null);
        mRlv.setAdapter(new BaseRecyclerAdapter<SearchFollowAndFansDTO>(this, mList, R.layout.item_follow) {
            @Override
            public void convert(BaseRecyclerHolder holder, SearchFollowAndFansDTO item, int position, boolean isScrolling) {
                ImageView photo = (ImageView) holder.getView(R.id.img_item_follow_head);
                TextView tv_follow = (TextView) holder.getView(R.id.tv_item_follow);

                holder.getView(R.id.if_ivKol).setVisibility(item.getIfKol() == 1 ? View.VISIBLE : View.GONE);//KOL标识

                TextView tv_name = (TextView) holder.getView(R.id.tv_item_follow_name);

                // Highlights the field's current text inside the nickname; the field is read at
                // bind time, so editing it after a search changes the highlight on rows drawn
                // later. A null nickname becomes the text "null" through string concatenation.
                tv_name.setText(DataUtils.changeColor(mEdt.getText().toString(), "" + item.getNickname(), "#18C8A1"));

                switch (model) {
                    case FOLLOW:
                        GlideImageLoader.displayCircleImage(FollowAndFansSearchActivity.this, DataUtils.vailStr(item.getPhoto()), R.mipmap.img_head, photo);
                        // In FOLLOW mode 0 means followed, -1 means not followed, and any other
                        // value is shown as mutual.
                        if (item.getFollowStatus() == 0) {
                            //已关注
                            tv_follow.setTextColor(getResources().getColor(R.color.setting_value_color));
                            tv_follow.setBackgroundResource(R.drawable.corner_a1a9b4);
                            tv_follow.setText("已关注");
                        } else {
                            if (item.getFollowStatus() == -1) {
                                //未关注
                                tv_follow.setTextColor(getResources().getColor(R.color.base_primary));
                                tv_follow.setBackgroundResource(R.drawable.corner_18c8a1);
                                holder.setText(R.id.tv_item_follow, "+ 关注");
                            } else {
                                //互相关注
                                tv_follow.setTextColor(getResources().getColor(R.color.setting_value_color));
                                tv_follow.setBackgroundResource(R.drawable.corner_a1a9b4);
                                holder.setText(R.id.tv_item_follow, "互关注");
                            }
                        }
                        break;
                    case FANS:
                        GlideImageLoader.displayCircleImage(FollowAndFansSearchActivity.this, DataUtils.vailStr(item.getPhoto()), R.mipmap.img_head, photo);
                        //关注
                        if (item.getFollowStatus() == 0) {
                            //未关注
                            tv_follow.setTextColor(getResources().getColor(R.color.base_primary));
                            tv_follow.setBackgroundResource(R.drawable.corner_18c8a1);
                            holder.setText(R.id.tv_item_follow, "+ 关注");
                        } else if (item.getFollowStatus() == 2) {
                            //互相关注
                            tv_follow.setTextColor(getResources().getColor(R.color.setting_value_color));
                            tv_follow.setBackgroundResource(R.drawable.corner_a1a9b4);
                            holder.setText(R.id.tv_item_follow, "互关注");
                        }
                        break;
                }
                //进行详情页
                holder.getView(R.id.img_item_follow_head).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YouMengEventUtil.getEventBaseMap();

                        // Tapping the avatar opens the user page for this id, passing its photo,
                        // name and current follow status along.
                        UserPageParams params = new UserPageParams();
                        params.setUserPic(item.getPhoto());
                        params.setUserName(item.getNickname());
                        params.setFollowStatus(item.getFollowStatus());
                        toUserPage(item.getId(), params);
                    }
                });
                //关注
                holder.getView(R.id.tv_item_follow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (model) {
                            //关注
                            case FOLLOW:
                                // FOLLOW mode: status -1 follows at once with type 0; every other
                                // status, followed or mutual, goes through the confirmation dialog
                                // to unfollow with type 1.
                                if (item.getFollowStatus() == -1) {
                                    followState(item, 0);
                                } else {
                                    showCancelFollow(item, 1);
                                }
                                break;
                            //粉丝
                            case FANS:
                                //取消关注
                                if (item.getFollowStatus() == 2) {
                                    showCancelFollow(item, 1);
                                } else {
                                    followState(item, 0);
                                }
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 搜索粉丝或者关注
     */
    private void searchFollowAndFans(final boolean isOnRefresh, final boolean needSetEmpty, final int page) {
        // Pull-to-refresh and load-more also pass through here. With an empty keyword no request
        // is sent; a toast is shown and both spinners are stopped.
        if (TextUtils.isEmpty(mEdt.getText())) {
            ToastUtil.showCusShort(this, "搜索内容不能为空");
            mSl.finishRefresh(false);
            mSl.finishLoadMore(false);
            return;
        }
        //清除焦点
        mEdt.clearFocus();
        // Sends the keyword, the model's index, the logged-in user's id and token, the page and a
        // page size of 10; bindToLifecycle ties the subscription to this activity's lifecycle.
        HttpRequest.getApiService()
                .searchFollowAndFans(mEdt.getText().toString(), model.getIndex(), LoginEntry.Instance().getUserId(), LoginEntry.Instance().getToken(), page, 10)
                .compose(this.<SearchFollowAndFansResult>withLoadingDialog(true, SearchFollowAndFansResult.class))
                .compose(this.<SearchFollowAndFansResult>bindToLifecycle())
                .subscribe(new ApiSubscriber<SearchFollowAndFansResult>(this) {
                    @Override
                    public void onSuccess(SearchFollowAndFansResult result) {
                        List<SearchFollowAndFansDTO> list = result.getList();
                        if (!DataUtils.listEmpty(list)) {
                            // With rows returned, a refresh replaces the list and resets mPage to
                            // 1, while a load-more appends and advances mPage by one.
                            if (isOnRefresh) {
                                mList.clear();
                                mPage = 1;
                            } else {
                                mPage++;
                            }
                            mList.addAll(list);

                        } else {
                            // An empty page on refresh still clears the list, so results from an
                            // earlier keyword disappear; on load-more it leaves the list as it
                            // was.
                            if (isOnRefresh) {
                                mList.clear();
                            }
                        }

                        mRlv.getAdapter().notifyDataSetChanged();
                        // Both spinners are stopped whatever kind of call this was, since only one
                        // of them is running at a time.
                        mSl.finishRefresh();
                        mSl.finishLoadMore();
                        // Every caller passes needSetEmpty as true, so the empty view is attached
                        // on any page-one result and left attached after that.
                        if (needSetEmpty && (page == 1)) {
                            mRlv.setEmptyView(mEmptyLinearLayout);
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        // Failure stops both spinners in a failed state; the try block keeps any
                        // exception from the base handler or the logging from leaving the callback
                        // and only prints its stack trace.
                        try {
                            super.onFail(e);
                            String message = e.getMessage();
                            Logger.e(FollowAndFansSearchActivity.class, "getData:" + message);

                            if (e.getType() == 1) {
                                Logger.e(FollowAndFansSearchActivity.class, "getData:网络错误");
                            }
                            mSl.finishRefresh(false);
                            mSl.finishLoadMore(false);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * @param type 0关注，1取消关注
     */
    private void followState(final SearchFollowAndFansDTO searchFollowAndFansDTO, int type) {
        HttpRequest.getApiService().followState(searchFollowAndFansDTO.getId(), type)
                .compose(this.<ConcernInfo>withLoadingDialog(ConcernInfo.class))
                .compose(this.<ConcernInfo>bindToLifecycle())
                .subscribe(new ApiSubscriber<ConcernInfo>(this) {
                    @Override
                    public void onSuccess(ConcernInfo concernInfo) {
                        //修改关注状态
                        followStateChange = true;
                        // The flag is set on every successful call, even when the status change
                        // undoes an earlier one in the same visit.
                        ToastUtil.showShort(FollowAndFansSearchActivity.this, concernInfo.getDescription());
                        // The row's status is rewritten locally rather than fetched again. In
                        // FOLLOW mode the item changes only while it is still in mList, so a row
                        // dropped by a later search or a cleared field is left alone; type 0 gives
                        // 0 and type 1 gives -1.
                        switch (model) {
                            case FOLLOW:
                                if (mList.contains(searchFollowAndFansDTO)) {
                                    //关注添加是0
                                    if (type == 0) {
                                        //已关注
                                        searchFollowAndFansDTO.setFollowStatus(0);
                                    } else {
                                        //未关注
                                        searchFollowAndFansDTO.setFollowStatus(-1);
                                    }
                                }
                                break;
                            // In FANS mode the item is always updated: type 0 gives 2 (mutual) and
                            // type 1 gives 0 (not followed back).
                            case FANS:
                                //关注添加是0
                                if (type == 0) {
                                    //互相关注
                                    searchFollowAndFansDTO.setFollowStatus(2);
                                } else {
                                    searchFollowAndFansDTO.setFollowStatus(0);
                                }
                                break;
                        }

                        // Redraws every row so the button text and style match the new status.
                        mRlv.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    /**
     * @param type 0关注，1取消关注
     */
    private void showCancelFollow(final SearchFollowAndFansDTO searchFollowAndFansDTO, int type) {
        CommonDialog cdialog = new CommonDialog(this);
        // Neither the back key nor a touch outside closes the dialog, so the user has to pick one
        // of its two buttons.
        cdialog.setCancelable(false);
        cdialog.setCanceledOnTouchOutside(false);

        cdialog.setContentNoHtml("取消关注后，你将不能时时看到 \n他/她的动态了哦～");

        cdialog.setNegativeButton("取消", R.color.text_color_48586D,
                new CommonDialog.CommonDialogInterface() {

                    @Override
                    public boolean onClick() {
                        // Cancel sends no request and leaves the row as it was.
                        return false;
                    }
                });
        cdialog.setPositiveButton("确定", R.color.base_primary,
                new CommonDialog.CommonDialogInterface() {

                    @Override
                    public boolean onClick() {
                        // Only confirming sends the request, with the type handed in; the row
                        // click handlers always pass 1 here.
                        followState(searchFollowAndFansDTO, type);
                        return true;
                    }
                });

        cdialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key, so the flag is already in place when the
        // default back handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.putExtra("change", followStateChange);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bar_back:
                // The toolbar back button returns the same result as the back key, then finishes
                // explicitly.
                Intent intent = new Intent();
                intent.putExtra("change", followStateChange);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_bar_right_search:
                // The search button starts a fresh search from page 1, replacing whatever rows are
                // shown.
                searchFollowAndFans(true, true, 1);
                break;
        }
    }
}
