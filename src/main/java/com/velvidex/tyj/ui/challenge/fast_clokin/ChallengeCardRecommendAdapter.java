/*
 * Binds recommended challenge cards into list rows and decides whether a tapped card may be
 * opened. convert fills the title, taken-places count, cover, run-out badge, share button and
 * description. It then calls setTimeFlag2, which sets the time label and returns a flag (1 not
 * started, 2 ended, 3 open) that both checkRelation and the cover tap use. A cover tap logs an
 * analytics event and refuses entry for a time flag of 1 or 2, a prerequisite lock, or a limited
 * card with no places left; otherwise it fetches the card and opens the setup screen.
 * setNowSysTime must be called before rows bind, because setTimeFlag2 parses that value as the
 * current time.
 */
package com.velvidex.tyj.ui.challenge.fast_clokin;

import android.app.Activity;
import android.text.TextUtils;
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
import com.velvidex.tyj.mvp.event.ShareClickListener;
import com.velvidex.tyj.ui.challenge.SetChallengeActivityV2;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ChallengeCardRecommendAdapter extends BaseQuickAdapter<HcChallengeCardDTO, ChallengeCardRecommendAdapter.VH> {

    private ShareClickListener mShareClickListener;
    /**
     * Time string treated as the current time when comparing each card's begin and end; it is read
     * again on every bind.
     */
    private String nowSysTime;
    public void setNowSysTime(String nowSysTime){
        this.nowSysTime = nowSysTime;
    }


    public ChallengeCardRecommendAdapter(List<HcChallengeCardDTO> data, HcChallengeColumnDTO columnDTO) {
        super(R.layout.item_challenge_card, data);
    }

    @Override
    protected void convert(VH helper, HcChallengeCardDTO item) {
        helper.title.setText(item.getMainTitle());
        // Taken places are total minus surplus: a total of 50 with a surplus of 12 shows "38/50".
        helper.count.setText((item.getTotalNum() - item.getSurplusNum()) + "/" + item.getTotalNum());
        GlideImageLoader.displayChallengeImage(mContext, item.getCoverUrl(), helper.cover);
        // A card is dimmed and badged as run out only when places are limited and none remain; an
        // unlimited card with a surplus of 0 stays normal.
        if (item.getSurplusNum() == 0 && item.getIfLimited() == 1) {
            helper.isRunout.setVisibility(View.VISIBLE);
            helper.itemView.setAlpha(0.4f);
        } else {
            helper.isRunout.setVisibility(View.GONE);
            helper.itemView.setAlpha(1f);
        }
        //分享按钮
        helper.ibt_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share callback is optional; with no listener set, taps on the share button
                // do nothing.
                if (mShareClickListener != null) {
                    mShareClickListener.onShareClick(item);
                }
            }
        });

        if (item.getIfLimited() == 0) {//不限名额时不显示名额数
            helper.count.setVisibility(View.GONE);
        } else {
            helper.count.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(item.getLuckDrawId())) {
            helper.iv_draw.setVisibility(View.VISIBLE);
        } else {
            helper.iv_draw.setVisibility(View.GONE);
        }

        // A reward-point card gets the bonus icon to the right of its title; the else branch
        // clears the icon, which matters when a recycled row showed one before.
        if (item.getIfRewardPoint() == 1) {
            helper.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.match_ico_bonus_big, 0);
        } else {
            helper.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        //挑战卡描述显示
        if (item.getChallengeType() == 1) { // 0-play  1-clock
            // clockInType 0 is described as button clock-in and any other value as image clock-in,
            // both with the day count and the daily window.
            if (item.getClockInType() == 0) {
                helper.description.setText(String.format("按钮打卡  |  %d天%s~%s打卡", item.getCycleDay(),
                        item.getClockInStartTime(), item.getClockInEndTime()));
            } else {
                helper.description.setText(String.format("图片打卡  |  %d天%s~%s打卡", item.getCycleDay(),
                        item.getClockInStartTime(), item.getClockInEndTime()));
            }
        } else {
            // targetType 0 reads as a daily step target, and any other value as a total target
            // over the cycle.
            if (item.getTargetType() == 0) {
                helper.description.setText(String.format("%d天挑战  |  每日%d步", item.getCycleDay(), item.getTargetStep()));
            } else {
                helper.description.setText(String.format("%d天挑战  |  总目标%d步", item.getCycleDay(), item.getTargetStep()));
            }
        }
        /**
         * 设置限时标签
         */
        int setTimeFlag = setTimeFlag2(helper, item);

        // Any "001" id is also non-empty, so checkRelation runs for every card with a prerequisite
        // id. It runs after setTimeFlag2 and may overwrite that lock label, and it may draw a
        // prerequisite lock only when the flag is 3.
        if((TextUtils.equals(item.getRelCardId(), "001")) || !TextUtils.isEmpty(item.getRelCardId())){
            checkRelation(helper, item, (setTimeFlag == 3) );
        }


        //封面点击 （判断是否限时）
        helper.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("dev: ", " 友盟--108我的挑战页_点击推荐挑战卡  MyChallengePage_Recommend_Click");
                HashMap<String, String> eventMap = YouMengEventUtil.getEventBaseMap();
                eventMap.put("Challenge_ID", "" + item.getId());
                eventMap.put("Challenge_Title", "" + item.getMainTitle());
                MobclickAgent.onEvent(v.getContext(), "MyChallengePage_Recommend_Click", eventMap);

                /**
                 * 是否可进入"参与挑战"界面
                 */
                if(setTimeFlag == 1){
                    // setTimeFlag was captured when the row was bound, so these checks reflect the
                    // time of binding, not of the tap. The time checks run before the prerequisite
                    // check, which runs before the places check.
                    ToastUtil.showCusShort(mContext, "未到挑战时间");
                    return;
                }else if(setTimeFlag == 2){
                    ToastUtil.showCusShort(mContext, "挑战卡已结束");
                    return;
                }else if(isRelationLocked(item)){
                    ToastUtil.showCusShort(mContext, "完成\"" + item.getRelCardName() + "\"开启");
                    return;
                }else if(item.getSurplusNum() == 0 && item.getIfLimited() != 0){//已用完
                    return;
                }

                getChallengeCardInfo(item);
            }
        });
    }

    /**
     * 自己的挑战进行中或已成功（checkRelation显示成功或隐藏锁定）
     */
    private boolean isOwnStatusShown(HcChallengeCardDTO item) {
        // True when the user's own status is set and not "0", and is either not "2" or is "2" with
        // a completion rate of exactly "1"; the "1.0" test never changes the result. For example,
        // status "1" gives true, "2" with "1" gives true, "2" with "1.0" gives false, and null
        // gives false.
        String status = item.getChallengeStatus();
        String complement = item.getCompletionRate();
        return !TextUtils.isEmpty(status) && !TextUtils.equals(status, "0")
                && (!TextUtils.equals(status, "2") || (!TextUtils.equals(complement, "1.0") && TextUtils.equals(complement, "1")));
    }

    /**
     * 前置挑战未完成时锁定
     */
    private boolean isRelationLocked(HcChallengeCardDTO item) {
        // Locked when the user's own status is not shown, the card names a prerequisite (non-empty
        // and not "001"), and that prerequisite is not both status "2" and rate "1". For example,
        // relCardId "abc" with relStatus "2" and rate "0.5" is locked.
        return !isOwnStatusShown(item) && !TextUtils.isEmpty(item.getRelCardId()) && !TextUtils.equals(item.getRelCardId(), "001")
                && !(TextUtils.equals(item.getRelStatus(), "2") && TextUtils.equals(item.getRelcompletionRate(), "1"));
    }

    /**
     * 锁定view:（是否有前置挑战/及进度）
     */
    private void checkRelation(VH helper, HcChallengeCardDTO item, boolean canJoin) {
        String status = item.getChallengeStatus();
        // A shown status of "2" replaces the time labels with a success mark; any other shown
        // status hides the lock box, including a time lock set by setTimeFlag2.
        if(isOwnStatusShown(item)){//已完成显示成功，其余隐藏
            if(TextUtils.equals(status, "2")){
                helper.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_relation_challenge_suc, 0, 0);
                helper.tv_suoDing.setText("挑战成功");
                helper.ll_suoding.setVisibility(View.VISIBLE);

                helper.tv_xianshi.setVisibility(View.GONE);
                helper.tv_end.setVisibility(View.GONE);
            }else{
                helper.ll_suoding.setVisibility(View.GONE);
            }
        }else if(isRelationLocked(item) && canJoin){//前置卡未完成  锁定
            helper.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_challenge_clock, 0, 0);
            helper.tv_suoDing.setText("完成\"" + item.getRelCardName() + "\"开启");
            helper.ll_suoding.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 1.表示未到挑战时间，显示锁定标签
     * 2.表示挑战卡已结束，显示结束标签
     * 3.可参与（进行中或不限时）
     */
    private int setTimeFlag2(VH vh, HcChallengeCardDTO item) {
        // Begin and end are reformatted from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm, and now is
        // put into the same pattern, so the comparisons below work at minute precision.
        String beginTimeTag = TimeUtil.getTagTimeStr("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", item.getBeginTime());
        String endTimeTag = TimeUtil.getTagTimeStr("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", item.getEndTime());


        String nowTime = TimeUtil.getFormatDate2("yyyy-MM-dd HH:mm", TimeUtil.getTimestampFromString(mContext, nowSysTime));

        // The code below treats -2 as an unset bound and a negative value as now being before that
        // bound.
        int beginCompare = TimeUtil.compareDate("yyyy-MM-dd HH:mm", nowTime, beginTimeTag);//当前时间与卡开始时间比较
        int endCompare = TimeUtil.compareDate("yyyy-MM-dd HH:mm", nowTime, endTimeTag);
        Logger.i("dev: ", " ChallengeCardRecommendAdapter:  setTimeFlag2:-------> title=" + item.getMainTitle() + "   begin=" + beginCompare + "   end=" + endCompare);

        // Dates are shown with dots in place of dashes; tagtime holds the end date unless the
        // begin-only branch swaps in the begin date.
        String tagtime = endTimeTag.replace("-", ".");
        if((beginCompare == -2) || (endCompare == -2)){//开始或结束时间不限
            // Only an end is set: the card is open (3) with an end label before that time, and
            // ended (2) from then on.
            if((beginCompare == -2) && (endCompare != -2)){
                vh.tv_xianshi.setVisibility(View.VISIBLE);
                if(endCompare < 0){
                    vh.ll_suoding.setVisibility(View.GONE);
                    vh.tv_end.setText(tagtime + " 结束");
                    vh.tv_end.setVisibility(View.VISIBLE);
                    return 3;
                }else{
                    //结束
                    vh.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_challeng_end, 0, 0);
                    vh.tv_suoDing.setText("挑战卡已结束" + "\n ");
                    vh.ll_suoding.setVisibility(View.VISIBLE);
                    vh.tv_end.setVisibility(View.GONE);
                    return 2;
                }
            }else if((beginCompare != -2) && (endCompare == -2)){//只比较开始时间
                vh.tv_xianshi.setVisibility(View.GONE);
                if(beginCompare < 0){
                    //锁定
                    vh.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_challenge_clock, 0, 0);
                    tagtime = beginTimeTag.replace("-", ".");
                    vh.tv_suoDing.setText(tagtime + "\n开启");
                    vh.ll_suoding.setVisibility(View.VISIBLE);
                    vh.tv_end.setVisibility(View.GONE);
                    return 1;
                }else{
                    vh.ll_suoding.setVisibility(View.GONE);
                    vh.tv_end.setVisibility(View.GONE);
                    return 3;//不限时
                }
            }else{
                // Neither bound is set: the card is always open and every time label is hidden.
                vh.ll_suoding.setVisibility(View.GONE);
                vh.tv_xianshi.setVisibility(View.GONE);
                vh.tv_end.setVisibility(View.GONE);
                return 3;//不限时
            }
        }else{
            vh.tv_xianshi.setVisibility(View.VISIBLE);
            // Both bounds are set and now is before the begin: the lock label shows both begin and
            // end, and the card is not open yet.
            if(beginCompare == -1){
                //锁定
                vh.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_challenge_clock, 0, 0);
                String beginTime = beginTimeTag.replace("-", ".");
                vh.tv_suoDing.setText("开启\n" + beginTime + "\n\u2240\n" + tagtime + "\n结束");
                vh.ll_suoding.setVisibility(View.VISIBLE);
                vh.tv_end.setVisibility(View.GONE);
                return 1;
            }
            if(beginCompare >= 0 && endCompare < 0){
                vh.ll_suoding.setVisibility(View.GONE);
                vh.tv_end.setText(tagtime + " 结束");
                vh.tv_end.setVisibility(View.VISIBLE);
                return 3;
            }else if(endCompare < 0){
                return 3;
            }else{
                //结束
                vh.tv_suoDing.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_challeng_end, 0, 0);
                vh.tv_suoDing.setText("挑战卡已结束" + "\n ");
                vh.ll_suoding.setVisibility(View.VISIBLE);
                vh.tv_end.setVisibility(View.GONE);
                return 2;
            }
        }
    }



    /**
     * Replaces the adapter's rows in place and redraws the whole list.
     */
    public void refreshDatas(List<HcChallengeCardDTO> list) {
        getData().clear();
        getData().addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 获得挑战卡详情
     */
    private void getChallengeCardInfo(final HcChallengeCardDTO item) {
        // On success, mContext is cast to BaseActivity to hide its progress dialog. A result of 0
        // opens the setup screen for the returned card's id, and any other result shows the
        // server's description as a toast.
        String data = RequestData.getChallengeCardById(item.getId());
        new RequestPost<>((Activity) mContext, UrlConstants.URL_GET_CHALLENGE_CARD_BY_ID, data).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                BaseActivity activity = (BaseActivity) mContext;
                activity.hideProgressDialog();//隐藏进度
                HcChallengeCardResult cardResult = JSONUtil.parseToJavaBean(json, HcChallengeCardResult.class);
                if (cardResult.getResult() == 0) {
                    // 设置挑战卡
                    SetChallengeActivityV2.start(mContext, cardResult.getChallengeCard().getId(), true);
                } else {
                    activity.showShortToast(cardResult.getDescription());
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    @Override
    public void addData(Collection<? extends HcChallengeCardDTO> newData) {
        // Appends to the backing list and redraws every row, instead of notifying only the
        // inserted range.
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void setShareClickListener(ShareClickListener shareClickListener) {
        mShareClickListener = shareClickListener;
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so that convert only sets
     * their content.
     */
    class VH extends BaseViewHolder {

        TextView title;
        TextView count;
        TextView description;
        ImageView cover;
        ImageView iv_draw;
        ImageView isRunout;
        ImageButton ibt_Share;
        TextView tv_suoDing;
        TextView tv_xianshi;
        TextView tv_end;
        LinearLayout ll_suoding;

        public VH(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.title);
            count = (TextView) convertView.findViewById(R.id.count);
            description = (TextView) convertView.findViewById(R.id.description);
            cover = (ImageView) convertView.findViewById(R.id.cover);
            iv_draw = (ImageView) convertView.findViewById(R.id.iv_draw);
            isRunout = (ImageView) convertView.findViewById(R.id.runout);
            ibt_Share = (ImageButton) convertView.findViewById(R.id.ibt_share);
            tv_suoDing = (TextView) convertView.findViewById(R.id.suoding);
            tv_xianshi = (TextView) convertView.findViewById(R.id.tv_xianshi);
            tv_end = (TextView) convertView.findViewById(R.id.tv_end);
            ll_suoding = (LinearLayout) convertView.findViewById(R.id.ll_suoding);
        }
    }

}
