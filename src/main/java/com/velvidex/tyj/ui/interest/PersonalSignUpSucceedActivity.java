/*
 * Shows the result of a successful activity enrollment, reading the activity id from the launching
 * intent and filling its views from a server request for that enrollment's details. The request's
 * success callback passes the parsed entity to initData, which also sets the style label. Each
 * click handler in onClick passes style as the first event argument. Clicks on the three buttons
 * log an event and then open the enrollment detail screen, close with a refresh broadcast, or open
 * the certificate preview.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityEnrollResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.AddressPopupWindow;

public class PersonalSignUpSucceedActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTvSignCode;
    private TextView mTvSite;
    private TextView mTvSignType;
    private TextView mTvDate;
    private TextView mTvPhone;
    private TextView mTvReceiveDate;
    private TextView mTvAddressDetail;
    private ImageView mIvLocation;
    private ImageView mIvPhone;
    /**
     * Enrollment id from the intent extra, sent in the detail request and forwarded to the detail
     * and preview screens.
     */
    private String id;
    /**
     * Stays null until initData runs, so a click before the response arrives logs its event with a
     * null first argument.
     */
    private String style;
    private AddressPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_sign_up_succeed);

        // Null if the caller did not supply the extra; toActivity always sets it.
        id = getIntent().getStringExtra("key_activity_id");

        initView();
        //获取报名详情
        postActivityEnrollDetail(id);
    }


    /**
     * Starts this screen for the given enrollment id with CLEAR_TOP, so an existing instance
     * higher in the back stack is brought forward and the activities above it are removed.
     */
    public static void toActivity(Context context, String id) {
        Intent intent = new Intent(context, PersonalSignUpSucceedActivity.class);
        intent.putExtra("key_activity_id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // Called only after startActivity has been issued.
        ActivityTempMananer.getInstance().finish();
    }

    private void initView() {
        findViewById(R.id.tvToSignUpDetail).setOnClickListener(this);
        findViewById(R.id.tvComplete).setOnClickListener(this);
        findViewById(R.id.preview).setOnClickListener(this);

        mTvSignCode = (TextView) findViewById(R.id.tvSignCode);
        mTvSite = (TextView) findViewById(R.id.tvSite);
        mTvSignType = (TextView) findViewById(R.id.tvSignType);
        mTvDate = (TextView) findViewById(R.id.tvDate);
        mTvAddressDetail = (TextView) findViewById(R.id.tvAddressDetail);
        mIvLocation = (ImageView) findViewById(R.id.ivLocation);
        mTvPhone = (TextView) findViewById(R.id.tvPhone);
        mIvPhone = (ImageView) findViewById(R.id.ivPhone);
        mTvReceiveDate = (TextView) findViewById(R.id.tvReceiveDate);
        // One popup instance is built here and reused for every long press.
        popupWindow = new AddressPopupWindow(this);

        findViewById(R.id.rlAddress).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies whatever address text is currently shown, which is empty until the detail
                // response has filled it.
                popupWindow.setAddress(mTvAddressDetail.getText().toString());
                popupWindow.showPopupWindow(v);
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvToSignUpDetail://查看报名详情
                CatUtil.event(style, "点击", "查看报名详情", "查看报名详情", null);
                Intent intent = new Intent(this, EnrollDetailActivity.class);
                intent.putExtra("backType", 2);
                intent.putExtra("id", id);
                startActivity(intent);
                // Finishing here means Back from the detail screen does not return to this one.
                finish();
                break;
            case R.id.tvComplete://完成
                CatUtil.event(style, "点击", "完成报名", "完成报名", null);
                intent = new Intent();
                // Receivers registered for this action string are notified; the action must match
                // theirs exactly.
                intent.setAction("InterestHomeRefresh");
                sendBroadcast(intent);
                this.finish();
                break;
            case R.id.preview://查看凭证
                CertPreviewActivity.toActivity(this, id);
                break;
        }
    }

    /**
     * Builds the JSON body for the id, posts it while showing a progress dialog, and receives the
     * response through the listener attached below.
     */
    public void postActivityEnrollDetail(String activityId) {
        String json = RequestData.postActivityEnrollDetail(activityId);
        RequestPost<ActivityEnrollResultEntry> postActivityEnrollDetail = new RequestPost<ActivityEnrollResultEntry>(this);
        postActivityEnrollDetail.postWithDialog(UrlConstants.URL_ActivityEnroll_Detail, json);
        postActivityEnrollDetail.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String result) {
                ActivityEnrollResultEntry enrollResultEntry = JSONUtil.parseToJavaBean(result, ActivityEnrollResultEntry.class);
                // Only a result code of 0 fills the views; any other code leaves them as laid out.
                if (enrollResultEntry.getResult() == 0) {
                    initData(enrollResultEntry.getEntity());
                }
            }

            @Override
            public void onError(String error) {
            }
        });

    }

    private void initData(ActivityEnrollResultEntry.ActivityEnrollDTO activityEnroll){
        mTvSignCode.setText("报名编号：" + activityEnroll.getSignCode());
        // A sign type of 0 is shown as personal enrollment; any other value is shown as team
        // enrollment.
        if (activityEnroll.getSignType() == 0) {
            style = "报名成功（个人报名）";
            CatUtil.event("报名成功（个人报名）", "浏览", "报名成功（个人报名）", "报名成功（个人报名）", null);
            mTvSignType.setText("个人报名");
        } else {
            style = "报名成功（团队报名）";
            CatUtil.event("报名成功（团队报名）", "浏览", "报名成功（团队报名）", "报名成功（团队报名）", null);
            mTvSignType.setText("团队报名");
        }
        mTvSite.setText("养生行走暨健康嘉年华 - " + activityEnroll.getActivitySite());
        // Needs a held time of at least 10 characters; "yyyy-MM-dd hh:mm" becomes "yyyy.MM.dd".
        mTvDate.setText(activityEnroll.getActivityHeldTime().substring(0, 10).replace("-", "."));
        mTvAddressDetail.setText(activityEnroll.getReceiveAddress());
        mTvPhone.setText(activityEnroll.getTelephone());
        // Joins the receive date range and daily hours, e.g. "yyyy.MM.dd-yyyy.MM.dd
        // 09:00~17:00", with three spaces before the hours.
        String date = activityEnroll.getReceiveStartDate().substring(0, 10).replace("-", ".") + "-" +
                activityEnroll.getReceiveEndDate().substring(0, 10).replace("-", ".") + "   " +
                activityEnroll.getDailyStartTime() + "~" + activityEnroll.getDailyEndTime();
        mTvReceiveDate.setText(date);
    }

}
