/*
 * Lets a user being registered pick a birthday on three linked wheels (year, month, day), keeps
 * the pick to real calendar dates no later than today, and saves it to the server before moving on
 * to the height screen. initData fills the label lists and the starting indexes, and initView and
 * initWheelView then load them into the wheels, so onCreate must call them in that order. Each
 * wheel listener checks its new value against the other two stored indexes through isAllowSelected
 * and pulls a wheel back when the combination is impossible or in the future. The next button
 * rebuilds the date from the stored indexes and hands it to saveBirthday, while skip moves on
 * without saving.
 */
package com.velvidex.tyj.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.RegisterBirthdayAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 完善个人资料
 */

public class RegisterBirthdayActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shared login record; its birthday seeds the wheels and is overwritten after a successful
     * save.
     */
    LoginEntry loginEntry = LoginEntry.Instance();

    private ImageView  msexImage;
    /**
     * Sex extra from the previous screen, used to choose the picture and passed on unchanged to
     * the height screen.
     */
    private String sex;


    /**
     * Today's date, read once in initData; the last year label and the upper day limits come from
     * it.
     */
    private int currentYear,  currentMonth, currentDay;
    /**
     * Selected indexes into yearData, monthData and dayData, not the year, month and day
     * themselves; being public static, they hold one value shared by every instance of this
     * screen.
     */
    public static int mCurrentPositionYear,  mCurrentPositionMonth, mCurrentPositionDay;
    private WheelView mWheelViewYear,mWheelViewMonth,mWheelViewDay;
    /**
     * Each wheel label ends in a one-character suffix (年, 月 or 日), which every reader strips with
     * substring before parsing.
     */
    private List<String> yearData = new ArrayList<String>();
    private List<String> monthData = new ArrayList<String>();
    private List<String> dayData = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_birthday);
        // initData must run first, because the wheels built in initView read the lists and indexes
        // it fills.
        initData();
        initView();
        ActivityTempMananer.getInstance().addActivity(this);
    }

    private void initView() {
        // getExtras() must be non-null, so the starting intent has to carry extras; any sex other
        // than "man", including a missing one, shows the female picture.
        sex = getIntent().getExtras().getString("sex");

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.skip).setOnClickListener(this);
        msexImage = (ImageView) findViewById(R.id.sexImage);
        mWheelViewYear = (WheelView) findViewById(R.id.wheelview_year);
        mWheelViewMonth = (WheelView) findViewById(R.id.wheelview_month);
        mWheelViewDay = (WheelView) findViewById(R.id.wheelview_day);

        if(TextUtils.equals(sex,"man")){
            msexImage.setImageResource(R.mipmap.register_bg_tz_man);
        }else {
            msexImage.setImageResource(R.mipmap.register_bg_tz_women);
        }

        initWheelView();
    }


    private void initData(){

        // Default selection is year 1985 (index 74 is 1911 + 74), month 6 (index 5) and day 15
        // (index 14).
        mCurrentPositionYear = 74;
        mCurrentPositionMonth = 5;
        mCurrentPositionDay = 14;

        // A stored birthday overrides the default: the part after the first space is dropped and
        // year, month and day become indexes, so year 1990, month 3, day 7 gives 79, 2 and 6.
        if (!TextUtils.isEmpty(loginEntry.getBirthday())) {
            String birthday = loginEntry.getBirthday().split(" ")[0];
            String[] birthdayArr = birthday.split("-");
            mCurrentPositionYear = Integer.valueOf(birthdayArr[0]) - 1911;
            mCurrentPositionMonth = Integer.valueOf(birthdayArr[1]) - 1;
            mCurrentPositionDay = Integer.valueOf(birthdayArr[2]) - 1;
        }

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to match the 1-12 month labels.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);


        // Years run from 1911 through the current year inclusive, so a year's index is the year
        // minus 1911.
        for (int i = 1911; i <= currentYear; i++) {
            yearData.add(i + "年");
        }

        for (int i = 1; i <= 12; i++) {
            monthData.add(i + "月");
        }

        // Every month gets all 31 day labels; impossible days are rejected by the listeners
        // through isAllowSelected rather than removed from the list.
        for (int i = 1; i <= 31; i++) {
            dayData.add(i + "日");
        }
    }
    private void refreshBirthdayData(){
        String year=  yearData.get(mCurrentPositionYear).substring(0, yearData.get(mCurrentPositionYear).length() - 1);
        String month=  monthData.get(mCurrentPositionMonth).substring(0, monthData.get(mCurrentPositionMonth).length() - 1);
        String day=  dayData.get(mCurrentPositionDay).substring(0, dayData.get(mCurrentPositionDay).length() - 1);

    }

    private void initWheelView() {
        mWheelViewYear = (WheelView) findViewById(R.id.wheelview_year);
        final RegisterBirthdayAdapter mYearAdapter = new RegisterBirthdayAdapter(this, 1);

        mWheelViewYear.setWheelAdapter(mYearAdapter);
        mWheelViewYear.setWheelSize(3);
        mWheelViewYear.setSkin(WheelView.Skin.Holo);
        mWheelViewYear.setWheelData(yearData);
        mWheelViewYear.setSelectionDelay(mCurrentPositionYear);

        //自定义属性
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#0f850e");
        style.backgroundColor = Color.WHITE;
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        style.holoBorderColor =getResources().getColor(R.color.register_height_wheel_text_select);
        mWheelViewYear.setStyle(style);

        mWheelViewYear.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // The year comes from the new position, but the month comes from the stored index.
                // For example, if today is day 20 of month 5 and the stored month is 8, picking
                // the current year moves the month wheel to index 4. A stored day of 25 is then
                // above the 20 allowed, so the day wheel moves to index 19.
                int selectYear = Integer.valueOf(yearData.get(position).substring(0, yearData.get(position).length() - 1));
                int selectMonth = Integer.valueOf(monthData.get(mCurrentPositionMonth).substring(0, monthData.get(mCurrentPositionMonth).length() - 1));
                if (selectYear == currentYear) {
                    if (selectMonth > currentMonth) {
                        mWheelViewMonth.setSelectionNow(currentMonth-1);
                        selectMonth = currentMonth;
                        mCurrentPositionMonth = currentMonth - 1;
                    }
                }
                // Month and day are read from the stored positions, which hold the previous
                // selection unless the month was just pulled back.
                int allowSelectedCount = isAllowSelected(selectYear, selectMonth);
                int selectDay = Integer.valueOf(dayData.get(mCurrentPositionDay).substring(0, dayData.get(mCurrentPositionDay).length() - 1));
                if (selectDay > allowSelectedCount) {
                    mWheelViewDay.setSelectionNow(allowSelectedCount-1);
                }
                // The year index is stored only after the month and day checks have run against
                // the new year.
                mCurrentPositionYear =position;
                mYearAdapter.notifyDataSetChanged();
                refreshBirthdayData();
            }
        });


        mWheelViewMonth = (WheelView) findViewById(R.id.wheelview_month);
        final RegisterBirthdayAdapter mMonthAdapter = new RegisterBirthdayAdapter(this, 2);
        mWheelViewMonth.setWheelAdapter(mMonthAdapter);
        mWheelViewMonth.setWheelSize(3);
        mWheelViewMonth.setSkin(WheelView.Skin.Holo);
        mWheelViewMonth.setWheelData(monthData);
        mWheelViewMonth.setSelectionDelay(mCurrentPositionMonth);
        mWheelViewMonth.setStyle(style);
        mWheelViewMonth.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                int selectYear = Integer.valueOf(yearData.get(mCurrentPositionYear).substring(0, yearData.get(mCurrentPositionYear).length() - 1));
                int selectMonth = Integer.valueOf(monthData.get(position).substring(0, monthData.get(position).length() - 1));
                if (selectYear == currentYear) {
                    // A month later than the current one in the current year snaps the wheel back
                    // to the current month and returns, so mCurrentPositionMonth keeps its
                    // previous value.
                    if (selectMonth > currentMonth) {
                        mWheelViewMonth.setSelectionNow(currentMonth-1);
                        return;
                    }
                }
                // A shorter month can leave the stored day out of range, for example day 31 when
                // moving to month 4 (30 days), so the day wheel is moved to the last allowed day.
                int allowSelectedCount = isAllowSelected(selectYear, selectMonth);
                int selectDay = Integer.valueOf(dayData.get(mCurrentPositionDay).substring(0, dayData.get(mCurrentPositionDay).length() - 1));
                if (selectDay > allowSelectedCount) {
                    mWheelViewDay.setSelectionNow(allowSelectedCount - 1);
                }
                mCurrentPositionMonth = position;
                mMonthAdapter.notifyDataSetChanged();
                refreshBirthdayData();

            }
        });


        mWheelViewDay = (WheelView) findViewById(R.id.wheelview_day);
        final RegisterBirthdayAdapter mDayAdapter = new RegisterBirthdayAdapter(this, 3);
        mWheelViewDay.setWheelAdapter(mDayAdapter);
        mWheelViewDay.setWheelSize(3);
        mWheelViewDay.setSkin(WheelView.Skin.Holo);
        mWheelViewDay.setWheelData(dayData);
        mWheelViewDay.setSelectionDelay(mCurrentPositionDay);
        mWheelViewDay.setStyle(style);
        mWheelViewDay.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                int selectYear = Integer.valueOf(yearData.get(mCurrentPositionYear).substring(0, yearData.get(mCurrentPositionYear).length() - 1));
                int selectMonth = Integer.valueOf(monthData.get(mCurrentPositionMonth).substring(0, monthData.get(mCurrentPositionMonth).length() - 1));
                int allowSelectedCount = isAllowSelected(selectYear, selectMonth);
                int selectDay = Integer.valueOf(dayData.get(position).substring(0, dayData.get(position).length() - 1));
                // A day past the allowed count, such as day 30 in month 2 of a non-leap year (28
                // allowed), snaps the wheel to index 27 and is not stored.
                if (selectDay > allowSelectedCount) {

                    mWheelViewDay.setSelectionNow(allowSelectedCount - 1);
                    return;
                }
                mCurrentPositionDay = position;
                mDayAdapter.notifyDataSetChanged();
                refreshBirthdayData();
            }
        });
    }

    /**
     * Returns how many days can be picked for the given year and month: today's day of month for
     * the current month, otherwise the month's length; month values outside 1-12 fall through to
     * 31.
     */
    private int isAllowSelected(int year, int month) {
        if (year == currentYear && month == currentMonth) {
            return currentDay;
        }
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            return 31;
        } else if (month == 2) {
            // Leap year when divisible by 4 but not by 100, or divisible by 400, so year 2000
            // gives 29 and year 1900 gives 28.
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                return 29;
            } else {
                return 28;
            }
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            return 30;
        }
        return 31;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Closes this screen and returns to the one that started it; finish only schedules
                // the close, so the event below is still logged.
                finish();
                CatUtil.event("引导完善个人资料_生日", "点击", "上一步", "上一步", null);
                break;

            case R.id.next:
                // The date is rebuilt from the stored indexes without zero padding, so indexes 74,
                // 5 and 14 give the text 1985-6-15.
                String selectYear = yearData.get(mCurrentPositionYear).substring(0, yearData.get(mCurrentPositionYear).length() - 1);
                String selectMonth = monthData.get(mCurrentPositionMonth).substring(0, monthData.get(mCurrentPositionMonth).length() - 1);
                String selectDay = dayData.get(mCurrentPositionDay).substring(0, dayData.get(mCurrentPositionDay).length() - 1);
                String mSelectBirthday = selectYear + "-" + selectMonth + "-" + selectDay;
                saveBirthday(mSelectBirthday);
                CatUtil.event("引导完善个人资料_生日", "点击", "下一步", "下一步", null);
                break;

            case R.id.skip:
                // Moves on to the height screen without saving; this screen stays in the stack
                // underneath.
                Intent intent = new Intent(RegisterBirthdayActivity.this, RegisterHeightActivity.class);
                intent.putExtra("sex",sex);
                startActivity(intent);
                CatUtil.event("引导完善个人资料_生日", "点击", "跳过", "跳过", null);
                break;

            default:
                break;
        }
    }


    public void saveBirthday(final String birthday) {
        // The dialog is hidden in both callbacks, so it closes whether the request succeeds or
        // fails.
        showProgressDialog(null);
        String data = RequestData.savePropertyData("birthday", birthday);
        new RequestPost<Result>(this, UrlConstants.URL_SaveProperty, data).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                CatUtil.event("引导完善个人资料_生日", "焦点", "生日", "生日", null);

                hideProgressDialog();
                Result result = JSONUtil.parseToJavaBean(json, Result.class);
                // Only result 0 caches the birthday on the login record and opens the height
                // screen; any other result shows the server's description and stays here.
                if (result.getResult() == 0) {
                    loginEntry.setBirthday(TextUtils.isEmpty(birthday) ? null : birthday);

                    Intent intent = new Intent(RegisterBirthdayActivity.this, RegisterHeightActivity.class);
                    intent.putExtra("sex", sex);
                    startActivity(intent);
                } else {
                    showShortToast(result.getDescription());
                }
            }

            @Override
            public void onError(String errorMessage) {
                // A failed request only closes the dialog, and the user stays on this screen with
                // no message.
                hideProgressDialog();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The system back key is consumed, so leaving this screen goes through its back, next or
        // skip buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
