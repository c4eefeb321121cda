/*
 * A full-screen guide overlay that sits on top of an activity's content frame. It dims the screen
 * with a mask bitmap and then does one of two things: in style 0 it draws a help picture and a
 * back button, and in the other styles it punches soft circular or oval holes around the
 * registered target views. Callers chain the setters after builder() and then call show(), which
 * adds the view as the topmost child. On release of a tap, onTouchEvent decides between the button
 * callback and the outside-tap callback, removes the overlay and notifies the dismiss listener.
 */
package com.velvidex.tyj.view.lightguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.velvidex.tyj.R;

import java.util.ArrayList;

public class MainHighLightGuideViewSecond extends View {

    /**
     * Shape codes for highLightStyle. Any value other than 0 or 2 is drawn as a circle by onDraw's
     * default branch.
     */
    public static final int VIEWSTYLE_RECT = 0;
    public static final int VIEWSTYLE_CIRCLE = 1;
    public static final int VIEWSTYLE_OVAL = 2;
    /**
     * Codes for maskblurstyle. The setter maps every value except NORMAL to the SOLID blur.
     */
    public static final int MASKBLURSTYLE_SOLID = 0;
    public static final int MASKBLURSTYLE_NORMAL = 1;

    /**
     * 是否点击外部关闭引导 默认会
     */
    private boolean touchOutsideCancel = true;
    /**
     * 高亮样式：0 绘制帮助图与按钮，2 为椭圆，其余为圆形
     */
    private int highLightStyle = VIEWSTYLE_RECT;
    /**
     * 蒙版层的模式，有SOLID和NORMAL，具体可查看BlurMaskFilter源码
     */
    public int maskblurstyle = MASKBLURSTYLE_SOLID;
    /**
     * 蒙版层颜色，有默认
     */
    private int maskColor = 0x99000000;
    /**
     * 需要高亮的view(hole)的边框宽度
     */
    private int borderWitdh = 10;
    /**
     * 区域向外偏移量 可为负数
     */
    private int highLisghtPadding = 0;
    /**
     * 需要高亮的view集合
     */
    private ArrayList<View> targetViews;
    /**
     * 增加引导图片集合
     */
    private ArrayList<Bitmap> tipBitmaps;
    /**
     * 隐藏时的回调
     */
    private OnDismissListener onDismissListener;
    /**
     * 最终显示的图片
     */
    private Bitmap fgBitmap;
    /**
     * 用于最高层绘制
     */
    private Canvas mCanvas;

    /**
     * Hole-punching paint. It is fully transparent with DST_IN, so wherever it draws, the mask's
     * alpha is multiplied by 0 and cleared. Its 15px blur leaves the hole edges partly dimmed.
     */
    private Paint mPaint;
    /**
     * 屏幕宽高
     */
    private int screenW, screenH;
    /**
     * 引导线图片
     */
    private Bitmap jtDownRight;
    private Bitmap jtDownLeft;
    private Bitmap jtUpLeft;
    private Bitmap jtUpRight;
    /**
     * 与间距有关
     */
    private static final int margin = 40;

    /**
     * Circle radius from the most recent onDraw pass. Only onDraw reads or writes it.
     */
    private int radius;
    /**
     * The activity's content frame: show() adds this overlay to it and onTouchEvent removes it.
     */
    private View rootView;
    private Activity activity;
    private ClickListener mListener;

    /**
     * btnClick fires for a tap that ends inside the back button's drawn bounds.
     */
    public interface ClickListener {
        public void btnClick();

        /**
         * A tap outside the button while touchOutsideCancel is on; the guide closes.
         */
        public void tipsShow();
    }

    public void setmListener(ClickListener pmListener) {
        mListener = pmListener;
    }

    /**
     * cal must run before init, because init sizes fgBitmap from screenW and screenH.
     */
    protected MainHighLightGuideViewSecond(Activity context) {
        super(context);
        this.activity = context;
        cal(context);
        init(context);
    }

    public static MainHighLightGuideViewSecond builder(Activity context) {
        return new MainHighLightGuideViewSecond(context);
    }

    /**
     * Element 0 of the returned array is taken as the width and element 1 as the height. The
     * context must be an Activity or the cast throws.
     */
    private void cal(Context context) {
        int[] sz = UiUtil.getScreenSize((Activity) context);
        this.screenW = sz[0];
        this.screenH = sz[1];
    }

    private void init(Context context) {
        tipBitmaps = new ArrayList<>();
        targetViews = new ArrayList<>();
        rootView = this.activity.findViewById(android.R.id.content);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setARGB(0, 255, 0, 0);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        BlurMaskFilter.Blur blurstyle = null;
        // A setter cannot run before the constructor, so this switch always sees the default
        // SOLID. A later setMaskblurstyle call rebuilds the filter.
        switch (maskblurstyle) {
            case MASKBLURSTYLE_NORMAL:
                blurstyle = BlurMaskFilter.Blur.NORMAL;
                break;
            case MASKBLURSTYLE_SOLID:
                blurstyle = BlurMaskFilter.Blur.SOLID;
                break;
        }
        mPaint.setMaskFilter(new BlurMaskFilter(15, blurstyle));
        // The screen-sized mask is filled once with maskColor. Holes drawn into it through mCanvas
        // stay until clearBg refills it.
        fgBitmap = Bitmap.createBitmap(this.screenW, screenH, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(fgBitmap);
        mCanvas.drawColor(maskColor);
        jtDownRight = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_samll_home_guide_line);
        jtDownLeft = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_samll_home_guide_line);
        jtUpLeft = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_samll_home_guide_line);
        jtUpRight = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_samll_home_guide_line);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (targetViews == null && tipBitmaps == null) {
            return;
        }
        // Without targets, or in style 0, the mask goes down first so that the help picture, back
        // button or tip picture appear above the dimming.
        if (targetViews.size() == 0 || highLightStyle == VIEWSTYLE_RECT) {
            canvas.drawBitmap(fgBitmap, 0, 0, null);
        }
        // With no targets, only the first tip bitmap is drawn, centred on the screen. For example,
        // a 600x400 picture on a 1080x1920 screen lands at (240, 760).
        if (targetViews.size() > 0) {
            for (int i = 0; i < targetViews.size(); i++) {
                int left = 0, top = 0, right = 0, bottom = 0;
                int bitmapWidth = targetViews.get(i).getWidth();
                int bitmapHeight = targetViews.get(i).getHeight();
                try {
                    // Target bounds are measured relative to the first child of the content frame.
                    // If that lookup throws, the bounds stay at 0 and the shape is drawn near the
                    // origin.
                    View itemView = this.activity.findViewById(android.R.id.content);
                    ViewGroup viewGroup = (ViewGroup) itemView;
                    View descView = viewGroup.getChildAt(0);
                    Rect rect = ViewUtils.getLocationInView(descView, targetViews.get(i));
                    left = rect.left;
                    top = rect.top;
                    right = rect.right;
                    bottom = rect.bottom;
                    Log.d("statusheightssleft", "" + left);
                    Log.d("statusheightsstop", "" + top);
                    Log.d("statusheightbottom", "" + right);
                    Log.d("statusheightsbottom", "" + bottom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //高亮区域
                switch (highLightStyle) {
                    case VIEWSTYLE_RECT:
                        // 绘制帮助图，并在其下方居中绘制返回按钮
                        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_guide_help), 10, 10, null);
                        // The back button's left edge sits at half the view width, not centred on
                        // it, and its top is 30px below the help picture's height. onTouchEvent
                        // repeats exactly this geometry for its hit test.
                        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.back), getWidth() / 2, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_guide_help).getHeight() + 30, null);
                        break;
                    case VIEWSTYLE_CIRCLE:
                    default:
                        if (bitmapWidth > bitmapHeight) {
                            radius = bitmapWidth / 2;
                        } else {
                            radius = bitmapHeight / 2;
                        }
                        // The radius is half the larger side plus half the padding. For example, a
                        // 300x120 view with padding 20 gives 150 + 10 = 160. A 60x40 view with
                        // padding 0 gives 30, which is under 50 and so jumps to 100.
                        radius = radius + highLisghtPadding / 2;
                        if (radius < 50) {
                            radius = 100;
                        }
                        mCanvas.drawCircle(left + bitmapWidth / 2, top + bitmapHeight / 2, radius, mPaint);
                        break;
                    case VIEWSTYLE_OVAL:
                        // The target rect grows by the padding on every side. For example,
                        // (100,200,300,260) with padding 10 becomes (90,190,310,270).
                        RectF oval = new RectF(left - highLisghtPadding, top - highLisghtPadding, right + highLisghtPadding, bottom + highLisghtPadding);// 设置个新的长方形
                        mCanvas.drawOval(oval, mPaint);
                        break;
                }
            }
            // In the hole styles, the mask is drawn only after every target's hole has been
            // punched, so all holes show in the same frame.
            if (highLightStyle != VIEWSTYLE_RECT) {
                canvas.drawBitmap(fgBitmap, 0, 0, null);
            }
        } else if (tipBitmaps.size() > 0) {
            //未包含高亮区域的布局（顶层）
            //图片居中
            canvas.drawBitmap(tipBitmaps.get(0), (screenW - tipBitmaps.get(0).getWidth()) / 2, (screenH - tipBitmaps.get(0).getHeight()) / 2, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if ( fgBitmap != null) {
            // Removal through onTouchEvent ends here, which releases the full-screen mask's pixel
            // memory.
            fgBitmap.recycle();
            (fgBitmap) = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x1, x2, y1, y2;
        // Only ACTION_UP is acted on, but the return true below consumes every event, so views
        // underneath get no touches while the overlay is shown.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x1 = getWidth() / 2;
            x2 = getWidth() / 2 + BitmapFactory.decodeResource(getResources(), R.mipmap.back).getWidth();
            y1 = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_guide_help).getHeight() + 30;
            y2 = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_guide_help).getHeight() + 30 + BitmapFactory.decodeResource(getResources(), R.mipmap.back).getHeight();
            // Bounds are strict. For example, with width 1080, help height 200 and a 120x60 back
            // image, a hit needs 540 < x < 660 and 230 < y < 290.
            if (event.getX() > x1 && event.getX() < x2 && event.getY() > y1 && event.getY() < y2) {
                // mListener must be set through setmListener before the first tap reaches this
                // point.
                mListener.btnClick();
                if (rootView != null) {
                    ((ViewGroup) rootView).removeView(this);
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            } else if (touchOutsideCancel) {
                mListener.tipsShow();
                if (rootView != null) {
                    ((ViewGroup) rootView).removeView(this);
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        }
        return true;
    }

    public MainHighLightGuideViewSecond setMaskColor(int color) {
        try {
            // The argument is a color resource id, not an ARGB value. If resolving it throws, the
            // exception is printed and the previous color stays.
            this.maskColor = ContextCompat.getColor(getContext(), color);
            mCanvas.drawColor(maskColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public MainHighLightGuideViewSecond setHighLightStyle(int highLightStyle) {
        this.highLightStyle = highLightStyle;
        return this;
    }

    public MainHighLightGuideViewSecond setMaskblurstyle(int maskblurstyle) {
        this.maskblurstyle = maskblurstyle;
        // The blur filter is rebuilt straight away, because init has already built one from the
        // default style.
        mPaint.setMaskFilter(new BlurMaskFilter(15, maskblurstyle == MASKBLURSTYLE_NORMAL ? BlurMaskFilter.Blur.NORMAL : BlurMaskFilter.Blur.SOLID));
        return this;
    }

    public MainHighLightGuideViewSecond addHighLightGuidView(View view, int viewid) {
        try {
            // The same view may be added more than once, and each entry is drawn on its own.
            targetViews.add(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public MainHighLightGuideViewSecond addNoHighLightGuidView(int tip_view_bitmap) {
        try {
            // The argument is a drawable resource id. The decoded bitmap is appended in call
            // order.
            Bitmap view_icon_guide_help = BitmapFactory.decodeResource(getResources(), tip_view_bitmap);
            tipBitmaps.add(view_icon_guide_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public MainHighLightGuideViewSecond setTouchOutsideDismiss(boolean touchOutsideCancel) {
        this.touchOutsideCancel = touchOutsideCancel;
        return this;
    }

    public MainHighLightGuideViewSecond setBorderWidth(int borderWidth) {
        this.borderWitdh = borderWidth;
        return this;
    }

    /**
     * Circles grow by half of this value and ovals by the full value on each side. A negative
     * value shrinks both.
     */
    public MainHighLightGuideViewSecond setHighLisghtPadding(int highLisghtPadding) {
        this.highLisghtPadding = highLisghtPadding;
        return this;
    }

    public MainHighLightGuideViewSecond setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * 用于清除高亮痕迹
     */
    public MainHighLightGuideViewSecond clearBg() {
        // CLEAR wipes the mask to transparent, and it is then refilled with maskColor. This
        // removes earlier holes so that the next onDraw punches fresh ones.
        if (mCanvas != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mCanvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        mCanvas = new Canvas(fgBitmap);
        mCanvas.drawColor(maskColor);
        return this;
    }

    public void show() {
        // The overlay is added at the end of the child list with MATCH_PARENT, so it draws above
        // the content and receives touches first.
        if (rootView != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) rootView).addView(this, ((ViewGroup) rootView).getChildCount(), layoutParams);
        }
    }

    /**
     * This checks only the visibility flag, not whether the overlay is attached.
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }


    /**
     * onDismiss runs after the overlay is removed from the content frame, on both the button path
     * and the outside-tap path.
     */
    public interface OnDismissListener {
        public void onDismiss();
    }
}
