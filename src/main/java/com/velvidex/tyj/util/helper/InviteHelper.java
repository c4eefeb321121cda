/*
 * Gets the user's invite code and builds QR code bitmaps for invite links through the app's API.
 * The invite code is cached in SPUtil under a key that includes the logged-in user id, so the
 * network is asked only while no code is stored. Both QR paths end in getQRCode: one starts from a
 * card's invite URL, the other turns a long URL into a short one. getQRCode encodes off the main
 * thread and reports through GetResult.complete on the main thread. Each request method needs a
 * BaseActivity for the loading dialog and lifecycle binding.
 */
package com.velvidex.tyj.util.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.InviteUrlDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.ShortUrlDTO;
import com.velvidex.tyj.entry.UserInfoResultEntry2;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.QrCodeUtlis2;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.net.HttpRequest;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class InviteHelper {
    /**
     * Suffix of the stored key; for example, user id 42 gives "42_inviteCode".
     */
    private static final String INVITECODE = "inviteCode";

    /**
     * 获取邀请链接并生成二维码
     */
    public void checkQRCode(GetResult getResult, Context context){
        getInviteUrl(getResult,context);
    }

    public void shorUrlQrCode(Context context, String targetInviteUrl, GetResult getResult) {
        getShortUrl(context, targetInviteUrl, getResult);
    }

    public interface GetInviteCode{
        void complete(String inviteCode);
    }

    public void checkInviteCode(GetInviteCode getInviteCode, Context context){
        // A missing value reads as the empty string, which TextUtils.isEmpty treats as no code, so
        // that case goes to the network.
        String inviteCode = SPUtil.getInstance().getString(LoginEntry.Instance().getUserId()+"_"+INVITECODE, "");
        if(TextUtils.isEmpty(inviteCode)){
            getInviteCodeM(getInviteCode,context);
        }else {
            getInviteCode.complete(inviteCode);
        }
    }

    public void getInviteCodeM(GetInviteCode getInviteCode, Context context){
        // With any other context the method returns without calling complete, so the callback is
        // not guaranteed to run.
        if (!(context instanceof BaseActivity))return;
        BaseActivity activity = (BaseActivity) context;
        HttpRequest.getApiService()
                .getInviteData()
                .compose(activity.withLoadingDialog(UserInfoResultEntry2.class))
                .compose(activity.bindToLifecycle())
                .subscribe(new ApiSubscriber<UserInfoResultEntry2>(activity) {
                    @Override
                    public void onSuccess(UserInfoResultEntry2 userInfoResultEntry) {
                        String inviteCode = userInfoResultEntry.getInviteCode();
                        // Only a non-empty code is cached, so an empty reply is asked for again on
                        // the next call. The caller gets null both for an empty reply and for a
                        // failure.
                        if (!TextUtils.isEmpty(inviteCode)){
                            SPUtil.getInstance().saveString(LoginEntry.Instance().getUserId()+"_"+INVITECODE,inviteCode);
                            getInviteCode.complete(inviteCode);
                        }else {
                            Logger.d(InviteHelper.class,"邀请码为空");
                            getInviteCode.complete(null);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        getInviteCode.complete(null);
                    }
                });
    }

    /**
     * getSize supplies the bitmap size passed to the QR encoder, and getCardId the card whose
     * invite link is requested. complete receives true with the bitmap, or false with null.
     */
    public interface GetResult{
        int getSize();
        String getCardId();
        void complete(boolean result,Bitmap data);
    }

    private void getInviteUrl(GetResult getResult,Context context){
       if (!(context instanceof BaseActivity))return;
       BaseActivity activity = (BaseActivity) context;
       // The loading dialog shows while the request runs, and bindToLifecycle ties the
       // subscription to the activity's lifecycle.
       HttpRequest.getApiService().getChallengeInvite(getResult.getCardId())
               .compose(activity.withLoadingDialog(InviteUrlDTO.class))
               .compose(activity.bindToLifecycle())
               .subscribe(new ApiSubscriber<InviteUrlDTO>(activity) {
                   @Override
                   public void onSuccess(InviteUrlDTO inviteUrlDTO) {
                       String inviteUrl = inviteUrlDTO.getInviteUrl();
                       // An empty invite URL counts as a failure instead of being encoded as an
                       // empty QR code.
                       if (!TextUtils.isEmpty(inviteUrl)){
                           getQRCode(getResult,inviteUrl);
                       }else {
                           Logger.d(InviteHelper.class,"邀请链接为空");
                           getResult.complete(false,null);
                       }
                   }

                   @Override
                   protected void onFail(NetError error) {
                       super.onFail(error);
                       getResult.complete(false,null);
                   }
               });
    }

    /**
     * 获取短链接
     */
    private void getShortUrl(Context context, String longUrl, GetResult getResult) {
        Logger.d(InviteHelper.class, "长链接：" + longUrl);
        // The long URL is logged before this check, so it appears even when the request is
        // skipped.
        if (!(context instanceof BaseActivity))return;
        BaseActivity activity = (BaseActivity) context;
        // No loading dialog is shown. A failed request or an empty short link ends with
        // complete(false, null).
        HttpRequest.getApiService().getShortUrl(longUrl)
                .compose(activity.withoutLoadingDialog(ShortUrlDTO.class))
                .compose(activity.bindToLifecycle())
                .subscribe(new ApiSubscriber<ShortUrlDTO>(activity) {
                    @Override
                    public void onSuccess(ShortUrlDTO shortUrlDTO) {
                        String shotUrl = shortUrlDTO.getShotUrl();
                        Logger.d(InviteHelper.class, "短链接：" + shotUrl);
                        if (!TextUtils.isEmpty(shotUrl)){
                            getQRCode(getResult,shotUrl);
                        }else {
                            getResult.complete(false,null);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        getResult.complete(false,null);
                    }
                });
    }

    private void getQRCode(GetResult getResult, String content) {
        Logger.d(InviteHelper.class, "二维码链接：" + content);
        Flowable.just(content)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String s) throws Exception {
                        // The logo is decoded from resources on every call. It goes to the encoder
                        // along with a foreground color from R.color and a white background.
                        Bitmap logo = BitmapFactory.decodeResource(TyjApp.getInstance().getResources(), R.mipmap.logo_corner);
                        Bitmap bitmap = QrCodeUtlis2.syncEncodeQRCode(s, getResult.getSize(),
                                TyjApp.getInstance().getResources().getColor(R.color.text_color_48586D), Color.WHITE, logo);
                        Logger.i(InviteHelper.class,s);
                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // Success is reported only for a bitmap that exists and is not recycled.
                        // The callback runs on the main thread because of observeOn above.
                        getResult.complete(bitmap != null && !bitmap.isRecycled(),bitmap);
                    }
                }).subscribe(new Consumer<Bitmap>() {
                    // The final consumer does nothing, since the result was already delivered in
                    // doOnNext.
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception from decoding or encoding ends here as complete(false,
                        // null). This includes a null bitmap returned from map, which RxJava 2
                        // rejects.
                        getResult.complete(false,null);
                    }
                });
    }
}
