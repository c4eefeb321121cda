/*
 * Water plan settings screen: it reads a plan-status bean passed as the "bean" extra, sets a
 * push-reminder switch and a calendar sound switch from its flags, and lets the user change them.
 * Push changes go straight to the API in notifyChange, which on success updates the switch and the
 * bean and posts a MsgWaterMore on RxBus. Sound changes are sent through
 * WaterHelperPresenter.updateUserVoiceNotify. The public openNotifySuc and closeNotifySuc apply a
 * sound state locally and add or remove the calendar event once calendar permission is granted.
 * Turning either switch off first asks for confirmation, and the bean is the shared state that
 * every path reads and writes.
 */
package com.velvidex.tyj.ui.water.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.index.water.WaterIndexStatusBean;
import com.velvidex.tyj.mvp.event.MsgWaterMore;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.common.HelpWebViewActivity;
import com.velvidex.tyj.ui.water.presenter.WaterHelperPresenter;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.calendar.CalendarReminderUtils;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class WaterHelpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 是否开启提醒推送
     */
    private Switch mSwHelperReminder;
    /**
     * 开启是否声音提醒
     */
    private Switch mSwHelperSound;
    private RelativeLayout mRlHelperAbout;
    private RelativeLayout mRlHelperGuidelines;

    /**
     * 水计划状态的bean
     */
    private WaterIndexStatusBean.DataBean mStatusBean;
    private RelativeLayout mRlHelperSign;
    /**
     * Created before the bean is read, so it exists even when onCreate returns early.
     */
    private WaterHelperPresenter mWaterHelperPersenter;
    /**
     * Holds the latest calendar permission request; each openNotifySuc or closeNotifySuc call
     * replaces it, and onDestroy disposes whichever one is held then.
     */
    private Disposable mDisposable;

    public static void toWaterHelpActivity(Context context, WaterIndexStatusBean.DataBean statusBean) {
        Intent intent = new Intent(context, WaterHelpActivity.class);
        // The bean goes in as a Serializable extra under "bean", the key that onCreate reads back
        // and casts.
        intent.putExtra("bean", statusBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_helper);
        mWaterHelperPersenter = new WaterHelperPresenter(this);
        mStatusBean = (WaterIndexStatusBean.DataBean) (getIntent().getSerializableExtra("bean"));
        // Without the bean, initView is skipped, so no views are looked up and no click or switch
        // listeners are set.
        if (mStatusBean == null) {
            return;
        }

        initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mDisposable stays null until openNotifySuc or closeNotifySuc has run, hence the check.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initView() {
        mSwHelperReminder = findViewById(R.id.sw_help_reminder);
        mSwHelperSound = findViewById(R.id.sw_help_sound);
        mRlHelperAbout = findViewById(R.id.rl_help_about);
        mRlHelperGuidelines = findViewById(R.id.rl_help_guidelines);
        mRlHelperSign = findViewById(R.id.rl_help_sign);

        if (mStatusBean != null) {
            // Only an active plan ("1") gets live switches; otherwise the push switch is disabled,
            // and the sound switch keeps its layout state with no listener.
            if (TextUtils.equals("1", mStatusBean.getIfActivePlan())) {
                checkPushConf();
                checkSoundConf();
            } else {
                mSwHelperReminder.setEnabled(false);
            }
        }

        // Only the about and guidelines rows get click handlers.
        mRlHelperGuidelines.setOnClickListener(this);
        mRlHelperAbout.setOnClickListener(this);
    }

    /**
     * 检测声音的开启状态
     */
    private void checkSoundConf() {
        mSwHelperSound.setEnabled(true);
        // "1" means checked; any other value, including null, means unchecked, since
        // TextUtils.equals treats null as unequal.
        if (TextUtils.equals(mStatusBean.getVoiceNotify(), "1")) {
            mSwHelperSound.setChecked(true);
        } else {
            mSwHelperSound.setChecked(false);
        }
        mSwHelperSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed is true only while the user is touching the switch, so setChecked
                // calls made in code (dialog cancel, openNotifySuc, closeNotifySuc) still fire
                // this listener but skip its logic.
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        // Sound depends on push: if push is already "1", only the voice flag is
                        // sent; otherwise notifyChange(1) first sends a push-on request, and the
                        // voice request follows at once without waiting for it.
                        if (TextUtils.equals("1", mStatusBean.getNeedNotify())) {
                            mWaterHelperPersenter.updateUserVoiceNotify("1");
                        } else {
                            notifyChange(1);
                            mWaterHelperPersenter.updateUserVoiceNotify("1");
                        }
                    } else {
                        // Turning sound off is sent only after the user confirms; cancel puts the
                        // switch back to checked, and the isPressed check above ignores that
                        // change.
                        tipsDialog("是否关闭提醒\n关闭后将不再收到日历提醒", new OnTipsDialogCallBack() {
                            @Override
                            public void onClickCancel() {
                                mSwHelperSound.setChecked(true);
                            }

                            @Override
                            public void onClickSubmit() {
                                mWaterHelperPersenter.updateUserVoiceNotify("0");
                            }
                        });
                    }
                }
            }
        });
    }

    private void checkPushConf() {
        mSwHelperReminder.setEnabled(true);
        // Same rule as the sound switch: only "1" shows as checked.
        if (TextUtils.equals(mStatusBean.getNeedNotify(), "1")) {
            mSwHelperReminder.setChecked(true);
        } else {
            mSwHelperReminder.setChecked(false);
        }

        mSwHelperReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        // Turning push on needs no confirmation; the touch has already checked the
                        // switch, and notifyChange sets it again on success.
                        notifyChange(1);
                    } else {
                        tipsDialog("是否关闭提醒\n关闭后将不再收到提醒推送", new OnTipsDialogCallBack() {
                            @Override
                            public void onClickCancel() {
                                mSwHelperReminder.setChecked(true);
                            }

                            @Override
                            public void onClickSubmit() {
                                // Confirming sends the push-off request; on success notifyChange
                                // also sends the voice flag as "0".
                                notifyChange(0);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Result of the confirm dialog: cancel restores the switch that was just turned off, and
     * submit sends the change.
     */
    interface OnTipsDialogCallBack {
        void onClickCancel();

        void onClickSubmit();
    }

    /**
     * tips 的 dialog
     */
    private void tipsDialog(String content, final OnTipsDialogCallBack onTipsDialogCallBack) {
        CommonDialog commonDialog = new CommonDialog(this);
        // With both cancel paths off, back and outside taps do nothing, so one of the two buttons
        // decides the outcome.
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContentNoHtml(content);
        commonDialog.setNegativeButton("取消", R.color.text_color_48586D, new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                onTipsDialogCallBack.onClickCancel();
                return false;
            }
        });

        commonDialog.setPositiveButton("确定", R.color.base_primary, new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                onTipsDialogCallBack.onClickSubmit();
                return true;
            }
        });
        commonDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_help_about:
                Logger.i("dev: ", " 友盟--149 更多_关于水计划 WaterPlan_More_AboutWaterPlan TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(view.getContext(), "WaterPlan_More_AboutWaterPlan");
                // Records the about-plan event, then opens the plan index screen.
                WaterPlanIndexActivity.toWaterPlanIndexActivity(this, false);
                break;
            case R.id.rl_help_guidelines:
                Logger.i("dev: ", " 友盟--150 更多_水计划帮助指引 WaterPlan_More__Guidance TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(view.getContext(), "WaterPlan_More__Guidance");
                Intent intent = new Intent(this, HelpWebViewActivity.class);
                intent.putExtra("title", "帮助指引");
                // The help page URL is UrlConstants.SERVERURL plus a fixed static path, passed
                // with the "title" extra to HelpWebViewActivity.
                intent.putExtra("baseUrl", UrlConstants.SERVERURL + "/static/static/user/set/helpPointHealthPlanIos.html");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * 提醒推送开关的修改
     */
    private void notifyChange(final int need) {
        Logger.i("dev: ", " 友盟--148 更多_提醒设置 WaterPlan_More_SetRemind TODO: 2019/6/18+ ");
        HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
        // The analytics event carries the requested state on top of the shared base map: need 1
        // gives ButtonSatus "on", and 0 gives "off".
        eventBaseMap.put("ButtonSatus", need == 1 ? "on" : "off");
        MobclickAgent.onEvent(this, "WaterPlan_More_SetRemind", eventBaseMap);
        // The token comes from the LoginEntry singleton; the call shows a loading dialog and is
        // bound to this activity's lifecycle, so it is disposed when the screen ends.
        HttpRequest.getApiService().updateWaterPushStatus(LoginEntry.Instance().getToken(), need).compose(withLoadingDialog(BaseBean.class)).
                compose(bindToLifecycle()).subscribe(new ApiSubscriber<BaseBean>(this) {
            @Override
            public void onSuccess(final BaseBean result) {
                // A null result changes nothing: the switch, the bean and RxBus are all left as
                // they were.
                if (result == null) {
                    return;
                }

                // Push off also sends the voice flag as "0" through the presenter, so turning push
                // off also requests sound off; push on leaves the voice flag alone.
                if (need == 0) {
                    mSwHelperReminder.setChecked(false);
                    mStatusBean.setNeedNotify("0");
                    mWaterHelperPersenter.updateUserVoiceNotify("0");
                } else {
                    mSwHelperReminder.setChecked(true);
                    mStatusBean.setNeedNotify("1");
                }

                // Posts the bean's current pair of flags, push first and voice second, for
                // whatever listens on RxBus.
                RxBus.getInstance().post(new MsgWaterMore(mStatusBean.getNeedNotify(), mStatusBean.getVoiceNotify()));
            }
        });
    }

    /**
     * 打开系统日历提醒成功
     */
    public void openNotifySuc() {
        // The switch and the stored flag change before the calendar permission answer arrives. On
        // denial, the switch keeps matching the stored flag.
        mSwHelperSound.setChecked(true);
        mStatusBean.setVoiceNotify("1");
        // Both calendar permissions are requested together, and the lambda gets true only when all
        // of them are granted.
        mDisposable = getRxPermissions().request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                .subscribe(result -> {
                    if (result) {
                        // Once permission is granted, the water reminder event is added to the
                        // device calendar.
                        CalendarReminderUtils.addWaterEvent(WaterHelpActivity.this);
                    } else {
                        showTs("请允许权限 ");
                        mSwHelperSound.setChecked(TextUtils.equals("1", mStatusBean.getVoiceNotify()));
                    }
                });

        // Posted right away, before the permission answer, so the bus carries voice "1" even if
        // the calendar event is never added.
        RxBus.getInstance().post(new MsgWaterMore(mStatusBean.getNeedNotify(), mStatusBean.getVoiceNotify()));
    }

    /**
     * 关闭系统日历的声音提醒
     */
    public void closeNotifySuc() {
        // Mirrors openNotifySuc: the switch and the flag go to off before the permission answer
        // arrives.
        mSwHelperSound.setChecked(false);
        mStatusBean.setVoiceNotify("0");
        mDisposable = getRxPermissions().request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                .subscribe(result -> {
                    if (result) {
                        // Once permission is granted, the water reminder event is removed from the
                        // device calendar.
                        CalendarReminderUtils.removeWaterEvent(WaterHelpActivity.this);
                    } else {
                        showTs("请允许权限 ");
                        // The flag is already "0", so on denial this keeps the switch off, and the
                        // calendar event is not removed.
                        mSwHelperSound.setChecked(TextUtils.equals("1", mStatusBean.getVoiceNotify()));
                    }
                });

        // Posted at once with voice "0", whatever the permission answer turns out to be.
        RxBus.getInstance().post(new MsgWaterMore(mStatusBean.getNeedNotify(), mStatusBean.getVoiceNotify()));
    }

    @Override
    public boolean openStatus() {
        return true;
    }
}
