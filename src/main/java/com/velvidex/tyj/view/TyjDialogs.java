/*
 * Static helpers that build and show the app's dialogs, either as a plain Dialog filled with an
 * inflated layout or as a CommonDialog given content and buttons. Most of them first check that
 * the Activity is not finishing, so nothing is shown over a screen that is closing. Button results
 * go back to the caller through OnSelectListener yes/no, DialogYesClickListener or a
 * View.OnClickListener, and every button callback dismisses or returns true before control goes
 * back to the caller. The class holds no state; each call builds a new dialog.
 */
package com.velvidex.tyj.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.MyLocationManager;
import com.velvidex.tyj.util.SPUtil;

public class TyjDialogs {
    /**
     * Every call in this class passes a new Object to yes or no, so the argument carries no data;
     * only which method is called matters.
     */
    public interface OnSelectListener<O> {
        public void yes(O o);

        public void no(O o);
    }

    /**
     * The dialog can be closed by touching outside it or by the close view, which first records a
     * CatUtil event; its width is the MethodCommon.getPMWidth value less
     * MethodCommon.dip2px(context, 36), and its height wraps the content.
     */
    public static void showJiFenDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_home_find_jifen, null);
        dialog.getWindow().setContentView(mView);
        dialog.getWindow().setLayout(MethodCommon.getPMWidth(context) - MethodCommon.dip2px(context, 36), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        mView.findViewById(R.id.close).setOnClickListener(v -> {
            CatUtil.event("积分说明", "点击", "关闭", "关闭", null);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // Only an Activity context is checked; any other context shows the dialog with no check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing()) {
                return;
            }
        }
        dialog.show();
    }

    /**
     * Used only for the positive button of the login dialog; the cancel button has no callback.
     */
    public interface DialogYesClickListener {
        void onYes();
    }

    /**
     * 用户未登录(游客未登录) 弹框
     */
    public static void showToLoginDialog(Activity activity, String content, DialogYesClickListener listener) {
        // The dialog is not cancelable, so only its two buttons close it; both return true, cancel
        // does nothing more, and "去登录" calls the listener when it is not null.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消", () -> {
            return true;
        });
        dialog.setPositiveButton("去登录", () -> {
            if (null != listener) {
                listener.onYes();
            }
            return true;
        });
        dialog.setContent(content);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * 签到弹框
     */
    public static void showSignedDialog(BaseActivity baseActivity, int day, OnSelectListener listener) {
        // For day 7 the dialog is not cancelable and the delayed close returns early, so the
        // lottery and cancel buttons are its only way to close.
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }

        Dialog dialog = new Dialog(baseActivity);
        View contentView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_signed, null);
        TextView tvDay = contentView.findViewById(R.id.ds_tvDay);
        TextView tvPoint = contentView.findViewById(R.id.ds_tvPoint);
        View btLayout = contentView.findViewById(R.id.ds_btLayout);
        btLayout.setVisibility(View.GONE);
        //Tips, 当是第七天的时候 多个抽奖按钮
        if (day == 7) {
            btLayout.setVisibility(View.VISIBLE);
            // Both buttons dismiss before calling the listener (cancel calls no, lottery calls
            // yes); if the Activity is finishing, the click does nothing and the listener is not
            // called.
            contentView.findViewById(R.id.ds_tvCancel).setOnClickListener(v -> {
                if (baseActivity == null || baseActivity.isFinishing()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (null != listener) {
                    listener.no(new Object());
                }
            });
            contentView.findViewById(R.id.ds_tvLottery).setOnClickListener(v -> {
                if (baseActivity == null || baseActivity.isFinishing()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (null != listener) {
                    listener.yes(new Object());
                }
            });
        }
        // The count is shown for any value of day, including zero or negative values.
        tvDay.setText("已连续签到 " + day + " 天");
        // The content is sized to the window size given by AppUtil, and the transparent window
        // background removes the default dialog frame so only the layout's own drawing shows.
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                AppUtil.getWindowWidth(baseActivity),
                AppUtil.getWindowHeight(baseActivity)));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        //除第七天外，延时三秒关闭。
        tvDay.postDelayed(() -> {
            if (day == 7) {
                return;
            }
            if (baseActivity == null || baseActivity.isFinishing()) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }, 3 * 1000);
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * 签到后达开挑战卡的弹框
     */
    public static void showDrawdDialog(BaseActivity baseActivity, String id, String businessId, OnSelectListener listener) {
        // The cancel and lottery buttons are always visible here; the dialog is not cancelable, so
        // pressing one of them is the only way to close it.
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }

        Dialog dialog = new Dialog(baseActivity);
        View contentView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_draw, null);
        TextView tvDay = contentView.findViewById(R.id.ds_tvDay);
        View btLayout = contentView.findViewById(R.id.ds_btLayout);
        btLayout.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.ds_tvCancel).setOnClickListener(v -> {
            if (baseActivity == null || baseActivity.isFinishing()) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (null != listener) {
                listener.no(new Object());
            }
        });
        contentView.findViewById(R.id.ds_tvLottery).setOnClickListener(v -> {
            if (baseActivity == null || baseActivity.isFinishing()) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The URL is UrlConstants.DRAW_CHALLENGECARD followed by id, businessId, a fixed
            // luckDrawType of 7 and the current login token; for id "12" and businessId "34" it
            // ends with "12&businessId=34&luckDrawType=7&token=" and then the token.
            String url = UrlConstants.DRAW_CHALLENGECARD + id + "&businessId=" + businessId + "&luckDrawType=7&token=" + LoginEntry.Instance().getToken();
            // The web page opens before the listener hears yes, so the listener runs with the new
            // screen already launched.
            WebViewActivity.start(baseActivity, url, "抽奖", false);
            if (null != listener) {
                listener.yes(new Object());
            }
        });
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                AppUtil.getWindowWidth(baseActivity),
                AppUtil.getWindowHeight(baseActivity)));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * 单按钮提示框
     */
    public static void showKnownDialog(Context context, String content) {
        // Nothing is shown when Empty.check(content) is true; the dialog cannot be closed by back
        // or an outside touch, only by its single button, and no finishing check is made.
        if (Empty.check(content)) {
            return;
        }
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(content);
        dialog.setUniqueButton("我知道了", () -> {
            return true;
        });
        dialog.show();

    }

    /**
     * 运动权限dialog
     */
    public static void showStepPermissionDialog(Context context, OnSelectListener onSelectListener) {
        // "允许" reports yes and "不允许" reports no; back and outside touches are off, so the user
        // must choose one.
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("是否允许获取运动数据权限");
        commonDialog.setPositiveButton("允许", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                if (null != onSelectListener) {
                    onSelectListener.yes(new Object());
                }
                return true;
            }
        });
        commonDialog.setNegativeButton("不允许", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                if (null != onSelectListener) {
                    onSelectListener.no(new Object());
                }
                return true;
            }
        });
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing()) {
                return;
            }
        }
        commonDialog.show();
    }


    /**
     * A general two-button dialog: a null or empty label falls back to "确定" for the positive
     * button and "取消" for the negative one, because TextUtils.isEmpty treats null as empty.
     */
    public static void showDialog(Context context, String content, String negative, String positive, OnSelectListener listener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent(content);
        commonDialog.setPositiveButton(TextUtils.isEmpty(positive) ? "确定" : positive, () -> {
            if (null != listener) {
                listener.yes(new Object());
            }
            return true;
        });
        commonDialog.setNegativeButton(TextUtils.isEmpty(negative) ? "取消" : negative, () -> {
            if (null != listener) {
                listener.no(new Object());
            }

            return true;
        });

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing()) {
                return;
            }
        }
        commonDialog.show();
    }

    /**
     * 提示:权限被禁止，无法分享图
     * 点击设置跳转到权限设置页面
     */
    public static void showDialogPermissionSDCard(Activity context) {
        // "设置" calls MyLocationManager.toSystemAppInfo with this Activity, and "取消" does nothing;
        // the content string is passed to showDialog unchanged.
        TyjDialogs.showDialog(context,
                "权限被禁止，无法分享图片<br>请点击\"设置\"->\"权限\"打开所需权限(存储)。", "取消", "设置", new OnSelectListener() {
                    @Override
                    public void yes(Object o) {
                        MyLocationManager.getInstance().toSystemAppInfo(context);
                    }

                    @Override
                    public void no(Object o) {
                    }
                });
    }

    /**
     * 我知道了
     */
    public static void showDialogKnown(BaseActivity baseActivity, String title, String content, View.OnClickListener onClickListener) {
        // The flag stored in SPUtil under the permissions_title string makes this dialog show at
        // most once: the first call saves true before showing it, and every later call skips the
        // dialog and calls AppUtil.initPermission directly.
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }

        if (SPUtil.getInstance().getBoolean(baseActivity.getString(R.string.permissions_title), false)) {
            AppUtil.initPermission(baseActivity);
            return;
        }
        SPUtil.getInstance().saveBoolean(baseActivity.getString(R.string.permissions_title), true);
        // Only outside touches are turned off, and a Dialog is cancelable by default, so Back can
        // still close it, and then onClickListener is not called.
        Dialog dialog = new Dialog(baseActivity, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        View mView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_known, null);
        TextView dk_tvTitle = mView.findViewById(R.id.dk_tvTitle);
        TextView dk_tvContent = mView.findViewById(R.id.dk_tvContent);
        dk_tvTitle.setText(title);
        dk_tvContent.setText(content);
        dialog.getWindow().setContentView(mView);
        dialog.getWindow().setLayout(MethodCommon.getPMWidth(baseActivity) - MethodCommon.dip2px(baseActivity, 36), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is dismissed before the caller's listener runs, and the listener gets the
        // clicked view.
        mView.findViewById(R.id.dk_tvKnown).setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (null != onClickListener) {
                onClickListener.onClick(v);
            }

        });
        dialog.show();
    }

    /**
     * Both texts come from string resources; the single button closes the dialog, which cannot be
     * cancelled any other way, and no finishing check is made.
     */
    public static void showTipsDialog(Context context) {

        CommonDialog d = new CommonDialog(context);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.setContent(context.getString(R.string.text_disable_tips));
        d.setUniqueButton(context.getString(R.string.text_i_see), () -> true);
        d.show();
    }
}
