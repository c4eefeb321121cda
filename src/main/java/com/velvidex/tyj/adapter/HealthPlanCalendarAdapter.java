/*
 * Renders calendar cells for a health plan in a list widget, one per calendar result, showing the
 * day number, a status dot and a circle for the checked day. Each call to getView first resets the
 * day text color, then lets the calendar status adjust the dot and color, and finally lets the
 * checked flag override both color and background. It also writes back to the data: the first time
 * a today cell is bound, that entry is marked checked.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry.HpCalendarResult;

import java.util.List;

/**
 * 日历控件
 */

public class HealthPlanCalendarAdapter extends BaseAdapter {
    private Context mContext;
    private List<HpCalendarResult> mList;
    /**
     * Set once a today cell has been auto-checked and never reset, so later binds of that cell
     * keep whatever checked state other code gives it.
     */
    private boolean isSetTodayFlag = false;// 判断是不是第一次让今日高亮显示

    public HealthPlanCalendarAdapter(Context context, List list) {
        this.mContext = context;
        this.mList = list;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HpCalendarResult hpCalendarResult = mList.get(position);
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_health_plan_calendar, null);
            mHolder.mRootView = (LinearLayout) convertView.findViewById(R.id.rootView);
            mHolder.mTvDay = (TextView) convertView.findViewById(R.id.tvDay);
            mHolder.mivDot = (ImageView) convertView.findViewById(R.id.ivDot);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        String logDate = hpCalendarResult.getLogDate();
        // Takes the text after the last hyphen, which is the day part of the log date.
        String date = logDate.substring(logDate.lastIndexOf("-") + 1, logDate.length());
        // A leading zero is dropped by removing every 0, e.g. 07 becomes 7; days such as 10 or 20
        // don't start with 0 and are left alone.
        if (date.startsWith("0")) {
            mHolder.mTvDay.setText(date.replace("0", ""));
        } else {
            mHolder.mTvDay.setText(date);
        }
        // The default color is set on every bind so that statuses 4 and 5, which change it, don't
        // leak into recycled cells.
        mHolder.mTvDay.setTextColor(0xFF434343);
        int calendarStatus = hpCalendarResult.getCalendarStatus();
        switch (calendarStatus) {
            case 0:// 已添加计划
                mHolder.mivDot.setVisibility(View.VISIBLE);
                mHolder.mivDot.setImageResource(R.drawable.shape_gray_dot);
                break;
            case 1:// 已打卡
                mHolder.mivDot.setVisibility(View.VISIBLE);
                mHolder.mivDot.setImageResource(R.drawable.shape_green_dot);
                break;
            case 2:// 今日
                mHolder.mivDot.setVisibility(View.INVISIBLE);
                mHolder.mTvDay.setText("今日");
                // 第一次进入的时候让今日高亮显示，而不用用户手动去切换
                if (!isSetTodayFlag) {
                    hpCalendarResult.setChecked(true);
                    isSetTodayFlag = true;
                }
                break;
            case 3:// 以前日期
                mHolder.mivDot.setVisibility(View.INVISIBLE);
                break;
            case 4:// 不可点击的面板日期
                mHolder.mivDot.setVisibility(View.INVISIBLE);
                mHolder.mTvDay.setTextColor(0xFFdfdfdf);
                break;
            case 5:// 有效周以外的面板日期
                mHolder.mivDot.setVisibility(View.INVISIBLE);
                mHolder.mTvDay.setTextColor(0xFFdfdfdf);
                break;
        }

        // Checked wins over status: its color replaces any set above, and the else branch clears
        // any circle a recycled cell may still show.
        if (hpCalendarResult.isChecked()) {
            mHolder.mTvDay.setTextColor(0xFFFFFFFF);
            mHolder.mTvDay.setBackgroundResource(R.drawable.shape_bg_circle);
        } else {
            mHolder.mTvDay.setBackground(null);
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout mRootView;
        TextView mTvDay;
        ImageView mivDot;
    }
}
