/*
 * Binds a list of clock-in records to rows that show one of three states: a missed day with an
 * optional repair button, a repaired clock-in, or a numbered clock-in with its text, images, time
 * and comment/like controls. Numbers come from recordIndexMap, which bindIndexMap fills by walking
 * the list from its end. onBindHolder looks each record up in that map by reference. The
 * constructor and refreshData fill the map. showRemarkButton and setRepairButtonClickListener
 * drive the repair button, and VH routes row taps to intentToDetail and like taps to postClock.
 */
package com.velvidex.tyj.adapter.clock;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.base.BaseClockAdapter;
import com.velvidex.tyj.adapter.base.BaseClockViewHolder;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.HcChallengeClockMedia;
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;
import com.velvidex.tyj.ui.challenge.buttonCheckIn.GridViewAdapter;
import com.velvidex.tyj.view.ExpandableTextView;
import com.velvidex.tyj.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Shows a challenge's clock-in records. Clocked, non-repair records are numbered through
 * recordIndexMap, which the constructor and refreshData fill.
 */
public class ClockInButtonRecordAdapterV2 extends BaseClockAdapter {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_BOTTOM_LINE = 1;

    /**
     * The same list object handed to the base constructor; positions given to onBindHolder and
     * onItemClick index straight into it.
     */
    private List<HcChallengeClockRecordDTO> mDatas;
    /**
     * Maps a 1-based clock-in number to its record. Only records with clockStatus 1 and ifRepair 0
     * are put here. SparseArray.indexOfValue compares values by reference, so a lookup finds a
     * record only if it is the very object held in mDatas.
     */
    private SparseArray<HcChallengeClockRecordDTO> recordIndexMap = new SparseArray<>();

    private BaseActivity mActivity;

    /**
     * Receives repairClick for a missed-day row whose repair button is shown; it is read only
     * inside that button's click handler.
     */
    private ClockInButtonRecordAdapter.RepairButtonListener mListener;
    /**
     * When true, missed-day rows show the remark image as a repair button; set through
     * showRemarkButton.
     */
    private boolean isShowRemarkButton;

    public ClockInButtonRecordAdapterV2(BaseActivity activity, List<HcChallengeClockRecordDTO> datas) {
        super(activity, datas);
        this.mActivity = activity;
        this.mDatas = datas;
        // A null list skips numbering and leaves recordIndexMap empty.
        if (mDatas != null) {
            bindIndexMap();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Every row uses this one layout whatever the viewType; the branches in onBindHolder
        // decide which parts are visible.
        v = LayoutInflater.from(mActivity).inflate(R.layout.item_btn_clockin_recordv2, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VH) {
            VH vh = (VH) holder;
            HcChallengeClockRecordDTO data = mDatas.get(position);
            // clockStatus 0 is a missed day: the fail icon, the missed label in its own colour,
            // the date part of clockDate, and no content block.
            if (data.getClockStatus() == 0) { //未打卡
                vh.iconState.setImageResource(R.mipmap.match_ico_fail_day);
                vh.clockInState.setText("#" + "未打卡");
                vh.clockInState.setTextColor(Color.parseColor("#2EBDC6"));
                String date = data.getClockDate();
                // Only the text before the first space is kept, so a date-time value is cut down
                // to its date.
                vh.date.setText(date.split(" ")[0]);
                if (isShowRemarkButton) {
                    vh.remark.setVisibility(View.VISIBLE);
                    // The listener is installed on every bind and captures this row's record, so a
                    // recycled view reports the record it currently shows.
                    vh.remark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.repairClick(data);
                        }
                    });
                } else {
                    vh.remark.setVisibility(View.GONE);
                }
                vh.include.setVisibility(View.GONE);
            } else {  //已打卡
                vh.remark.setVisibility(View.GONE);
                vh.iconState.setImageResource(R.mipmap.match_ico_win_day);
                // ifRepair 1 marks a repaired clock-in. Such records are never numbered, so the
                // label shows the repair text instead of a count.
                if (data.getIfRepair() == 1) {  //补打卡
                    vh.initRepair();
                    //打卡内容为空没有文本没有图片的情况
                    if (TextUtils.isEmpty(data.getClockContent()) && (data.getMediaList() == null || data.getMediaList().size() <= 0)) {
                        vh.include.setVisibility(View.GONE);
                    } else {
                        vh.initImages(mActivity, data.getMediaList());
                        // bindIndexMap only adds records with ifRepair 0, so a record that was
                        // already a repair when it ran takes the clockSeq branch here. With
                        // ifRepair 1, initOpenOrClose never reads the sequence anyway.
                        if (recordIndexMap.indexOfValue(data) >= 0) {
                            vh.initOpenOrClose(position, data.getClockContent(), recordIndexMap.keyAt(recordIndexMap.indexOfValue(data)), data.getIfRepair());
                        } else {
                            vh.initOpenOrClose(position, data.getClockContent(), data.getClockSeq(), data.getIfRepair());
                        }
                        vh.include.setVisibility(View.VISIBLE);
                    }
                    String date = data.getClockDate();
                    vh.date.setText(date.split(" ")[0]);
                } else {
                    // Non-repair clocked record: its number is its key in recordIndexMap, so this
                    // branch relies on bindIndexMap having added this exact object.
                    if (TextUtils.isEmpty(data.getClockContent()) && (data.getMediaList() == null || data.getMediaList().size() <= 0)) {
                        vh.include.setVisibility(View.GONE);
                    } else {
                        vh.initImages(mActivity, data.getMediaList());
                        vh.initOpenOrClose(position, data.getClockContent(), recordIndexMap.keyAt(recordIndexMap.indexOfValue(data)), data.getIfRepair());
                        vh.include.setVisibility(View.VISIBLE);
                    }
                    // createTime is read as yyyy-MM-dd HH:mm...: characters 0-10 are the date
                    // compared with today, 11-16 give the HH:mm shown for today, and 5-16 give the
                    // MM-dd HH:mm shown on other days.
                    boolean isToday = checkIsToday(data.getCreateTime().substring(0, 10));
                    if (isToday) {
                        vh.date.setText(data.getCreateTime().substring(11, 16));
                    } else {
                        String date = data.getCreateTime().substring(5, 16);
                        vh.date.setText(date);
                    }
                    // This runs after initOpenOrClose, which sets the numbered label only when
                    // content is empty, so the label is also set when text is present.
                    vh.initTimes(recordIndexMap.keyAt(recordIndexMap.indexOfValue(data)));
                }
            }

            if (null == data) return;
            // Comment and like controls are filled only for records that have text or media and a
            // status other than 1.
            if ((!TextUtils.isEmpty(data.getClockContent())) || (data.getMediaList() != null && data.getMediaList().size() > 0)) {
                if (data.getStatus() != 1) {
                    vh.setCommentLike(data);
                }
            }

            // Status 1 overrides everything bound above: the content block is hidden and the row
            // stops taking taps. Any other status re-enables the row, which a recycled holder may
            // need.
            switch (data.getStatus()) {
                case 1:
                    vh.include.setVisibility(View.GONE);
                    vh.itemView.setEnabled(false);
                    break;
                default:
                    vh.itemView.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Row holder that adds the content text, image grid and status label to the comment/like
     * handling set up by initCommentLike.
     */
    class VH extends BaseClockViewHolder {
        ImageView iconState;
        TextView date;
        TextView clockInState;
        ImageView remark;
        View include;

        LinearLayout mLlCheckContainer;

        NoScrollGridView mGvCheckImgs;
        private final ExpandableTextView etvClockContent;

        public VH(View itemView) {
            super(itemView);
            iconState = (ImageView) itemView.findViewById(R.id.iv_iconState);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            clockInState = (TextView) itemView.findViewById(R.id.tv_clockInState);
            remark = (ImageView) itemView.findViewById(R.id.iv_remark);
            include = itemView.findViewById(R.id.include);
            mLlCheckContainer = (LinearLayout) itemView.findViewById(R.id.ll_check_container);

            etvClockContent = (ExpandableTextView) itemView.findViewById(R.id.tvContent_ExpandableTextView);
            mGvCheckImgs = (NoScrollGridView) itemView.findViewById(R.id.gv_check_imgs);

            // The grid is made non-clickable, unpressed and disabled so that it only displays the
            // images.
            mGvCheckImgs.setClickable(false);
            mGvCheckImgs.setPressed(false);
            mGvCheckImgs.setEnabled(false);
            initCommentLike();
        }

        /**
         * A null media list leaves the grid untouched.
         */
        void initImages(Context activity, List<HcChallengeClockMedia> medias) {
            if (medias != null) {
                mGvCheckImgs.setAdapter(new GridViewAdapter(activity, medias));
            }
        }

        /**
         * 初始化打卡内容、图片的简介
         *
         * @param i
         * @param content
         */
        void initOpenOrClose(int i, String content, int clockSeq, int ifRepair) {
            // Non-empty content is formatted through mSpannableManager with mCollapsedStatus and
            // the row position. Empty content hides the text view and sets the status label
            // instead: the repair text for ifRepair 1, otherwise the clock-in number clockSeq.
            if (!TextUtils.isEmpty(content)) {
                etvClockContent.setVisibility(View.VISIBLE);
                mSpannableManager.clockInFormatContent(etvClockContent, mCollapsedStatus, i, content);
            } else {
                etvClockContent.setVisibility(View.GONE);
                if (ifRepair == 1) {
                    initRepair();
                } else {
                    initTimes(clockSeq);//设置是打卡次数
                }

            }
        }

        /**
         * 设置第几次打卡
         *
         * @param index
         */
        void initTimes(int index) {
            // Example: index 12 gives 第12次打卡; start is 1 (just after 第) and end is 3 (the 次). Only
            // the digits get the span colour, and the rest keeps the view's text colour set below.
            String clockTime = String.format("第%s次打卡", index);
            SpannableString spannableString = new SpannableString(clockTime);
            int start = clockTime.indexOf("第") + 1;
            int end = clockTime.indexOf("次");
            clockInState.setTextColor(Color.parseColor("#A1A9B4"));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9A72")), start, end, spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            clockInState.setText(spannableString);
        }

        /**
         * 设置成已补打卡
         */
        void initRepair() {
            clockInState.setText("#" + "已补打卡");
            clockInState.setTextColor(Color.parseColor("#FF9A72"));
        }

        @Override
        protected void onItemClick(int i) {
            // Stores the tapped position in likeClickIndex, then passes the record's id to
            // intentToDetail.
            likeClickIndex = i;
            HcChallengeClockRecordDTO mDataBean = mDatas.get(i);
            intentToDetail(mDataBean.getId());
        }

        @Override
        protected void onDoLikeClick(int position) {
            // The position argument is ignored; the holder's current layout position is stored as
            // likeClickIndex before postClock(0).
            likeClickIndex = getLayoutPosition();
            Log.i("walke: ", " VH:  onClick:-------> 点赞" + ",index " + likeClickIndex);
            postClock(0);
        }
    }

    /**
     * Returns the first position whose record has clockStatus 0, scanning getItemCount positions,
     * or -1 when none is found or the count is zero.
     */
    public int getLatestNotClockinPosition() {
        int size = getItemCount();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (mDatas.get(i).getClockStatus() == 0) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 设置修补卡点击事件
     *
     * @param mListener
     */
    public void setRepairButtonClickListener(ClockInButtonRecordAdapter.RepairButtonListener mListener) {
        this.mListener = mListener;
    }


    /**
     * 是否显示补卡按钮
     */
    public void showRemarkButton(boolean isShow) {
        // The flag is read only while binding, so every row is rebound.
        isShowRemarkButton = isShow;
        this.notifyDataSetChanged();
    }

    public interface RepairButtonListener {
        void repairClick(HcChallengeClockRecordDTO clockData);
    }


    /**
     * Compares the argument with today's date formatted in the default time zone, using plain
     * string equality. A new formatter is made on each call.
     */
    private static boolean checkIsToday(String date) {
        // 转换时格式必须与你的时间戳格式一致，否则转换后的时间会和原时间戳不一致
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date();
        String currDate = sdf.format(dt);
        return date.equals(currDate);
    }

    public void refreshData(List<HcChallengeClockRecordDTO> data) {
        // The list is emptied and refilled in place, so mDatas stays the object passed to the
        // constructor. bindIndexMap then puts numbers for the new contents into recordIndexMap.
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
        bindIndexMap();
    }

    /**
     * Example: for [A clocked, B repaired, C missed, D clocked] the reversed order is D, C, B, A.
     * D gets key 1 and A gets key 2, so numbers count up from the end of the list.
     */
    private void bindIndexMap() {
        int index = 1;
        // The reversal works on a copy, so mDatas keeps its display order.
        List<HcChallengeClockRecordDTO> temp = new ArrayList<>(mDatas);
        Collections.reverse(temp);
        for (HcChallengeClockRecordDTO data : temp) {
            if (data.getClockStatus() == 1 && data.getIfRepair() == 0) {
                recordIndexMap.put(index, data);
                index++;
            }
        }
    }
}
