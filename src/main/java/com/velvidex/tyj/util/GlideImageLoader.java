/*
 * Static helpers that start Glide image loads into views or targets, each pairing a guard with a
 * prebuilt RequestOptions. Every display method first returns early when its Activity is finishing
 * (most overloads also return when the view is null). It then builds options that pick a
 * placeholder, error image, crop, size override or transformation, and hands the url, file or
 * resource to Glide, with DiskCacheStrategy.ALL in most cases. Overloads that take a size delegate
 * to their size-free siblings when width or height is not positive. The glideLoad overloads
 * instead return a RequestManager, or null when the guard fails, and leave building the request to
 * the caller.
 */
package com.velvidex.tyj.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.util.glide.CenterCropRoundCornerTransform;
import com.velvidex.tyj.util.glide.GlideFrameRoundTransform;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Holds no state and every member is static, so any screen may call it, though into(ImageView)
 * must run on the main thread, as Glide requires.
 */
public class GlideImageLoader {

    //===========封装的glide方法


    public static RequestManager glideLoad(Context context){
        // Returns null rather than throwing when no context is given, so callers must null-check
        // the result before chaining load().
        if(context==null){
            Logger.i(GlideImageLoader.class,"Picture loading failed,context is null");
            return null;
        }
        return  Glide.with(context);
    }

    public static RequestManager glideLoad(Activity activity){
        // Glide.with throws IllegalArgumentException for a destroyed activity, so this check
        // returns null first. It tests isDestroyed rather than isFinishing, so an activity that is
        // finishing but not yet destroyed still gets a manager.
        if(activity.isDestroyed()){ //若activity被销毁,图片加载就会失败
            Logger.i(GlideImageLoader.class,"Picture loading failed,activity is Destroyed");
            return null;
        }
        return  Glide.with(activity);
    }

    public static RequestManager glideLoad(Fragment fragment,String url,ImageView imageView, int defaultImageView){
        // A fragment with no host activity is treated as gone, because Glide.with cannot bind to a
        // detached fragment; the caller gets null and must not chain a load on it.
        if(fragment==null||fragment.getActivity()==null){ //若fragment被销毁,图片加载就会失败
            Logger.i(GlideImageLoader.class,"Picture loading failed,fragment is null");
            return null;
        }
        return  Glide.with(fragment);
    }


    /**
     * Applies the same guard to the framework Fragment type; Glide.with on it ties requests to
     * that fragment's lifecycle.
     */
    public static RequestManager glideLoad(android.app.Fragment fragment, String url, ImageView imageView, int defaultImageView){
        if(fragment==null||fragment.getActivity()==null){ //若fragment被销毁,图片加载就会失败
            Logger.i(GlideImageLoader.class,"Picture loading failed,android.app.Fragment is null");
            return null;
        }
        return  Glide.with(fragment);
    }

    /**
     * 加载本地文件图片，有错误图
     * @param activity
     * @param url
     * @param imageView
     */
    public static void displayImage(final Activity activity, String url, final ImageView imageView) {
        // isFinishing turns true as soon as finish() starts, earlier than isDestroyed, so loads
        // are skipped through the whole teardown.
        if (activity.isFinishing()||imageView==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayImage:------->Activity  isFinishing， imageView="+imageView);
            return;
        }
        // No placeholder is set, so the view is cleared while loading, and only a failed load
        // shows the unfinished image.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.load_img_unfinished)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // url is a filesystem path wrapped as a file Uri, and it must be non-null because new
        // File(null) throws NullPointerException. Glide.with(imageView) binds the request to the
        // view's host, so the activity argument serves only the finishing check.
        Glide.with(imageView)
                .load(Uri.fromFile(new File(url)))
                .apply(requestOptions)
                .into(imageView);
    }


    /**
     * 加载本地文件图片，有错误图+居中裁剪
     * @param activity
     * @param url
     * @param imageView
     */
    public static void displayImageWithCenterCrop(final Activity activity, String url, final ImageView imageView) {
        if (activity.isFinishing()||imageView==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayImageWithCenterCrop:------->Activity  isFinishing， imageView="+imageView);
            return;
        }
        // centerCrop scales the file image to fill the view and trims the overflow, whereas
        // displayImage leaves framing to the view's scale type.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.load_img_unfinished)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(Uri.fromFile(new File(url)))
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载网络图片（居中裁剪）
     * @param activity
     * @param url
     * @param imageView
     */
    public static void displayInternetImage(Context activity, String url, final ImageView imageView) {
        // Takes any Context: the finishing check runs only when it is an Activity, so application
        // or service contexts always go on to the load.
        if (activity instanceof Activity &&((Activity) activity).isFinishing() ) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayInternetImage:------->Activity  isFinishing， imageView="+imageView);
            return;
        }
        // The unfinished image is both the placeholder shown while loading and the error image
        // shown on failure, with the loaded result center-cropped.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.load_img_unfinished)
                .placeholder(R.mipmap.load_img_unfinished)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide.with(context) binds to the activity's lifecycle when given one; other contexts tie
        // the request to the application.
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }



    /**
     * 加载网络图片  占位图片自定义
     *
     * @param activity
     * @param url
     * @param imageView
     */
    public static void displayInternetImage(final Activity activity, String url, int defaultImageResId, final ImageView imageView) {
        if (activity.isFinishing()||imageView==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayInternetImage:------->Activity  isFinishing， imageView="+imageView);
            return;
        }
        // The caller's resource id becomes both placeholder and error image. No crop is set, so
        // the view's scale type frames the result, unlike the three-argument overload of the same
        // name.
        RequestOptions requestOptions = new RequestOptions()
                .error(defaultImageResId)
                .placeholder(defaultImageResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }



    /**
     * Builds the same options and request as the four-argument displayInternetImage, step for
     * step.
     */
    public static void displayInternetImageWithoutCenterCrop(final Activity activity, String url, int defaultImageResId, final ImageView imageView) {
        if (activity.isFinishing()||imageView==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayInternetImageWithoutCenterCrop:------->Activity  isFinishing， imageView="+imageView);
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .error(defaultImageResId)
                .placeholder(defaultImageResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }



    /**
     * 本地资源图片加载 无居中裁剪
     *
     * @param activity
     * @param url
     * @param imageView
     */
    public static void displayLocalImage(final Activity activity, int url, final ImageView imageView) {
        // url here is a resource id, not a path; load(int) makes Glide resolve it from the app's
        // resources.
        if (activity.isFinishing()||imageView==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayLocalImage:------->Activity  isFinishing， imageView="+imageView);
            return;
        }
        // The unfinished image doubles as placeholder and error image; with no crop, the view's
        // scale type decides framing.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.load_img_unfinished)
                .placeholder(R.mipmap.load_img_unfinished)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }





    /**
     * 有底图 圈子相关页面
     * @param activity
     * @param url
     * @param groupImg
     */
    public static void displayInternetImageInterest(Activity activity,String url, ImageView groupImg) {
        // Skips the load when the activity is finishing or the view is null, so nothing is drawn
        // into a closing screen.
        if (activity.isFinishing()||groupImg==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayInternetImageInterest:------->Activity  isFinishing， imageView="+groupImg);
            return;
        }
        // The interest default background is both placeholder and error image, so the view shows
        // it until a real image arrives or if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.interest_moren_bg_image)
                .placeholder(R.mipmap.interest_moren_bg_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(groupImg);
    }

    /**
     * 加载用户头像
     * @param activity
     * @param url
     * @param groupImg
     */
    public static void displayImageHeadImage(Activity activity,String url, ImageView groupImg){
        if (activity.isFinishing()||groupImg==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayImageHeadImage:------->Activity  isFinishing， imageView="+groupImg);
            return;
        }
        // The default head image fills the view while loading and stays there when the url is
        // empty or the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.img_head)
                .placeholder(R.mipmap.img_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(groupImg);
    }


    /**
     * 设置消息缩略图
     * @param activity
     * @param url
     * @param groupImg
     */
    public static void displayImageMessageSmallYQ(Activity activity,String url, ImageView groupImg){//消息的缩略图
        if (activity.isFinishing()||groupImg==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayImageMessageSmallYQ:------->Activity  isFinishing， imageView="+groupImg);
            return;
        }
        // The default message icon stands in during loading and on failure; no crop is set, so the
        // view's scale type frames the thumbnail.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.message_icon_moren_no)
                .placeholder(R.mipmap.message_icon_moren_no)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(groupImg);
    }

    /**
     * 无裁剪加载
     * @param activity
     * @param url
     * @param imageView
     */
    public static void displayImageNOCrop(final Activity activity, String url, final ImageView imageView) {
        if (activity.isFinishing()||imageView==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayImageNOCrop:------->Activity  isFinishing， imageView="+imageView);
            return;
        }
        // No transformation is set, so Glide derives any fit from the ImageView's scale type
        // instead of cropping.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.load_img_unfinished)
                .placeholder(R.mipmap.load_img_unfinished)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    /**
     * 团队头像加载
     * @param activity
     * @param url
     * @param groupImg
     */
    public static void displayImageWBHTeam(Activity activity,String url, ImageView groupImg){
        if (activity.isFinishing()||groupImg==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayImageWBHTeam:------->Activity  isFinishing， imageView="+groupImg);
            return;
        }
        // The team head icon is both placeholder and error image for this load.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.icon_team_head)
                .placeholder(R.mipmap.icon_team_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(groupImg);
    }




    /**
     * 有底图 游戏相关页面
     * @param activity
     * @param url
     * @param groupImg
     */
    public static void displayGameImageInterest(Activity activity, String url, ImageView groupImg) {
        if (activity.isFinishing()||groupImg==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayGameImageInterest:------->Activity  isFinishing， imageView="+groupImg);
            return;
        }
        // The game default background is placeholder and error image, and centerCrop fills the
        // view with the loaded image.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.game_moren_bg_image)
                .placeholder(R.mipmap.game_moren_bg_image)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(groupImg);
    }


    /**
     * 没有底图加载
     * @param activity
     * @param url
     * @param groupImg
     */
    public static void displayImageNotPlaceholder(Activity activity, String url, ImageView groupImg){
        if (activity.isFinishing()||groupImg==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayImageNotPlaceholder:------->Activity  isFinishing， imageView="+groupImg);
            return;
        }
        // Only disk caching is set: with no placeholder or error image, the view is cleared while
        // loading and stays empty on failure.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(groupImg);
    }




    /**
     * 没有底图加载
     * @param activity
     * @param url
     * @param groupImg
     */
    public static void displayImageWithXZRActivity(Activity activity,String url, ImageView groupImg){
        if (activity.isFinishing()||groupImg==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayImageWithXZRActivity:------->Activity  isFinishing， imageView="+groupImg);
            return;
        }
        // The options and load are the same as in displayImageNotPlaceholder.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(groupImg);
    }


    //flag 挑战相关
    public static void displayChallengeImage(final Context context, String url,
                                             final ImageView imageView){
        // Only an Activity context is checked for finishing; any other context proceeds straight
        // to the load.
        if (context instanceof Activity &&((Activity) context).isFinishing() ) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayChallengeImage:------->Activity  isFinishing ");
            return;
        }

        // A placeholder is set but no error image, and framing is left to the view's scale type.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placehold_picture)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }




    /**
     * 使用默认模糊化比例
     * @param activity
     * @param url
     * @param imageView
     */
    public static void displayBlurImage(final AppCompatActivity activity, String url, final ImageView imageView) {
        if (activity.isFinishing()||imageView==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayBlurImage:------->Activity  isFinishing， imageView="+imageView);
            return;
        }

        // FastBlurTransformation is built with the activity and a fixed 5f. Setting a transform
        // means Glide does not add a crop from the view's scale type.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placehold_picture)
                .transform(new FastBlurTransformation(activity,5f))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 使用指定的模糊化比例
     * @param activity
     * @param url
     * @param imageView
     */
    public static void displayBlurImage(final AppCompatActivity activity, String url, final ImageView imageView,float val) {
        if (activity.isFinishing()||imageView==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayBlurImage:------->Activity  isFinishing， imageView="+imageView);
            return;
        }

        // val goes straight to FastBlurTransformation in place of the fixed 5f of the
        // three-argument version; the trailing float argument selects this overload.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placehold_picture)
                .transform(new FastBlurTransformation(activity,val))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载图片到自定义Target
     * @param activity
     * @param url
     * @param target
     */
    public static void displayChallengeImage(final AppCompatActivity activity, String url, SimpleTarget target) {
        // Loads into a caller-supplied SimpleTarget instead of a view, so the result arrives
        // through the target's callbacks; a null target stops the call here.
        if (activity.isFinishing()||target==null) { //若被销毁,图片加载就会失败,需要加上这句完美退出.
            Log.i("dev: "," GlideImageLoader:  displayBlurImage3:------->Activity  isFinishing， target="+target);
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placehold_picture)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide.with(activity) ties the target's request to the activity, so Glide pauses and
        // clears it along with the activity.
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(target);
    }


    public static void display(String url, ImageView imageView){
        // The only guard in this class that also rejects a null or empty url through
        // TextUtils.isEmpty, so no request starts for one.
        if(TextUtils.isEmpty(url) || imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  display:------->Activity  isFinishing， view="+imageView);
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Uses the view's own context for Glide.with, so no activity parameter is needed, and the
        // request follows that context's lifecycle.
        Glide.with(imageView.getContext()).load(url).apply(requestOptions).into(imageView);
    }



    public static void displayDefaultImg(final Context context, String url, int holderImg, final ImageView imageView){
        // Only an Activity context is tested for finishing before the load starts.
        if(context instanceof Activity && ((Activity) context).isFinishing()){
            Log.i("dev: "," GlideImageLoader:  displayDefaultImg:------->Activity  isFinishing ");
            return;
        }
        // holderImg serves as both placeholder and error image, so any caller-chosen default
        // covers loading and failure.
        RequestOptions requestOptions = new RequestOptions()
                .error(holderImg)
                .placeholder(holderImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void display(String url, int width,int height,ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  display:------->Activity  isFinishing， view="+imageView);
            return;
        }
        // The size is fixed only when both sides are positive. For example, width 300 and height 0
        // fall to display(url, imageView), which sizes to the measured view and also returns early
        // on an empty url.
        if(width>0&&height>0){
            RequestOptions requestOptions = new RequestOptions()
                    .override(width,height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(imageView.getContext()).load(url).apply(requestOptions).into(imageView);
        }else {
            display(url,imageView);
        }
    }


    public static void displayDefaultImg(final Context context, String url,int width,int height, int holderImg, final ImageView imageView){
        if(context instanceof Activity && ((Activity) context).isFinishing()){
            Log.i("dev: "," GlideImageLoader:  displayDefaultImg:------->Activity  isFinishing ");
            return;
        }
        // The same rule applies: 120 by 120 gives a fixed-size request with holderImg as
        // placeholder and error image, while any non-positive side hands the call to the
        // four-argument displayDefaultImg.
        if(width>0&&height>0){
            RequestOptions requestOptions = new RequestOptions()
                    .override(width,height)
                    .error(holderImg)
                    .placeholder(holderImg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }else {
            displayDefaultImg(context,url,holderImg,imageView);
        }

    }


    /**
     * Loads a File object directly rather than a url string; the default image appears if the file
     * cannot be decoded.
     */
    public static void displayFile(File file, ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  displayFile2:------->Activity  isFinishing， view="+imageView);
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(imageView.getContext()).load(file)
                .apply(requestOptions).into(imageView);
    }

    public static void displayFile(File file,int width,int height,ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  displayFile4:------->Activity  isFinishing， view="+imageView);
            return;
        }

        // width and height go straight to override with no positive test, so Glide decodes to that
        // size rather than the view's.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.default_image)
                .override(width,height)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(imageView.getContext()).load(file)
                .apply(requestOptions).into(imageView);
    }

    public static void displayCornorImage(String url,int radius,int margin, ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  displayCornorImage4:------->Activity  isFinishing， view="+imageView);
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        // RoundedCornersTransformation rounds all four corners with the given radius and margin in
        // pixels. bitmapTransform makes it the only transformation, so the view's scale type adds
        // no crop.
        requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius,margin, RoundedCornersTransformation.CornerType.ALL))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(imageView.getContext()).load(url).apply(requestOptions).into(imageView);
    }



    public static void displayCornorImage(String url,int width,int height,int radius,int margin, ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  displayCornorImage6:------->Activity  isFinishing， view="+imageView);
            return;
        }
        // For example, 200 by 100 fixes the decode size before rounding, while a zero side falls
        // back to the four-argument displayCornorImage with the same radius and margin.
        if(width>0&&height>0){
            RequestOptions requestOptions = new RequestOptions()
                    .override(width,height);
            requestOptions = requestOptions.transform(new RoundedCornersTransformation(radius,margin,RoundedCornersTransformation.CornerType.ALL))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(imageView.getContext()).load(url).apply(requestOptions).into(imageView);
        }else {
            displayCornorImage(url,radius,margin,imageView);
        }
    }


    /**
     * 底图加载
     * @param url
     * @param radius
     * @param p2
     * @param holderImg
     * @param imageView
     */
    public static void displayCornorImage(String url,int radius,int p2,int holderImg, ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  displayCornorImage5:------->Activity  isFinishing， view="+imageView);
            return;
        }

        // holderImg is both placeholder and error image; Glide shows these drawables as given,
        // without the corner transform.
        RequestOptions requestOptions = new RequestOptions()
                .error(holderImg)
                .placeholder(holderImg);
        // CenterCropRoundCornerTransform is built with the application instance from TyjApp and
        // the radius, not with the view's context.
        requestOptions = requestOptions
                .transform(new CenterCropRoundCornerTransform(TyjApp.getInstance(), radius))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);

    }

    /**
     * Six ints pick this overload. When both sizes are positive the image is overridden to width x
     * height before the radius transform. Otherwise it falls back to the five-argument version.
     */
    public static void displayCornorImage(String url,int width,int height,int radius,int p2,int holderImg, ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  displayCornorImage7:------->Activity  isFinishing， view="+imageView);
            return;
        }


        // For example, 0 by 80 takes the fallback with radius, p2 and holderImg passed through
        // unchanged.
        if(width>0&&height>0){
            RequestOptions requestOptions = new RequestOptions()
                    .override(width,height)
                    .error(holderImg)
                    .placeholder(holderImg);
            requestOptions = requestOptions
                    .transform(new CenterCropRoundCornerTransform(TyjApp.getInstance(), radius));
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }else {
            displayCornorImage(url,radius,p2,holderImg,imageView);
        }

    }

    public static void displayCircleImage(final Context context,String url,int holderImg,final ImageView imageView){
        if(context instanceof Activity && ((Activity) context).isFinishing()){
            Log.i("dev: "," GlideImageLoader:  displayCircleImage:------->Activity  isFinishing， view="+imageView);
            return;
        }

        RequestOptions requestOptions = new RequestOptions();
        // CropCircleTransformation is the sole transformation; the placeholder and error image
        // from holderImg are drawn without the circular crop.
        requestOptions = RequestOptions.bitmapTransform(new CropCircleTransformation())
                .error(holderImg)
                .placeholder(holderImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }


    public static void displayBlurImage(String url,ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  displayBlurImage2:------->Activity  isFinishing， view="+imageView);
            return;
        }

        RequestOptions requestOptions = new RequestOptions();
        // BlurTransformation is created with its own default settings and, through
        // bitmapTransform, is the only transformation.
        requestOptions = RequestOptions.bitmapTransform(new BlurTransformation())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    public static void displayBlurImage(String url,int width,int height,ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  displayBlurImage4:------->Activity  isFinishing， view="+imageView);
            return;
        }
        // For example, 400 by 300 fixes the decode size and then blurs, while a non-positive side
        // falls back to the two-argument displayBlurImage.
        if(width>0&&height>0){
            RequestOptions requestOptions = new RequestOptions()
                    .override(width,height);
            requestOptions = requestOptions.transform(new BlurTransformation())
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }else {
            displayBlurImage(url,imageView);
        }
    }


    public static void displayFrameImage(String url, int width, int height, int frameWidth, int frameColor,ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  displayFrameImage6:------->Activity  isFinishing， view="+imageView);
            return;
        }

        // The frame transform is built before the size test, so it applies in both cases; it gets
        // frameWidth, frameColor and the white color resource from the application context.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new GlideFrameRoundTransform(TyjApp.getInstance(),frameWidth,frameColor,
                TyjApp.getInstance().getResources().getColor(R.color.white)))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // override is added only when both sides are positive; for example, 0 by 0 leaves Glide to
        // size the image to the view.
        if(width>0&&height>0){
            requestOptions = requestOptions.override(width,height);
        }
        Glide.with(imageView.getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void displayFrameImage(String url,int frameWidth, int frameColor,ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  displayFrameImage4:------->Activity  isFinishing， view="+imageView);
            return;
        }

        // Uses the same frame as the six-argument version plus the default image as placeholder,
        // which is shown without the frame.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.default_image);
        requestOptions = requestOptions.transform(new GlideFrameRoundTransform(TyjApp.getInstance(),frameWidth,frameColor,
                TyjApp.getInstance().getResources().getColor(R.color.white)))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(imageView.getContext()).load(url).apply(requestOptions).into(imageView);
    }


    public static void displayResources(int resources,ImageView imageView){
        if(imageView==null
                || (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing())){
            Log.i("dev: "," GlideImageLoader:  displayResources:------->Activity  isFinishing， view="+imageView);
            return;
        }
        // No options are applied, so Glide's default disk cache strategy and the view's scale type
        // govern this resource load.
        Glide.with(imageView.getContext()).load(resources).into(imageView);
    }
}
