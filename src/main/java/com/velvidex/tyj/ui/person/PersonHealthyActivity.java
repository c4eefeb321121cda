/*
 * Shows a health status screen whose emoji and background colour come from the integer "ScoreType"
 * extra. The values 1 to 4 run from red with emoji_5 through orange and yellow to green with
 * emoji_3. Any other value leaves the layout's default image and background. The back button
 * closes the screen and logs a click event.
 */
package com.velvidex.tyj.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;

public class PersonHealthyActivity extends BaseActivity implements View.OnClickListener {
    LoginEntry loginEntry = LoginEntry.Instance();
    private Integer ScoreType;
    private ImageView mimage;
    private RelativeLayout mpersonBgRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_healthy);
        initView();
    }

    private void initView() {
        // getInt returns 0 when the key is absent. 0 matches none of the branches below, so the
        // layout defaults stay.
        ScoreType = getIntent().getExtras().getInt("ScoreType");
        findViewById(R.id.back).setOnClickListener(this);
        mimage = (ImageView) findViewById(R.id.image);
        mpersonBgRL = (RelativeLayout) findViewById(R.id.personBgRL);
        // ScoreType is an Integer, and comparing it with an int literal unboxes it, so the value
        // is compared rather than the reference.
        if (ScoreType == 1) {
            mimage.setImageResource(R.mipmap.emoji_5);
            mpersonBgRL.setBackgroundResource(R.mipmap.person_bg_red);
        } else if (ScoreType == 2) {
            mimage.setImageResource(R.mipmap.emoji_1);
            mpersonBgRL.setBackgroundResource(R.mipmap.person_bg_orange);
        } else if (ScoreType == 3) {
            mimage.setImageResource(R.mipmap.emoji_2);
            mpersonBgRL.setBackgroundResource(R.mipmap.person_bg_yellow);
        } else if (ScoreType == 4) {
            mimage.setImageResource(R.mipmap.emoji_3);
            mpersonBgRL.setBackgroundResource(R.mipmap.person_bg_green);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // The event is sent after finish(), which still works because finish() only
                // schedules the close.
                CatUtil.event("我的健康状况","点击","返回","返回",null);
                break;
        }
    }

}
