/*
 * Adapter that shows a list of DynamicInfo posts as rows built from item_find_dynamic, filling in
 * author, time, text with an optional topic or challenge title, an image grid, counts, like state
 * and a follow or distance area chosen by mType. Row, follow and like clicks go to
 * OnDynamicDetailsClickListener with the row's current layout position. Author clicks open a user
 * page in WebViewActivity. Title clicks either check a topic on the server first or open the
 * challenge screen, which needs the user to be logged in. The list given to the constructor is
 * kept and changed in place by the refresh and add methods, and each change notifies the
 * RecyclerView.
 */
package com.velvidex.tyj.ui.main.find;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.find.DynamicImageInfo;
import com.velvidex.tyj.entry.find.DynamicInfo;
import com.velvidex.tyj.entry.find.FindInfo;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.ui.challenge.SetChallengeActivityV2;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.util.spannable.SpannableManager;
import com.velvidex.tyj.util.spannable.SpannableStringUtil;
import com.velvidex.tyj.view.ExpandableTextView;
import com.velvidex.tyj.view.WalkeConstraintLayout;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * FindDynamicAdapter
 *
 * 整个挑战的动态列表adapter
 */
public class FindDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list object itself, not a copy, so clearData, refreshDatas and the add methods
     * also change the caller's list.
     */
    private List<DynamicInfo> mDatas;
    private BaseFragment mBaseFragment;

    private DataListener mDataListener;
    /**
     * Feed label compared against "关注", "推荐" and "附近" to pick which row widgets, distances and
     * analytics events apply.
     */
    private String mType;
    private final SpannableManager mSpannableManager;
    /**
     * Expanded or collapsed state of each description, keyed by the adapter position passed to
     * setText, so a recycled row shows the state its item had.
     */
    private final SparseBooleanArray mCollapsedStatus;


    public void setDataListener(DataListener dataListener) {
        mDataListener = dataListener;
    }

    public FindDynamicAdapter(BaseFragment fragment, List<DynamicInfo> datas, String type) {
        this.mBaseFragment = fragment;
        this.mDatas = datas;
        mType = type;
        // Built once per adapter from the fragment's context and shared by every row for
        // formatting descriptions.
        mSpannableManager = SpannableManager.init(fragment.getContext());
        mCollapsedStatus = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_dynamic, parent, false);
        return new FindDynamicViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FindDynamicViewHolder findDynamicViewHolder = (FindDynamicViewHolder) holder;

        // position here is the bind-time index; the click handlers read getLayoutPosition at click
        // time instead.
        DynamicInfo dynamicInfo = mDatas.get(position);
        String nickname = dynamicInfo.getNickname();
        // Names longer than 10 characters are cut. For example, a 12-character name keeps its
        // first 10 and gains "...", giving 13 characters.
        if(!TextUtils.isEmpty(nickname) && nickname.length() > 10) {
            nickname = nickname.substring(0, 10) + "...";
        }
        findDynamicViewHolder.tvUsername.setText(nickname);
        String createTime = dynamicInfo.getCreateTime();
        String formatTimeForTweet = TimeUtil.formatTimeDylamic(findDynamicViewHolder.tvTime.getContext(), createTime);
        findDynamicViewHolder.tvTime.setText(formatTimeForTweet);

        GlideImageLoader.displayCircleImage(mBaseFragment.getContext(), dynamicInfo.getPhoto(), R.mipmap.img_head, findDynamicViewHolder.ivHeader);

        // 是第几次打卡评论
        findDynamicViewHolder.tvClockTime.setVisibility(View.GONE);

        // 话题、挑战、描述
        String title = dynamicInfo.getReferTitle();
        String description = dynamicInfo.getContent();

        // A null, empty or whitespace-only title counts as no title, and the same test is applied
        // to the description below.
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
            //=== 没有 话题 挑战
            if(TextUtils.isEmpty(description) || TextUtils.isEmpty(description.trim())) {
                //=== 没有 描述
                findDynamicViewHolder.sctvDescription.setVisibility(View.GONE);
            }else {
                //=== 有 描述
                findDynamicViewHolder.sctvDescription.setVisibility(View.VISIBLE);
                // An empty title is passed, so only the description is formatted.
                SpannableStringBuilder builder = mSpannableManager.findFormatContentTopic(findDynamicViewHolder.sctvDescription, "", description);
                // Passing the shared state map and position lets the expandable view restore this
                // item's expanded state.
                findDynamicViewHolder.sctvDescription.setText(builder, mCollapsedStatus, position);
            }
        }else {
            //=== 有 话题 挑战
            findDynamicViewHolder.sctvDescription.setVisibility(View.VISIBLE);
            // Holders are recycled, so the check-in label is cleared before it may be set again
            // below.
            findDynamicViewHolder.tvClockTime.setText("");
            mSpannableManager.setSingleLineNum(findDynamicViewHolder.sctvDescription);
            // Type 2 rows are check-ins. They show "第 N 次打卡" with N coloured and use the dynamic
            // format; every other type uses the topic format.
            if (dynamicInfo.getCommentType() == 2) {
                findDynamicViewHolder.tvClockTime.setVisibility(View.VISIBLE);
                SpannableString clockTimesStr = SpannableStringUtil.spanTextColor("第 ",
                        dynamicInfo.getClockSeq() + "", " 次打卡", Color.parseColor("#ff9a72"));
                findDynamicViewHolder.tvClockTime.setText(clockTimesStr);

                // The title is padded with a space on each side before being formatted with the
                // description.
                SpannableStringBuilder builder = mSpannableManager.findFormatContentDynamic(" " + title + " ", description);
                findDynamicViewHolder.sctvDescription.setText(builder, mCollapsedStatus, position);

            } else {
                SpannableStringBuilder builder = mSpannableManager.findFormatContentTopic(findDynamicViewHolder.sctvDescription, title, description);
                findDynamicViewHolder.sctvDescription.setText(builder, mCollapsedStatus, position);
            }
            // The click handler reads the row's position at click time, as the holder's other
            // handlers do, so a row shifted by an insert above it opens its own item.
            findDynamicViewHolder.sctvDescription.getTv()
                    .setOnSubTitleClickListener(title, () -> toTopicOrChallenge(findDynamicViewHolder.getLayoutPosition()));
        }

        // Column count follows the image count. One image gives 1 column, 2 or 4 images give a 2×N
        // grid, and any other count such as 3 or 5 gives 3 columns. A new grid adapter is made on
        // every bind.
        List<DynamicImageInfo> commentImagesList = dynamicInfo.getCommentImagesList();
        if(commentImagesList != null && commentImagesList.size() > 0) {
            findDynamicViewHolder.gridView.setVisibility(View.VISIBLE);
            if(commentImagesList.size() == 1) {
                findDynamicViewHolder.gridView.setNumColumns(1);
            }else if(commentImagesList.size() == 2 || commentImagesList.size() == 4) {
                findDynamicViewHolder.gridView.setNumColumns(2);
            }else {
                findDynamicViewHolder.gridView.setNumColumns(3);
            }
            FindDynamicGridViewAdapter findDynamicGridViewAdapter = new FindDynamicGridViewAdapter(findDynamicViewHolder.gridView.getContext(), commentImagesList);
            findDynamicViewHolder.gridView.setAdapter(findDynamicGridViewAdapter);
        }else {
            findDynamicViewHolder.gridView.setVisibility(View.GONE);
        }

        // commentNum、likeNum、commentLike、sex
        Integer commentNum = dynamicInfo.getCommentNum();
        // A null or zero count shows the word "评论" instead of a number. The like count below
        // follows the same rule with "点赞".
        if(commentNum == null || commentNum < 1) {
            findDynamicViewHolder.tvComment.setText("评论");
        }else {
            findDynamicViewHolder.tvComment.setText(commentNum + "");
        }

        Integer likeNum = dynamicInfo.getLikeNum();
        if(likeNum == null || likeNum < 1) {
            findDynamicViewHolder.tvLike.setText("点赞");
        }else {
            findDynamicViewHolder.tvLike.setText(likeNum + "");
        }

        // Only a non-null value of exactly 1 shows the filled heart; null, 0 or any other value
        // shows the empty one.
        if(dynamicInfo.getCommentLike() != null && dynamicInfo.getCommentLike() == 1) {
            //已点赞
            findDynamicViewHolder.ivLike.setImageResource(R.mipmap.ico_loveit_active);
        }else {
            //未点赞
            findDynamicViewHolder.ivLike.setImageResource(R.mipmap.ico_loveit_normal);
        }

        // Only sex 2 gets the female icon; every other value gets the male icon.
        if(2 == dynamicInfo.getSex()) {
            //女
            findDynamicViewHolder.ivSex.setImageResource(R.mipmap.icon_sex_lady);
        }else {
            findDynamicViewHolder.ivSex.setImageResource(R.mipmap.icon_sex_man);
        }

        // On the follow feed, the follow button, the distance and its separator line are all
        // hidden.
        if("关注".endsWith(mType)) {
            findDynamicViewHolder.tvRelationship.setVisibility(View.GONE);
            findDynamicViewHolder.tvDistance.setVisibility(View.GONE);
            findDynamicViewHolder.lineDateDistance.setVisibility(View.GONE);
        }else {
            findDynamicViewHolder.tvRelationship.setVisibility(View.VISIBLE);
            // The recommend feed shows the follow button but hides the distance. Any other type,
            // such as nearby, clears the button text and shows the formatted distance.
            if("推荐".endsWith(mType)) {
                findDynamicViewHolder.tvDistance.setVisibility(View.GONE);
                findDynamicViewHolder.lineDateDistance.setVisibility(View.GONE);
            }else {
                findDynamicViewHolder.tvRelationship.setText("");
                findDynamicViewHolder.tvDistance.setText(formatDistance(dynamicInfo.getDistance()));
            }

            // Follow status -1 shows the green "关注" button, 0 shows grey "已关注" and 2 shows grey
            // "互关注".
            if(dynamicInfo.getFollowStatus() == -1) {
                findDynamicViewHolder.tvRelationship.setText("关注");
                findDynamicViewHolder.tvRelationship.setBackgroundResource(R.drawable.corner_18c8a1);
                findDynamicViewHolder.tvRelationship.setTextColor(mBaseFragment.getResources().getColor(R.color.base_primary));
            }else if(dynamicInfo.getFollowStatus() == 0) {
                findDynamicViewHolder.tvRelationship.setTextColor(mBaseFragment.getResources().getColor(R.color.setting_value_color));
                findDynamicViewHolder.tvRelationship.setBackgroundResource(R.drawable.corner_a1a9b4);
                findDynamicViewHolder.tvRelationship.setText("已关注");
            }else if (dynamicInfo.getFollowStatus() == 2) {
                findDynamicViewHolder.tvRelationship.setTextColor(mBaseFragment.getResources().getColor(R.color.setting_value_color));
                findDynamicViewHolder.tvRelationship.setBackgroundResource(R.drawable.corner_a1a9b4);
                findDynamicViewHolder.tvRelationship.setText("互关注");
            }

        }
        // Each badge is shown only when its flag equals 1.
        findDynamicViewHolder.ivKol.setVisibility(dynamicInfo.getIfKol() == 1 ? View.VISIBLE : View.GONE);
        findDynamicViewHolder.ivHot.setVisibility(dynamicInfo.getIfStick() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Distances in metres. Below 1000 the value stays in metres, so 850 gives "相距850 m". Otherwise
     * it is divided by 1000 and rounded half-up to 2 places, so 1234 gives "相距1.23km". Because
     * doubleValue drops trailing zeros, 1500 gives "相距1.5km".
     */
    private String formatDistance(long distance) {
        String result = "";
        if(distance < 1000) {
            result = "相距" + distance + " m";
        }else {
            BigDecimal dis = new BigDecimal(distance / 1000d).setScale(2, BigDecimal.ROUND_HALF_UP);
            result = "相距" + dis.doubleValue() + "km";
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // RecyclerView asks for the count many times during layout, so the listener receives the
        // current size on each query and not only after a change.
        if(mDataListener != null) {
            mDataListener.onDataChange(mDatas.size());
        }
        return mDatas.size();
    }

    /**
     * Looks up each row's views once and wires their listeners. The listeners read the item at
     * getLayoutPosition() when the click happens, so they stay correct after rows shift.
     */
    class FindDynamicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final ImageView ivHeader;
        private final TextView tvUsername;
        private final TextView tvTime;
        private final TextView tvClockTime;
        private final ExpandableTextView sctvDescription;
        private final GridView gridView;
        private final TextView tvComment;
        private final TextView tvLike;
        private final ImageView ivSex;
        private final TextView tvRelationship;
        private final TextView tvDistance;
        private final View lineDateDistance;
        private final ImageView ivComment;
        private final View ivKol;
        private final View ivHot;
        private final ImageView ivLike;

        public FindDynamicViewHolder(View view) {
            super(view);
            // The layout's root view must be a WalkeConstraintLayout, because the cast fails for
            // any other type.
            final WalkeConstraintLayout constraintLayout = (WalkeConstraintLayout) view;

            ivHeader = view.findViewById(R.id.ifd_ivHeader);
            tvUsername = view.findViewById(R.id.ifd_username);
            tvTime = view.findViewById(R.id.ifd_time);
            tvClockTime = view.findViewById(R.id.ifd_clockTimes);
            tvClockTime.setVisibility(View.GONE);
            sctvDescription = view.findViewById(R.id.expand_text_view);
            ivComment = view.findViewById(R.id.ifd_ivComment);
            ivLike = view.findViewById(R.id.ifd_ivLike);
            gridView = view.findViewById(R.id.ifd_GridView);
            // The grid is made non-clickable, disabled and unfocusable so it does not act as a
            // click target of its own inside the row.
            gridView.setClickable(false);
            gridView.setPressed(false);
            gridView.setEnabled(false);
            gridView.setFocusable(false);

            tvComment = view.findViewById(R.id.ifd_tvComment);
            tvLike = view.findViewById(R.id.ifd_tvLike);
            ivSex = view.findViewById(R.id.ifd_ivSex);
            tvRelationship = view.findViewById(R.id.ifd_tvRelationship);
            lineDateDistance = view.findViewById(R.id.ifd_lineDateDistance);
            tvDistance = view.findViewById(R.id.ifd_tvDistance);
            ivKol = view.findViewById(R.id.ifd_ivKol);
            ivHot = view.findViewById(R.id.ifd_ivHot);

            // These five views share onClick below, which dispatches on the view id.
            tvRelationship.setOnClickListener(this);
            ivHeader.setOnClickListener(this);
            tvUsername.setOnClickListener(this);
            ivLike.setOnClickListener(this);
            tvLike.setOnClickListener(this);

            // A tap on the row or on the description text opens the details through onItemClick;
            // the title span has its own listener set in onBindViewHolder.
            view.setOnClickListener(v -> {
                if(mOnDynamicDetailsClickListener != null) {
                    mOnDynamicDetailsClickListener.onItemClick(getLayoutPosition(), mDatas.get(getLayoutPosition()));
                }
            });

            sctvDescription.getTv().setOnClickListener(v ->{
                Logger.i("tyjdev: ", " FindDynamicViewHolder:  onClick:-------> sctvDescription.getTv()");
                if(mOnDynamicDetailsClickListener != null) {
                    mOnDynamicDetailsClickListener.onItemClick(getLayoutPosition(), mDatas.get(getLayoutPosition()));
                }
            });

            // On the root layout's touch hook, only ACTION_UP records the comment analytics event;
            // the other actions are just logged.
            constraintLayout.setDispatchTouchEvent((view1, event) -> {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    Logger.i("tyjdev: ", " FindDynamicViewHolder:  touchEvent:-------> ACTION_DOWN");
                }else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    Logger.i("tyjdev: ", " FindDynamicViewHolder:  touchEvent:-------> ACTION_MOVE");
                }else if(event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    Logger.i("tyjdev: ", " FindDynamicViewHolder:  touchEvent:-------> ACTION_HOVER_MOVE");
                }else if(event.getAction() == MotionEvent.ACTION_UP) {
                    YMComment(view1);
                    Logger.i("tyjdev: ", " FindDynamicViewHolder:  touchEvent:-------> ACTION_UP");
                }else if(event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    Logger.i("tyjdev: ", " FindDynamicViewHolder:  touchEvent:-------> ACTION_POINTER_UP");
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Follow taps go to the listener, avatar and name taps open the user page, and the two
            // like views both report onLikeClick.
            switch (v.getId()) {
                case R.id.ifd_tvRelationship:
                    if(mOnDynamicDetailsClickListener != null) {
                        mOnDynamicDetailsClickListener.onConcernOrCancel(getLayoutPosition(), mDatas.get(getLayoutPosition()));
                    }
                    break;

                case R.id.ifd_ivHeader:
                    toUserDetail(getLayoutPosition());
                    break;
                case R.id.ifd_username:
                    toUserDetail(getLayoutPosition());
                    break;

                // No break here, so a tap on the heart icon falls through to the like-count case
                // and is handled the same way.
                case R.id.ifd_ivLike:
                    //点赞
                case R.id.ifd_tvLike:

                    DynamicInfo dynamicInfo = mDatas.get(getLayoutPosition());

                    if(mOnDynamicDetailsClickListener != null) {
                        mOnDynamicDetailsClickListener.onLikeClick(getLayoutPosition(), dynamicInfo);
                    }

                    break;
            }

        }
        /**
         * Sends a comment-click analytics event carrying the item id. "推荐" and "附近" get their own
         * event names, and any other type is sent as the follow-page event.
         */
        private void YMComment(View view){
            HashMap<String, String> baseMap = YouMengEventUtil.getEventBaseMap();
            baseMap.put("ChallengeDynamic_ID", mDatas.get(getLayoutPosition()).getId());
            if ("推荐".equals(mType)) {
                Logger.i("tyjdev: ", "友盟--48 发现推荐页对挑战动态评论  DiscoverRecommentPage_ClickChallengeComment");
                MobclickAgent.onEvent(view.getContext(), "DiscoverRecommentPage_ClickChallengeComment", baseMap);
            } else if ("附近".equals(mType)) {
                Logger.i("tyjdev: ", "友盟--52 发现附近页对挑战动态评论  DiscoverNearbyPage_ClickChallengeComment");
                MobclickAgent.onEvent(view.getContext(), "DiscoverNearbyPage_ClickChallengeComment", baseMap);
            } else {
                Logger.i("tyjdev: ", "友盟--55 发现关注页对挑战动态评论  DiscoverFollowPage_ClickChallengeComment");
                MobclickAgent.onEvent(view.getContext(), "DiscoverFollowPage_ClickChallengeComment", baseMap);
            }
        }
    }

    /**
     * Type 1 rows are topics. The server must confirm the topic before its page opens, and result
     * and resultCode must both be 0. On success the topic URL is built from the H5 token and
     * referId. Type 2 rows open the challenge screen for their card id, but only for a logged-in
     * user; others are sent to login. Any other type does nothing.
     */
    private void toTopicOrChallenge(int position) {
        final DynamicInfo dynamicInfo = mDatas.get(position);
        if (dynamicInfo == null) {
            return;
        }

        if (dynamicInfo.getCommentType() == 1) {
            //====检查状态
            final String referId = dynamicInfo.getReferId();
            // The loading dialog is set to false, and bindToLifecycle ties the request to the
            // fragment's lifecycle.
            HttpRequest.getApiService().checkStatus("" + referId)
                    .compose(mBaseFragment.withLoadingDialog(false, FindInfo.class))
                    .compose(mBaseFragment.bindToLifecycle())
                    .subscribe(new ApiSubscriber<FindInfo>(mBaseFragment, false) {
                        @Override
                        public void onSuccess(FindInfo findInfo) {
                            if (findInfo == null) {
                                return;
                            }

                            if (findInfo.getResult() == 0 && findInfo.getResultCode() == 0) {
                                //====检查成功

                                //====话题详情页url
                                String baseUrl = UrlConstants.TOPIC_DETAILS + "?extoken="+ UserManager.Instance().getTokenToH5() + "&id=" + referId;
                                Logger.i("tyjdev: ", " FindDynamicAdapter:  onSuccess:-------> 去话题详情页 id="+referId);
                                WebViewActivity.start(mBaseFragment.getContext(), baseUrl);

                            } else {
                                // A failed check shows the server's description as a toast, and
                                // prefixing with "" turns a null description into text.
                                mBaseFragment.showShortToast("" + findInfo.getDescription());
                            }
                        }

                        @Override
                        protected void onFail(NetError error) {
                            // Network failures get only the base subscriber's handling.
                            super.onFail(error);
                        }
                    });
            //=====end 网络请求

        } else if (dynamicInfo.getCommentType() == 2) {
            // 打卡问题，需要跳到去挑战页
            if(!LoginEntry.Instance().isLogin()) {
                Intent intent = new Intent(mBaseFragment.getContext(), LoginAndRegisterActivity.class);
                mBaseFragment.startActivity(intent);
                return;
            }

            Logger.i("tyjdev: ", " FindDynamicAdapter:  toTopicOrChallenge:-------> title="+dynamicInfo.getReferTitle()+"CardId="+dynamicInfo.getCardId());
            SetChallengeActivityV2.start(mBaseFragment.getContext(), dynamicInfo.getCardId(), true);
        }
    }

    /**
     * A null list is skipped, but the adapter still notifies a full refresh.
     */
    public void clearData() {
        if(mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    // 跳转个人详情页
    private void toUserDetail(int position) {

        if ("推荐".equals(mType)) {
            Logger.i("tyjdev: ", " 友盟--46 发现推荐页点击头像或昵称  DiscoverRecommentPage_ClickHeadOrNickname");
            MobclickAgent.onEvent(mBaseFragment.getContext(), "DiscoverRecommentPage_ClickHeadOrNickname", YouMengEventUtil.getEventBaseMap());
        } else if ("附近".equals(mType)) {
            Logger.i("tyjdev: ", " 友盟--51 发现附近页点击头像或昵称  DiscoverNearbyPage_ClickHeadOrNickname");
            HashMap<String, String> baseMap = YouMengEventUtil.getEventBaseMap();
            baseMap.put("ChallengeDynamic_ID", mDatas.get(position).getId());
            MobclickAgent.onEvent(mBaseFragment.getContext(), "DiscoverNearbyPage_ClickHeadOrNickname", baseMap);
        } else {
            Logger.i("tyjdev: ", " 友盟--54 发现关注页点击头像或昵称  DiscoverFollowPage_ClickHeadOrNickname");
            HashMap<String, String> baseMap = YouMengEventUtil.getEventBaseMap();
            baseMap.put("ChallengeDynamic_ID", mDatas.get(position).getId());
            MobclickAgent.onEvent(mBaseFragment.getContext(), "DiscoverFollowPage_ClickHeadOrNickname", baseMap);
        }

        String focusUserid = mDatas.get(position).getUserId();

        String userHomeUrl = UrlConstants.USER_HOME + "?extoken=" + UserManager.Instance().getTokenToH5() + "&userid=" + focusUserid;
        Logger.i("tyjdev: ", " FindDynamicAdapter:  去用户主页 userid=" + focusUserid);
        WebViewActivity.start(mBaseFragment.getContext(), userHomeUrl);
    }

    /**
     * 刷新 ItemView 的数据
     * @param datas 更新的数据集
     * @param minuteDynamic 要插入的条目
     * @param index 插入的位置
     */
    public void refreshDatas_with_add(List<DynamicInfo> datas, DynamicInfo minuteDynamic, int index) {
        mDatas.clear();
        mDatas.addAll(datas);
        mDatas.add(index, minuteDynamic);
        notifyDataSetChanged();
    }

    /**
     * 返回ItemView的数据
     * @return 当前的数据集
     */
    public List getData() {
        return mDatas;
    }

    /**
     * Null is ignored, while an empty list clears every row.
     */
    public void refreshDatas(List<DynamicInfo> newDatas) {
        if(newDatas == null) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(newDatas);
        notifyDataSetChanged();
    }

    /**
     * 根据点击关注后返回的信息来刷新Adapter的数据
     *
     * @param dynamicInfo 条目信息
     */
    public void concernRefreshDatas(DynamicInfo dynamicInfo) {
        if(dynamicInfo == null || Empty.check(mDatas)) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            if(dynamicInfo.getUserId().equals(mDatas.get(i).getUserId())) {
                mDatas.get(i).setFollowStatus(dynamicInfo.getFollowStatus());
                Log.i("tyjdev", "FindDynamicAdapter concernRefreshDatas(): i=" + i);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Appends and notifies only the new range. For example, with 20 rows and 10 new items, 10 rows
     * are reported inserted starting at 20. An empty or null batch does nothing.
     */
    public void addDatas(List<DynamicInfo> newDatas) {
        if(Empty.check(newDatas)) {
            return;
        }
        int tempSize = mDatas.size();
        Log.i("tyjdev", "FindDynamicAdapter addDatas(): 1 tempSize =" + tempSize);
        try {
            mDatas.addAll(newDatas);
            Log.i("tyjdev", "FindDynamicAdapter addDatas(): 2 tempSize =" + mDatas.size());
            notifyItemRangeInserted(tempSize, newDatas.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An index past the end is clamped to the size. With 25 rows, index 30 appends at 25. Only the
     * upper bound is clamped.
     */
    public void addDatasIndex(DynamicInfo minuteDynamic, int index) {
        if(index > mDatas.size()) {
            index = mDatas.size();
        }
        mDatas.add(index, minuteDynamic);
        notifyItemInserted(index);
    }

    /**
     * May stay null; every use checks for null first, so clicks are then ignored.
     */
    private OnDynamicDetailsClickListener mOnDynamicDetailsClickListener;

    public void setOnDynamicDetailsClickListener(OnDynamicDetailsClickListener listener) {
        mOnDynamicDetailsClickListener = listener;
    }

    /**
     * Declared generic, but the adapter holds it raw and always passes the DynamicInfo at the
     * clicked layout position.
     */
    public interface OnDynamicDetailsClickListener<D> {

        void onItemClick(int whichPosition, D data);

        void onConcernOrCancel(int whichPosition, D data);

        void onLikeClick(int whichPosition, D data);

    }

    /**
     * Receives the item count each time getItemCount runs.
     */
    public interface DataListener {
        void onDataChange(int count);
    }
}
