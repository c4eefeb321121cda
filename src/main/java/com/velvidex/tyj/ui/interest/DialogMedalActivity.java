/*
 * Shows a dialog-styled screen announcing a newly earned medal, with its name, its image and a
 * count of medals not yet received today. A caller opens it through toActivity, which packs the
 * three values into intent extras and starts it for a result. onCreate reads those extras back
 * before initView binds the views. Every closing path ends with the same bottom-close animation,
 * and only the sure case sets RESULT_OK.
 */
package com.velvidex.tyj.ui.interest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.util.GlideImageLoader;

public class DialogMedalActivity extends BaseActivity implements View.OnClickListener {

    private String medalName;
    private String medalImageUrl;
    /**
     * Defaults to 0 when the extra is absent, which hides the other-medal row.
     */
    private int todayNotReceiveNum;

    private TextView mtitle;
    private ImageView mmedalImage;
    private TextView mtodayNotReceiveNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_interest_medal);

        medalName = getIntent().getStringExtra("medalName");
        medalImageUrl = getIntent().getStringExtra("medalImageUrl");
        todayNotReceiveNum = getIntent().getIntExtra("todayNotReceiveNum", 0);

        initView();

    }

    public static void toActivity(Activity activity, String medalName,String medalImageUrl, int todayNotReceiveNum){
        Intent intent = new Intent(activity,DialogMedalActivity.class);
        intent.putExtra("medalName",medalName);
        intent.putExtra("medalImageUrl",medalImageUrl);
        intent.putExtra("todayNotReceiveNum",todayNotReceiveNum);
        // The caller's onActivityResult receives request code 104. The new screen slides in from
        // the bottom, and the outgoing screen gets no animation.
        activity.startActivityForResult(intent, 104);
        activity.overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    private void initView() {

        findViewById(R.id.clickView).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        mtitle = ((TextView) findViewById(R.id.title));
        mmedalImage = findViewById(R.id.medalImage);
        mtodayNotReceiveNum = findViewById(R.id.todayNotReceiveNum);

        mtitle.setText("恭喜你！\n成功获得了" + medalName);
        // A count of 0 hides the other-medal row. Any other value, for example 3, shows the row
        // with the text "3". The count text is set in both branches.
        if (todayNotReceiveNum == 0) {
            findViewById(R.id.otherMedalLL).setVisibility(View.GONE);
            mtodayNotReceiveNum.setText(todayNotReceiveNum + "");
        } else {
            findViewById(R.id.otherMedalLL).setVisibility(View.VISIBLE);
            mtodayNotReceiveNum.setText(todayNotReceiveNum + "");
        }

        GlideImageLoader.displayImageNotPlaceholder(this, medalImageUrl, mmedalImage);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the backdrop view or the close button finishes without calling setResult, so
            // the caller gets the default cancelled result.
            case R.id.clickView:
            case R.id.close:
                closeActivity();
                break;
            case R.id.sure:
                Intent intent = new Intent(this, InterestDetailActivity.class);
                // The returned intent names a target class but carries no extras.
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.activity_buttom_close);
                break;
        }
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.activity_buttom_close);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the dialog leaves through closeActivity's bottom-close
        // animation instead of the default transition.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
