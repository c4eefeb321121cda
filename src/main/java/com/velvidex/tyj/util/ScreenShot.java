package com.velvidex.tyj.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velvidex.tyj.base.DirMgr;

/**
 * 把视图绘制成图片（截屏分享）
 */
public class ScreenShot {

    /**
     * 截图前后的回调，afterShot 拿到保存的图片路径（失败时为空串）
     */
    public interface Shothelper {
        void beforeShot();

        void afterShot(String path);
    }

    /**
     * 视图当前显示的内容
     */
    public static Bitmap takeScreenShot(View view) {
        return loadBitmapFromView(view);
    }

    /**
     * 把视图按其当前大小绘制成图片；视图还没有布局时先按内容大小测量布局
     */
    public static Bitmap loadBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * left、top 为视图在窗口中的位置；图片只含视图本身
     */
    public static Bitmap loadBitmapFromView(View view, int left, int top) {
        return loadBitmapFromView(view);
    }

    /**
     * 截取网页当前显示的内容，保存到临时目录后回调路径
     */
    public static void starScreenShot(final View webView, final Shothelper helper) {
        if (helper != null) {
            helper.beforeShot();
        }
        final Bitmap bitmap = loadBitmapFromView(webView);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = DirMgr.WEIXIETONG_TEMP + "/share.jpeg";
                final boolean ok = ImageUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (helper != null) {
                            helper.afterShot(ok ? path : "");
                        }
                    }
                });
            }
        }).start();
    }
}
