/*
 * Supplies images for Html.fromHtml by returning an empty UrlDrawableGlide at once and filling it
 * later with an animated GIF that Glide loads. Each getter stores itself in its TextView's tag,
 * which lets the static get and the drawable callback find it from the view. Each load goes into
 * an ImageGetterViewTarget that records itself in mTargets. When the GIF is ready it is sized,
 * wrapped and set looping, and the TextView's text is set again so the spans lay out with the real
 * image. clear cancels every load held by the getter found on the view.
 */
package com.velvidex.tyj.util.spannable;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvidex.tyj.R;

import java.util.HashSet;
import java.util.Set;

//用法：
//htmlTextView.setText(Html.fromHtml(htmlStr, new GlideImageGetter(context, htmlTextView), null));
public class GlideImageGetter implements Html.ImageGetter, Drawable.Callback {
    private static final int TAG = 51;

    public static GlideImageGetter get(final View view) {
        return (GlideImageGetter) view.getTag(R.id.GlideImageGetter);
    }

    /**
     * Works on the getter currently in the view's tag, which is a newer one than this instance if
     * another getter was built for the same TextView.
     */
    public void clear() {
        final GlideImageGetter imageGetter = get(mTextView);
        if (imageGetter == null) {
            return;
        }
        //遍历移除Glide图片加载
        for (ImageGetterViewTarget target : imageGetter.mTargets) {
            Glide.with(mTextView).clear(target);
        }
    }

    private final Context mContext;
    private final TextView mTextView;
    private final Set<ImageGetterViewTarget> mTargets;
    private final int mIntrinsicWidth;

    public GlideImageGetter(Context context, TextView target) {
        mContext = context;
        mTextView = target;
        mTargets = new HashSet<>();
        // Registering in the tag lets get(view) and the drawable callback reach this getter; a
        // later getter for the same view replaces it.
        mTextView.setTag(R.id.GlideImageGetter, this);
        // The width of this bundled image fixes the side of the square in which every loaded GIF
        // is drawn.
        mIntrinsicWidth = context.getResources().getDrawable(R.mipmap.bq3_8yxkl).getIntrinsicWidth();
    }

    @Override
    public Drawable getDrawable(String url) {
        final UrlDrawableGlide drawableGlide = new UrlDrawableGlide();
        Log.i("tracer","GlideImageGetter getDrawable(): "+url);
        //skipMemoryCache表示不使用内存缓存，diskCacheStrategy表示磁盘缓存策略，NONE表示不缓存
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        // The placeholder is returned before loading finishes, and Html lays it out with empty
        // bounds until onResourceReady sets them.
        Glide.with(mContext).as(GifDrawable.class).load(url).apply(requestOptions).into(new ImageGetterViewTarget(mTextView, drawableGlide));
        return drawableGlide;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Redraws the whole TextView whenever a GIF frame changes, because the drawable has no
        // view of its own.
        mTextView.invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {

    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {

    }

    private class ImageGetterViewTarget extends ViewTarget<TextView, GifDrawable> {

        private final UrlDrawableGlide mDrawable;
        private Request request;

        private ImageGetterViewTarget(TextView view, UrlDrawableGlide drawable) {
            super(view);
            // Every target is added to the owner's set so that clear can cancel it; nothing in
            // this class removes targets from the set.
            mTargets.add(this);
            mDrawable = drawable;
        }

        /**
         * Runs when the GIF has been decoded. After the GIF is sized and started, the text is set
         * to itself so the TextView lays out the span again with the new bounds.
         */
        @Override//gif加载回调
        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
            //计算缩放比例
            //获取Gif资源宽高，根据自己需求设置宽高
            Rect rect = null;
            final float scalew;
            final float scaleh;
            if(resource.getIntrinsicWidth()>100){
                if(resource.getIntrinsicWidth()>=getView().getWidth()){
                    float scale = (float) resource.getIntrinsicWidth() / (float) getView().getWidth();
                    scaleh = resource.getIntrinsicHeight() / scale;
                    scalew = resource.getIntrinsicWidth() / scale;
                }else {
                    float scale = (float) getView().getWidth() / (float) resource.getIntrinsicWidth();
                    scaleh = resource.getIntrinsicHeight() * scale;
                    scalew = resource.getIntrinsicWidth() * scale;
                }
                rect = new Rect(0, 0, Math.round(scalew), Math.round(scaleh));
            }else {
                rect = new Rect(0, 0, resource.getIntrinsicWidth()*2, resource.getIntrinsicHeight()*2);
            }
            Log.i("tracer", "ImageGetterViewTarget onResourceReady(): ");
            Log.i("tracer", "SpannableManager init(): ImageGetterViewTarget -->    width="+resource.getIntrinsicWidth()+"   height="+resource.getIntrinsicHeight());
            // The bounds actually applied are a square of mIntrinsicWidth on each side, whatever
            // the GIF's own size.
            rect = new Rect(0, 0, mIntrinsicWidth, mIntrinsicWidth);
            //设置图片大小
            resource.setBounds(rect);
            mDrawable.setBounds(rect);
            //设置图片源
            mDrawable.setDrawable(resource);

            // Only a GIF that is not already running gets the refresh callback, the endless loop
            // and a start, so a running resource is not restarted.
            if (!resource.isRunning()) {
                //设置刷新回调，动画才能播放
                mDrawable.setCallback(get(getView()));
                //设置一直循环
                resource.setLoopCount(resource.LOOP_FOREVER);
                //开始动画
                resource.start();
            }
            //重新设置文本以刷新显示
            getView().setText(getView().getText());
            //TextView刷新布局
            getView().invalidate();
        }

        /**
         * Keeping the request in a field, rather than in the view tag that ViewTarget uses by
         * default, lets many targets share one TextView without replacing each other's request.
         */
        @Override
        public Request getRequest() {
            return request;
        }

        @Override
        public void setRequest(Request request) {
            this.request = request;
        }
    }

}
