/*
 * Lists enrollments in an UltimateRecyclerView and runs a per-row payment countdown.
 * onBindViewHolder fills each row from listData. For sign status 0 it starts a CountDownTimer
 * seeded from the same index of djsTimeListData, and each tick writes the remaining time back to
 * that index. listData, djsTimeListData and every timer's mposition therefore describe the same
 * positions, and remove and swapPositions update all three together. When a timer ends it reports
 * its current mposition through ItemClickListener.onTimeFinishInterface. Timers are not tied to
 * any view's lifetime, so they keep ticking until cancelAllTimers runs.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.ActivityEnrollDTO;
import com.velvidex.tyj.ui.interest.PayActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds enrollment rows. Every row whose sign status is 0 runs its own countdown, and that
 * countdown is keyed by the row's enrollment, so it keeps running while the row is off screen.
 */
public class MyEnrollListAdapter extends UltimateViewAdapter {

    private List<ActivityEnrollDTO> listData;
    /**
     * This is keyed by enrollment, so a row owns at most one timer. cancelAllTimers stops every
     * timer held here.
     */
    private Map<ActivityEnrollDTO, TextViewTimeCountUtil> leftTimeMap = new HashMap<ActivityEnrollDTO, TextViewTimeCountUtil>();
    /**
     * Remaining milliseconds per row, indexed like listData. It is read when a status-0 row is
     * bound and overwritten on every tick, so rebinding a row resumes from the last ticked value
     * rather than the first one.
     */
    private List<Long> djsTimeListData;
    private ItemClickListener mItemClickListener;
    private Context mContext;


    /**
     * Both lists are kept by reference, not copied. djsTimeListData needs an entry at every index
     * where listData holds a status-0 row.
     */
    public MyEnrollListAdapter(Context context, List<ActivityEnrollDTO> listData, List<Long> djsTimeListData) {
        this.listData = listData;
        this.mContext = context;
        this.djsTimeListData = djsTimeListData;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(final ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_interest_myenroll_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // These guards skip positions with no data row. With a custom header, positions up to
        // listData.size() pass the second check and position 0 is skipped as the header slot;
        // without one, only positions below listData.size() pass.
        if (position >= getItemCount()) {
            return;
        }
        if (customHeaderView != null ? position > listData.size() : position >= listData.size()) {
            return;
        }
        if (customHeaderView != null && position <= 0) {
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText("养生行走暨健康嘉年华 - " + listData.get(position).getActivitySite());
        if (listData.get(position).getSignType() == 0) {
            viewHolder.type.setText("个人报名");
            viewHolder.type.setBackgroundResource(R.drawable.interest_myenroll_list_item_bg1);
        } else {
            viewHolder.type.setText("团队报名");
            viewHolder.type.setBackgroundResource(R.drawable.interest_myenroll_list_item_bg2);
        }
        // Keeps the first 10 characters and rebuilds them with dots, e.g. "YYYY-MM-DD hh:mm"
        // becomes "YYYY.MM.DD". This needs at least 10 characters, with digits at indexes 0-3, 5-6
        // and 8-9.
        String timeStr = listData.get(position).getActivityHeldTime().substring(0, 10);
        viewHolder.time.setText(timeStr.substring(0, 4) + "." + timeStr.substring(5, 7) + "." + timeStr.substring(8, 10));
        // One member is shown alone. Several are joined with "、" between names and none after the
        // last, e.g. A、B、C. An empty member list sets no text.
        if (listData.get(position).getActiviMemberList().size() == 1) {
            viewHolder.name.setText(listData.get(position).getActiviMemberList().get(0).getSignName());
        } else if (listData.get(position).getActiviMemberList().size() > 1) {
            String name = "";
            for (int i = 0; i < listData.get(position).getActiviMemberList().size(); i++) {
                name += listData.get(position).getActiviMemberList().get(i).getSignName();
                if (i + 1 != listData.get(position).getActiviMemberList().size()) {
                    name += "、";
                }
            }
            viewHolder.name.setText(name);
        }
        // The donation is cut to whole yuan, e.g. 99.9 shows as 99元. The same cut value is passed
        // to PayActivity on click.
        final int money = (int) listData.get(position).getDonationMoney().doubleValue();
        viewHolder.money.setText(money + "元");
        // Each status 1, 0, 2 and 3 picks its own status image. Only status 0 shows the
        // daijuankuanRL block and starts a countdown.
        if (listData.get(position).getSignStatus() == 1) {
            viewHolder.status.setImageResource(R.mipmap.interest_enroll_status_image1);
            viewHolder.daijuankuanRL.setVisibility(View.GONE);
        } else if (listData.get(position).getSignStatus() == 0) {
            viewHolder.status.setImageResource(R.mipmap.interest_enroll_status_image2);
            viewHolder.daijuankuanRL.setVisibility(View.VISIBLE);

            // Cancels the timer already running for this row before starting a new one, so a row
            // never has two timers. The TextView's tag names the one timer that writes to it.
            TextViewTimeCountUtil timecount = leftTimeMap.get(listData.get(position));
            if (timecount != null) {//这里不允许存在多个timecount
                timecount.cancel();
            }
            // Because earlier ticks overwrote this entry, the replacement timer continues from
            // where the cancelled one stopped instead of restarting.
            long leftTime = djsTimeListData.get(position);
            // Ticks every 1000 ms and records the position, which is the index it writes back to
            // in djsTimeListData.
            timecount = new TextViewTimeCountUtil(leftTime, 1000, viewHolder.djsTime, position);
            viewHolder.djsTime.setTag(timecount);
            timecount.start();
            leftTimeMap.put(listData.get(position), timecount);
        } else if (listData.get(position).getSignStatus() == 2) {
            viewHolder.status.setImageResource(R.mipmap.interest_enroll_status_image3);
            viewHolder.daijuankuanRL.setVisibility(View.GONE);
        } else if (listData.get(position).getSignStatus() == 3) {
            viewHolder.status.setImageResource(R.mipmap.interest_enroll_status_image4);
            viewHolder.daijuankuanRL.setVisibility(View.GONE);
        }
        // The listener captures the money from this bind and reads the position at click time.
        viewHolder.toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time, so a row moved or removed after binding still
                // opens payment for the enrollment now shown. NO_POSITION means the holder has no
                // adapter position, and the click is ignored.
                int pos = viewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only the payment screen's title differs between individual (sign type 0) and
                // team sign-ups.
                if (listData.get(pos).getSignType() == 0) {
                    PayActivity.toActivity(mContext, "" + money, listData.get(pos).getId(), "选择支付方式（个人报名）", true);
                } else {
                    PayActivity.toActivity(mContext, "" + money, listData.get(pos).getId(), "选择支付方式（团队报名）", true);
                }
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // Counts data rows only.
        return listData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    public void insert(String object, int position) {
        insertInternal(listData, object, position);
    }

    /**
     * Keeps the parallel state aligned. It drops the remaining time at the position, cancels the
     * timer recorded there and shifts later timers down one so their ticks hit their new index;
     * e.g. removing 2 moves a timer at 5 to 4. The cancelled timer stays in leftTimeMap until
     * cancelAllTimers clears it.
     */
    public void remove(int position) {
        if (position >= 0 && position < listData.size()) {
            djsTimeListData.remove(position);
            for (TextViewTimeCountUtil t : leftTimeMap.values()) {
                if (t.mposition == position) {
                    t.cancel();
                } else if (t.mposition > position) {
                    t.mposition--;
                }
            }
        }
        removeInternal(listData, position);
    }

    public void clear() {
        clearInternal(listData);
    }

    /**
     * Swaps the rows and their remaining times, and exchanges the positions of timers recorded at
     * either index. Each timer then keeps writing to its own row's slot.
     */
    public void swapPositions(int from, int to) {
        swapPositions(listData, from, to);
        Collections.swap(djsTimeListData, from, to);
        for (TextViewTimeCountUtil t : leftTimeMap.values()) {
            if (t.mposition == from) {
                t.mposition = to;
            } else if (t.mposition == to) {
                t.mposition = from;
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves that involve position 0 are ignored. The base class is told only after the data
        // and timers are swapped.
        if (fromPosition > 0 && toPosition > 0) {
            swapPositions(fromPosition, toPosition);
            super.onItemMove(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Position 0 is never dismissed. The data and timers are updated before the base class is
        // told.
        if (position > 0) {
            remove(position);
            super.onItemDismiss(position);
        }
    }

    public void setOnDragStartListener(OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position returns the same header id, -1.
        return -1;
    }

    /**
     * Exceptions from cancel are swallowed so the loop reaches every timer. Clearing the map
     * afterwards means the next bind of a status-0 row finds no old timer and starts fresh.
     */
    public void cancelAllTimers() {
        for(Map.Entry<ActivityEnrollDTO, TextViewTimeCountUtil> tmpEntry : leftTimeMap.entrySet()) {
            try {
                tmpEntry.getValue().cancel();
            } catch (Exception e) {
            }
        }
        leftTimeMap.clear();
    }


    /**
     * Holds the row's views, found once per inflated row, and wires whole-row click and long-click
     * to mItemClickListener.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView title, type, time, name, money, djsTime, toPay;
        ImageView status;
        LinearLayout daijuankuanRL;


        public ViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.type = (TextView) itemView.findViewById(R.id.type);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.money = (TextView) itemView.findViewById(R.id.money);
            this.djsTime = (TextView) itemView.findViewById(R.id.djsTime);
            this.toPay = (TextView) itemView.findViewById(R.id.toPay);
            this.status = (ImageView) itemView.findViewById(R.id.status);
            this.daijuankuanRL = (LinearLayout) itemView.findViewById(R.id.daijuankuanRL);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Reports the holder's position at the moment of the click.
                        mItemClickListener.onItemClick(itemView, getPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemLongClick(itemView, getPosition());
                    }
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Gray while the row is selected for dragging; onItemClear sets color 0, which is
            // transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }


    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemSubViewClick(View view, int position);

        void onItemLongClick(View view, int position);

        /**
         * Receives the timer's mposition at finish time, which remove and swapPositions may have
         * changed since the timer started.
         */
        void onTimeFinishInterface(int mposition);
    }

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    /* 倒计时类 */
    public class TextViewTimeCountUtil extends CountDownTimer {
        private TextView tv;
        /**
         * The row index this timer writes to. It is not final so remove and swapPositions can
         * retarget it.
         */
        private int mposition;

        public TextViewTimeCountUtil(long millisInFuture, long countDownInterval, TextView tv, int mposition) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            this.tv = tv;
            this.mposition = mposition;
        }

        @Override
        public void onFinish() {
            // Logs, then notifies the listener. The TextView keeps whatever the last tick wrote.
            Log.e("Test", "OK=" + mposition);
            if (mItemClickListener != null) {
                mItemClickListener.onTimeFinishInterface(mposition);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stores the remaining time first so a rebind resumes from it, then splits it into
            // minutes and seconds: 125000 ms gives 2 minutes and 5 seconds. The text is written
            // only while the TextView's tag is still this timer, so a recycled view now bound to
            // another row is not overwritten.
            djsTimeListData.set(mposition, millisUntilFinished);
            int minute = (int) (millisUntilFinished) / (60 * 1000);
            int second = (int) (millisUntilFinished - minute * 60 * 1000) / 1000;
            if (tv.getTag() == this) {
                tv.setText(minute + "分" + second + "秒");
            }
        }

    }

}
