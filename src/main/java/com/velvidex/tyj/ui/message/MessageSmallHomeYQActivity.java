/*
 * Shows one invitation to join a small home. The invite id comes from the launching intent and is
 * posted to the invite-detail endpoint, and the parsed HomeApplyResultEntry fills in the inviter's
 * photo, nickname, home name, remark and role. The invite status decides whether the agree/refuse
 * button bar or a fixed tip text is shown. Agreeing or refusing posts to a second endpoint,
 * updates the bar and tip at once, then reloads the detail without a spinner. A successful agree
 * also opens a welcome dialog. mHomeApplyResultEntry is the state shared by the click handlers and
 * the dialog, and each detail response replaces it whatever its result code.
 */
package com.velvidex.tyj.ui.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.business.RequestPost.RequestPostListener;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeApplyResultEntry;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.ui.family.SmallHomeDetailActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;

public class MessageSmallHomeYQActivity extends BaseActivity implements OnClickListener {

    private ImageView muserPhoto;
    private ImageView mroleImage;
    private TextView mroleName;
    private TextView mname;
    private TextView mhomeName;
    private TextView mmessage;
    private TextView mtipText;
    /**
     * Starts as an empty entry, so click handlers can reach it before the first response. Its
     * invite record may still be null until a detail response has been parsed.
     */
    private HomeApplyResultEntry mHomeApplyResultEntry = new HomeApplyResultEntry();
    /**
     * Taken from the "id" extra, so the launching intent must carry extras with that key. It is
     * sent in the detail request and included in every analytics event label here.
     */
    private String inviteId;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_smallhome_yq);

        initView();

        loadData(true);

        // Registering here lets the dialog's "go to small home" button call finish() on the same
        // ActivityTempMananer instance.
        ActivityTempMananer.getInstance().addActivity(this);
    }

    private void initView() {
        inviteId = getIntent().getExtras().getString("id");

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.yes).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);

        muserPhoto = (ImageView) findViewById(R.id.headImage);
        mroleImage = (ImageView) findViewById(R.id.roleImage);
        mroleName = (TextView) findViewById(R.id.roleName);
        mname = (TextView) findViewById(R.id.name);
        mhomeName = (TextView) findViewById(R.id.homeName);
        // The home name doubles as a link to the home's detail page, handled in onClick.
        mhomeName.setOnClickListener(this);
        mmessage = (TextView) findViewById(R.id.message);
        mtipText = (TextView) findViewById(R.id.tipText);
    }

    private void loadData(boolean isShowProgress) {

        if (isShowProgress) {

            showProgressDialog(null);

        }

        // The request body is built from inviteId alone, so the field must be set by initView
        // before this runs.
        String json = RequestData.inviteDetailData(inviteId);

        new RequestPost<>(this, UrlConstants.URL_InviteDetail, json).setRequestPostListener(new RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();

                // Overwrites the shared entry even when the server reports an error, so later
                // clicks see the latest response.
                mHomeApplyResultEntry = JSONUtil.parseToJavaBean(result, HomeApplyResultEntry.class);

                // A result of 0 means success. Any other value shows the server's description, and
                // the views keep whatever they showed before.
                if (mHomeApplyResultEntry.getResult() == 0) {

                    setData();

                } else {

                    showShortToast(mHomeApplyResultEntry.getDescription());

                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    private void setData() {

        Integer status = mHomeApplyResultEntry.getInviteRecord().getInviteStatus();

        // Only a pending invite (0) shows the agree/refuse bar. Statuses 1 to 4 hide it and show a
        // tip instead. Any other value changes neither, so the layout's defaults stay.
        if (status == 0) {// 0：待同意
            findViewById(R.id.buttomLL).setVisibility(View.VISIBLE);
            mtipText.setVisibility(View.GONE);

        } else if (status == 1) {// 1：同意
            findViewById(R.id.buttomLL).setVisibility(View.GONE);
            mtipText.setVisibility(View.VISIBLE);
            mtipText.setText("已同意该邀请");

        } else if (status == 2) {// 2：拒绝
            findViewById(R.id.buttomLL).setVisibility(View.GONE);
            mtipText.setVisibility(View.VISIBLE);
            mtipText.setText("已拒绝该邀请");

        } else if (status == 3) {// 3：失效
            findViewById(R.id.buttomLL).setVisibility(View.GONE);
            mtipText.setVisibility(View.VISIBLE);
            mtipText.setText("该邀请已失效");
        } else if (status == 4) {// 4：小家已被解散
            findViewById(R.id.buttomLL).setVisibility(View.GONE);
            mtipText.setVisibility(View.VISIBLE);
            mtipText.setText("该小家已被解散");
        }

        // The inviter fields are filled for every status, including expired or dissolved invites.
        GlideImageLoader.displayImageHeadImage(this, mHomeApplyResultEntry.getInviteRecord().getInviterPhoto(), muserPhoto);

        mname.setText(mHomeApplyResultEntry.getInviteRecord().getInviterNick());

        mhomeName.setText(mHomeApplyResultEntry.getInviteRecord().getHomeName());

        mmessage.setText(mHomeApplyResultEntry.getInviteRecord().getInviteRemark());

        // Roles outside 0 to 3 leave the role image and name as the layout defines them.
        int memberRole = mHomeApplyResultEntry.getInviteRecord().getMemberRole();

        if (memberRole == 0) {// 0：爸爸
            mroleImage.setImageResource(R.mipmap.message_icon_baba);
            mroleName.setText("丈夫/爸爸");

        } else if (memberRole == 1) {// 1：妈妈
            mroleImage.setImageResource(R.mipmap.message_icon_mama);
            mroleName.setText("妻子/妈妈");
        } else if (memberRole == 2) {// 2：儿子
            mroleImage.setImageResource(R.mipmap.message_icon_erzi);
            mroleName.setText("儿子");
        } else if (memberRole == 3) {// 3：女儿
            mroleImage.setImageResource(R.mipmap.message_icon_nver);
            mroleName.setText("女儿");

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();

                CatUtil.event("消息详情（消息类型ID=" + inviteId + "）", "点击", "返回", "返回", null);

                break;
            case R.id.homeName:

                // Guards a tap that arrives before a detail response with an invite record has
                // been parsed.
                if (mHomeApplyResultEntry.getInviteRecord() == null) {
                    break;
                }

                // A dissolved home (4) has no detail page to open, so only a toast is shown.
                if (mHomeApplyResultEntry.getInviteRecord().getInviteStatus() == 4) {//小家已被解散

                    showShortToast("该小家已被解散");

                } else {
                    // Passes the home id, the invite record id and the fixed source code "2" to
                    // the detail page.
                    SmallHomeDetailActivity.toActivity(this, mHomeApplyResultEntry.getInviteRecord().getHomeId(),
                            mHomeApplyResultEntry.getInviteRecord().getId(), "2");
                    CatUtil.event("消息详情（消息类型ID=" + inviteId + "）", "点击", "小家资料", "小家资料", null);
                }
                break;
            case R.id.yes:
                // The type codes sent are "1" for agree and "0" for refuse, matching the checks in
                // agreeRefuseInvite.
                agreeRefuseInvite(mHomeApplyResultEntry.getInviteRecord().getId(), "1");

                CatUtil.event("消息详情（消息类型ID=" + inviteId + "）", "点击", "同意", "同意", null);
                break;
            case R.id.no:
                agreeRefuseInvite(mHomeApplyResultEntry.getInviteRecord().getId(), "0");

                CatUtil.event("消息详情（消息类型ID=" + inviteId + "）", "点击", "拒绝", "拒绝", null);
                break;
        }
    }

    // 同意/拒绝邀请
    private void agreeRefuseInvite(String inviteId, final String type) {

        showProgressDialog(null);

        String json = RequestData.agreeRefuseInviteData(inviteId, type);

        new RequestPost<>(this, UrlConstants.URL_AgreeRefuseInvite, json).setRequestPostListener(new RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();

                HomeMemberResultEntry homeMemberResultEntry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);

                // The quiet reload is issued before the result is checked, so it runs after both
                // accepted and rejected responses. When its reply arrives, setData redraws the bar
                // and tip from the server's status.
                loadData(false);

                // On success the bar and tip are switched at once, so the screen changes before
                // the reload returns.
                if (homeMemberResultEntry.getResult() == 0) {

                    findViewById(R.id.buttomLL).setVisibility(View.GONE);
                    mtipText.setVisibility(View.VISIBLE);

                    // Only an agree leads to the welcome dialog. A refuse just updates the tip
                    // text.
                    if (type == "1") {// 1：同意

                        mtipText.setText("已同意该邀请");

                        showSuccessTipDialog();

                    } else if (type == "0") {// 0：拒绝

                        mtipText.setText("已拒绝该邀请");

                    }

                } else {

                    showShortToast(homeMemberResultEntry.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    private void showSuccessTipDialog() {

        // A bare AlertDialog is used only as a window. Its content is replaced by a custom layout
        // below.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // show() comes before setContentView, because the AlertDialog installs its own layout when
        // first shown and would otherwise cover the custom view.
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_message_yq_success_tip, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        CircleImageView homeImage = (CircleImageView) view.findViewById(R.id.homeImage);
        // The dialog reads the home photo and name from the invite record loaded before the agree
        // request.
        GlideImageLoader.displayImageMessageSmallYQ(this, mHomeApplyResultEntry.getInviteRecord().getHomePhoto(), homeImage);
        TextView homeName = (TextView) view.findViewById(R.id.homeName);
        homeName.setText(mHomeApplyResultEntry.getInviteRecord().getHomeName());
        view.findViewById(R.id.goSmallHome).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                CatUtil.event("欢迎加入小家", "点击", "去小家瞧瞧", "去小家瞧瞧", null);
                // 跳转去小家
                Intent intent = new Intent();

                // The switch to the small home is requested by broadcast. This activity only sends
                // the action and leaves the handling to whatever receiver is registered for it.
                intent.setAction("BroadCast_Go_SamllHome");

                sendBroadcast(intent);

                // After broadcasting, the activities held by ActivityTempMananer are closed
                // through its finish(). That includes this one, which registered in onCreate.
                ActivityTempMananer.getInstance().finish();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing only dismisses the dialog. The activity stays open, showing the updated
                // tip.
                CatUtil.event("欢迎加入小家", "点击", "取消", "取消", null);

                mDialog.dismiss();
            }
        });

    }
}
