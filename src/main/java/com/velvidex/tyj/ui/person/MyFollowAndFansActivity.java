/*
 * Shows the signed-in user's followed users or their fans in a paged, pull-to-refresh list, with
 * the mode taken from the MODEL in the launch intent. init_View reads that mode, builds the
 * adapter over mList and the refresh listener, then starts an automatic refresh whose callback
 * calls getData for page 1; load-more asks for mPageNum + 1. getData, followState and the row
 * click handlers all share mList and mPageNum, and redraw by notifying the adapter. Unfollowing
 * goes through a confirmation dialog before followState runs. In fans mode, setup also sends one
 * delFansSign request.
 */
package com.velvidex.tyj.ui.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.BaseRecyclerAdapter;
import com.velvidex.tyj.adapter.BaseRecyclerHolder;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.FollowOrFansDTO;
import com.velvidex.tyj.entry.FollowOrFansResult;
import com.velvidex.tyj.entry.LoginEntry;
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
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.EmptyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFollowAndFansActivity extends BaseActivity {

	/**
	 * Each constant's index equals the type number getData sends to the server (0 for follow, 1
	 * for fans), and its name becomes the screen title.
	 */
	public enum MODEL {
		FOLLOW("关注", 0), FANS("粉丝", 1);
		private String name;
		private int index;

		MODEL(String name, int index) {
			this.name = name;
			this.index = index;
		}

		/**
		 * Linear scan over the constants; an index with no match returns null, e.g. getName(2)
		 * gives null.
		 */
		public static String getName(int index) {
			for(MODEL c : MODEL.values()){
				if(c.getIndex() == index){
					return c.getName();
				}
			}
			return null;
		}

		/**
		 * Same scan as getName but returns the constant, so start(context, 5) passes a null mode
		 * along.
		 */
		public static MODEL getType(int index) {
			for(MODEL c : MODEL.values()){
				if(c.getIndex() == index){
					return c;
				}
			}
			return null;
		}

		public String getName() {
			return name;
		}

		/**
		 * Enum constants are single shared instances, so this changes the name for every user of
		 * that constant in the process.
		 */
		public void setName(String name) {
			this.name = name;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}

	/**
	 * Only a default; init_View replaces it with the mode from the intent before anything reads
	 * it.
	 */
	private MODEL model = MODEL.FOLLOW;
	private List<FollowOrFansDTO> mList = new ArrayList<>();
	/**
	 * The last page that returned rows and was added to mList; load-more requests the page after
	 * it.
	 */
	private int mPageNum = 1;
	private SmartRefreshLayout mSl;
	private EmptyRecyclerView mRlv;
	private View emptyLinearLayout;
	private TextView emptyTextView;

	/**
	 * An enum is Serializable, so the mode travels under the key "model" and init_View reads it
	 * back with getSerializableExtra.
	 */
	public static void start(Context context, MODEL model) {
		Intent intent = new Intent(context, MyFollowAndFansActivity.class);
		intent.putExtra("model", model);
		context.startActivity(intent);
	}

	/**
	 * An int with no matching constant puts a null mode in the intent, and init_View then returns
	 * before building any views.
	 */
	public static void start(Context context, int model) {
		start(context, MODEL.getType(model));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTransparentStatusBar();
		setContentView(getViewByLayoutID(R.layout.activity_my_follow));
	}

	@Override
	public boolean openTitle() {
		return true;
	}

	@Override
	public boolean openStatus() {
		return true;
	}

	@Override
	public void init_View() {
		// With no mode, setup stops here, leaving no list, listener or first refresh.
		model = (MODEL)getIntent().getSerializableExtra("model");
		if (model == null) {
			return;
		}
		setTitleContent(model.getName(), R.color.settting_key_color);
		getTitleTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		getTitleTv().setTextSize(17);

		mSl = (SmartRefreshLayout) f(R.id.sl_ac_my_follow);
		mRlv = (EmptyRecyclerView) f(R.id.rlv_ac_my_follow);
		emptyLinearLayout = f(R.id.amf_emptyLinearLayout);
		emptyTextView = (TextView) f(R.id.amf_emptyTextView);
		emptyLinearLayout.setVisibility(View.GONE);
		// The empty-view message is fixed per mode here and is only shown after page 1 returns,
		// when getData attaches the empty view.
		if (model == MODEL.FANS) {
			emptyTextView.setText("还没有粉丝关注哦\n快让你其他人认识你吧");
		} else {
			emptyTextView.setText("还没有关注人\n去关注你喜欢的人吧");
		}
		// The search screen gets the same mode, so it searches follows or fans to match this list.
		f(R.id.my_follow_ll_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FollowAndFansSearchActivity.start(MyFollowAndFansActivity.this, model);
			}
		});

		LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
		mRlv.setLayoutManager(layoutManager);

		mSl.setOnMultiPurposeListener(new SimpleMultiPurposeListener(){
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				super.onRefresh(refreshLayout);
				// A refresh always asks for page 1, and mPageNum resets when that page returns,
				// empty or not.
				getData(true, model == MODEL.FOLLOW ? 0 : 1, 1);
			}

			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				super.onLoadMore(refreshLayout);
				// Asks for the page after the last one that gave rows; mPageNum itself only
				// advances when that page returns non-empty.
				getData(false, model == MODEL.FOLLOW ? 0 : 1, mPageNum + 1);
			}
		});

		mRlv.setAdapter(new BaseRecyclerAdapter<FollowOrFansDTO>(MyFollowAndFansActivity.this, mList, R.layout.item_follow) {
			@Override
			public void convert(BaseRecyclerHolder holder, final FollowOrFansDTO followOrFansDTO, int position, boolean isScrolling) {
				ImageView imgHead = (ImageView)holder.getView(R.id.img_item_follow_head);
				TextView tvFollow = (TextView)holder.getView(R.id.tv_item_follow);
				View if_ivKol = holder.getView(R.id.if_ivKol);

				// Follow rows show the followed user's fields and fans rows show the follower's
				// fields, so each DTO is read through different getters per mode.
				switch (model) {
					case FOLLOW:
						if_ivKol.setVisibility(followOrFansDTO.getFollowingKol() == 1 ? View.VISIBLE : View.GONE);
						holder.setText(R.id.tv_item_follow_name, followOrFansDTO.getFollowingNickname() + "");
						GlideImageLoader.displayCircleImage(MyFollowAndFansActivity.this,
								DataUtils.vailStr(followOrFansDTO.getFollowingAvatar()), R.mipmap.img_head, imgHead);

						// In follow mode, status 0 shows the grey followed label, -1 the green
						// follow button, and any other value the grey mutual label.
						if (followOrFansDTO.getFollowStatus() == 0) {
							tvFollow.setTextColor(getResources().getColor(R.color.setting_value_color));
							tvFollow.setBackgroundResource(R.drawable.corner_a1a9b4);
							tvFollow.setText("已关注");
						} else if (followOrFansDTO.getFollowStatus() == -1) {
							tvFollow.setTextColor(getResources().getColor(R.color.base_primary));
							tvFollow.setBackgroundResource(R.drawable.corner_18c8a1);
							holder.setText(R.id.tv_item_follow, "+ 关注");
						} else {
							tvFollow.setTextColor(getResources().getColor(R.color.setting_value_color));
							tvFollow.setBackgroundResource(R.drawable.corner_a1a9b4);
							holder.setText(R.id.tv_item_follow, "互关注");
						}
						break;
					case FANS:
						if_ivKol.setVisibility(followOrFansDTO.getUserKol() == 1 ? View.VISIBLE : View.GONE);
						holder.setText(R.id.tv_item_follow_name, followOrFansDTO.getNickname() + "");
						GlideImageLoader.displayCircleImage(MyFollowAndFansActivity.this,
								DataUtils.vailStr(followOrFansDTO.getAvatar()), R.mipmap.img_head, imgHead);

						// In fans mode, status 0 shows the green follow button and 2 shows the
						// grey mutual label; other values leave the button as the recycled view
						// last drew it.
						if (followOrFansDTO.getFollowStatus() == 0) {
							tvFollow.setTextColor(getResources().getColor(R.color.base_primary));
							tvFollow.setBackgroundResource(R.drawable.corner_18c8a1);
							holder.setText(R.id.tv_item_follow, "+ 关注");
						} else if (followOrFansDTO.getFollowStatus() == 2) {
							tvFollow.setTextColor(getResources().getColor(R.color.setting_value_color));
							tvFollow.setBackgroundResource(R.drawable.corner_a1a9b4);
							holder.setText(R.id.tv_item_follow, "互关注");
						}
						break;
				}

				// The avatar opens the user's page with name, picture and status passed along,
				// using the id that matches the mode.
				holder.getView(R.id.img_item_follow_head).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
						switch (model) {
							case FOLLOW:
								UserPageParams params = new UserPageParams();
								params.setUserPic(followOrFansDTO.getFollowingAvatar());
								params.setUserName(followOrFansDTO.getFollowingNickname());
								params.setFollowStatus(followOrFansDTO.getFollowStatus());
								toUserPage(followOrFansDTO.getFollowingId(), params);

								logi("友盟--79 我的关注页点击查看用户信息 MyFollowPage_ClickViewPersonalInfo");
								// The analytics event records the list record's own id, not the id
								// of the user being opened.
								map.put("User_ID", followOrFansDTO.getId());
								MobclickAgent.onEvent(MyFollowAndFansActivity.this, "MyFollowPage_ClickViewPersonalInfo", map);
								break;
							case FANS:
								UserPageParams paramsFasn = new UserPageParams();
								paramsFasn.setUserPic(followOrFansDTO.getAvatar());
								paramsFasn.setUserName(followOrFansDTO.getNickname());
								paramsFasn.setFollowStatus(followOrFansDTO.getFollowStatus());
								toUserPage(followOrFansDTO.getUserId(), paramsFasn);

								logi("友盟--82 我的粉丝页点击查看用户信息 MyFansPage_ClickViewPersonalInfo");
								map.put("User_ID", followOrFansDTO.getId());
								MobclickAgent.onEvent(MyFollowAndFansActivity.this, "MyFansPage_ClickViewPersonalInfo", map);
								break;
						}
					}
				});

				holder.getView(R.id.tv_item_follow).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
						switch (model) {
							case FOLLOW:
								// Status -1 means not yet followed, so the tap follows at once;
								// every other status goes through the confirmation dialog to
								// unfollow.
								if (followOrFansDTO.getFollowStatus() == -1) {
									followState(followOrFansDTO, 0);
								} else {
									showCancelFollow(followOrFansDTO, 1);
									logi("友盟--78 我的关注页点击取消关注 MyFollowPage_ClickCancelFollow");
									map.put("User_ID", followOrFansDTO.getId());
									MobclickAgent.onEvent(MyFollowAndFansActivity.this, "MyFollowPage_ClickCancelFollow", map);
								}
								break;
							case FANS:
								// Only a mutual fan (status 2) is offered unfollow; any other
								// status follows them back directly.
								if(followOrFansDTO.getFollowStatus() == 2) {
									showCancelFollow(followOrFansDTO, 1);
									logi("友盟--81 我的粉丝页点击取消关注 MyFansPage_ClickCancelFollow");
									map.put("User_ID", followOrFansDTO.getId());
									MobclickAgent.onEvent(MyFollowAndFansActivity.this, "MyFansPage_ClickCancelFollow", map);
								} else {
									followState(followOrFansDTO, 0);
									logi("友盟--80 我的粉丝页点击关注 MyFansPage_ClickFollow");
									map.put("User_ID", followOrFansDTO.getId());
									MobclickAgent.onEvent(MyFollowAndFansActivity.this, "MyFansPage_ClickFollow", map);
								}
								break;
						}
					}
				});
			}
		});

		// Triggers the refresh listener after a short delay, which loads page 1 for the chosen
		// mode.
		mSl.autoRefresh(500,300, 1);
		// Sent only when the fans list opens; its result is just logged.
		if (this.model == MODEL.FANS) {
			delFansSign();
		}
	}

	/**
	 * Fetches one page of 10 rows of the given type; onRefresh decides whether a non-empty result
	 * replaces mList or is appended to it.
	 */
	private void getData(final boolean onRefresh, int type, final int page) {
		HttpRequest.getApiService().getFollowOrFans(type,
				LoginEntry.Instance().getUserId(),
				LoginEntry.Instance().getToken(),
				page, 10).compose(this.<FollowOrFansResult>withLoadingDialog(true, FollowOrFansResult.class))
				.compose(this.<FollowOrFansResult>bindToLifecycle())
				.subscribe(new ApiSubscriber<FollowOrFansResult>(this) {
					@Override
					public void onSuccess(FollowOrFansResult result) {
						List<FollowOrFansDTO> list = result.getList();
						// An empty load-more changes neither mList nor mPageNum. An empty refresh
						// clears the old rows, so the empty view can show.
						if (!DataUtils.listEmpty(list)) {
							if (onRefresh) {
								mPageNum = 1;
								mList.clear();
							} else {
								mPageNum++;
							}
							mList.addAll(list);
							mRlv.getAdapter().notifyDataSetChanged();
						} else if (onRefresh) {
							mPageNum = 1;
							mList.clear();
							mRlv.getAdapter().notifyDataSetChanged();
						}
						mSl.finishRefresh();
						mSl.finishLoadMore();
						// Only first-page results attach the empty view and decide the search bar,
						// so a later empty load-more does not hide it.
						if (page == 1) {
							mRlv.setEmptyView(emptyLinearLayout);
							if (DataUtils.listEmpty(list)) {
								f(R.id.my_follow_fl_search).setVisibility(View.GONE);
							} else {
								f(R.id.my_follow_fl_search).setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					protected void onFail(NetError e) {
						super.onFail(e);
						String message = e.getMessage();
						Logger.e(MyFollowAndFansActivity.class, "getData:" + message);
						if(e.getType()==1){
							Logger.e(MyFollowAndFansActivity.class, "getData:网络错误");
						}
						mSl.finishRefresh(false);
						mSl.finishLoadMore(false);
					}
				});
	}

	private void delFansSign() {
		HttpRequest.getApiService().delFansSign(
				LoginEntry.Instance().getUserId())
				.compose(this.<BaseBean>withoutLoadingDialog(BaseBean.class))
				.compose(this.<BaseBean>bindToLifecycle())
				.subscribe(new ApiSubscriber<BaseBean>(this) {
					@Override
					public void onSuccess(BaseBean baseBean) {
						String description = baseBean.getDescription();
						Logger.d(MyFollowAndFansActivity.class, "粉丝表示删除：" + description);
					}
				});
	}

	/**
	 * Callers pass 0 from the follow taps and 1 from the unfollow dialog; the target id is the
	 * follower in fans mode and the followed user otherwise.
	 */
	private void followState(final FollowOrFansDTO dto, final int unFollow) {
		HttpRequest.getApiService().followState(
				model == MODEL.FANS ? dto.getUserId() : dto.getFollowingId(),
				unFollow)
				.compose(this.<ConcernInfo>withLoadingDialog(ConcernInfo.class))
				.compose(this.<ConcernInfo>bindToLifecycle())
				.subscribe(new ApiSubscriber<ConcernInfo>(this) {
					@Override
					public void onSuccess(ConcernInfo concernInfo) {
						ToastUtil.showShort(MyFollowAndFansActivity.this, concernInfo.getDescription());
						switch (model) {
							case FOLLOW:
								// In follow mode a successful request removes the row from mList,
								// and the search bar hides once no rows remain.
								if (mList.contains(dto)) {
									mList.remove(dto);
								}
								if (DataUtils.listEmpty(mList)) {
									f(R.id.my_follow_fl_search).setVisibility(View.GONE);
								} else {
									f(R.id.my_follow_fl_search).setVisibility(View.VISIBLE);
								}
								break;
							case FANS:
								// Fans stay in the list; only their status changes, to 2 after a
								// follow and to 0 after an unfollow, which the next bind draws as
								// the mutual label or the follow button.
								if (unFollow == 0) {
									dto.setFollowStatus(2);
								} else {
									dto.setFollowStatus(0);
								}
								break;
						}
						mRlv.getAdapter().notifyDataSetChanged();
					}
				});
	}

	private void showCancelFollow(final FollowOrFansDTO dto, final int unFollow) {
		CommonDialog commonDialog = new CommonDialog(this);
		// The dialog cannot be dismissed by back or an outside tap, so it closes only through one
		// of its two buttons.
		commonDialog.setCancelable(false);
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setContentNoHtml("取消关注后，你将不能时时看到 \n他/她的动态了哦～");
		commonDialog.setNegativeButton("取消", R.color.text_color_48586D, new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				return false;
			}
		});
		commonDialog.setPositiveButton("确定", R.color.base_primary, new CommonDialog.CommonDialogInterface() {
			@Override
			public boolean onClick() {
				// The request is sent only from the confirm button; cancelling sends nothing.
				followState(dto, unFollow);
				return true;
			}
		});
		commonDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 100 whose intent carries change=true reloads the list from
		// page 1 through the refresh listener; a null intent or a false flag leaves the list as it
		// is.
		if (requestCode == 100) {
			if (data != null) {
				boolean change = data.getBooleanExtra("change", false);
				if (change) {
					mSl.autoRefresh();
				}
			}
		}
	}
}
