/*
 * Shows a full-screen dialog that renders a user's water-plan invite card and shares a snapshot of
 * it to WeChat friends or Moments. The host passes a JSON string through showDialog and
 * newInstance, and onViewCreated parses it with Gson to fill the avatar, name, invite code and a
 * QR code built on an IO thread. Tapping a share button asks for storage permissions, then
 * starScreenShot checks for the WeChat client and an SD card. It captures the card container,
 * saves it as a JPEG on an IO thread, and hands the file path to ShareView on the main thread
 * before dismissing.
 */
package com.velvidex.tyj.util.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.StatusBarUtil;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.cat.codelog.Utils.AppUtils;
import com.velvidex.tyj.entry.water.WaterDialogShowBean;
import com.velvidex.tyj.ep.wxapi.WechatHelper;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.ImageUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.QrCodeUtlis2;
import com.velvidex.tyj.util.ScreenShot;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.helper.InviteHelper;
import com.velvidex.tyj.util.share.ShareUtils;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.ShareView;
import com.velvidex.tyj.view.TyjDialogs;
import com.velvidex.tyj.view.meter.SizeUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * desc: 分享喝水的邀请码给微信朋友
 */
public class WaterShareDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Serves both as the fragment tag for finding an existing instance in showDialog and as the
     * log tag.
     */
    private static final String TAG = WaterShareDialog.class.getName();

    protected Dialog dialog;
    private Context mContext;
    /**
     * Created in onViewCreated from the attached context and used only to send the saved snapshot
     * file to WeChat.
     */
    private ShareView mShareView;
    /**
     * The card layout that starScreenShot captures, so only the views inside it appear in the
     * shared image.
     */
    private LinearLayout mLlShareContainer;
    /**
     * Kept so onDestroyView can cancel QR generation before its result reaches a torn-down
     * ImageView.
     */
    private Disposable mDsForGetQr;

    /**
     * 统一调用方法
     *
     * @param activity FragmentActivity 上下文
     * @param json     水杯信息
     * @return DialogFragment
     */
    public static WaterShareDialog showDialog(FragmentActivity activity, String json) {
        // A dialog already registered under TAG is reused rather than stacked, so repeated calls
        // show one dialog. The JSON is only applied when a new instance is created.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        WaterShareDialog dialog = (WaterShareDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = WaterShareDialog.newInstance(json);
        }
        // The add is skipped while the activity finishes or the fragment is already added.
        // commitAllowingStateLoss avoids the exception a normal commit throws after the activity
        // has saved its state.
        if (!activity.isFinishing() && dialog != null && !dialog.isAdded()) {
            fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        }
        return dialog;
    }

    @NonNull
    public static WaterShareDialog newInstance(String waterInfo) {
        Bundle args = new Bundle();
        WaterShareDialog fragment = new WaterShareDialog();
        // The key "json" must match the one read back in onViewCreated. Arguments survive fragment
        // re-creation, unlike constructor fields.
        args.putString("json", waterInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The stored context is used later by ShareView, the QR size conversion and the SD card
        // and window size checks, so those depend on the fragment being attached.
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_water_share, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The window is only available once the dialog exists, so the full-screen size is
                // applied in onStart rather than at creation.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShareView = new ShareView(mContext);
        mLlShareContainer = view.findViewById(R.id.ll_share_info);
        ImageView ivShareClose = view.findViewById(R.id.iv_share_close);
        ImageView ivSharePic = view.findViewById(R.id.iv_share_pic);
        ImageView ivShareKol = view.findViewById(R.id.iv_share_kol);
        TextView tvShareName = view.findViewById(R.id.tv_share_name);
        TextView tvShareInviteCode = view.findViewById(R.id.tv_share_invite_code);
        ImageView ivShareQr = view.findViewById(R.id.iv_share_qr);
        TextView tvShareWeChat = view.findViewById(R.id.tv_share_we_chat);
        TextView tvShareWeChatCircle = view.findViewById(R.id.tv_share_we_chat_circle);
        // Tapping anywhere on the outer container closes the dialog, which acts as a tap-outside
        // dismiss for the full-screen window.
        view.findViewById(R.id.cl_share_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvShareWeChat.setOnClickListener(this);
        tvShareWeChatCircle.setOnClickListener(this);
        ivShareClose.setOnClickListener(this);

        // Missing arguments, an empty string or a null parse result leave every field at its
        // layout default and skip QR generation.
        if (getArguments() != null) {
            String json = getArguments().getString("json");
            if (!TextUtils.isEmpty(json)) {
                WaterDialogShowBean bean = new Gson().fromJson(json, WaterDialogShowBean.class);
                if (bean != null) {
                    GlideImageLoader.display(bean.getUserPic(), ivSharePic);
                    // The badge is shown only when the flag is exactly "1"; any other value hides
                    // it.
                    ivShareKol.setVisibility(bean.getIfKol().equals("1") ? View.VISIBLE : View.GONE);
                    tvShareInviteCode.setText(String.format(getString(R.string.text_invite_format), bean.getInviteCode()));
                    String name = bean.getUserName();
                    if (!TextUtils.isEmpty(name)) {
                        // Names longer than five characters are cut to their first five plus an
                        // ellipsis and use the second format string. For example, "Alexandra"
                        // becomes "Alexa...". Shorter names are shown whole.
                        if (name.length() > 5) {
                            name = name.substring(0, 5) + "...";
                            tvShareName.setText(String.format(getString(R.string.text_name_format_without), name));
                        } else {
                            tvShareName.setText(String.format(getString(R.string.text_name_format), name));
                        }
                    }

                    //二维码中心可换成logo
                    getQrCode(UrlConstants.FRONT_URL + "/waterplan/index.html#/waterCommodityDetails" + "?" + "inviteCode" + "=" + bean.getInviteCode() + "&" + "versionCode" + "=" + AppUtils.getVersionCode(getActivity()), ivShareQr);
                }
            }
        }

    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_close:
                dismiss();
                break;
            case R.id.tv_share_we_chat:
                Logger.i("tracker: ", " 友盟--145 分享水杯购买邀请给微信朋友 WaterPlan_Statement_ShareTowechatFriend TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_Statement_ShareTowechatFriend");
                // The fragment's context is cast to Activity for the permission request. The
                // lambda receives true only when every requested permission is granted, and a
                // denial shows the SD card permission dialog instead.
                new RxPermissions((Activity) getContext())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe((aBoolean) -> {
                            if (aBoolean) {
                                starScreenShot(ShareView.ClickType.WECHAT);
                            } else {
                                TyjDialogs.showDialogPermissionSDCard(getActivity());
                            }
                        });
                break;
            case R.id.tv_share_we_chat_circle:
                Logger.i("tracker: ", " 友盟--146 分享水杯购买邀请朋友圈 WaterPlan_Statement_ShareToWechatFriendCircle TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_Statement_ShareToWechatFriendCircle");
                // This branch matches the friend branch except for the analytics event and the
                // Moments share target.
                new RxPermissions((Activity) getContext())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe((aBoolean) -> {
                            if (aBoolean) {
                                starScreenShot(ShareView.ClickType.WECHATMOMENT);
                            } else {
                                TyjDialogs.showDialogPermissionSDCard(getActivity());
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * @param urlString 二维码跳转链接
     * @param ivForQr   二维码显示页面
     */
    private void getQrCode(String urlString, final ImageView ivForQr) {
        // Logo decoding and QR encoding run on an IO thread, and the bitmap is set on the main
        // thread. On failure the error is only logged and the QR view stays empty.
        mDsForGetQr = Flowable.just(urlString)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String s) {
                        Bitmap img_logo = BitmapFactory.decodeResource(TyjApp.getInstance().getResources(), R.mipmap.logo_corner);
                        // The QR is 150dp square, converted to pixels for the current density,
                        // with a dark foreground, white background and the corner logo in the
                        // centre.
                        Bitmap bitmap = QrCodeUtlis2.syncEncodeQRCode(s,
                                SizeUtil.Dp2Px(mContext, 150.0F),
                                getResources().getColor(R.color.text_color_48586D),
                                Color.WHITE, img_logo);
                        Logger.i(InviteHelper.class, s);
                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        ivForQr.setImageBitmap(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "getQrCode: ", throwable);
                    }
                });
    }

    /**
     * 截图方法
     *
     * @param clickType 分享目标
     */
    public void starScreenShot(ShareView.ClickType clickType) {
        int widthPixels;
        int heightPixels;
        // 判断是否安装微信客户端
        boolean check = WechatHelper.getInstance().isAvailable();
        // The WeChat client check comes first, so a missing client shows the failure dialog
        // without touching storage.
        if (!check) {
            showShareFialDialog();
            return;
        }
        // 是否有SDcard
        boolean hasSdCard = DirMgr.hasSDCard(mContext);
        if (!hasSdCard) {
            ToastUtil.showShort(mContext, "找不到SdCard");
            return;
        }
        int screenWidth = AppUtil.getWindowWidth(mContext);
        int windowHeight = AppUtil.getWindowHeight(mContext);
        // The status bar height is subtracted so the vertical offset is measured against the
        // usable screen height.
        int screenHeight = windowHeight - StatusBarUtil.getStatusBarHeight(mContext);

        // Half the width outside a 72% band and 30% of the height outside a 70% band. For example,
        // a width of 1080 gives (1080 - 777.6) / 2 = 151, and a height of 1920 gives (1920 - 1344)
        // * 0.3 = 172 after truncation.
        widthPixels = (int) ((screenWidth - screenWidth * 0.72) / 2);
        heightPixels = (int) ((screenHeight - screenHeight * 0.7) * 0.3);

        // Flowable.just evaluates its argument immediately, so the view capture happens on the
        // calling main thread. Only the file save in map runs on the IO thread.
        Flowable.just(ScreenShot.loadBitmapFromView(mLlShareContainer, widthPixels, heightPixels))
                .subscribeOn(Schedulers.io())
                //在io线程保存截图，map的返回值是一个sharefilepath  然后在主线程分享
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        Logger.d("这是在io线程做的屏幕截图");
                        boolean save = ImageUtil.saveBitmap(bitmap, ShareView.SHARE_FILEPATH, Bitmap.CompressFormat.JPEG);
                        mLlShareContainer.destroyDrawingCache();
                        // A failed save maps to an empty path, which the main-thread step treats
                        // as a signal to do nothing.
                        return save ? ShareView.SHARE_FILEPATH : "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String sharePicPath) {

                        // The dialog may have been dismissed while the file was being written. The
                        // check stops getActivity and dismiss from being used on a detached
                        // fragment.
                        if (TextUtils.isEmpty(sharePicPath) || !isAdded()) {
                            return;
                        }
                        Log.d(TAG, "accept: " + sharePicPath);

                        switch (clickType) {
                            case WECHAT:
                                mShareView.shareToWeChat(sharePicPath);
                                // Apart from the target, the share report differs between the two
                                // targets only in its last argument: 0 for a friend share, 1 for a
                                // Moments share.
                                ShareUtils.Companion.getShareUtilsInstance().postShareData((BaseActivity) getActivity(), "分享水计划", "", 13, 0);
                                break;
                            case WECHATMOMENT:
                                mShareView.shareToWeChatMoment(sharePicPath);
                                ShareUtils.Companion.getShareUtilsInstance().postShareData((BaseActivity) getActivity(), "分享水计划", "", 13, 1);
                                break;
                            default:
                                break;
                        }
                        // The dialog closes after any successful save, whatever the share target.
                        dismiss();
                    }
                })
                .subscribe(s -> { }, throwable -> Log.e(TAG, "starScreenShot: ", throwable));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is null if onViewCreated never reached QR generation, for example when the
        // JSON was empty.
        if (mDsForGetQr != null) {
            mDsForGetQr.dispose();
        }
    }

    /**
     * 分享失败弹窗
     */
    private void showShareFialDialog() {
        // The prompt cannot be cancelled by back or an outside tap, so its single button is the
        // only way out. That button also dismisses this share dialog.
        final CommonDialog commonDialog = new CommonDialog(getContext());
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("分享失败，未安装微信客户端");
        commonDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                WaterShareDialog.this.dismiss();
                return true;
            }
        });
        commonDialog.show();
    }
}
