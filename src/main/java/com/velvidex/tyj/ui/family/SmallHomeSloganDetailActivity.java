/*
 * Shows a slogan string, received through the KEY_SLOGAN intent extra, under a fixed title;
 * toActivity builds that intent so callers set the extra under the same key.
 */
package com.velvidex.tyj.ui.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.util.ActivityTempMananer;

public class SmallHomeSloganDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_SLOGAN = "key_slogan";

    private TextView mTitle;
    private TextView mTvSlogan;
    private String slogan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_small_home_slogan_detail);
        // Without the extra this is null, and TextView.setText(null) then shows empty text.
        slogan = getIntent().getStringExtra(KEY_SLOGAN);

        initView();
    }

    /**
     * This is the only place shown that sets the extra. Starting the activity any other way leaves
     * slogan null.
     */
    public static void toActivity(Context context, String slogan) {
        Intent intent = new Intent(context, SmallHomeSloganDetailActivity.class);
        intent.putExtra(KEY_SLOGAN,slogan);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        mTitle = findViewById(R.id.title);
        mTvSlogan = findViewById(R.id.tvSlogan);

        mTitle.setText("小家口号");
        mTvSlogan.setText(slogan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvNext:
                // Opens the establish screen on top, leaving this one on the back stack.
                SmallHomeEstablishActivity.toActivity(this);
                break;
            default:
                break;
        }

    }

}
