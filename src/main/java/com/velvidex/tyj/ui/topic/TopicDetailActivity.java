/*
 * Shows one topic and its paged comments. A detail request is made first; its success stores the
 * topic and starts the first comment query, and only that query's success inflates the list
 * headers and fills them with topic data. Comment paging uses the shared counter
 * Constants.mPageIndex, which is reset to 1 on each detail load and advanced after each non-empty
 * page. One EditText serves both new comments and replies: mapKey selects the target, "-1" for a
 * top-level comment or a comment id, and mMap keeps unsent drafts per key. Likes, comment save or
 * delete, and topic delete update views in place, and most of them send broadcasts.
 */
package com.velvidex.tyj.ui.topic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.InformationCommentAdapter;
import com.velvidex.tyj.adapter.TopicImageAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.CommentResultEntry;
import com.velvidex.tyj.entry.CommentResultEntry.CommentDTO;
import com.velvidex.tyj.entry.ImageInfo;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.entry.Topic;
import com.velvidex.tyj.entry.TopicResultEntry;
import com.velvidex.tyj.entry.TopicResultEntry.TopicImages;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.common.WebViewAdapter;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.ScreenUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.FullyLinearLayoutManager;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single onClick switches on view id for every view registered in initView, including the retry
 * view.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**点赞动画*/
	private Animation mAnimation;
	/**点赞*/
	private ImageView mIvZan;
	private TextView mTvZan;
	private CustomPtrClassicFrameLayout ptrClassicFrameLayout;
	private ListView mListView;
	private InformationCommentAdapter mAdapter;
	/**
	 * Backs mAdapter. A ListView position maps to an mList index by subtracting
	 * getHeaderViewsCount(), which is 2 once initHeader has added both headers.
	 */
	private List<CommentDTO> mList = new ArrayList<CommentDTO>();
	/** 评论EditText布局 */
	private RelativeLayout mRlComment;
	/** 回复布局 */
	private RelativeLayout mRlCommentBottom;
	/** 输入框 */
	private EditText mEtComment;
	/** 灰色发表 */
	private TextView mTvGrayPost;
	/** 蓝色发表 */
	private TextView mTvPost;
	/** 存储editText值 */
	private Map<String, String> mMap = new HashMap<String, String>();
	/** list_item id */
	private String mapKey;
	/** 被回复人Id */
	private String mReplyedUserId;
	/** 被回复内容 */
	private String mbeContent;
	/** 被回复评论id */
	private String mbeCommentId;
	/** 键盘上部遮罩布局 */
	private View mClickView;
	/**
	 * Fetched once in initView. isLogin() and getUserId() are read each time they are used, so a
	 * login made later is still seen.
	 */
	private LoginEntry loginEntry;
	private TextView mTvCommentNum;
	/**
	 * The "+1" label. It is shown with mAnimation after a successful like and hidden again 1000 ms
	 * later.
	 */
	private TextView mTvAddOne;
	private String topicId;
	/**
	 * Set by the detail request but applied by setTopicData only when the first comment page
	 * arrives, because the header views do not exist before initHeader.
	 */
	private TopicResultEntry topicResultEntry;
	/**
	 * The same list instance is held by TopicImageAdapter, so setTopicData clears and refills it
	 * in place instead of replacing it.
	 */
	private List<TopicImages> topicImagesList=new ArrayList<TopicImages>();
	private RecyclerView mPictureRecyclerView;
	private TopicImageAdapter mTopicImageAdapter;
	/**
	 * One entry per topic image, in the same order as topicImagesList. Each entry's on-screen
	 * bounds are filled in just before the preview is opened.
	 */
	private List<ImageInfo> imageInfo =new ArrayList<ImageInfo>();
	/**
	 * Pixel height subtracted from image Y positions. It stays -1 if the reflective lookup in
	 * getStatusHeight fails.
	 */
	private int statusHeight;
	private LinearLayout mLlWebView;
	private BaseWebView mWebview;
	private ProgressBar mWeb_client_progress;
	private ImageView mIvMore;
	/**
	 * True only when a logged-in user's id equals the topic author's id. It decides whether ivMore
	 * opens the share/delete dialog.
	 */
	private boolean isCanDeleteTopic;
	private View mTopicCommentView;
	private LinearLayout mDataEmptyView;
	private View headerView;
	private LinearLayout mShieldView;
	private LinearLayout mNetEmptyView;
	private FrameLayout mFlCommentBottom;
	private LinearLayout mLlContent;
	private TextView mTvTopicTitle;
	private CircleImageView mIvPhoto;
	private TextView mTvName;
	private TextView mTvDate;
	private TextView mTvContent;
	/**
	 * 0 shows the comment bar. Any other value hides the list and shows mShieldView instead.
	 */
	private int topicStatus;
	/**
	 * Local like counter seeded from the server's like count. Each successful like increments it
	 * without reading the server again.
	 */
	private int topicLikeCount;
	/**
	 * True until the first successful comment query. It makes initHeader run once, because a
	 * second run would add the headers to mListView again.
	 */
	private boolean isLoadOnTime =true;
	/**
	 * Cleared when a link opens WebViewActivity. While it is false, every WebView navigation is
	 * swallowed; onResume sets it back to true.
	 */
	private boolean isLoadData =true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		// The id comes from the extra set by toActivity. It is used for every request and
		// analytics event on this screen.
		topicId=getIntent().getStringExtra("topicId");
		// Computed here so it is ready before any image can be tapped.
		statusHeight = getStatusHeight(this);
		CatUtil.event("话题详情","浏览","话题详情",topicId, null);
		// initView ends by starting the detail request.
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from WebViewActivity re-enables link handling in the header WebView.
		isLoadData=true;
	}
	/**
	 * Entry point for other screens. It puts the topicId extra that onCreate reads.
	 */
	public static void toActivity(Context context, String topicId) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("topicId", topicId);
		context.startActivity(intent);
	}
	
	/**
	 * Binds views and listeners and sets up the footer load-more, then fires the detail request.
	 * The adapter is attached later, in initHeader, after the headers exist.
	 */
	private void initView() {
		loginEntry = LoginEntry.Instance();
		//设置点击事件
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tvPost).setOnClickListener(this);
		findViewById(R.id.etComment).setOnClickListener(this);
		findViewById(R.id.tvCommentBottom).setOnClickListener(this);
		findViewById(R.id.clickView).setOnClickListener(this);
		findViewById(R.id.rlZan).setOnClickListener(this);
		findViewById(R.id.tvCommentNum).setOnClickListener(this);
    	findViewById(R.id.ivMore).setOnClickListener(this);
		
    	mIvMore = ((ImageView) findViewById(R.id.ivMore));
    	mNetEmptyView = ((LinearLayout) findViewById(R.id.netEmptyView));
    	mShieldView = ((LinearLayout) findViewById(R.id.shieldView));
		ptrClassicFrameLayout = (CustomPtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
		mListView = ((ListView) findViewById(R.id.listView));
		mRlComment = ((RelativeLayout) findViewById(R.id.rlComment));
		mRlCommentBottom = ((RelativeLayout) findViewById(R.id.rlCommentBottom));
		mRlCommentBottom.setVisibility(View.GONE);
		mFlCommentBottom = ((FrameLayout) findViewById(R.id.flCommentBottom));
		mEtComment = ((EditText) findViewById(R.id.etComment));
		mTvGrayPost = ((TextView) findViewById(R.id.tvGrayPost));
		mTvPost = ((TextView) findViewById(R.id.tvPost));
		mIvZan = ((ImageView) findViewById(R.id.ivZan));
		mTvZan = ((TextView) findViewById(R.id.tvZan));
		mClickView = findViewById(R.id.clickView);
		mTvAddOne = ((TextView) findViewById(R.id.tvAddOne));
		mTvCommentNum = ((TextView) findViewById(R.id.tvCommentNum));
		//点赞动画
		mAnimation = AnimationUtils.loadAnimation(TopicDetailActivity.this,R.anim.zan_animation);
		
		mNetEmptyView.setOnClickListener(this);
		ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
		// Pull-down refresh is turned off by returning false from checkCanDoRefresh, so only the
		// footer load-more is active.
		ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
		            @Override
		            public void onRefreshBegin(CustomPtrFrameLayout frame) {
		            }
		            //禁止刷新
					@Override
					public boolean checkCanDoRefresh(CustomPtrFrameLayout frame, View content, View header) {
						return false;
					}
		});
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// Waits 200 ms, then asks for page Constants.mPageIndex, which the last dealPager
				// call has already advanced to the next page.
				ptrClassicFrameLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						postCommentQuery(false, topicId, "1",Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
					}
				}, 200);
			}
		});
		// The adapter is attached in initHeader after addHeaderView, because on older Android
		// versions headers cannot be added once an adapter is set.
		mAdapter = new InformationCommentAdapter(this, mList);
		//列表点击回复评论
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions 0 and 1 are the topic header and the comment header. For example, position
			// 2 maps to mList index 0.
			if (position > 1) {
				//屏蔽headerView
				CommentDTO commentDTO = mList.get(position- mListView.getHeaderViewsCount());
				// Tapping your own comment opens a reply-or-delete dialog. Tapping anyone else's
				// goes straight to a reply.
				if (loginEntry.isLogin()&&loginEntry.getUserId().equals(commentDTO.getUserId())) {
					int readCommentPosition=position- mListView.getHeaderViewsCount();
					showCommentReplyDialog(commentDTO.getId(),commentDTO.getUserId(), commentDTO.getNickname(), commentDTO.getContent(), commentDTO.getId(),readCommentPosition);
				}else {
					// Using the comment id as mapKey keeps a separate draft for each reply target.
					mapKey = commentDTO.getId();
					mEtComment.setHint("回复 "+commentDTO.getNickname()+"："); 
					mReplyedUserId = commentDTO.getUserId();
					mbeContent = commentDTO.getContent();
					mbeCommentId = commentDTO.getId();
					//显示小键盘的动作
					setEditTextData();
				}
			 }}});
		// Replies started from inside an adapter row set the same four target fields as a
		// list-item tap.
		mAdapter.setReplyListener(new InformationCommentAdapter.ReplyListener() {	//评论回复点击
			@Override
			public void replyOnclick(String mapKey2, String mReplyedUserId2,
					String replyedNickname, String mbeContent2, String mbeCommentId2) {	
				mapKey = mapKey2;
				mReplyedUserId = mReplyedUserId2;			
				mbeContent = mbeContent2;
				mbeCommentId = mbeCommentId2;
				mEtComment.setHint("回复 "+replyedNickname+"："); 
				//显示小键盘的动作
				setEditTextData();	
			}
		});
		// textWatcher is a field initializer, so it already exists when initView runs.
		mEtComment.addTextChangedListener(textWatcher);
		//判断滑动方向
		mListView.setOnScrollListener(new ListViewOnScrollListener());
		postTopicTopicDetail(topicId);
	}
	
	/**
	 * Builds the topic header and the comment header, wires the WebView and the image list, and
	 * attaches the adapter. It must run before setTopicData, because that method writes into these
	 * views.
	 */
	private void initHeader() {
		headerView = LayoutInflater.from(this).inflate(R.layout.layout_topic_detail_header,null);
		
		mLlContent=headerView.findViewById(R.id.llContent);
		mTvTopicTitle=headerView.findViewById(R.id.tvTopicTitle);
		mIvPhoto = headerView.findViewById(R.id.ivPhoto);
		mTvName = headerView.findViewById(R.id.tvName);
		mTvDate = headerView.findViewById(R.id.tvDate);
		mTvContent = headerView.findViewById(R.id.tvContent);
		mLlWebView = ((LinearLayout) headerView.findViewById(R.id.llWebView));
		mWebview = ((BaseWebView) headerView.findViewById(R.id.webview));
		mWeb_client_progress = (ProgressBar) headerView.findViewById(R.id.web_client_progress);
		initWebView();
		mWebview.setClientControl(new WebViewAdapter() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// While isLoadData is false, the method still returns true without loading
				// anything, so link taps are ignored.
				if (isLoadData) {
					// A URL loads inside the WebView only when scheme, host and port match
					// SERVERURL. Any other URL opens WebViewActivity and blocks further links
					// until onResume.
					if (isServerUrl(url)) {
						view.loadUrl(url);
					} else {
						isLoadData=false;
						Intent mintToWebview=new Intent();
						mintToWebview.setClass(TopicDetailActivity.this, WebViewActivity.class);
						mintToWebview.putExtra("title","内容详情");
						mintToWebview.putExtra("baseUrl",url);
						startActivity(mintToWebview);
					}
				}
				// Always returns true, so the WebView never follows a link on its own.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					// Looked up through the activity, which finds the header's progress bar once
					// the header is attached to the list.
					TopicDetailActivity.this.findViewById(R.id.web_client_progress).setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
				super.onReceivedError(webview, errorCode, description, failingUrl);
				TopicDetailActivity.this.findViewById(R.id.web_client_progress).setVisibility(View.GONE);
				Toast.makeText(TopicDetailActivity.this,"加载失败="+description,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		//添加JavascriptInterface接口
		mWebview.addJavascriptInterface(this, "Android");

		mPictureRecyclerView = (RecyclerView) headerView.findViewById(R.id.pictureRecyclerView);
		mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);
		
		mTopicImageAdapter=new TopicImageAdapter(TopicDetailActivity.this,topicImagesList);
		FullyLinearLayoutManager mFullyLinearLayoutManager = new FullyLinearLayoutManager(TopicDetailActivity.this);
		// With scrolling off, the image list lays out at full height inside the list header.
		mFullyLinearLayoutManager.setScrollEnabled(false);
		mPictureRecyclerView.setLayoutManager(mFullyLinearLayoutManager);
		mPictureRecyclerView.setAdapter(mTopicImageAdapter);
		
		mPictureRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
					@Override
					public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
						// Records each image view's size and window position so the preview can
						// use them. getChildAt(i) reads attached child i, so entry i pairs with
						// child i.
						for (int i = 0; i < imageInfo.size(); i++) {
							ImageInfo info = imageInfo.get(i);
							View itemView = mPictureRecyclerView.getChildAt(i);
							info.imageViewWidth = itemView.getWidth();
							info.imageViewHeight = itemView.getHeight();
							int[] location = new int[2];
							itemView.getLocationInWindow(location);
							info.imageViewX = location[0];
							// 注意此处要减去状态栏的高度
							info.imageViewY = location[1] - statusHeight;
						}
						Intent intent = new Intent(TopicDetailActivity.this, TopicImagePreviewActivity.class);
						Bundle bundle = new Bundle();
						// imageInfo is an ArrayList, which is Serializable, so the cast holds.
						bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
						bundle.putInt("CURRENT_ITEM", position);
						intent.putExtras(bundle);
						startActivity(intent);
						// Suppresses the default activity transition when the preview opens.
						overridePendingTransition(0, 0);
					}
				});
			
		mTopicCommentView = LayoutInflater.from(this).inflate(R.layout.layout_topic_comment_header,null);
		mListView.addHeaderView(mTopicCommentView);
        // The empty-comments view sits in the comment header, so it stays visible above an empty
        // list.
        mDataEmptyView = (LinearLayout) mTopicCommentView.findViewById(R.id.dataEmptyView);
	}

	private boolean isServerUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri server = Uri.parse(UrlConstants.SERVERURL);
		return target.getScheme() != null && target.getScheme().equalsIgnoreCase(server.getScheme())
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(server.getHost())
				&& target.getPort() == server.getPort();
	}

	/**
	 * Called from the page script. It opens the trimmed argument as baseUrl in WebViewActivity
	 * and, like an outside link, clears isLoadData.
	 */
	@JavascriptInterface
	public void linkPhone(String phone) {
		isLoadData=false;
		Intent mintToWebview=new Intent();
		mintToWebview.setClass(TopicDetailActivity.this, WebViewActivity.class);
		mintToWebview.putExtra("title","内容详情");
		mintToWebview.putExtra("baseUrl",phone.trim());
		startActivity(mintToWebview);
	}
	
	/**
	 * Callers set mapKey and the reply fields first. The method then opens the input bar and
	 * overlay and restores that key's draft; a missing draft gives setText(null), which empties
	 * the box.
	 */
	private void setEditTextData() {
		mRlCommentBottom.setVisibility(View.GONE);
		mRlComment.setVisibility(View.VISIBLE);
		mClickView.setVisibility(View.VISIBLE);
		mEtComment.requestFocus();
		//恢复之前未发表的输入内容
		String etStr = mMap.get(mapKey);
		mEtComment.setText(etStr);
		if (!TextUtils.isEmpty(etStr)) {
			// Places the cursor after the restored draft so typing continues it.
			mEtComment.setSelection(etStr.length()); // 将光标移至文字末尾
		}
		showKeyBoardByView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			CatUtil.event("话题详情", "点击", "返回",  "返回", null);
			hideKeyboardByView();
			finish();
			break;
    	case R.id.tvPost:
    		// A logged-out user is sent to login and the method returns. The input bar stays open
    		// with its text.
    		if (!loginEntry.isLogin()) {
    			Intent intent = new Intent(this, LoginAndRegisterActivity.class);
    			startActivityForResult(intent, 0);
    			overridePendingTransition(R.anim.activity_buttom_open, 0);
    			return;
    		}
			// A top-level comment sends commentType "0" with empty reply fields. A reply sends "1"
			// plus the target user, the target content and the target comment id.
			if ("-1".equals(mapKey)) {
				postCommentSave(topicId, mEtComment.getText().toString(), "0", "", "1", "", "");
				CatUtil.event("话题详情","点击","评论", topicId, null);
				CatUtil.event("话题详情","焦点","评论内容", mEtComment.getText().toString(), null);
			} else {
				postCommentSave(topicId, mEtComment.getText().toString(), "1", mReplyedUserId, "1", mbeContent, mbeCommentId);
				CatUtil.event("话题详情","点击","回复", mReplyedUserId, null);
				CatUtil.event("话题详情","焦点","回复内容", mEtComment.getText().toString(), null);
			}
			// The keyboard closes now. The input bar closes only when the save succeeds.
			hideKeyboardByView();
			break;
    	case R.id.tvCommentBottom:
    		// Switches the shared input to a new top-level comment.
    		mapKey = "-1";
    		mEtComment.setHint("说出你的想法");
    		setEditTextData();
    		break;
    	case R.id.rlZan:
    		// Always sends status "0"; the success handler always shows the liked state.
    		postTopicTopicLike(topicId, "0");
    		CatUtil.event("话题详情","点击","点赞", topicId, null);
    		break;
    	case R.id.clickView:
			mRlCommentBottom.setVisibility(View.GONE);
			mRlComment.setVisibility(View.GONE);
			mClickView.setVisibility(View.GONE);
			// The draft is saved before setText(null). In the reverse order an empty string would
			// be stored.
			mMap.put(mapKey, mEtComment.getText().toString());
			mEtComment.clearFocus();
			mEtComment.setText(null);
    		hideKeyboardByView();
			break;
    	case R.id.tvCommentNum:
    		// Position 1 is the comment header, so this jumps to the start of the comments.
    		mListView.setSelection(1);
    		CatUtil.event("话题详情","点击","评论", topicId, null);
    		break;
		case R.id.ivMore:
			// Only the author gets the dialog; for everyone else the tap only logs an event.
			if (isCanDeleteTopic) {
				showTopicShareDeleteDialog();
				CatUtil.event("话题详情","点击","更多操作", topicId, null);
			}else {
				CatUtil.event("话题详情","点击","分享", topicId, null);
			}
			break;
		case R.id.netEmptyView:
			mNetEmptyView.setVisibility(View.GONE);
			// Retries from the beginning: the detail request, then comment page 1.
			postTopicTopicDetail(topicId);
			break;
		default:
			break;
		}
	}
	
	//话题详情
	private void postTopicTopicDetail(final String topicId) {
		showProgressDialog(null);
		String postContent = RequestData.postTopicTopicDetail(topicId);
		RequestPost mRequestPost = new RequestPost(TopicDetailActivity.this);
		mRequestPost.post(UrlConstants.URL_Topic_TopicDetail, postContent);
		mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String result) {
				TopicResultEntry resultEntry = JSONUtil.parseToJavaBean(result,TopicResultEntry.class);
				switch (resultEntry.getResult()) {
				case 0:
					topicResultEntry = resultEntry;
					topicStatus=resultEntry.getEntity().getTopicStatus();
					Constants.mPageIndex = 1;
					postCommentQuery(true, topicId, "1",Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
					break;
				case 1:
					hideProgressDialog();
					showTipsDialog(resultEntry.getDescription());
					break;
				default:
					hideProgressDialog();
					break;
				}
			}
			@Override
			public void onError(String error) {
				hideProgressDialog();
				// A network failure swaps the list and the shield view for the tap-to-retry view.
				ptrClassicFrameLayout.setVisibility(View.GONE);
				mShieldView.setVisibility(View.GONE);
    			mNetEmptyView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Fills the header views from the stored detail entry. It needs initHeader to have run, and
	 * postCommentQuery guarantees that order.
	 */
	private void setTopicData(TopicResultEntry topicResultEntry) {
		if(topicStatus==0){
			mFlCommentBottom.setVisibility(View.VISIBLE);
		} else {
			ptrClassicFrameLayout.setVisibility(View.GONE);
			mShieldView.setVisibility(View.VISIBLE);
			mFlCommentBottom.setVisibility(View.GONE);
		}
		
		topicLikeCount=topicResultEntry.getEntity().getLikeNum();
		// A value of 1 means the current user already liked the topic, so the selected icon is
		// shown.
		if (topicResultEntry.getTopicLike()==1) {
			mIvZan.setImageResource(R.mipmap.zx_btn_dianzan_sel);
			mTvZan.setTextColor(getResources().getColor(R.color.base_primary));
		} else {
			mIvZan.setImageResource(R.mipmap.zx_btn_dianzan_nor);
			mTvZan.setTextColor(0xFF48586D);
		}
		Topic entity = topicResultEntry.getEntity();
		 // Type 0 is shown as plain text. Any other type loads the server's HTML page, with
		 // topicId and the login token as query parameters.
		 if ( entity.getTopicType()==0) {
			 mLlWebView.setVisibility(View.GONE);
			 mLlContent.setVisibility(View.VISIBLE);
		} else {
			mLlWebView.setVisibility(View.VISIBLE);
			mLlContent.setVisibility(View.GONE);
			mWebview.loadUrl(UrlConstants.SERVERURL+"/static/static/interestCircle/topicDetail.html?topicId="+topicId+"&token="+loginEntry.getToken());
		}
		
		// ivMore is visible only to the author. Everyone else gets it hidden with the share icon.
		if (loginEntry.isLogin()) {
			if (loginEntry.getUserId().equals(entity.getUserId())) {
				mIvMore.setVisibility(View.VISIBLE);
				mIvMore.setImageResource(R.mipmap.icon_more);
				 isCanDeleteTopic=true;
			}else{
				mIvMore.setVisibility(View.GONE);
				 isCanDeleteTopic=false;
				 mIvMore.setImageResource(R.mipmap.icon_share);
				}
		}else{
			mIvMore.setVisibility(View.GONE);
			 isCanDeleteTopic=false;
			 mIvMore.setImageResource(R.mipmap.icon_share);
			}
		 
		mTvTopicTitle.setText(entity.getTopicTitle());
		GlideImageLoader.displayInternetImage(TopicDetailActivity.this, entity.getPhoto(),R.mipmap.img_head,mIvPhoto);
		mTvName.setText(entity.getNickname());
		// Needs at least 16 characters. For example, "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd
		// HH:mm".
		mTvDate.setText(entity.getCreateTime().substring(0,16).replaceAll("-","."));
		mTvContent.setText(entity.getTopicContent());
		// With zero likes the number is hidden. The like handler makes it visible when the counter
		// leaves 0.
		if (entity.getLikeNum()==0) {
			mTvZan.setText("1");
			mTvZan.setVisibility(View.GONE);
		} else {
			mTvZan.setText(""+entity.getLikeNum());
			mTvZan.setVisibility(View.VISIBLE);
		}
		// Zero comments shows no number at all rather than "0".
		if (entity.getCommentNum()==0) {
			mTvCommentNum.setText(null);
		}else {
			mTvCommentNum.setText(""+entity.getCommentNum());
		}
		List<TopicImages> images = topicResultEntry.getImageList();
		topicImagesList.clear();
		topicImagesList.addAll(images);
		mTopicImageAdapter.notifyDataSetChanged();
		
		// Rebuilt to match the new images, using the same URL for the thumbnail and the large
		// image. Positions are filled in only when an image is tapped.
		imageInfo.clear();
		int size = images.size();
		for (int i = 0; i < size; i++) {
			ImageInfo info = new ImageInfo();
			info.setThumbnailUrl(images.get(i).getTopicImage());
			info.setBigImageUrl(images.get(i).getTopicImage());
			imageInfo.add(info);
		}
	}
	
	//话题点赞
	private void postTopicTopicLike(final String topicId,final String topicLikeStatus) {
		showProgressDialog(null);
		String postContent = RequestData.postTopicTopicLike(topicId,topicLikeStatus);
		RequestPost mRequestPost = new RequestPost(TopicDetailActivity.this);
		mRequestPost.post(UrlConstants.URL_Topic_TopicLike, postContent);
		mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String result) {
				hideProgressDialog();
				TopicResultEntry resultEntry = JSONUtil.parseToJavaBean(result,TopicResultEntry.class);
				switch (resultEntry.getResult()) {
				case 0:
					mTvAddOne.setVisibility(View.VISIBLE);
					mTvAddOne.startAnimation(mAnimation);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							mTvAddOne.setVisibility(View.GONE);
						}
					}, 1*1000);
					mIvZan.setImageResource(R.mipmap.zx_btn_dianzan_sel);
					mTvZan.setTextColor(getResources().getColor(R.color.base_primary));
					
					if (topicLikeCount==0) {
						mTvZan.setVisibility(View.VISIBLE);
					}
					topicLikeCount++;
					mTvZan.setText(""+topicLikeCount);
					break;
				case 1:
					showShortToast(resultEntry.getDescription());
					break;
				default:
					break;
				}
			}
			@Override
			public void onError(String error) {
				hideProgressDialog();
			}
		});
	}
	
	//评论查询接口
	private void postCommentQuery(final boolean isOnRefresh,String topicId,String commentType,int mPageIndex,int mNumberOfPage) {
		String postContent = RequestData.postCommentQuery(topicId,commentType,mPageIndex,mNumberOfPage);
		RequestPost mRequestPost = new RequestPost(TopicDetailActivity.this);
		mRequestPost.postWithDialog(UrlConstants.URL_Comment_Query, postContent);
		mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String result) {
				CommentResultEntry resultEntry = JSONUtil.parseToJavaBean(result,CommentResultEntry.class);
				switch (resultEntry.getResult()) {
				case 0:
					ptrClassicFrameLayout.setVisibility(View.VISIBLE);
					if (isLoadOnTime) {
						initHeader();
					}
					isLoadOnTime=false;
					if (isOnRefresh) {
						setTopicData(topicResultEntry);
					}
					initData(resultEntry,isOnRefresh);
					break;
				case 1:
					// Result 1 on a load-more stops the footer spinner. On the first page, result
					// 1 changes nothing.
					if (!isOnRefresh) {
						ptrClassicFrameLayout.loadMoreComplete(true);
					}
					
					break;
				default:
					break;
				}
			}
			@Override
			public void onError(String error) {
				// A failure on either a first load or a load-more replaces the content with the
				// retry view.
				ptrClassicFrameLayout.setVisibility(View.GONE);
				mShieldView.setVisibility(View.GONE);
				mNetEmptyView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	//评论保存接口
	private void postCommentSave(String topicId,String content,final String commentType,String beUserId,String resource,String beContent,String tbCommentId) {
		String postContent = RequestData.postCommentSave(topicId,content,commentType,beUserId,resource,beContent,tbCommentId);
		RequestPost mRequestPost = new RequestPost(TopicDetailActivity.this);
		mRequestPost.postWithDialog(UrlConstants.URL_Comment_Save, postContent);
		mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String result) {
				CommentResultEntry resultEntry = JSONUtil.parseToJavaBean(result,CommentResultEntry.class);
				switch (resultEntry.getResult()) {
				case 0:
					mEtComment.setText(null);
					mRlCommentBottom.setVisibility(View.GONE);
					mRlComment.setVisibility(View.GONE);
					mClickView.setVisibility(View.GONE);
					mMap.put(mapKey, "");
					mList.add(0, resultEntry.getDatas());
					// The list now holds at least the new item, so the empty view is hidden.
					if (!mList.isEmpty()) {
						mDataEmptyView.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
					if ("1".equals(commentType)) {
						showShortToast("回复成功");
					} else {
						showShortToast("评论成功");	
					}
					sendCommentBroadcast();
					break;
				case 1:
					
					break;
				default:
					
					break;
				}
				}
			@Override
			public void onError(String error) {
			}
		});
	}
	
	
	//话题删除接口
	private void postTopicTopicDelete(final String topicId) {
		String postContent = RequestData.postTopicTopicDelete(topicId);
		RequestPost mRequestPost = new RequestPost(TopicDetailActivity.this);
		mRequestPost.postWithDialog(UrlConstants.URL_Topic_TopicDelete, postContent);
		mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
			@Override
			public void onSuccess(String result) {
				TopicResultEntry resultEntry = JSONUtil.parseToJavaBean(result,TopicResultEntry.class);
				switch (resultEntry.getResult()) {
				case 0:
					showShortToast("话题已删除");
					// RESULT_OK lets the caller know the topic is gone. The two broadcasts tell
					// other screens to refresh, and then the screen closes.
					setResult(RESULT_OK);//-1表示执行成功的结果码
				sendTopicBroadcast();
				sendCommentBroadcast();
				finish();
					 break;
				case 1:
					break;
				default:
					break;
				}
			}
			@Override
			public void onError(String error) {
			}
		});
	}
	
  //评论删除接口
		private void postCommentDelete(String commentId,final int position) {
			String postContent = RequestData.postCommentDelete(commentId);
			RequestPost mRequestPost = new RequestPost(TopicDetailActivity.this);
			mRequestPost.postWithDialog(UrlConstants.URL_Comment_Delete, postContent);
			mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
				@Override
				public void onSuccess(String result) {
					CommentResultEntry resultEntry = JSONUtil.parseToJavaBean(result,CommentResultEntry.class);
					switch (resultEntry.getResult()) {
					case 0:
						mList.remove(position);
			        	if(mList.isEmpty()){
			        		mDataEmptyView.setVisibility(View.VISIBLE);
			        	}
			        	mAdapter.notifyDataSetChanged();
			        	sendCommentBroadcast();
						break;
					default:
						break;
					}
					}
				@Override
				public void onError(String error) {
				}
			});
		}
		
		
	/**
	 * 初始化数据
	 */
	private void initData(CommentResultEntry resultEntry,boolean isOnRefresh) {
		mNetEmptyView.setVisibility(View.GONE);
		dealPager(resultEntry,isOnRefresh);
	}

	/**
	 * 处理评论分页数据
	 */
	private void dealPager(CommentResultEntry resultEntry,boolean isOnRefresh) {
		List<CommentDTO> datas = null;
		Pager<CommentResultEntry.CommentDTO> commentList = resultEntry.getCommentList(); 
		datas = JSONUtil.listToList(commentList.getList(), CommentResultEntry.CommentDTO.class);
		int mTotalPage =commentList.getPageCount();
		// An empty or null page shows the empty view on a refresh, or ends the footer on a
		// load-more, and returns before the counter moves, so the next request asks for the same
		// page again.
		if (datas == null || datas.isEmpty()) {
			if (isOnRefresh) {
				mDataEmptyView.setVisibility(View.VISIBLE);
			} else {
				ptrClassicFrameLayout.loadMoreComplete(true);
			}
			return;
		}
		mDataEmptyView.setVisibility(View.GONE);
		if (isOnRefresh) {
			mList.clear();
			mList.addAll(datas);
			mAdapter.notifyDataSetChanged();
		} else {
			mList.addAll(datas);
			mAdapter.notifyDataSetChanged();
			ptrClassicFrameLayout.loadMoreComplete(true);
		}
		// Checked before the increment. With pageCount 3: after page 1, 1<3 keeps load-more on and
		// the counter becomes 2; after page 3, 3<3 turns it off.
		ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < mTotalPage ? true:false);	
		ptrClassicFrameLayout.refreshComplete();
		Constants.mPageIndex++;
	}

	
	/**
	 * A bottom sheet for your own comment. Reply reuses the shared input, and Delete passes the
	 * mList position on to a confirmation dialog.
	 */
	private void showCommentReplyDialog(final String commentId,final String userId,final String replyedNickname,final String beContent,final String beCommentId,final int position) {
		LayoutInflater inflater = getLayoutInflater();
		View Dialogview = inflater.inflate(R.layout.comment_reply_dialog, null);
		final Dialog dialog = new Dialog(TopicDetailActivity.this, R.style.common_dialog);
		dialog.setContentView(Dialogview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();	
		wl.x = 0;
		// A y equal to the display height pushes the dialog to the bottom edge, and the width
		// spans the full screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight(); //设置属性
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dialog.show();

		TextView mTvReply = (TextView) Dialogview.findViewById(R.id.tvReply);
		TextView mTvDelete = (TextView) Dialogview.findViewById(R.id.tvDelete);
		TextView mTvCancel = (TextView) Dialogview.findViewById(R.id.cancel);

		mTvReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CatUtil.event("话题详情","点击","回复我的评论", commentId, null);
				Handler handler = new Handler();
				// Waits 100 ms after dismiss before setting the reply target and opening the
				// keyboard.
				handler.postDelayed(new Runnable() {
					public void run() {
						mapKey = commentId;
						mReplyedUserId = userId;
						mbeContent = beContent;
						mbeCommentId = beCommentId;
						mEtComment.setHint("回复 "+replyedNickname+"："); 
						//显示小键盘的动作
						setEditTextData();
					}
				}, 100);
			}
		});
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
            	
            	CatUtil.event("话题详情","点击","删除我的评论", commentId, null);
    			showCommentDelTipsDialog(commentId,position);
            }
        });
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CatUtil.event("话题详情","点击","取消", commentId, null);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Same bottom-sheet setup, shown only to the topic author. Share only dismisses and logs an
	 * event; Delete opens the confirmation.
	 */
	private void showTopicShareDeleteDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View Dialogview = inflater.inflate(R.layout.topic_share_delete_dialog, null);
		final Dialog dialog = new Dialog(TopicDetailActivity.this, R.style.common_dialog);
		dialog.setContentView(Dialogview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();	
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight(); //设置属性
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dialog.show();
		
		TextView mTvShare = (TextView) Dialogview.findViewById(R.id.tvShare);
        TextView mTvDelete = (TextView) Dialogview.findViewById(R.id.tvDelete);
		TextView mTvCancel = (TextView) Dialogview.findViewById(R.id.cancel);

		mTvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CatUtil.event("话题详情","点击","分享", topicId, null);
			}
		});
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
            	showTipsDialog();
            	CatUtil.event("话题详情","点击","删除", topicId, null);
            }
        });
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CatUtil.event("话题详情","点击","取消", topicId, null);
			}
		});
	}
	/**
	 * 删除话题
	 */
	public void showTipsDialog() {
		// The dialog cannot be cancelled by back or an outside tap, so one of its two buttons must
		// be used. Confirm sends the delete request.
		CommonDialog commonDialog = new CommonDialog(this);
		commonDialog.setCancelable(false);
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setContent("确定删除该话题吗？");
		commonDialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				postTopicTopicDelete(topicId);
				CatUtil.event("话题详情","点击","确认删除", "确认删除", null);
				return true;
			}
		});
		commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				CatUtil.event("话题详情","点击","取消删除", "取消删除", null);
				return true;
			}
		});
		commonDialog.show();
	}
	
	/**
	 * 删除评论
	 */
	public void showCommentDelTipsDialog(final String commentId,final int position) {
		// The same modal pattern for a single comment. Confirm passes the id and the list position
		// to postCommentDelete.
		CommonDialog commonDialog = new CommonDialog(this);
		commonDialog.setCancelable(false);
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setContent("删除后将不可恢复，<br/>是否确定删除？");
		commonDialog.setPositiveButton("删除", new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				postCommentDelete(commentId,position);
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
	
	public void showTipsDialog(String content) {
		// Shows a server message whose only button closes the screen. It is used when the detail
		// request returns 1.
		CommonDialog commonDialog = new CommonDialog(this);
		commonDialog.setCancelable(false);
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setContent(content);
		commonDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				finish();
				return true;
			}
		});
		commonDialog.show();
	}
	
	private void hideKeyboardByView() {
		InputMethodManager im = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Uses the EditText's window token, so this works whichever view has focus.
		im.hideSoftInputFromWindow(mEtComment.getWindowToken(),
				0);
	}
	
	private void showKeyBoardByView() {
		InputMethodManager im = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The value 2 is InputMethodManager.SHOW_FORCED.
		im.showSoftInput(mEtComment, 2);
	}

	/**
	 * 实现文本监听
	 */
	TextWatcher textWatcher = new TextWatcher() {
		// Holds the latest text from onTextChanged for afterTextChanged to inspect.
		private CharSequence charSequence;
		private int editStart;
		private int editEnd;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			charSequence = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = mEtComment.getSelectionStart();
			editEnd = mEtComment.getSelectionEnd();

			// Checks the text just before the cursor, through the selection end. For example, a
			// character typed with the cursor at 5 checks substring(4,5). s.delete edits the text
			// again, which calls this watcher once more.
			if (editStart != 0) {
				if (MethodCommon.isSpecialString4(charSequence.toString()
						.substring(editStart - 1, editEnd))) {
					s.delete(editStart - 1, editEnd);
				}
			}
			String etStr = mEtComment.getText().toString();
			// Whitespace-only text counts as empty, so the gray post button is shown instead of
			// the active one.
			if (TextUtils.isEmpty(etStr.trim())) {
				mTvGrayPost.setVisibility(View.VISIBLE);
				mTvPost.setVisibility(View.GONE);
			}else {
				mTvGrayPost.setVisibility(View.GONE);
				mTvPost.setVisibility(View.VISIBLE);
			}
			// Shows the toast only when the length is exactly 1000. No length limit is enforced
			// here.
			if (etStr.length() == 1000) {
				showShortToast("最多只可输入1000字");
			}
		}
	};

	private class ListViewOnScrollListener implements AbsListView.OnScrollListener {
		int lastVisibleItemPosition = 0;//标记上次滑动位置
		boolean scrollFlag = false;// 标记是否滑动

		//滑动状态的回调，滑到底部（最后一个item可见）时加载更多
		//0:静止 1:滑动 2:惯性滑动
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount() includes the two headers. For example, with 12 rows a last visible
			// position of 11 means the bottom was reached, so load-more is asked for.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition()+1 == view.getCount()) {
				ptrClassicFrameLayout.isLoadMore();
			}
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 屏幕停止滚动
				scrollFlag = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 用户触摸手指滚动屏幕
				scrollFlag = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 用户抛动屏幕
				scrollFlag = false;
				break;
			}
		}
		
		//滑动过程中持续回调，记录第一个可见item的位置
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 只有用户触摸滑动时才有效
			if (scrollFlag) {
				// Records the first visible position only while the user drags and the list's
				// bottom edge reaches at least the screen height.
				if (ScreenUtil.getScreenViewBottomHeight(mListView)>= ScreenUtil.getScreenHeight(TopicDetailActivity.this)) {
					if (firstVisibleItem > lastVisibleItemPosition
							|| firstVisibleItem < lastVisibleItemPosition) {
					lastVisibleItemPosition = firstVisibleItem;
					}
				}
			}
		}
	}
	
	//获取状态栏高度
	public int getStatusHeight(Context context) {
		// Reads the status_bar_height resource id by reflection and converts it to pixels. Any
		// exception leaves -1.
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
	
    /**
     * Sent with an action string only, so any registered receiver for that action gets it.
     */
    private void sendTopicBroadcast() {
		Intent intent = new Intent();
		intent.setAction("BroadCast_My_Topic_Data");
		sendBroadcast(intent);
	}
	/**
	 * Sent after a comment is saved or deleted and after the topic is deleted.
	 */
	private void sendCommentBroadcast() {
		Intent intent = new Intent();
		intent.setAction("BroadCast_My_Comment_Data");
		sendBroadcast(intent);
	}

    private void initWebView() {
        // Turns on the app cache for the header WebView. It is called from initHeader before the
        // client is set.
        mWebview.getSettings().setAppCacheEnabled(true);
	}
    
}
