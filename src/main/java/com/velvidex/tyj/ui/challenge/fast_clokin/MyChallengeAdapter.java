/*
 * Binds a list of HcChallengeInfoDTO entries into challenge cards in a RecyclerView. Each card
 * shows the title, cover image, target line, end-day badge, lucky-draw icons and a progress line,
 * and its form depends on whether the challenge has started and whether it counts steps or uses
 * clock-in. The quick clock-in button stores the challenge id in mClockID and checks the clock-in
 * time window. It then either opens the image publish screen or calls ClockIn.clockIn, whose
 * success callback updates the same DTO in place and re-binds that row. Callers read the pending
 * clock-in back through getClockChallenge, getClockID and getClockPosition, and get results
 * through the OnCheckInResult listener.
 */
package com.velvidex.tyj.ui.challenge.fast_clokin;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ClockInSucBean;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockPublishActivity;
import com.velvidex.tyj.ui.challenge.domain.ClockIn;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.util.ChallengeNavigationUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyChallengeAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating, resources and toasts, and cast to Activity when image clock-in opens its
     * publish screen, so for that path it must be an Activity.
     */
    Context mContext;
    /**
     * Held by reference, not copied: refreshData and deleteData change this same list, so the
     * caller's list changes with it.
     */
    private List<HcChallengeInfoDTO> challenges;
    /**
     * Time in milliseconds of the last tap accepted by isClickRepeat; starting at 0 lets the first
     * tap through.
     */
    private long lastTime = 0;
    /**
     * Id of the challenge whose quick clock-in button was last tapped; cleared when a whole card
     * is tapped or through clearClockID.
     */
    private String mClockID;

    public MyChallengeAdapter(Context context, List<HcChallengeInfoDTO> challenges) {
        this.mContext = context;
        this.challenges = challenges;
    }

    /**
     * Linear scan for the entry whose id equals mClockID. Returns null when no id is pending, when
     * the list is empty, or when no entry matches, for example after refreshData replaced the
     * contents.
     */
    public HcChallengeInfoDTO getClockChallenge() {
        if (mClockID == null) {
            return null;
        }
        if (Empty.check(challenges)) {
            return null;
        }
        for (HcChallengeInfoDTO challenge : challenges) {
            if (TextUtils.equals(mClockID, challenge.getId())) {
                return challenge;
            }
        }
        return null;
    }


    /**
     * Gives null for both a null and an empty id, so callers only need one null check.
     */
    public String getClockID() {
        if (!TextUtils.isEmpty(mClockID)) {
            return mClockID;
        }
        return null;
    }

    /**
     * Yields -1 when getClockChallenge finds nothing, as long as the list holds no null entries,
     * since indexOf(null) then matches nothing.
     */
    public int getClockPosition() {
        return challenges.indexOf(getClockChallenge());
    }

    /**
     * Looks the DTO up again by equals instead of trusting a position captured earlier, so a row
     * that moved or was removed during a request gets the right index or -1.
     */
    public int getClockPosition(HcChallengeInfoDTO dto) {
        return challenges.indexOf(dto);
    }

    public void clearClockID() {
        mClockID = null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every row uses this one layout and the VH holder, so viewType is not used.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_home_my_challenge_bigv2, parent, false);

        return new VH(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HcChallengeInfoDTO data = challenges.get(position);
        if (holder instanceof VH) {
            VH holder1 = (VH) holder;
            // Holders are recycled, so listeners, the button background and the progress text
            // colour left by an earlier binding are reset first. A pending-application card, for
            // instance, leaves a cancel listener and a grey colour behind.
            holder1.notFinished.setOnClickListener(null);
            holder1.notFinished.setBackgroundResource(0);
            holder1.isFinished.setOnClickListener(null);
            holder1.progressText.setTextColor(holder1.progressTextColors);

            // Visibility is decided by the column name, but the text shown is the rule type name
            // with a leading '#'.
            if (!TextUtils.isEmpty(data.getColumnName())) {
                holder1.tag.setVisibility(View.VISIBLE);
                String ruleTypeName = data.getRuleTypeName();
                holder1.tag.setText("#" + ruleTypeName);
            } else {
                holder1.tag.setVisibility(View.GONE);
            }

            holder1.title.setText(data.getMainTitle());
            String endTime = computeEndTime(data);
            // Turns a yyyy-MM-dd string into MM.dd by swapping the dashes for dots and dropping
            // the four-digit year and its separator.
            endTime = endTime.replace("-", ".").substring(5);

            holder1.updateClockInDate(data.getChallengeType(), data.getTargetType(), data.getTargetStep(),
                    data.getClockInType(), data.getClockInStartTime(), data.getClockInEndTime());
            GlideImageLoader.displayChallengeImage(mContext, data.getCoverPhoto(), holder1.bg);

            // The badge shows when the challenge has ended, or when today is already clocked in on
            // or after the last cycle day.
            if (isTheLastDay(data)) {
                holder1.status.setVisibility(View.VISIBLE);
            } else {
                holder1.status.setVisibility(View.GONE);
            }
            // The draw icon needs only a draw id. The "soon" icon also needs hideDrawSoon false
            // and openLuckyDraw equal to 1, and only that icon opens the draw page. The null check
            // comes first because comparing a null Integer with 1 would throw on unboxing.
            if (!TextUtils.isEmpty(data.getLuckDrawId())) {
                holder1.iv_draw.setVisibility(View.VISIBLE);
                if (!data.isHideDrawSoon()) {
                    if (data.getOpenLuckyDraw() != null && (data.getOpenLuckyDraw() == 1)) {
                        holder1.iv_draw_soon.setVisibility(View.VISIBLE);
                        holder1.iv_draw_soon.setOnClickListener(v -> {
                            toDrawWeb(data);
                        });
                    } else {
                        holder1.iv_draw_soon.setVisibility(View.GONE);
                    }
                } else {
                    holder1.iv_draw_soon.setVisibility(View.GONE);
                }
            } else {
                holder1.iv_draw.setVisibility(View.GONE);
                holder1.iv_draw_soon.setVisibility(View.GONE);
            }
            //挑战还没开始
            if (data.getChallengeStatus() == 0) {
                holder1.notBegin.setVisibility(View.VISIBLE);
                holder1.hasBegin.setVisibility(View.GONE);
                holder1.notBegin.setText("距离开赛剩余：" + computeRemainDay(data) + "天");
            } else if (data.getChallengeStatus() == 1) {
                //挑战已经开始
                holder1.hasBegin.setVisibility(View.VISIBLE);
                holder1.notBegin.setVisibility(View.GONE);
                //计步器
                if (data.getChallengeType() == 0) {
                    if (data.getTargetType() == 0) {
                        String trueText = String.format("今日:%d", data.getTodayStep() + data.getSpeedStep()) + "步";

                        SpannableString spannableString = new SpannableString(trueText);
                        // The span runs from the colon up to the step character, so the colon and
                        // the number grow 1.4 times. With 3000 today and 200 speed steps the text
                        // holds ":3200" inside the span.
                        int firstTextSize = trueText.indexOf(":");
                        int lastTextSize = trueText.indexOf("步");

                        RelativeSizeSpan textSizeSpan = new RelativeSizeSpan(1.4f);

                        spannableString.setSpan(textSizeSpan, firstTextSize, lastTextSize,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder1.progressText.setText(spannableString);

                    } else {
                        String trueText = String.format("累计:%d步", data.getTotalStep());

                        SpannableString spannableString = new SpannableString(trueText);
                        int firstTextSize = trueText.indexOf(":");
                        int lastTextSize = trueText.indexOf("步");

                        RelativeSizeSpan textSizeSpan = new RelativeSizeSpan(1.4f);

                        spannableString.setSpan(textSizeSpan, firstTextSize, lastTextSize,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder1.progressText.setText(spannableString);
                    }

                    // The daily check compares today's steps alone with targetStep, without the
                    // speed steps added to the displayed number. The total target relies on
                    // completionStatus being 1.
                    if (data.getTargetType() == 0) {
                        if (data.getTodayStep() >= data.getTargetStep()) {
                            holder1.notFinished.setVisibility(View.GONE);
                            holder1.isFinished.setVisibility(View.VISIBLE);
                            holder1.isFinished.setTextColor(Color.parseColor("#18C8A1"));
                            holder1.isFinished.setText("已达标");
                        } else {
                            holder1.notFinished.setVisibility(View.VISIBLE);
                            holder1.isFinished.setVisibility(View.GONE);
                            holder1.notFinished.setText("未达标");
                            holder1.notFinished.setTextColor(Color.parseColor("#A1A9B4"));
                            holder1.notFinished.setSelected(true);
                        }
                    } else {
                        if (data.getCompletionStatus() == 1) {
                            holder1.notFinished.setVisibility(View.GONE);
                            holder1.isFinished.setVisibility(View.VISIBLE);
                            holder1.isFinished.setTextColor(Color.parseColor("#18C8A1"));
                            holder1.isFinished.setText("已达标");
                        } else {
                            holder1.notFinished.setVisibility(View.VISIBLE);
                            holder1.isFinished.setVisibility(View.GONE);
                            holder1.notFinished.setText("未达标");
                            holder1.notFinished.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
                            holder1.notFinished.setSelected(true);
                        }
                    }
                } else {
                    //处理打卡
                    int status = data.getIfClockInToday();
                    //已打卡
                    if (status == 1) {
                        holder1.notFinished.setVisibility(View.GONE);
                        holder1.isFinished.setVisibility(View.VISIBLE);
                        holder1.isFinished.setText("已打卡");
                        holder1.isFinished.setTextColor(mContext.getResources().getColor(R.color.base_primary));
                        holder1.isFinished.setOnClickListener(v -> Toast.makeText(mContext, "你今天已完成打卡", Toast.LENGTH_SHORT).show());
                    } else {
                        holder1.notFinished.setVisibility(View.VISIBLE);
                        holder1.isFinished.setVisibility(View.GONE);
                        holder1.notFinished.setText("打卡");
                        holder1.notFinished.setTextColor(Color.WHITE);
                        holder1.notFinished.setOnClickListener(v -> {
                            // A tap that comes 500 ms or less after the last accepted one gets
                            // false from isClickRepeat and is dropped.
                            if (!isClickRepeat()) {
                                return;
                            }
                            Logger.i("友盟--217 我的挑战页_快速打卡 MyChallengePage_QuickClickClockInButton");
                            HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
                            map.put("Challenge_ID", data.getId() + "");
                            map.put("Challenge_Title", data.getMainTitle() + "");
                            YouMengEventUtil.addMapEvent(mContext, "MyChallengePage_QuickClickClockInButton", map);
                            // The id is stored before the time-window check, so a tap outside the
                            // window still marks this challenge as pending.
                            mClockID = data.getId();
                            boolean check = ClockIn.checkTimeInClockInTime(data);
                            if (check) {
                                // Clock-in type 1 is image clock-in and goes through a separate
                                // publish screen. Every other type clocks in directly with a
                                // request.
                                if (data.getClockInType() == 1) {
                                    ChallengeImageClockPublishActivity.toActivity((Activity) mContext, data.getId(), data.getMainTitle(), true);
                                } else {
                                    ClockIn.clockIn(mContext, data.getId(), new ClockIn.ClockInSuccessCallback() {
                                        // Evaluated when the callback is created, before the
                                        // request, while ifClockInToday is still 0. Once onSuccess
                                        // sets it to 1, the same check would return false.
                                        boolean isTheLastNot = isTheLastDay_ToClock(data);

                                        @Override
                                        public void onSuccess(ClockInSucBean bean) {
                                            // The DTO is changed in place so the re-bound row
                                            // shows the clocked-in state and the new count without
                                            // a reload.
                                            data.setIfClockInToday(1);
                                            data.setCompletionNum(data.getCompletionNum() + 1);
                                            int clockPosition = getClockPosition(data);
                                            if (clockPosition >= 0) {
                                                notifyItemChanged(clockPosition);
                                            }
                                            String successMsg;
                                            // On the final day a longer message is chosen by rule
                                            // type 0, 1 or 2, but only when there is no lucky-draw
                                            // id. With a draw id or another rule type no message
                                            // is shown. On other days a short success toast
                                            // appears.
                                            if (isTheLastNot) {
                                                isTheLastNot = false;
                                                if (TextUtils.isEmpty(data.getLuckDrawId())) {
                                                    if (data.getRuleType() == 0) {
                                                        successMsg = "挑战结束";
                                                        ToastUtil.showCusLong(mContext, successMsg);
                                                    } else if (data.getRuleType() == 1) {
                                                        successMsg = "挑战结束，排位成绩结果待明日公布";
                                                        ToastUtil.showCusLong(mContext, successMsg);
                                                    } else if (data.getRuleType() == 2) {
                                                        successMsg = "挑战结束,PK结果待明日公布";
                                                        ToastUtil.showCusLong(mContext, successMsg);
                                                    }
                                                }
                                            } else {
                                                successMsg = "打卡成功";
                                                Toast.makeText(mContext, successMsg, Toast.LENGTH_SHORT).show();
                                            }
                                            // The flag is true only when the response data exists
                                            // and its int attribute is 1. The record id passed on
                                            // is null when there is no data.
                                            boolean isTodayClockIn = bean.getData() != null && bean.getData().getIntAttribute() == 1;

                                            if (mOnCheckInResult != null)
                                                mOnCheckInResult.onChickInSuc(data.getId(), bean.getData() != null ? bean.getData().getRecordId() : null, data.getMainTitle(), isTodayClockIn);
                                        }

                                        @Override
                                        public void onFailed(String msg) {
                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } else {
                                // The window's start and end strings are shown as given in the
                                // DTO.
                                Toast.makeText(mContext, String.format("请在%s~%s再来打卡", data.getClockInStartTime(), data.getClockInEndTime()), Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The colour reflects whether the current time is inside the window at
                        // bind time only. It does not change until the row is bound again.
                        boolean check = ClockIn.checkTimeInClockInTime(data);
                        if (check) {
                            holder1.notFinished.setBackgroundResource(R.drawable.common_corners_sure_bt_bg);
                        } else {
                            holder1.notFinished.setBackgroundResource(R.drawable.common_corners_sure_bt_bg_gray2);
                        }
                    }
                    // "进度：" is three characters, so index 2 is its full-width colon. The span
                    // covers the colon and the completed count up to the slash. For "进度：5/21天" the
                    // slash is at index 4, so "：5" is enlarged.
                    String trueText = String.format("进度：%d/%d天", data.getCompletionNum(), data.getCycleDay());

                    SpannableString spannableString = new SpannableString(trueText);
                    int firstTextSize = 2;
                    int lastTextSize = trueText.indexOf("/");
                    RelativeSizeSpan textSizeSpan = new RelativeSizeSpan(1.4f);

                    spannableString.setSpan(textSizeSpan, firstTextSize, lastTextSize,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder1.progressText.setText(spannableString);

                }

            }

            // Tapping the card clears any pending clock-in id before navigating, so a later
            // getClockID no longer points at an earlier button tap. Both tracking calls are made
            // after navigation starts.
            holder1.itemView.setOnClickListener(v -> {
                clearClockID();
                CatUtil.track(mContext, "点击-首页-我的挑战", "id:" + data.getId(), "UserID:" + LoginEntry.Instance().getUserId());
                ChallengeNavigationUtil.navigation(mContext, data, false);

                Logger.i("walke: ", " MyChallengeAdapter:  友盟--76 我的挑战页点击抽奖 MyChallengePage_ClickMyChallenge");
                HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
                map.put("Challenge_ID", data.getId());
                MobclickAgent.onEvent(mContext, "MyChallengePage_ClickMyChallenge", map);
            });

            //申请中，等待审核
            if (data.getMemberStatus() == 4) {
                holder1.hasBegin.setVisibility(View.VISIBLE);
                holder1.notBegin.setVisibility(View.GONE);
                holder1.isFinished.setVisibility(View.GONE);
                holder1.notFinished.setVisibility(View.VISIBLE);
                /////取消
                holder1.notFinished.setSelected(true);
                holder1.notFinished.setText("取消");
                holder1.notFinished.setBackgroundResource(R.drawable.frame_corners_green);
                holder1.notFinished.setOnClickListener(null);
                holder1.notFinished.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnCheckInResult != null) mOnCheckInResult.onAuthCancel(data);
                    }
                });

                // This grey colour is why each binding first restores the saved progress text
                // colours.
                holder1.progressText.setTextColor(Color.parseColor("#A1A9B4"));
                holder1.progressText.setText("申请中，等待审核");
            }

        }
    }

    private void toDrawWeb(HcChallengeInfoDTO item) {

        // The challenge id is appended straight onto the constant. The draw id, the fixed draw
        // type 7 and the login token follow as '&' parameters.
        String url = UrlConstants.DRAW_CHALLENGECARD + item.getId() + "&businessId=" + item.getLuckDrawId() + "&luckDrawType=7" + "&token=" + LoginEntry.Instance().getToken();
        WebViewActivity.start(mContext, url, "抽奖", false);
    }

    //是否是挑战结束day
    protected boolean isTheLastDay(HcChallengeInfoDTO data) {
        String startTime = data.getStartTime();
        int cycleDay = data.getCycleDay();

        int day = TimeUtil.getTwoDay_int(TimeUtil.getFormatDate2(System.currentTimeMillis()), startTime);
        return data.getChallengeStatus() == 2 || (data.getIfClockInToday() == 1 && (day + 1) >= cycleDay);
    }

    //是否是挑战结束day
    protected boolean isTheLastDay_ToClock(HcChallengeInfoDTO data) {
        String startTime = data.getStartTime();
        int cycleDay = data.getCycleDay();

        int day = TimeUtil.getTwoDay_int(TimeUtil.getFormatDate2(System.currentTimeMillis()), startTime);
        return data.getChallengeStatus() == 1 && data.getIfClockInToday() == 0 && (day + 1) >= cycleDay;
    }

    /**
     * Formats in the device's default time zone, matching the parsing in computeDateToDate.
     */
    protected String formatDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Both dates are parsed at midnight and the millisecond gap is divided down to days,
     * truncating toward zero. Dates three days apart give 3, an end before the begin gives a
     * negative count, and a parse failure leaves 0.
     */
    protected int computeDateToDate(String beginDate, String endDate) {
        //两个date 中间差几天

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int day = 0;
        try {
            Date date = sdf.parse(beginDate + " 00:00:00");
            Date today = sdf.parse(endDate + " 00:00:00");
            double time = today.getTime() - date.getTime();
            day = (int) (time / 1000.0 / 60.0 / 60.0 / 24.0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;

    }


    //计算还剩多长时间开赛
    private long computeRemainDay(HcChallengeInfoDTO data) {
        String startTime = data.getStartTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long remainDays = 0;
        try {
            sdf.parse(startTime);
            String date_today = formatDate(new Date().getTime());
            remainDays = computeDateToDate(date_today, startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return remainDays;
    }

    /**
     * The last day is the start plus cycleDay - 1 days, so a one-day cycle ends on its start day.
     * 24L keeps the product in long arithmetic. Returns null when startTime cannot be parsed.
     */
    private String computeEndTime(HcChallengeInfoDTO data) {
        String startTime = data.getStartTime();
        int cycleDay = data.getCycleDay();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long start = 0;
        String endFormat = null;
        try {
            Date date = sdf.parse(startTime);
            start = date.getTime() + ((cycleDay - 1) * 24L * 3600L * 1000);
            endFormat = sdf.format(new Date(start));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return endFormat;
    }

    @Override
    public int getItemCount() {
        return challenges.size();
    }


    /**
     * Clears and then refills the held list. datas must not be that same list object, or the clear
     * would empty it before the copy.
     */
    public void refreshData(List<HcChallengeInfoDTO> datas) {
        challenges.clear();
        challenges.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to data; if no element matches the list is unchanged, though
     * the whole view is still refreshed.
     */
    public void deleteData(HcChallengeInfoDTO data) {
        if (challenges == null || challenges.size() == 0) {
            return;
        }
        try {
            challenges.remove(data);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("walke", "MyChallengeAdapter deleteData(): ");
        }
    }


    /**
     * Caches the card's views once per holder. progressTextColors keeps the layout's original
     * colours so each binding can restore them.
     */
    class VH extends RecyclerView.ViewHolder {
        TextView status, tag, title, notBegin, progressText, isFinished, notFinished, time;
        RelativeLayout hasBegin;
        ImageView bg, iv_draw, iv_draw_soon;
        ColorStateList progressTextColors;

        public VH(View view) {
            super(view);
            status = view.findViewById(R.id.challenge_status);
            tag = view.findViewById(R.id.tag);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            bg = view.findViewById(R.id.bg);
            notBegin = view.findViewById(R.id.tv_notBegin);
            hasBegin = view.findViewById(R.id.rl_hasBegin);
            progressText = view.findViewById(R.id.progressText);
            progressTextColors = progressText.getTextColors();
            isFinished = view.findViewById(R.id.tv_finish);
            notFinished = view.findViewById(R.id.tv_notFinish);
            iv_draw = view.findViewById(R.id.iv_draw);
            iv_draw_soon = view.findViewById(R.id.iv_draw_soon);

        }

        /**
         * Writes the target or clock-in window line. Step challenges show a daily or total step
         * goal, and clock-in types 0, 1 and 2 show button, image or video clock-in with the time
         * range. For any other clock-in type the text is left as it was.
         */
        void updateClockInDate(int challengeType, int targetType, int targetStep,
                               int clockInType, String clockInStartTime, String clockInEndTime) {
            if (challengeType == 0) {
                // 计步打卡
                if (targetType == 0) {
                    time.setText("每日目标：" + targetStep + "步");
                } else {
                    time.setText("总目标：" + targetStep + "步");
                }
            } else {
                // 自定义打卡
                if (clockInType == 0) {
                    time.setText(String.format("按钮打卡：每日%s-%s", clockInStartTime, clockInEndTime));
                } else if (clockInType == 1) {
                    time.setText(String.format("图片打卡：每日%s-%s", clockInStartTime, clockInEndTime));
                } else if (clockInType == 2) {
                    time.setText(String.format("视频打卡：每日%s-%s", clockInStartTime, clockInEndTime));
                }
            }
        }
    }

    /**
     * Optional listener; every call site checks it for null first.
     */
    OnCheckInResult mOnCheckInResult;

    /**
     * Reports a successful quick clock-in with its record id and the today flag. Also hands back
     * an item whose pending application the user cancels.
     */
    public interface OnCheckInResult {
        void onChickInSuc(String id, String recordId, String title, boolean isTodayClockIn);

        void onAuthCancel(HcChallengeInfoDTO item);
    }

    /**
     * Returns true and records the time only when more than 500 ms passed since the last accepted
     * tap. A gap of exactly 500 ms is rejected.
     */
    public boolean isClickRepeat() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime > 500) {
            lastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnCheckInResult(OnCheckInResult onCheckInResult) {
        mOnCheckInResult = onCheckInResult;
    }
}
