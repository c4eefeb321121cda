/*
 * Lets the user pick a body weight on a horizontal wheel and saves it as the last step of profile
 * completion. loadData builds the labels in half steps. initView turns the incoming sex extra into
 * a default wheel position, or one derived from the stored weight. After a 200 ms delay,
 * onPostResume has the handler move the wheel to that position on the main thread. The static
 * mCurrentPosition is shared by the handler, the scroll listener and the sure button, which reads
 * listData at that index and passes the text to saveWeight.
 */
package com.velvidex.tyj.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.RegisterWeightAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.wheelhorizontal.AbstractWheel;
import com.velvidex.tyj.view.wheelhorizontal.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterWeightActivity extends BaseActivity implements View.OnClickListener {

    private AbstractWheel mAbstractWheel;
    private RegisterWeightAdapter mRegisterWeightAdapter;
    /**
     * Index into listData; static, so every instance of this screen shares it and it keeps its
     * value between them.
     */
    public static int mCurrentPosition;
    LoginEntry loginEntry = LoginEntry.Instance();
    private String sex;
    private ImageView msexImage;
    private String weight;

    private ArrayList<String> listData = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_weight);
        loadData();
        initView();
        ActivityTempMananer.getInstance().addActivity(this);

    }

    private void loadData() {
        // Builds 297 labels from "2" to "150" in steps of 0.5: "2", "2.5", "3", ..., "149.5",
        // "150". Weight w therefore sits at index 2w-4, e.g. 60 at 116 and 48 at 92.
        for (int i = 2; i <= 150; i++) {
            listData.add("" + i);
            if (i != 150) {
                listData.add("" + (float) (i + 0.5));
            }

        }
    }

    /**
     * Created on the main thread while the activity is constructed, so messages sent from the
     * Timer thread are handled on the main thread, where the wheel may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String tag = (String) msg.obj;
            if (tag.equals("1")) {
                mAbstractWheel.setCurrentItem(mCurrentPosition);
                mAbstractWheel.scroll(0, 1);
            }
        }
    };

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        sex = bundle.getString("sex");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.skip).setOnClickListener(this);
        msexImage = (ImageView) findViewById(R.id.sexImage);
        mAbstractWheel = (AbstractWheel) findViewById(R.id.wheel_horizontal);

        // Any sex other than "man", including a missing value, gets the female image and default.
        // The field is then overwritten with the code "1" or "2".
        if (TextUtils.equals(sex, "man")) {
            msexImage.setImageResource(R.mipmap.ico_yd_man2);
            mCurrentPosition = 116;// 默认从60开始
            sex = "1";
        } else {
            msexImage.setImageResource(R.mipmap.register_ico_yd_women2);
            mCurrentPosition = 92;// 默认从48开始
            sex = "2";
        }
        if (loginEntry.getWeight() != null) {
            //(体重x2)-4
            mCurrentPosition = (int) (loginEntry.getWeight().doubleValue()*2)-4;
        }
        setData();

    }

    private void setData() {
        mAbstractWheel.setAllItemsVisible(true);
        mRegisterWeightAdapter = new RegisterWeightAdapter(this, listData, "%02d");
        mRegisterWeightAdapter.setItemTextResource(R.id.text);
        mAbstractWheel.setViewAdapter(mRegisterWeightAdapter);
        mAbstractWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {

            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Keeps mCurrentPosition in step with the wheel, since the sure button reads this
                // field rather than the wheel.
                mCurrentPosition = mAbstractWheel.getCurrentItem();
                mRegisterWeightAdapter.notifyDataChangedEvent();

            }
        });
    }

    /**
     * 延迟200毫秒后把滚轮滚到当前位置
     */
    @Override
    protected void onPostResume() {
        // The Timer runs its task on its own thread and cancels itself after the single run; each
        // resume schedules a fresh one.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = "1";
                handler.sendMessage(msg);
                timer.cancel();
            }
        }, 200);
        super.onPostResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                CatUtil.event("引导完善个人资料_体重", "点击", "上一步", "上一步", null);
                break;
            case R.id.skip:
                // Skip and a successful save both end through ActivityTempMananer.finish(), while
                // back finishes only this screen.
                ActivityTempMananer.getInstance().finish();
                CatUtil.event("引导完善个人资料_体重", "点击", "跳过", "跳过", null);
                break;
            case R.id.sure:
                // Reads the label at the last settled position, so tapping sure while the wheel is
                // still moving submits the previous value.
                weight = listData.get(mCurrentPosition);
                if (!TextUtils.isEmpty(weight)) {
                    saveWeight(weight);
                    CatUtil.event("引导完善个人资料_体重", "点击", "完成", "完成", null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // As on the sex step, back is consumed, so the user leaves only through the back, skip and
        // sure buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 保存体重
     */
    public void saveWeight(final String weight) {
        showProgressDialog(null);
        String data = RequestData.savePropertyData("weight", weight);
        new RequestPost<Result>(this, UrlConstants.URL_SaveProperty, data)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String result) {
                        hideProgressDialog();
                        Result r = JSONUtil.parseToJavaBean(result,
                                Result.class);
                        // Only a zero result stores the weight in LoginEntry as a Double and ends
                        // the flow; otherwise the server's description is shown and the screen
                        // stays.
                        if (r.getResult() == 0) {
                            loginEntry
                                    .setWeight(TextUtils.isEmpty(weight) ? null
                                            : Double.valueOf(weight));
                            ActivityTempMananer.getInstance().finish();
                        } else {
                            showShortToast(r.getDescription());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // On a failed request only the progress dialog goes away; the selection
                        // remains for another try.
                        hideProgressDialog();
                    }
                });
    }
}
