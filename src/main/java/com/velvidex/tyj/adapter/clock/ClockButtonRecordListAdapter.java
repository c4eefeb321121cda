/*
 * Adapter for one user's clock-in history in a challenge. Each row shows whether the day was
 * missed, made up later, deleted or clocked in, plus a time label, optional text and image grid,
 * and the comment-and-like bar. The list passed in is the same object the base adapter holds, so
 * refreshDatas, which clears and refills it, changes what both see. The inner MViewHolder reads
 * the adapter's list and sets likeClickIndex before calling postClock, and taps on the repair icon
 * go to an ItemClickListener with the bound position.
 */
package com.velvidex.tyj.adapter.clock;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.base.BaseClockAdapter;
import com.velvidex.tyj.adapter.base.BaseClockViewHolder;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.HcChallengeClockMedia;
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;
import com.velvidex.tyj.ui.challenge.buttonCheckIn.GridViewAdapter;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.view.ExpandableTextView;
import com.velvidex.tyj.view.NoScrollGridView;

import java.util.List;

public class ClockButtonRecordListAdapter extends BaseClockAdapter<ClockButtonRecordListAdapter.MViewHolder> {

    private BaseActivity mActivity;
    private List<HcChallengeClockRecordDTO> mDatas;
    /**
     * Set once at construction in yyyy-MM-dd form and compared with the first ten characters of
     * createTime to choose the time format.
     */
    private String todayDate;

    /**
     * When true, missed days show the repair icon; setHasTool changes only rows bound after the
     * call.
     */
    private boolean hasTool;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    private ItemClickListener mItemClickListener;

    public ClockButtonRecordListAdapter(BaseActivity activity, List<HcChallengeClockRecordDTO> dataList, boolean hasTool) {
        super(activity, dataList);
        mActivity = activity;
        mDatas = dataList;
        todayDate = TimeUtil.getStringDate("yyyy-MM-dd");
        this.hasTool = hasTool;
    }

    /**
     * The list is cleared before the new items are added, so passing the adapter's own list here
     * would leave it empty.
     */
    public void refreshDatas(List<HcChallengeClockRecordDTO> dataList) {
        this.mDatas.clear();
        this.mDatas.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setHasTool(boolean hasTool) {
        this.hasTool = hasTool;
    }

    @Override
    protected MViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(this.mActivity).inflate(R.layout.activity_challenge_personal_pk_clock_buttom_record_item, parent, false));
    }


    @Override
    protected void onBindHolder(@NonNull MViewHolder holder, int position) {
        HcChallengeClockRecordDTO dto = mDatas.get(position);

        // The status is chosen in this order: clockStatus 0 means missed, otherwise ifRepair 1
        // means made up, otherwise status 1 means deleted, and anything else is a normal clock-in.
        int clockInStatus = mDatas.get(position).getClockStatus();
        int ifRepair = mDatas.get(position).getIfRepair();
        if (clockInStatus == 0) {
            holder.notClock.setText("#未打卡");
            holder.notClock.setTextColor(0xFF2EBDC6);
            holder.notClock.setVisibility(View.VISIBLE);
            holder.mLlCheckNum.setVisibility(View.GONE);
            holder.clockStatusImage.setImageResource(R.mipmap.challenge_match_ico_fail_day);
            // The repair icon appears only on missed days and only when the adapter has the repair
            // tool.
            if (hasTool) {
                holder.ifRepairImage.setVisibility(View.VISIBLE);
            } else {
                holder.ifRepairImage.setVisibility(View.GONE);
            }
        } else if (ifRepair == 1) {
            holder.notClock.setText("#已补打卡");
            holder.notClock.setTextColor(0xFFFF9A72);
            holder.notClock.setVisibility(View.VISIBLE);
            holder.clockStatusImage.setImageResource(R.mipmap.challenge_match_ico_win_day);
            holder.ifRepairImage.setVisibility(View.GONE);
            holder.clockNum.setText(mDatas.get(position).getClockSeq() + "");
            holder.mLlCheckNum.setVisibility(View.GONE);
        } else {
            if (mDatas.get(position).getStatus() == 1) {
                holder.notClock.setText("#该记录已被删除");
                holder.notClock.setTextColor(0xFFA1A9B4);
                holder.notClock.setVisibility(View.VISIBLE);
                holder.mLlCheckNum.setVisibility(View.GONE);
                holder.clockStatusImage.setImageResource(R.mipmap.challenge_match_ico_win_day);
                holder.ifRepairImage.setVisibility(View.GONE);
            } else {
                //打卡成功的情况
                //显示‘第几次打卡’
                holder.clockNum.setText(mDatas.get(position).getClockSeq() + "");
                holder.notClock.setVisibility(View.GONE);
                holder.clockStatusImage.setImageResource(R.mipmap.challenge_match_ico_win_day);
                holder.ifRepairImage.setVisibility(View.GONE);
                holder.mLlCheckNum.setVisibility(View.VISIBLE);
            }

        }

        //设置时间
        if (mDatas.get(position).getIfRepair() == 1) {  //补打卡
            String clockdate = mDatas.get(position).getClockDate().substring(5, 10);
            holder.time.setText(clockdate);
        } else {
            //不是补打卡
            if (clockInStatus == 0) { //未打卡
                String clockDate = mDatas.get(position).getClockDate().substring(5, 10);//clockDate为"yyyy-MM-dd"格式 只要后面5位
                holder.time.setText(clockDate);
            } else {
                String createTime = mDatas.get(position).getCreateTime();
                String createDate = createTime.substring(0, 10);
                // Rows created on todayDate show only HH:mm, and older rows show MM-dd HH:mm so
                // the day stays visible.
                if (TextUtils.equals(todayDate, createDate)) {
                    String createHour = createTime.substring(11, 16);//createTime为"yyyy-MM-dd HH:mm:ss"格式 只要小时分钟
                    holder.time.setText(createHour);
                } else {
                    String createTimeWithoutYear = createTime.substring(5, 16);//createTime为"yyyy-MM-dd HH:mm:ss"格式 只要月日时分
                    holder.time.setText(createTimeWithoutYear);
                }
            }
        }

        // The listener is replaced on every bind and captures the position of this bind, which is
        // the value onItemRepairClick receives.
        holder.ifRepairImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemRepairClick(position);
                }
            }
        });

        if (clockInStatus == 0) {
            holder.mLlCheckContainer.setVisibility(View.GONE);
        } else {
            // A clocked-in row with neither text nor media hides the content area and sets the
            // count or made-up label again through initTimes.
            if (TextUtils.isEmpty(dto.getClockContent()) &&
                    (dto.getMediaList() == null || dto.getMediaList().size() <= 0)) {
                holder.mLlCheckContainer.setVisibility(View.GONE);
                holder.initTimes(String.valueOf(dto.getClockSeq()), dto.getIfRepair());
            } else
            {
                // Otherwise the grid gets a new adapter for the media list, and the text is
                // formatted with the collapse state stored for this position.
                holder.initImages(mActivity, dto.getMediaList());
                holder.mLlCheckContainer.setVisibility(View.VISIBLE);
                mSpannableManager.clockInFormatContent(holder.etvClockContent, mCollapsedStatus, position, dto.getClockContent());
            }
        }

        if (null == dto) {
            return;
        }
        // The comment-and-like bar is filled only for rows that have text or media and are not
        // deleted. This call is also what lets taps on the row reach onItemClick.
        if ((!TextUtils.isEmpty(dto.getClockContent()) || (dto.getMediaList() != null && dto.getMediaList().size() > 0))
                && dto.getStatus() != 1) {
            holder.setCommentLike(dto);
        }

        // This block runs last, so for status 1 it overrides the earlier label choices: the label
        // is hidden, the sequence count is shown, the content and images are hidden and the row is
        // disabled.
        if (dto.getStatus() == 1) {
            holder.notClock.setVisibility(View.GONE);
            holder.etvClockContent.setVisibility(View.GONE);
            holder.mLlCheckNum.setVisibility(View.VISIBLE);
            holder.clockNum.setText("" + dto.getClockSeq());
            holder.mGvCheckImgs.setVisibility(View.GONE);
            holder.itemView.setEnabled(false);
        } else {
            holder.etvClockContent.setVisibility(View.VISIBLE);
            holder.mGvCheckImgs.setVisibility(View.VISIBLE);
            holder.itemView.setEnabled(true);
        }

    }

    /**
     * 获取最近的未被打卡的位置
     */
    public int getLatestNotClockinPosition() {
        // Scans from the top and returns the first index whose clockStatus is 0, or -1 when there
        // is none or the list is empty.
        int count = getItemCount();
        for (int i = 0; i < count; ++i) {
            if (mDatas.get(i).getClockStatus() == 0) {
                return i;
            }
        }
        return -1;
    }

    public interface ItemClickListener {
        void onItemRepairClick(int pos);
    }

    /**
     * An inner class, so it can read the adapter's list, set likeClickIndex and call postClock and
     * intentToDetail.
     */
    public class MViewHolder extends BaseClockViewHolder {
        public TextView notClock;
        public TextView clockNum;
        public TextView time;
        public ImageView clockStatusImage;
        public ImageView ifRepairImage;    //补打卡
        LinearLayout mLlCheckContainer;
        LinearLayout mLlCheckNum; //查询到打卡记录，显示打卡次数
        NoScrollGridView mGvCheckImgs;
        private final ExpandableTextView etvClockContent;

        /**
         * Builds a new GridViewAdapter on each call.
         */
        void initImages(Context context, List<HcChallengeClockMedia> mediaList) {
            mGvCheckImgs.setAdapter(new GridViewAdapter(context, mediaList));
        }

        void initTimes(String repairCount, int ifRepair) {
            if (ifRepair == 1) {
                //显示补打卡
                notClock.setText("#已补打卡");
                notClock.setTextColor(0xFFFF9A72);
                notClock.setVisibility(View.VISIBLE);
            } else {
                //打卡成功的情况
                //显示‘第几次打卡’
                clockNum.setText(repairCount);
                notClock.setVisibility(View.GONE);
                mLlCheckNum.setVisibility(View.VISIBLE);
            }
        }

        public MViewHolder(View itemView) {
            super(itemView);
            clockStatusImage = itemView.findViewById(R.id.clockStatusImage);
            ifRepairImage = itemView.findViewById(R.id.ifRepairImage);
            time = itemView.findViewById(R.id.time);
            notClock = itemView.findViewById(R.id.notClock);
            clockNum = itemView.findViewById(R.id.clockNum);

            mLlCheckNum = itemView.findViewById(R.id.alreadyClockLL_times);
            mLlCheckContainer = itemView.findViewById(R.id.ll_check_container);
            etvClockContent = itemView.findViewById(R.id.tvContent_ExpandableTextView);
            mGvCheckImgs = itemView.findViewById(R.id.gv_check_imgs);
            // The grid is set non-clickable, unpressed and disabled before initCommentLike wires
            // up the shared bar.
            mGvCheckImgs.setClickable(false);
            mGvCheckImgs.setPressed(false);
            mGvCheckImgs.setEnabled(false);
            initCommentLike();
        }

        /**
         * Stores the tapped position before calling postClock, which reads it; 0 is the
         * doLikeOrNot value sent.
         */
        @Override
        protected void onDoLikeClick(int layoutPosition) {
            likeClickIndex = layoutPosition;
            Log.i("appdev: ", " VH:  onClick:-------> 点赞,index = " + likeClickIndex);
            postClock(0);
        }

        @Override
        protected void onItemClick(int layoutPosition) {
            likeClickIndex = layoutPosition;
            HcChallengeClockRecordDTO clockRecordDTO = mDatas.get(layoutPosition);
            intentToDetail(clockRecordDTO.getId());
        }
    }
}
