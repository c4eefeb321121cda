/*
 * Shows a read-only profile of one team. toActivity puts the team object into the Intent under
 * "entity", onCreate reads it back, and initView binds the team's photo, name, id and remark to
 * the layout. The only interaction is the back button, which closes the screen and logs an event.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.view.CircleImageView;

/**
 *   团队未设置Activity
 */
public class WbhTeamInfoNotSetActivity extends BaseActivity implements View.OnClickListener {

    private TextView mteamName;
    private TextView mteamSummary;
    private CircleImageView muserPhoto;
    private TextView mteamID;
    /**
     * Starts as an empty DTO but is replaced in onCreate by the object passed through the Intent,
     * before initView reads it.
     */
    private OfficialActivityTeamResultEntry.OfficialActivityTeamDTO mResult = new OfficialActivityTeamResultEntry.OfficialActivityTeamDTO();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbh_team_info_notset);

        // Reads the "entity" extra, the same key toActivity writes, so a caller must launch this
        // screen through toActivity or supply that key.
        mResult = (OfficialActivityTeamResultEntry.OfficialActivityTeamDTO) this.getIntent().getExtras().getSerializable("entity");

        initView();
    }

    public static void toActivity(Context context, OfficialActivityTeamResultEntry.OfficialActivityTeamDTO item) {
        Intent intent = new Intent(context, WbhTeamInfoNotSetActivity.class);
        intent.putExtra("entity", item);
        context.startActivity(intent);
    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        muserPhoto = (CircleImageView) findViewById(R.id.userPhoto);
        mteamName = (TextView) findViewById(R.id.teamName);
        mteamSummary = (TextView) findViewById(R.id.teamSummary);
        mteamID = (TextView) findViewById(R.id.teamID);

        // A null photo shows the bundled placeholder image; any non-null value, even an empty
        // string, is passed to the loader.
        if (mResult.getTeamPhoto() != null) {
            GlideImageLoader.displayImageWBHTeam(WbhTeamInfoNotSetActivity.this, mResult.getTeamPhoto(), muserPhoto);

        } else {
            muserPhoto.setImageResource(R.mipmap.wbh_team_sec_notouxiang);
        }

        mteamName.setText(mResult.getTeamName());
        mteamID.setText(mResult.getTeamId());
        mteamSummary.setText(mResult.getTeamRemark());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回
                finish();
                CatUtil.event("团队资料", "点击", "返回", "返回", null);
                break;

        }

    }
}
