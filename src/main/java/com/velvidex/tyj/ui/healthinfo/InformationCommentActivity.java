/*
 * Shows the comments on one health information item and lets the user add comments and replies. A
 * header view carries the item's subject, date and section, and the list below it is filled page
 * by page from the comment query service. A bottom input bar hosted by EmotionMainFragment is used
 * to write new comments or replies. Paging state lives in the shared static Constants.mPageIndex,
 * which is reset to 1 before each first-page query and advanced after each non-empty page. The
 * reply target is held in mapKey, mReplyedUserId, mbeContent and mbeCommentId, which must be set
 * before setEditTextData runs because it restores the draft stored under mapKey.
 */
package com.velvidex.tyj.ui.healthinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.InformationCommentAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.CmsInfoDetailDTO;
import com.velvidex.tyj.entry.CommentResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.ScreenUtil;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.velvidex.tyj.view.emoji.fragment.EmojiOptionAdapter;
import com.velvidex.tyj.view.emoji.fragment.EmotionMainFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康资讯评论
 */

public class InformationCommentActivity extends BaseActivity implements View.OnClickListener {

    private CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    private View headerView;
    private TextView title, mTvTopicTitle, mTvDate, mTvStyle, mTvComment;
    private ListView mListView;
    private LinearLayout mDataEmptyView, mNetEmptyView;
    /**
     * Loaded comments in display order; index i here is list position i + 1, because the header
     * view takes position 0.
     */
    private List<CommentResultEntry.CommentDTO> mList = new ArrayList<>();
    private InformationCommentAdapter mAdapter;
    private RelativeLayout mRlComment;
    private EditText mEtComment;
    private TextView mTvGrayPost, mTvPost;
    private String referId, commentType;
    private String mReplyedUserId;
    private EmotionMainFragment emotionMainFragment;
    /**
     * Unsent drafts, keyed by the id of the comment being replied to, or by "-1" for a comment on
     * the item itself. A draft is saved when the input bar collapses and blanked after a
     * successful post.
     */
    private Map<String, String> mMap = new HashMap<>();
    /**
     * "-1" means the next post is a top-level comment (ifReply "0"); any other value is the id of
     * the comment being answered.
     */
    private String mapKey = "-1";
    private LoginEntry loginEntry = LoginEntry.Instance();
    private CmsInfoDetailDTO mCmsInfoDetailDTO;
    /**
     * Overlay that is visible while the input bar is expanded; tapping it, or calling performClick
     * on it, collapses the bar and stores the draft.
     */
    private View mClickView;
    private String mbeContent, mbeCommentId;
    private FrameLayout mFlBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_comment);

        // Extras are read before initView because initView uses referId and commentType for the
        // first query and the DTO for the header.
        referId = getIntent().getStringExtra("referId");
        commentType = getIntent().getStringExtra("commentType");
        mCmsInfoDetailDTO = getIntent().getParcelableExtra("cmsInfoDetailDTO");

        CatUtil.event("资讯评论", "浏览", "资讯评论", referId, null);

        initView();
        initEmotionMainFragment();
    }

    private boolean isFirstClock = true;

    /**
     * Starts this screen. referId and commentType select which comments the query returns; when
     * cmsInfoDetailDTO is null, the header and title keep their layout defaults.
     */
    public static void toActivity(Context context, String referId, String commentType,
                                  CmsInfoDetailDTO cmsInfoDetailDTO) {
        Intent intent = new Intent(context, InformationCommentActivity.class);
        intent.putExtra("referId", referId);
        intent.putExtra("commentType", commentType);
        intent.putExtra("cmsInfoDetailDTO", cmsInfoDetailDTO);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvPost).setOnClickListener(this);
        findViewById(R.id.etComment).setOnClickListener(this);
        findViewById(R.id.tvComment).setOnClickListener(this);
        findViewById(R.id.clickView).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        ptrClassicFrameLayout = (CustomPtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        mListView = (ListView) findViewById(R.id.listView);
        mRlComment = (RelativeLayout) findViewById(R.id.rlComment);
        mEtComment = (EditText) findViewById(R.id.etComment);
        mTvComment = (TextView) findViewById(R.id.tvComment);
        mFlBtn = (FrameLayout) findViewById(R.id.flBtn);
        mTvGrayPost = (TextView) findViewById(R.id.tvGrayPost);
        mTvPost = (TextView) findViewById(R.id.tvPost);
        mClickView = findViewById(R.id.clickView);

        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        // checkCanDoRefresh always returns false, so pull-to-refresh never starts and
        // onRefreshBegin stays empty; only the load-more footer is active.
        ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final CustomPtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(CustomPtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Waits 200 ms, then asks for the page held in Constants.mPageIndex with
                // isOnRefresh false, so the results are appended instead of replacing the list.
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postCommentQuery(false, referId, commentType, Constants.mPageIndex, Constants
                                .NUMBER_OF_PAGE);
                    }
                }, 200);
            }
        });

        mAdapter = new InformationCommentAdapter(InformationCommentActivity.this, mList);
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_information_comment, null);
        mDataEmptyView = (LinearLayout) headerView.findViewById(R.id.dataEmptyView);
        mNetEmptyView = (LinearLayout) headerView.findViewById(R.id.netEmptyView);
        mTvTopicTitle = (TextView) headerView.findViewById(R.id.tvTopicTitle);
        mTvDate = (TextView) headerView.findViewById(R.id.tvDate);
        mTvStyle = (TextView) headerView.findViewById(R.id.tvStyle);
        // The header is added before setAdapter, so it occupies list position 0 and every comment
        // sits one position after its index in mList.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header and is ignored; for example, tapping position 3 opens
                // mList.get(2).
                if (position != 0) {
                    CommentResultEntry.CommentDTO dto = mList.get(position - 1);
                    // A logged-in user who taps their own comment gets the reply/delete menu.
                    // Every other tap, including any tap while logged out, goes straight to
                    // replying; login is only demanded when posting.
                    if (loginEntry.isLogin()) {
                        if (loginEntry.getUserId().equals(dto.getUserId())) {
                            //回复我的评论
                            showCommentReplyDialog(dto.getId(), dto.getUserId(), dto.getNickname(), dto.getContent(), dto
                                    .getId(), position - 1);
                        } else {
                            // The reply target fields are set before setEditTextData, so the draft
                            // lookup uses this comment's id and the later post carries the right
                            // user, content and comment id.
                            mapKey = dto.getId();
                            emotionMainFragment.getEdit().setHint("回复 " + dto.getNickname() + "：");
                            mReplyedUserId = dto.getUserId();
                            mbeContent = dto.getContent();
                            mbeCommentId = dto.getId();
                            setEditTextData();

                            if (emotionMainFragment != null && emotionMainFragment.isHidden()) {
                                getSupportFragmentManager().beginTransaction().show(emotionMainFragment).commit();
                            }
                        }
                    } else {
                        mapKey = dto.getId();
                        emotionMainFragment.getEdit().setHint("回复 " + dto.getNickname() + "：");
                        mReplyedUserId = dto.getUserId();
                        mbeContent = dto.getContent();
                        mbeCommentId = dto.getId();
                        setEditTextData();

                        if (emotionMainFragment != null && emotionMainFragment.isHidden()) {
                            getSupportFragmentManager().beginTransaction().show(emotionMainFragment).commit();
                        }
                    }
                }
            }
        });
        // A reply tap inside an adapter row follows the same path as a row tap on someone else's
        // comment.
        mAdapter.setReplyListener(new InformationCommentAdapter.ReplyListener() {
            @Override
            public void replyOnclick(String id, String userId, String nickname, String content, String commentId) {
                mapKey = id;
                //回复评论
                mReplyedUserId = userId;
                mbeContent = content;
                mbeCommentId = commentId;
                emotionMainFragment.getEdit().setHint("回复 " + nickname + "：");
                setEditTextData();

                if (emotionMainFragment != null && emotionMainFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(emotionMainFragment).commit();
                }
            }
        });

        // Until a post succeeds, the title count comes from the item's commentCount rather than
        // from the loaded list.
        if (mCmsInfoDetailDTO != null) {
            title.setText("共" + mCmsInfoDetailDTO.getCommentCount() + "条评论");
            mTvTopicTitle.setText(Html.fromHtml(mCmsInfoDetailDTO.getSubject()));
            mTvDate.setText(mCmsInfoDetailDTO.getPubDate());
            mTvStyle.setText(mCmsInfoDetailDTO.getSectionName());
        }
        // Tapping the network error view retries: paging restarts at 1 and the result replaces the
        // list.
        mNetEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.mPageIndex = 1;
                postCommentQuery(true, referId, commentType, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
            }
        });

        mListView.setOnScrollListener(new ListViewOnScrollListener());

        // The page index is static, so it is set to 1 here so that the first query asks for page
        // 1, whatever value earlier use left behind.
        Constants.mPageIndex = 1;
        postCommentQuery(true, referId, commentType, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
    }

    /**
     * Expands the input bar and forces the soft keyboard. A key with no stored draft gives null,
     * which empties the field. The cursor moves to the end only when there is text; for example, a
     * 12-character draft gets selection 12.
     */
    private void setEditTextData() {
        mTvComment.setVisibility(View.GONE);
        emotionMainFragment.getEdit().setVisibility(View.VISIBLE);
        mClickView.setVisibility(View.VISIBLE);
        emotionMainFragment.getEdit().requestFocus();
        String draft = mMap.get(mapKey);
        emotionMainFragment.getEdit().setText(draft);
        if (!TextUtils.isEmpty(draft)) {
            emotionMainFragment.getEdit().setSelection(draft.length());
        }
        showKeyBoardByView();
    }

    /**
     * Same steps as setEditTextData, but it leaves the keyboard as it is.
     */
    private void setEditTextDataNoShow() {
        mTvComment.setVisibility(View.GONE);
        emotionMainFragment.getEdit().setVisibility(View.VISIBLE);
        mClickView.setVisibility(View.VISIBLE);
        emotionMainFragment.getEdit().requestFocus();
        String draft = mMap.get(mapKey);
        emotionMainFragment.getEdit().setText(draft);
        if (!TextUtils.isEmpty(draft)) {
            emotionMainFragment.getEdit().setSelection(draft.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("资讯评论", "点击", "返回", "返回", null);
                hideKeyboardByView();
                finish();
                break;
            // Collapses the input bar. The current text is stored as the draft for mapKey before
            // the field is cleared, so reopening the same target restores it.
            case R.id.clickView:
                mTvComment.setVisibility(View.VISIBLE);
                emotionMainFragment.getEdit().setVisibility(View.GONE);
                mClickView.setVisibility(View.GONE);
                mMap.put(mapKey, emotionMainFragment.getEdit().getText().toString());
                emotionMainFragment.getEdit().clearFocus();
                emotionMainFragment.getEdit().setText(null);
                hideEmoji();
                break;
            case R.id.tvComment: // 写评论
                if (emotionMainFragment != null && emotionMainFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(emotionMainFragment).commit();
                }
                // Starts a new top-level comment: key "-1" selects its own draft and makes tvPost
                // send ifReply "0".
                mapKey = "-1";
                emotionMainFragment.getEdit().setHint("我也来说两句");
                setEditTextData();
                break;
            case R.id.tvPost:
                // Without a login, the login screen opens for result with request code 0 and
                // nothing is posted; the typed text stays in the field.
                if (!loginEntry.isLogin()) {
                    Intent loginIntent = new Intent(this, LoginAndRegisterActivity.class);
                    startActivityForResult(loginIntent, 0);
                    overridePendingTransition(R.anim.activity_buttom_open, 0);
                    return;
                }

                // Top-level posts send ifReply "0" and empty reply fields. Replies send ifReply
                // "1" with the target's user id, content and comment id. Both send replyType "0".
                if ("-1".equals(mapKey)) {//评论资讯
                    postCommentSave(referId, emotionMainFragment.getEdit().getText().toString(), "0", "", "0", "", "");
                    CatUtil.event("资讯评论", "焦点", "评论内容", mEtComment.getText().toString(), null);
                } else {//回复评论
                    postCommentSave(referId, emotionMainFragment.getEdit().getText().toString(), "1", mReplyedUserId,
                            "0", mbeContent, mbeCommentId);
                    CatUtil.event("资讯评论", "焦点", "回复评论内容", mReplyedUserId, null);
                }
                CatUtil.event("资讯评论", "焦点", "评论内容", "返回", null);
                break;
        }
    }

    //查询评论
    private void postCommentQuery(final boolean isOnRefresh, String referId, String commentType, int pageIndex,
                                  int pageSize) {
        // When isOnRefresh is true, the query fetches a first page that replaces the list, and a
        // failure shows the network error view. When it is false, it is a load-more that appends,
        // and the footer must be ended on every outcome.
        String params = RequestData.postCommentQuery(referId, commentType, pageIndex, pageSize);
        RequestPost<CommentResultEntry> requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_Comment_Query, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onError(String error) {
                // A failed load-more only finishes the footer; a failed first page swaps the
                // empty-data view for the tappable network error view.
                if (!isOnRefresh) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    return;
                }
                mDataEmptyView.setVisibility(View.GONE);
                mNetEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String msg) {
                logi(msg);
                CommentResultEntry entry = JSONUtil.parseToJavaBean(msg, CommentResultEntry.class);
                // Only a result of 0 updates the list; any other result leaves the views as they
                // are and only ends a load-more.
                if (entry.getResult() == 0) {
                    initData(entry, isOnRefresh);
                } else if (!isOnRefresh) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        });
    }

    //增加评论
    private void postCommentSave(String referId, final String content, final String ifReply, String replyedUserId,
                                 String replyType, String beContent, String beCommentId) {
        // The service returns the saved comment in datas, and that object is shown directly
        // without querying again.
        String params = RequestData.postCommentSave(referId, content, ifReply, replyedUserId,
                replyType, beContent, beCommentId);
        RequestPost<CommentResultEntry> requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_Comment_Save, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onError(String error) {
                Logger.e("dev:", "InformationCommentActivity: onError: " + error);
            }

            @Override
            public void onSuccess(String msg) {
                logi(msg);
                CommentResultEntry entry = JSONUtil.parseToJavaBean(msg, CommentResultEntry.class);
                // On result 0, the bar is reset and the draft for the current key is blanked; then
                // the returned comment is put at the top of the list.
                if (entry.getResult() == 0) {
                    emotionMainFragment.getEdit().setText(null);
                    mTvComment.setVisibility(View.VISIBLE);
                    emotionMainFragment.getEdit().setVisibility(View.GONE);
                    mClickView.setVisibility(View.GONE);
                    mMap.put(mapKey, "");
                    mList.add(0, entry.getDatas());
                    if (!mList.isEmpty()) {
                        mDataEmptyView.setVisibility(View.GONE);
                        // The count is the number of loaded comments, not the service total; for
                        // example, 20 loaded plus this one gives "共21条评论".
                        title.setText("共" + (mList.size()) + "条评论");
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(0);
                    if ("1".equals(ifReply)) {
                        showShortToast("回复成功");
                    } else {
                        showShortToast("评论成功");
                    }

                    // The overlay's click handler finishes collapsing: it stores the now-empty
                    // text as the draft and closes the emoji panel or the keyboard.
                    mClickView.performClick();
                }
            }
        });

    }

    //删除评论
    private void postCommentDelete(String id, final int position) {
        // position is the comment's index in mList, passed on from the row tap as list position
        // minus 1; the entry is removed only after the service reports result 0.
        String params = RequestData.postCommentDelete(id);
        RequestPost<CommentResultEntry> requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_Comment_Delete, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(String msg) {
                CommentResultEntry entry = JSONUtil.parseToJavaBean(msg, CommentResultEntry.class);
                if (entry.getResult() == 0) {
                    mList.remove(position);
                    // When the removal leaves the list empty, the empty-data view inside the
                    // header comes back.
                    if (mList.isEmpty()) {
                        mDataEmptyView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(0);
                }
            }
        });

    }

    /**
     * Hides the network error view first, so a successful retry replaces it with either data or
     * the empty-data view.
     */
    private void initData(final CommentResultEntry entry, final boolean isOnRefresh) {
        mNetEmptyView.setVisibility(View.GONE);
        dealPager(entry, isOnRefresh);
    }

    private void dealPager(CommentResultEntry entry, final boolean isOnRefresh) {
        // The page's raw list is converted into CommentDTO objects before deciding whether to
        // replace or append.
        Pager<CommentResultEntry.CommentDTO> pager = entry.getCommentList();
        List<CommentResultEntry.CommentDTO> list = JSONUtil.listToList(pager.getList(), CommentResultEntry
                .CommentDTO.class);
        int pageCount = pager.getPageCount();
        // An empty or null page shows the empty-data view on a refresh, or ends the footer on a
        // load-more. It leaves the page counter untouched.
        if (list != null && !list.isEmpty()) {
            mDataEmptyView.setVisibility(View.GONE);
            if (isOnRefresh) {
                mList.clear();
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            } else {
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
            // Load-more stays enabled while the page just shown is below pageCount. With pageCount
            // 3: page 1 enables it and the index becomes 2, page 2 enables it and the index
            // becomes 3, and page 3 disables it.
            ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount ? true : false);
            Constants.mPageIndex++;
            ptrClassicFrameLayout.refreshComplete();
        } else if (isOnRefresh) {
            mDataEmptyView.setVisibility(View.VISIBLE);
        } else {
            ptrClassicFrameLayout.loadMoreComplete(true);
        }
    }

    /**
     * Bottom menu for the user's own comment, offering reply, delete or cancel. At the call site,
     * id and beCommentId are the same comment id, and position is the index in mList.
     */
    private void showCommentReplyDialog(final String id, final String replyedUserId, final String replyedNickname,
                                        final String beContent, final String beCommentId, final int position) {
        View view = getLayoutInflater().inflate(R.layout.comment_reply_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // Offsets the window by the full display height at full width and wrap-content height, so
        // the menu sits at the bottom edge.
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView tvReply = (TextView) view.findViewById(R.id.tvReply);
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CatUtil.event("资讯评论", "点击", "回复我的评论", id, null);

                Handler handler = new Handler();
                // Opens the editor 100 ms after the dismiss call, setting the same reply target
                // fields as a row tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mapKey = id;
                        mReplyedUserId = replyedUserId;
                        mbeContent = beContent;
                        mbeCommentId = beCommentId;
                        emotionMainFragment.getEdit().setHint("回复 " + replyedNickname + "：");
                        setEditTextData();

                        if (emotionMainFragment != null && emotionMainFragment.isHidden()) {
                            getSupportFragmentManager().beginTransaction().show(emotionMainFragment).commit();
                        }
                    }
                }, 100);

            }
        });
        TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CatUtil.event("资讯评论", "点击", "删除我的评论", id, null);
                // Nothing is deleted here; showTipsDialog asks for confirmation first.
                showTipsDialog(id, position);
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CatUtil.event("资讯评论", "点击", "取消", id, null);
            }
        });
    }

    /**
     * Asks the frame to load more when scrolling stops at the end of the list.
     */
    private class ListViewOnScrollListener implements AbsListView.OnScrollListener {
        int lastVisibleItemPosition = 0;
        boolean scrollFlag;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // Triggers when the last visible position is the final item, for example position
                // 20 when the count is 21.
                if (view.getLastVisiblePosition() + 1 == view.getCount()) {
                    ptrClassicFrameLayout.isLoadMore();
                }
            }
            // scrollFlag is true only while a finger drags the list; flings and idle clear it.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    this.scrollFlag = false;
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    this.scrollFlag = true;
                    break;
                case SCROLL_STATE_FLING:
                    this.scrollFlag = false;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only during a drag, and only when the list's bottom reaches the screen height,
            // lastVisibleItemPosition follows the first visible row.
            if (this.scrollFlag) {
                if (ScreenUtil.getScreenViewBottomHeight(mListView) < ScreenUtil.getScreenHeight(InformationCommentActivity
                        .this)) {
                    return;
                }

                if (firstVisibleItem > this.lastVisibleItemPosition || firstVisibleItem < this.lastVisibleItemPosition) {
                    this.lastVisibleItemPosition = firstVisibleItem;
                }
            }
        }
    }

    //删除评论确认dialog
    public void showTipsDialog(final String id, final int position) {
        // Back and outside taps cannot close this dialog, so one of its two buttons must be
        // chosen; only 删除 sends the delete request.
        final CommonDialog commonDialog = new CommonDialog(InformationCommentActivity.this);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);

        commonDialog.setContent("删除后将不可恢复，<br/>是否确定删除？");
        commonDialog.setPositiveButton("删除", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                postCommentDelete(id, position);
                return true;
            }
        });
        commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        commonDialog.show();

    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // While the overlay is visible, it handles outside taps itself, so the base class is told
        // not to hide the input.
        if (mClickView.isShown()) {
            return false;
        }
        // The single & evaluates both sides. A touch outside the emoji fragment that the base
        // class would also hide on collapses the bar through the overlay's click handler.
        boolean shouldHide = !clickInInput(event) & super.isShouldHideInput(v, event);//点击不是编辑框并且隐藏输入状态
        if (emotionMainFragment != null && shouldHide) {
            mClickView.performClick();
        }
        return shouldHide;

    }

    /**
     * 表情栏显示时收起表情栏，否则隐藏键盘
     */
    private void hideEmoji() {
        if (emotionMainFragment == null) {
            return;
        }
        // The emoji panel takes priority: it is closed and its button icon is reset. The keyboard
        // is hidden only when the panel is not shown.
        if (emotionMainFragment.getEmotiomBar().isShown()) {
            emotionMainFragment.isInterceptBackPress();
            emotionMainFragment.getEmotiomButton().setImageResource(R.mipmap.icon_emoji);
        } else {
            hideKeyboardByView();
        }
    }

    private void hideKeyboardByView() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emotionMainFragment.getEdit().getWindowToken(), 0);
    }

    private void showKeyBoardByView() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(emotionMainFragment.getEdit(), InputMethodManager
                .SHOW_FORCED);
    }


    /**
     * Tests the touch against the fragment root's rectangle from getLocationInWindow, with
     * exclusive edges. For example, a root at top 1500 with height 200 counts y 1600 as inside and
     * y 1700 as outside.
     */
    private boolean clickInInput(MotionEvent event) {
        if (emotionMainFragment == null) {
            return false;
        }
        View view = emotionMainFragment.getRootView();

        if (view == null) {
            return false;
        }

        int location[] = {0, 0};
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();

        return event.getX() > left && event.getY() > top && event.getX() < right && event.getY
                () < bottom;
    }


    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        //不隐藏编辑栏
        bundle.putBoolean("hide bar's editText", false);
        //不隐藏发送按钮
        bundle.putBoolean("hide bar's send", false);
        // Flags read by EmotionMainFragment: bind to the content edit text, keep the bar's edit
        // text and send button, and pass hide_btn_first as true.
        bundle.putBoolean("hide_btn_first", true);
        //创建实例并替换fragment
        emotionMainFragment = EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(f(R.id.ac_pub_listview));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is placed in fl_emotionview_main and added to the back stack before its
        // listener is attached.
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        emotionMainFragment.setEmojiOption(new EmojiOptionAdapter() {
            @Override
            public void contentAfter(EditText editText, Editable s) {
                // The send button is enabled, and its background drawable switched, only while the
                // field has text.
                if (TextUtils.isEmpty(s)) {
                    emotionMainFragment.getSendButton().setBackgroundResource(R.drawable.corner_d5dad1_full);
                    emotionMainFragment.getSendButton().setEnabled(false);
                } else {
                    emotionMainFragment.getSendButton().setBackgroundResource(R.drawable.corner_18c8a1_full);
                    emotionMainFragment.getSendButton().setEnabled(true);
                }
                // The notice fires only when mEtComment holds exactly 1000 characters.
                if (mEtComment.getText().toString().length() == 1000) {
                    showShortToast("最多只可输入1000字");
                }
            }

            @Override
            public void pushClick(View v) {
                // The fragment's send button reuses tvPost's click handling, including the login
                // check.
                findViewById(R.id.tvPost).performClick();
            }

            @Override
            public void emoBtnState(boolean isShow) {
                // Opening the emoji panel expands the bar like setEditTextData but without loading
                // a draft or forcing the keyboard. The hint is reset only for top-level comments,
                // so a reply keeps its "回复" hint.
                if (isShow) {
                    if (TextUtils.equals(mapKey, "-1")) {
                        emotionMainFragment.getEdit().setHint("我也来说两句");
                    }
                    mTvComment.setVisibility(View.GONE);
                    emotionMainFragment.getEdit().setVisibility(View.VISIBLE);
                    mClickView.setVisibility(View.VISIBLE);
                    emotionMainFragment.getEdit().requestFocus();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back key first; the screen closes only when isInterceptBackPress
        // returns false.
        if (!emotionMainFragment.isInterceptBackPress()) {
            super.onBackPressed();
            finish();
        }
    }
}
