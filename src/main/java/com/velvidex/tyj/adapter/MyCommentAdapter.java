/*
 * Binds the user's own comments and replies, each a ClockInMyDynamicData, to list rows and wires
 * up the tap on the commented subject. convert fills in the name, avatar, KOL badge, date and
 * comment text, and applies edit mode from the static MyTopicActivity.myCommentIsEdit flag. It
 * then runs a chain of status checks that may replace the subject text and return before any click
 * listener is attached. A tap records an analytics event and opens an info detail page or a topic
 * page, or, for dataType 1, asks the server through getTopicOrDymaic which web page to open.
 * mContext must be a BaseActivity whenever that request runs.
 */
package com.velvidex.tyj.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.ClockInMyDynamicData;
import com.velvidex.tyj.entry.CommentTypeDTO;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.topic.MyTopicActivity;
import com.velvidex.tyj.ui.topic.TopicDetailActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCommentAdapter extends BaseQuickAdapter<ClockInMyDynamicData, BaseViewHolder> {
    /**
     * Used for resources, image loading and starting activities. It is declared as an Activity but
     * cast to BaseActivity in getTopicOrDymaic.
     */
    private Activity mContext;
    /**
     * Reassigned on every bind, so it points at the row currently being bound.
     */
    private RelativeLayout relativeLayout;


    public MyCommentAdapter(Activity context, ArrayList<ClockInMyDynamicData> myCommentList) {
        super(R.layout.item_my_comment, myCommentList);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ClockInMyDynamicData mResult) {
        // Read before the visibility calls below, so its current visibility shows whether this row
        // was already in the edit layout.
        ImageView ivCheck = baseViewHolder.getView(R.id.ivCheck);
        baseViewHolder.setText(R.id.tvName, mResult.getNickname());
        // A null subject shows as empty text, and the empty case is handled again after the status
        // checks.
        baseViewHolder.setText(R.id.tvContent, (mResult.getSubject() == null) ? "" : mResult.getSubject());
        ImageView ivPhoto = baseViewHolder.getView(R.id.ivPhoto);
        // An ifKol of 1 shows the KOL badge, and any other value hides it.
        baseViewHolder.getView(R.id.imc_ivKol).setVisibility(mResult.getIfKol() == 1 ? View.VISIBLE : View.GONE);
        GlideImageLoader.displayDefaultImg(mContext, mResult.getPhoto(), R.mipmap.img_head, ivPhoto);
        // Shows the creation time cut to characters 0 to 10 by DataUtils.vailSubStr.
        baseViewHolder.setText(R.id.tvDate, DataUtils.vailSubStr(mResult.getCreateTime(), 0, 10));
        relativeLayout = baseViewHolder.getView(R.id.rlComment);
        if (mResult.isChecked()) {
            baseViewHolder.setImageResource(R.id.ivCheck, R.mipmap.interest_icon_sel);
        } else {
            baseViewHolder.setImageResource(R.id.ivCheck, R.mipmap.interest_icon_nor);
        }

        // In edit mode the content block slides 12dp to the right to make room for the check icon.
        // The slide is animated over 100 ms only when the icon was hidden, meaning the row is
        // entering edit mode. A row already showing the icon gets a 0 ms run that only sets the
        // offset, so rebinds do not replay the animation.
        if (MyTopicActivity.myCommentIsEdit) {
            int mDuration;
            if (ivCheck.getVisibility() == View.GONE) {
                mDuration = 100;
            } else {
                mDuration = 0;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(relativeLayout, "translationX",
                    new float[]{0, AppUtil.dp2px(12.0F)});
            animator.setDuration(mDuration);
            animator.start();
            baseViewHolder.setVisible(R.id.ivCheck, true);
        } else {
            // Leaving edit mode resets the slide only for rows that were showing the icon, since a
            // row that never shifted needs no reset.
            if (ivCheck.getVisibility() == View.VISIBLE) {
                relativeLayout.setTranslationX(0);
            }
            baseViewHolder.setVisible(R.id.ivCheck, false);
        }


        // An ifReply of 0 is a plain comment. Otherwise the text is "回复" plus the replied
        // nickname, ":" and the content, with the nickname coloured grey.
        if (mResult.getIfReply() == 0) {
            baseViewHolder.setText(R.id.tvComment, mResult.getContent());
        } else {
            String str = "回复" + mResult.getReplyedNickname() + ":" + mResult.getContent();
            // The first occurrence of the nickname marks the span. With the nickname "abc" the
            // text starts "回复abc:", so indexStart is 2 and indexEnd is 5. The replied nickname
            // must be non-null here.
            int indexStart = str.indexOf(mResult.getReplyedNickname());//指定字符开始的位置
            int indexEnd = mResult.getReplyedNickname().length() + indexStart;//指定字符结束的位置
            SpannableStringBuilder spannable = new SpannableStringBuilder(str);
            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_909090)), indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            baseViewHolder.setText(R.id.tvComment, spannable);

        }
        // Cleared first because rows are recycled, and the early returns below must not leave a
        // listener from a previous item.
        baseViewHolder.setOnClickListener(R.id.tvContent, null);
        int subjectType = mResult.getSubjectType();
        int subjectStatus = mResult.getSubjectStatus();
        int commentStatus = mResult.getCommentStatus();
        // subjectType 0 checks only for a deleted subject (-1). Types 1 and 2 check for a deleted,
        // off-shelf or blocked subject and then a blocked comment. Any other type checks only for
        // an invalid clock-in dynamic (commentType 2 with a non-zero commentStatus). Each hit
        // shows a notice in tvContent and returns, so the row cannot be tapped.
        if (subjectType == 0) {
            if (subjectStatus == -1) {
                baseViewHolder.setText(R.id.tvContent, "抱歉，该资讯已被删除");
                return;
            }
        } else if (subjectType == 1 || subjectType == 2) {
            if (subjectStatus == -1) {
                baseViewHolder.setText(R.id.tvContent, "抱歉，该话题已被删除");
                return;
            }
            if (subjectStatus == 1) {
                if (mResult.getCommentType() == 0) {
                    baseViewHolder.setText(R.id.tvContent, "抱歉，该资讯已下架");
                } else {
                    baseViewHolder.setText(R.id.tvContent, "抱歉，该话题已被管理员屏蔽");
                }

                return;
            }
            // A blocked replied-to comment (commentType 3 with a non-zero replyCommentStatus)
            // replaces the comment text but does not return, so the later checks and the click
            // listener still apply.
            if (mResult.getCommentType() == 3) {
                if (mResult.getReplyCommentStatus() != 0) {
                    baseViewHolder.setText(R.id.tvComment, "抱歉，该评论已被管理员屏蔽");
                }
            }
            if (commentStatus != 0) {
                baseViewHolder.setText(R.id.tvContent, "抱歉，该评论已被管理员屏蔽");
                return;
            }

        } else {
            if (mResult.getCommentType() == 2 && mResult.getCommentStatus() != 0) {
                baseViewHolder.setText(R.id.tvContent, "打卡动态已失效");
                return;
            }
        }
        // A null or empty subject shows "未知" and, like the notices above, leaves the row with
        // nothing to tap.
        if (TextUtils.isEmpty(mResult.getSubject())) {
            baseViewHolder.setText(R.id.tvContent, "未知");
            return;
        }
        // The listener captures mResult, so a tap acts on the item bound at that time. A rebind
        // replaces the listener.
        baseViewHolder.setOnClickListener(R.id.tvContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("walke", "MyCommentAdapter 友盟--104 我的动态_我参与的话题  MyNews_MyTopic");
                HashMap<String, String> eventMaps = YouMengEventUtil.getEventBaseMap();
                eventMaps.put("Topic_Title", mResult.getSubject());
                eventMaps.put("Topic_ID", mResult.getReferId());
                MobclickAgent.onEvent(v.getContext(), "MyNews_MyTopic", eventMaps);
                // commentType 0 opens the info detail page. Its URL is built from the current
                // environment's info base, "/review" and the item's cmsUrl. Any other type leads
                // to a topic.
                if (mResult.getCommentType() == 0) {
//                    资讯跳转
                    Logger.i("walke: ", " MyCommentAdapter:  onClick:------->  TODO: 2019/3/7 跳转到资讯页面");
                    HealthInfoDetailsActivity.start(v.getContext(), mResult.getReferId(), null, EnvConfig.ENV.getAppConnect().getInfoUrl() + "/review" + mResult.getCmsUrl(), mResult.getSubject());
                } else {
//                    话题跳转
                    if (mResult.getDataType() == 1) {
                        Log.i("walke: ", " MyCommentAdapter:  onClick:-------> TODO: 2019/3/7   checkType");
                        getTopicOrDymaic(mResult.getReferId(), mResult.getCommentType());
                    } else {
                        Log.i("walke: ", " MyCommentAdapter:  onClick:-------> result.getDataType()=" + mResult.getDataType());

                        TopicDetailActivity.toActivity(mContext, mResult.getReferId());
                    }
                }

            }
        });

    }

    /**
     * Asks the server what kind of item referId is, then opens the matching web page.
     */
    private void getTopicOrDymaic(String referId, int commentType) {
        // The loading dialog and lifecycle binding come from the host BaseActivity, so the request
        // shows progress and is tied to that activity's lifecycle.
        HttpRequest.getApiService().getCommentType(referId)
                .compose(((BaseActivity) mContext).withLoadingDialog(true, CommentTypeDTO.class))
                .compose(((BaseActivity) mContext).bindToLifecycle())
                .subscribe(new ApiSubscriber<CommentTypeDTO>((BaseActivity) mContext) {

                    @Override
                    public void onSuccess(CommentTypeDTO data) {
                        // A null body is ignored and nothing is shown.
                        if (data == null) {
                            return;
                        }
                        // A result of 0 means success, and resultCode then picks the page: 1 opens
                        // the comment details, 2 opens the clock-in dynamic details, and any other
                        // code does nothing.
                        if (data.getResult() == 0) {
                            int type = data.getResultCode();
                            Logger.i("walke: ", " MyCommentAdapter:  onSuccess:-------> referId=" + referId + "   getId()=" + data.getId());
                            switch (type) {
                                case 1:
                                    // Both URLs carry the user's H5 token as extoken plus the id,
                                    // passed as id for comments and as clockId for dynamics.
                                    WebTopicAndDynamicActivity.start(mContext, UrlConstants.DETAILS_COMMENT + "extoken=" + UserManager.Instance().getTokenToH5() + "&id=" + referId);
                                    break;
                                case 2:
                                    WebTopicAndDynamicActivity.start(mContext, UrlConstants.DETAILS_DYNAMIC + "extoken=" + UserManager.Instance().getTokenToH5() + "&clockId=" + referId);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // A non-zero result only logs the server's error message, and nothing
                            // is shown to the user.
                            String errMsg = data.getErrorMsg();
                            Logger.i(MyCommentAdapter.class, "getTopicOrDymaic:" + errMsg);
                        }
                    }

                    // The base subscriber handles the failure first, then the error message is
                    // logged.
                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        String message = error.getMessage();
                        Logger.e(MyCommentAdapter.class, "getTopicOrDymaic:" + message);

                    }
                });

    }


}
