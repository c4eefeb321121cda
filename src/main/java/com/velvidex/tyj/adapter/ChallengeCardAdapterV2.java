/*
 * Binds challenge cards into list rows and routes a tap on a card's cover towards configuring that
 * challenge. For each row, convert fills in the title, progress, cover and description. It then
 * calls setTimeFlag2, which compares the server time against the card's begin and end times, sets
 * the time overlay and returns a state of 1, 2 or 3. For chained cards, checkRelation may then
 * redraw that overlay. A cover tap runs a fixed series of guards; each blocking guard shows a
 * toast and the disclaimer dialog, and only a logged-in user who passes all of them goes on to
 * checkLimited, then getChallengeCardInfo, then SetChallengeActivityV2. The setters (server time,
 * rel type, limit flag, share callback) are shared state that convert and the click handlers read,
 * and mContext is cast to Activity and BaseActivity throughout.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeCardDTO;
import com.velvidex.tyj.entry.HcChallengeCardResult;
import com.velvidex.tyj.entry.HcChallengeColumnDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.ui.challenge.SetChallengeActivityV2;
import com.velvidex.tyj.ui.challenge.fast_clokin.MyChallengeActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.login.ReLogin;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.LoginUtil;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.dialog.DialogWeb;
import com.velvidex.tyj.view.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ChallengeCardAdapterV2 extends BaseQuickAdapter<HcChallengeCardDTO, ChallengeCardAdapterV2.VH> {

    /**
     * Callback for the share button. When it is null, share taps do nothing, whether or not the
     * user is logged in.
     */
    private ReLogin mReLogin;
    /**
     * Only the value 1 is tested, in getChallengeCardInfo, where it selects the id-only way of
     * opening the setup screen.
     */
    private int relType;
    /**
     * Read when the cover is tapped, not when the row is bound, so a change made through
     * updateLimit applies to all rows without rebinding. Only the value 1 blocks the tap.
     */
    private int exceedLimit;//是否超出限定次数
    /**
     * Stays -1 when the two-argument constructor is used, and is forwarded unchanged to
     * SetChallengeActivityV2.
     */
    private int ruleType = -1;
    /**
     * Column context that is only passed through to the setup screen when relType is not 1.
     */
    private HcChallengeColumnDTO mMHcChallengeColumnDTO;
    /**
     * Server time string that every row is compared against instead of the device clock. It is
     * read on each bind, so set it before the data is shown.
     */
    private String nowSysTime;

    public ChallengeCardAdapterV2(List<HcChallengeCardDTO> data, int ruleType, HcChallengeColumnDTO mHcChallengeColumnDTO) {
        super(R.layout.item_challenge_card, data);
        this.ruleType = ruleType;
        this.mMHcChallengeColumnDTO = mHcChallengeColumnDTO;
    }

    /**
     * Leaves ruleType at its default of -1.
     */
    public ChallengeCardAdapterV2(List<HcChallengeCardDTO> data,  HcChallengeColumnDTO mHcChallengeColumnDTO) {
        super(R.layout.item_challenge_card, data);
        this.mMHcChallengeColumnDTO = mHcChallengeColumnDTO;

    }

    public void setRelType(int relType) {
        this.relType = relType;
    }

    /**
     * Takes effect only for rows bound after the call; rows already on screen keep their computed
     * time state until they are rebound.
     */
    public void setNowSysTime(String nowSysTime) {
        this.nowSysTime = nowSysTime;
    }

    /**
     * Runs for every bind of a recycled row, so each visibility, alpha and drawable is set on both
     * branches; otherwise a row would keep the state of the card it showed before.
     */
    @Override
    protected void convert(final VH helper, final HcChallengeCardDTO card) {

        helper.title.setText(card.getMainTitle());
        // Shows the used count over the total, for example a total of 50 with 12 left gives
        // "38/50".
        helper.count.setText((card.getTotalNum() - card.getSurplusNum() )+ "/" + card.getTotalNum());
        GlideImageLoader.displayChallengeImage(mContext, card.getCoverUrl(), helper.cover);
        // The faded "run out" look is used only for limited cards with nothing left. The else
        // branch resets alpha to 1 so that a reused row is not left faded.
        if (card.getSurplusNum() == 0 && card.getIfLimited() == 1) {
            helper.isRunout.setVisibility(View.VISIBLE);
            helper.itemView.setAlpha(0.4f);
        } else {
            helper.isRunout.setVisibility(View.GONE);
            helper.itemView.setAlpha(1f);
        }
        // A logged-in user shares the card, and anyone else is sent to re-login. Both paths go
        // through mReLogin.
        helper.ibt_Share.setOnClickListener(v -> {
            if(LoginEntry.Instance().isLogin()){
                if (mReLogin != null)
                    mReLogin.toShare(card);
            }else{
                if (mReLogin != null)
                    mReLogin.reLogin();
            }
        });
        if(!TextUtils.isEmpty(card.getLuckDrawId())){
            helper.iv_draw.setVisibility(View.VISIBLE);
        }else{
            helper.iv_draw.setVisibility(View.GONE);
        }
        // Unlimited cards (ifLimited 0) hide the progress count, since a total means nothing for
        // them.
        if (card.getIfLimited() == 0) {
            helper.count.setVisibility(View.GONE);
        } else {
            helper.count.setVisibility(View.VISIBLE);
        }

        if(card.getIfRewardPoint() == 1){
            helper.title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.match_ico_bonus_big,0);
        }else{
            helper.title.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        //根据描述
        if (card.getChallengeType() == 1) {    //打卡
            // Clock-in cards: type 0 is button clock-in and any other type is picture clock-in.
            // For example, 7 days from 06:00 to 08:00 reads "按钮打卡  |  7天06:00~08:00打卡".
            if(card.getClockInType() == 0){
                helper.description.setText(String.format("按钮打卡  |  %d天%s~%s打卡", card.getCycleDay(), card.getClockInStartTime(), card.getClockInEndTime()));
            }else{
                helper.description.setText(String.format("图片打卡  |  %d天%s~%s打卡", card.getCycleDay(), card.getClockInStartTime(), card.getClockInEndTime()));
            }
        } else {                                //运动挑战任务
            // Step challenges: targetType 0 is a per-day step goal, and any other value is a total
            // over the whole cycle.
            if (card.getTargetType() == 0) { //目标类型为每日
                helper.description.setText(String.format("%d天挑战  |  每日%d步", card.getCycleDay(), card.getTargetStep()));
            } else {                        //目标类型为累计
                helper.description.setText(String.format("%d天挑战  |  总目标%d步", card.getCycleDay(), card.getTargetStep()));
            }
        }
        // This must run before checkRelation, because checkRelation may overwrite the overlay it
        // sets and only draws the lock when the result is 3 (open).
        int timeType = setTimeFlag2(helper, card);
        // Because "001" is itself non-empty, this amounts to "relCardId is non-empty". Cards
        // without one keep the overlay from setTimeFlag2.
        if(TextUtils.equals(card.getRelCardId(),"001")||!TextUtils.isEmpty(card.getRelCardId())) {
            //根据完成情况以及关联关系来确定展示方式
            checkRelation(helper, card, timeType== 3);
        }
        // The guards run in this order: not yet started, chain state, ended, over the limit, sold
        // out, then login. The first one that matches returns after showing the disclaimer.
        helper.cover.setOnClickListener(v -> {
            Logger.i("walke: ", " 友盟--41挑战主题详情页挑战卡点击  ChallengeSubjectDetailPage_ChallengeCardClick");
            HashMap eventBaseMap = YouMengEventUtil.getEventBaseMap();
            eventBaseMap.put("ChallengeCard_ID", "" + card.getId());
            MobclickAgent.onEvent(v.getContext(), "ChallengeSubjectDetailPage_ChallengeCardClick", eventBaseMap);
            // timeType was captured when the row was bound, so a row left on screen past its begin
            // or end time keeps its old state until it is rebound.
            if (timeType == 1) {
                ToastUtil.showCusShort(mContext, "未到挑战时间");
                showDiaWeblog(card.getId());
                return;
            }
            if (TextUtils.equals(card.getRelCardId(),"001")||!TextUtils.isEmpty(card.getRelCardId())){
                // Status "2" together with a completion rate of exactly "1" counts as already won,
                // and the toast wording depends on whether this is the last card in the chain.
                if (TextUtils.equals(card.getChallengeStatus(), "2") &&
                        TextUtils.equals(card.getCompletionRate(), "1")) {
                    if (card.getIfLastRelCard() == 1) {
                        ToastUtil.showCusShort(mContext, "挑战成功了哦～\n快去玩其它挑战吧");
                    } else {
                        ToastUtil.showCusShort(mContext, "挑战成功了哦～\n快挑战下一张卡吧");
                    }
                    showDiaWeblog(card.getId());
                    return;
                }
                // The card is locked when its own status is "0" or empty and either (it is not the
                // chain head "001" and the previous card's rate is not "1") or (the previous rate
                // is "1" but its status is not "2"). For example, relCardId "A12",
                // relcompletionRate "0.5" and an empty status give a locked card.
                boolean issuo = (TextUtils.equals(card.getChallengeStatus(), "0") || (TextUtils.isEmpty(card.getChallengeStatus())))
                        &&(!(TextUtils.equals(card.getRelCardId(),"001")||TextUtils.equals(card.getRelcompletionRate(), "1"))
                        ||(TextUtils.equals(card.getRelcompletionRate(), "1")&&!TextUtils.equals(card.getRelStatus(), "2")));
                if(issuo){
                    ToastUtil.showCusShort(mContext, "完成上一个挑战后\n才可以开启哦～");
                    showDiaWeblog(card.getId());
                    return;
                }
                // Status "1" means the challenge is already running, so it cannot be opened again.
                if(TextUtils.equals(card.getChallengeStatus(), "1")){
                    ToastUtil.showCusShort(mContext, "你正在挑战中哦～");
                    showDiaWeblog(card.getId());
                    return;
                }
            }
            if (timeType == 2) {
                ToastUtil.showCusShort(mContext, "挑战卡已结束");
                showDiaWeblog(card.getId());
                return;
            }
            if (exceedLimit == 1) {
                ToastUtil.showCusShort(mContext, "已超出挑战次数");
                showDiaWeblog(card.getId());
                return;
            }
            // The sold-out check uses != 0, unlike the == 1 used when binding, so any limited
            // value blocks the tap here. This guard shows only the disclaimer, with no toast.
            if (card.getSurplusNum() == 0 && card.getIfLimited() != 0) {
                showDiaWeblog(card.getId());
                return;
            }
            // Requires mContext to be an Activity for the login redirect.
            if (LoginEntry.Instance().isLogin()) {
                checkLimited(card);
            } else {
                LoginUtil.toLoginKeepIfClose((Activity) mContext, 0);
            }
        });
    }

    /**
     * && binds tighter than ||, so the first branch is entered for started cards (status not empty
     * and not "0") unless the status is "2" and the rate is not exactly "1". In that branch,
     * status "2" shows the success overlay and hides the time labels, and any other status hides
     * the overlay.
     */
    private void checkRelation(VH helper, HcChallengeCardDTO card, boolean timeFlag2) {
        if(!TextUtils.isEmpty(card.getChallengeStatus())&&!TextUtils.equals(card.getChallengeStatus(), "0")&&
                (!TextUtils.equals(card.getChallengeStatus(), "2")||!TextUtils.equals(card.getCompletionRate(),"1.0")
                        &&TextUtils.equals(card.getCompletionRate(),"1"))){
            if(TextUtils.equals(card.getChallengeStatus(), "2")){
                helper.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_relation_challenge_suc,0, 0);
                helper.tv_suoDing.setText("挑战成功");
                helper.ll_suoding.setVisibility(View.VISIBLE);
                helper.tv_xianshi.setVisibility(View.GONE);
                helper.tv_end.setVisibility(View.GONE);
            }else {
                helper.ll_suoding.setVisibility(View.GONE);
            }
        }else if(!TextUtils.equals(card.getRelCardId(),"001")&&(!TextUtils.equals(card.getRelStatus(), "2") ||
                !TextUtils.equals(card.getRelcompletionRate(), "1")) && timeFlag2){
            //有关联关系,展示
            helper.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_challenge_clock, 0, 0);
            // The second branch is for cards that are not started, are not the chain head, and
            // whose predecessor has not both reached status "2" and a rate of "1", while the time
            // window is open. For example, a predecessor named 晨跑 gives the text 完成"晨跑"开启.
            helper.tv_suoDing.setText("完成"+"\""+ card.getRelCardName() +"\""+"开启");
            helper.ll_suoding.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Holds the row's views, looked up once when the holder is built, so convert does not search
     * the layout on every bind.
     */
    class VH extends BaseViewHolder {
        TextView title, count, description;
        ImageView cover;
        ImageView isRunout;
        ImageButton ibt_Share;
        TextView tv_suoDing;
        TextView tv_xianshi;
        TextView tv_end;
        LinearLayout ll_suoding;
        ImageView iv_draw;

        public VH(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            description = (TextView) view.findViewById(R.id.description);
            cover = (ImageView) view.findViewById(R.id.cover);
            isRunout = (ImageView) view.findViewById(R.id.runout);
            ibt_Share = (ImageButton) view.findViewById(R.id.ibt_share);
            tv_suoDing = (TextView) view.findViewById(R.id.suoding);
            tv_xianshi = (TextView) view.findViewById(R.id.tv_xianshi);
            tv_end = (TextView) view.findViewById(R.id.tv_end);
            ll_suoding = (LinearLayout) view.findViewById(R.id.ll_suoding);
            iv_draw = (ImageView) view.findViewById(R.id.iv_draw);
        }
    }

    /**
     * 根据开始、结束时间设置卡片的时间展示
     *
     * @return 1：未到挑战时间，2：挑战卡已结束，3：可以挑战
     */

    private int setTimeFlag2(VH mHolder, HcChallengeCardDTO card) {
        // Both card times are cut from seconds to minutes, so all three strings compared below
        // share the "yyyy-MM-dd HH:mm" format.
        String tagB = TimeUtil.getTagTimeStr("yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm:ss",card.getBeginTime());
        String tagE = TimeUtil.getTagTimeStr("yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm:ss",card.getEndTime());
        // The current time comes from nowSysTime, converted to a timestamp and then formatted, not
        // from the device clock.
        String currentTime = TimeUtil.getFormatDate2("yyyy-MM-dd HH:mm",
                TimeUtil.getTimestampFromString(mContext, nowSysTime));
        // The code treats a result of -2 separately from the other results, and reads other
        // negative results as the current time being before the target.
        int beginFlag2 = TimeUtil.compareDate("yyyy-MM-dd HH:mm",currentTime,tagB);
        int endFlag2 = TimeUtil.compareDate("yyyy-MM-dd HH:mm",currentTime,tagE);

        // Dashes become dots for display, and this string is reused by several branches below.
        String endTimeStr = tagE.replace("-", ".");
        // When one comparison gives -2, only the other comparison decides the state. When both
        // give -2, the card counts as open with every overlay hidden.
        if(beginFlag2 == -2 || endFlag2 == -2) {
            if(beginFlag2 == -2 && endFlag2 != -2){
                if(endFlag2 < 0){
                    mHolder.ll_suoding.setVisibility(View.GONE);
                    mHolder.tv_xianshi.setVisibility(View.VISIBLE);
                    String text = endTimeStr + " 结束";
                    mHolder.tv_end.setText(text);
                    mHolder.tv_end.setVisibility(View.VISIBLE);
                    return 3;
                }else{
                    mHolder.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_challeng_end, 0, 0);
                    String text = "挑战卡已结束\n ";
                    mHolder.tv_suoDing.setText(text);
                    mHolder.ll_suoding.setVisibility(View.VISIBLE);
                    mHolder.tv_xianshi.setVisibility(View.VISIBLE);
                    mHolder.tv_end.setVisibility(View.GONE);
                    return 2;
                }

            }else if(beginFlag2 != -2){
                if(beginFlag2 < 0){
                    mHolder.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ic_challenge_clock,0, 0);
                    String beginTimeStr = tagB.replace("-", ".");
                    String text = beginTimeStr + "\n开启";
                    mHolder.tv_suoDing.setText(text);
                    mHolder.ll_suoding.setVisibility(View.VISIBLE);
                    mHolder.tv_xianshi.setVisibility(View.GONE);
                    mHolder.tv_end.setVisibility(View.GONE);
                    return 1;
                }else{
                    mHolder.ll_suoding.setVisibility(View.GONE);
                    mHolder.tv_xianshi.setVisibility(View.GONE);
                    mHolder.tv_end.setVisibility(View.GONE);
                    return 3;
                }

            }else{
                mHolder.ll_suoding.setVisibility(View.GONE);
                mHolder.tv_xianshi.setVisibility(View.GONE);
                mHolder.tv_end.setVisibility(View.GONE);
                return 3;
            }

        }else{
            // -1 against the begin time means the card has not started yet, so the full
            // begin-to-end range is shown in the overlay.
            if(beginFlag2 == -1){
                mHolder.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ic_challenge_clock,0, 0);
                String beginTimeStr = tagB.replace("-", ".");
                String text = "开启\n"+beginTimeStr + "\n≀\n"+endTimeStr+"\n结束";
                mHolder.tv_suoDing.setText(text);
                mHolder.ll_suoding.setVisibility(View.VISIBLE);
                mHolder.tv_xianshi.setVisibility(View.VISIBLE);
                mHolder.tv_end.setVisibility(View.GONE);
                return 1;
            }else if(beginFlag2 >= 0 && endFlag2 < 0){
                //已开始，且当前时间小于结束时间
                mHolder.ll_suoding.setVisibility(View.GONE);
                mHolder.tv_xianshi.setVisibility(View.VISIBLE);
                String text = endTimeStr + " 结束";
                mHolder.tv_end.setText(text);
                mHolder.tv_end.setVisibility(View.VISIBLE);
                return 3;
            }else if(endFlag2 < 0){
                return 3;
            }else{
                // Reached when the current time is at or after the end time, so the card shows as
                // ended.
                mHolder.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.icon_challeng_end,0, 0);
                String text = "挑战卡已结束\n ";
                mHolder.tv_suoDing.setText(text);
                mHolder.ll_suoding.setVisibility(View.VISIBLE);
                mHolder.tv_xianshi.setVisibility(View.VISIBLE);
                mHolder.tv_end.setVisibility(View.GONE);
                return 2;
            }
        }

    }

    /**
     * Replaces the contents of the adapter's own list in place and redraws every row, instead of
     * swapping in the caller's list.
     */
    public void refreshDatas(List<HcChallengeCardDTO> challengeCardDTOS) {
        getData().clear();
        getData().addAll(challengeCardDTOS);
        notifyDataSetChanged();
    }

    /**
     * 校验用户挑战是否超限
     */
    private void checkLimited(final HcChallengeCardDTO card) {
        ((BaseActivity)mContext).showProgressDialog(null);
        // The progress dialog shown just before this call is closed on every outcome: by
        // getChallengeCardInfo on result 0, by showLimitedDialog on other results, and directly on
        // -100 or on error.
        String msg = RequestData.checkUserChallengeLimited(card.getId(), LoginEntry.Instance().getUserId());
        new RequestPost<>((Activity) mContext, UrlConstants.URL_CHECK_USER_CHALLENGE_LIMITED, msg).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                Result r = JSONUtil.parseToJavaBean(result, Result.class);
                // 0 means the user is under the limit, and the card's details are fetched next.
                // Any other value except -100 shows the server's description in the limit dialog.
                if (r.getResult() == 0) {
                    getChallengeCardInfo(card);
                } else if (r.getResult() != -100) {
                    showLimitedDialog(r.getDescription());
                } else {
                    ((BaseActivity)mContext).hideProgressDialog();
                }
            }

            @Override
            public void onError(String errorMsg) {
                ((BaseActivity)mContext).hideProgressDialog();
            }
        });
    }


    private void showToLoginDialog(){
        CommonDialog dialog = new CommonDialog(mContext);
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.setPositiveButton("去登录", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                Intent i = new Intent(mContext, LoginAndRegisterActivity.class);
                mContext.startActivity(i);
                return true;
            }
        });
        dialog.setContent("登录后才能配置挑战卡哦~");
        dialog.show();
    }

    /**
     * 获取挑战卡详情
     *
     * @param card
     */
    private void getChallengeCardInfo(HcChallengeCardDTO card) {
        // This is the second request in the tap chain. It hides the progress dialog that
        // checkLimited opened before it reads the response.
        String body = RequestData.getChallengeCardById(card.getId());
        new RequestPost<>((Activity) mContext, UrlConstants.URL_GET_CHALLENGE_CARD_BY_ID, body).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("LHT----","response: "+ruleType);
                //隐藏加载框
                ((BaseActivity)mContext).hideProgressDialog();
                HcChallengeCardResult r = JSONUtil.parseToJavaBean(result, HcChallengeCardResult.class);
                if (r.getResult() == 0) {
                    // With relType 1, only the card id and a true flag are passed. Otherwise the
                    // full card object, ruleType and column are passed.
                    if (relType == 1){
                        SetChallengeActivityV2.start(mContext,r.getChallengeCard().getId(),true);
                    }else {
                        SetChallengeActivityV2.start(mContext, r.getChallengeCard(), ruleType, mMHcChallengeColumnDTO);
                    }
                } else {
                    ((BaseActivity)mContext).showShortToast(r.getDescription());
                }
            }

            @Override
            public void onError(String errorMsg) {
                ((BaseActivity)mContext).hideProgressDialog();
            }
        });
    }

    /**
     * 单日挑战任务限制提示
     */
    private void showLimitedDialog(String msg) {
        //隐藏加载框
        ((BaseActivity)mContext).hideProgressDialog();
        // The dialog cannot be dismissed by back or an outside touch. Its positive button opens
        // the user's own challenge list.
        CommonDialog dialog = new CommonDialog(mContext);
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.setPositiveButton("去完成", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                MyChallengeActivity.start(mContext);
                return true;
            }
        });

        SpannableString spannableString = new SpannableString(msg);
        // Colors a single character: the first "1" in the message, or the first "5" if there is no
        // "1". For example, "今日已参加1次" highlights the "1". 17 is the value of
        // Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        if (msg.indexOf("1") != -1 || msg.indexOf("5") != -1) {
            int index = msg.indexOf("1");
            if (index == -1) {
                index = msg.indexOf("5");
            }
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#18C8A1")), index, index + 1, 17);
            dialog.setContent(spannableString);
        } else {
            dialog.setContent(msg);
        }

        // If the activity is finishing, the dialog is not shown. The progress dialog was already
        // hidden at the top of this method.
        if (((BaseActivity)mContext).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Must be set for the share button to do anything, because the share handler calls nothing
     * while this is null.
     */
    public void setmReLogin(ReLogin mReLogin) {
        this.mReLogin = mReLogin;
    }

    /**
     * 追加数据并刷新
     *
     * @param data
     */
    @Override
    public void addData(Collection<? extends HcChallengeCardDTO> data) {
        // Appends to the backing list and then redraws every row, instead of notifying only the
        // inserted range.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Updates the flag that cover taps read, so no rebind is needed.
     */
    public void updateLimit(int exceedLimit) {
        this.exceedLimit = exceedLimit;
    }

    /**
     * 展示挑战免责声明
     */
    private void showDiaWeblog(String cardId) {
        // Appends "cardId=" and the id straight onto the statement URL constant. Every blocked
        // cover tap shows this dialog, and an outside touch does not close it.
        String html = UrlConstants.URL_CHALLENGE_STATEMENT + "cardId=" + cardId;
        DialogWeb dialogWeb = new DialogWeb(mContext, html);
        dialogWeb.setCanceledOnTouchOutside(false);
        dialogWeb.show();
    }

}
