/*
 * Draws a series of values as a dashed line chart with a gradient-filled area, dots, one grid
 * column per value and day labels, and reports taps on a column through SelectItem. setValue (or
 * ShowView, which replays it without animation) copies the labels and may first play an exit
 * animation. play then copies the values, posts initView so the size is read after layout, and may
 * start a delayed entry animation. onDraw rebuilds listRectF, one tap rectangle per value, which
 * onTouch searches on finger-up. A hit sets select and selectbottom, which the next onDraw uses to
 * highlight that column and then resets to -1.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velvidex.tyj.R;

import java.util.ArrayList;
import java.util.List;

public class StepLineChartView extends View implements View.OnTouchListener {

    private Paint paint;
    private Paint paintText;
    private Paint paintSelectText;
    private Paint paintText2;
    private Paint paintLine;
    private Paint paintLineX;
    private Paint paintCircle;
    private Paint paintSelectedInnerCircle;
    private Paint paintSelectedOutCircle;
    private Paint paintBackgroundLine;
    private Paint paintbg;
    private Path path;


    /**
     * Size of the view in pixels as last read by initView; both stay 0 until initView runs again
     * after layout, and every position in onDraw is derived from them.
     */
    float mHigh = 0;
    float Width = 0;
    /**
     * Values to plot; a value of -1 gets no dot and starts no line segment.
     */
    List<Integer> listValue = new ArrayList<>();
    List<RectF> listRectF = new ArrayList<>();
    List<String> listDAY = new ArrayList<>();
    boolean isKcal = false;
    /**
     * Value drawn at the top edge of the plot area; larger values are clamped to the top.
     */
    int MaxValue = 30000;
    /**
     * Fill gradient colors: the same hue at alpha 50 at the top fading to alpha 10 at the bottom.
     */
    int color_w = Color.argb(50, 24, 200, 161);
    int color_w2 = Color.argb(10, 24, 200, 161);
    /**
     * Dot radius in pixels, replaced by 3dp in both constructors; also used as the margin when
     * clamping y.
     */
    int CircleR = 5;
    /**
     * bottomH is the space kept for labels (12dp); topH is added to every computed y.
     */
    int bottomH = 0;
    int topH = 0;

    /**
     * Index to highlight on the next draw, or -1 for none; selectbottom does the same for the
     * label row.
     */
    public int select = -1;
    public int selectbottom = -1;
    Shader mShader;
    Context context;
    /**
     * Passed back unchanged to SelectItem so a listener can tell several charts apart.
     */
    int vid = 0;

    public interface SelectItem {
        void onSelectItem(int vid, int p);
    }

    SelectItem mselectItem;

    public StepLineChartView(Context context) {
        super(context);
        CircleR = dip2px(context, 3);
        bottomH = dip2px(context, 12);
        this.context = context;
        initView();
    }

    public StepLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CircleR = dip2px(context, 3);
        bottomH = dip2px(context, 12);
        this.context = context;
        initView();
    }

    private void initView() {
        setOnTouchListener(this);
        // In the constructors the view has no size yet, so these read 0; play posts initView again
        // so the laid-out size is picked up.
        mHigh = this.getHeight();
        Width = this.getWidth();
        /*设置画笔*/
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setStyle(Paint.Style.FILL);

        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setStrokeWidth(4);
        paintText.setColor(0xff808080);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(26);

        paintSelectText = new Paint();
        paintSelectText.setAntiAlias(true);
        paintSelectText.setStrokeWidth(4);
        paintSelectText.setColor(0xff48586d);
        paintSelectText.setStyle(Paint.Style.FILL);
        paintSelectText.setTextSize(30);

        paintText2 = new Paint();
        paintText2.setAntiAlias(true);
        paintText2.setStrokeWidth(4);
        paintText2.setColor(0xff808080);
        paintText2.setStyle(Paint.Style.FILL);
        paintText2.setTextSize(20);

        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setStrokeWidth(3);
        paintLine.setColor(0xff18c8a1);
        paintLine.setStyle(Paint.Style.STROKE);
        // Dashes of 6px on and 4px off, with a phase of 1.
        DashPathEffect effects = new DashPathEffect(new float[]{6, 4, 6, 4}, 1);
        paintLine.setPathEffect(effects);

        paintLineX = new Paint();
        paintLineX.setAntiAlias(true);
        paintLineX.setStrokeWidth(2);
        paintLineX.setColor(0xff808080);
        paintLineX.setStyle(Paint.Style.STROKE);

        paintbg = new Paint();
        paintbg.setAntiAlias(true);
        paintbg.setStrokeWidth(0);
        paintbg.setColor(Color.rgb(255, 255, 255));
        paintbg.setStyle(Paint.Style.FILL);

        paintCircle = new Paint();
        paintCircle.setAntiAlias(true);
        paintCircle.setStrokeWidth(10);
        paintCircle.setStyle(Paint.Style.FILL);
        paintCircle.setColor(0xff18c8a1);

        paintSelectedInnerCircle = new Paint();
        paintSelectedInnerCircle.setAntiAlias(true);
        paintSelectedInnerCircle.setStrokeWidth(2);
        paintSelectedInnerCircle.setStyle(Paint.Style.FILL);
        paintSelectedInnerCircle.setColor(0xfffdf196);

        paintSelectedOutCircle = new Paint();
        paintSelectedOutCircle.setAntiAlias(true);
        paintSelectedOutCircle.setStrokeWidth(5);
        paintSelectedOutCircle.setStyle(Paint.Style.STROKE);
        paintSelectedOutCircle.setColor(0xff18c8a1);

        paintBackgroundLine = new Paint();
        paintBackgroundLine.setAntiAlias(true);
        paintBackgroundLine.setStrokeWidth(2);
        paintBackgroundLine.setColor(0xfff5f5f5);
        paintBackgroundLine.setStyle(Paint.Style.STROKE);

        path=new Path();
        // The gradient spans from 0 to the height at the time of the call, which is why the posted
        // initView rebuilds it after layout.
        mShader = new LinearGradient(0, 0, 0, this.getHeight(), color_w,
                color_w2, Shader.TileMode.CLAMP);//只画背景

        paintbg.setShader(mShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // h is the baseline of the plot, leaving bottomH plus 40px for labels; e.g. mHigh 400 and
        // bottomH 33 give h 327.
        float h = mHigh - bottomH - 40;
        if (listValue == null || listValue.size() == 0)
            return;
        if (listDAY == null || listDAY.size() == 0)
            return;
        int tempi = 0;
        float firstX = 0, firstIndex = 0;
        for (int i = 0; i < listValue.size(); i++) {
            // Linear scale from the baseline up: h 300, MaxValue 30000 and value 15000 give y =
            // 300 - 150 = 150.
            float y = h - listValue.get(i) * h / MaxValue + topH;
            // Center of slot i; e.g. Width 700 with 7 values gives slots 100 wide and x = 50, 150,
            // ..., 650.
            float w_i = (float) ((Width / listValue.size()) * (i + 0.5));
            // Values whose height is under one radius, including -1, are pinned just above the
            // baseline so the dot is not cut off.
            if(listValue.get(i)* h / MaxValue<CircleR){
                y = h - CircleR - 1;
            }
            // Keeps the dot inside the top edge; a value of 30000 or more lands here.
            if (y < CircleR) {
                y = CircleR + 1;
            }
            if (y > h - CircleR) {
                y = h - CircleR + 1;
            }
            // The division above is float arithmetic, so MaxValue 0 throws nothing; this line then
            // overrides y with a fixed position.
            if (MaxValue == 0) {//最大值为0时，让最低点不接触底部
                y = h - CircleR - 1;
            }
            // Light vertical grid line through each slot center.
            canvas.drawLine(w_i, 0, w_i, mHigh - 50, paintBackgroundLine);
            // The first value that is not -1 starts the outline path.
            if (listValue.get(i) != -1) {
                if (tempi == 0) {
                    path.moveTo(w_i, y);
                    tempi = 1;
                    firstX = w_i;
                    // firstIndex holds the index of the first point with data, stored as a float.
                    firstIndex = i;
                }
            }
            // Once started, every later point is joined, including -1 points, which sit at the
            // pinned baseline position.
            if (tempi == 1) {
                path.lineTo(w_i, y);
            }
            // The fill is closed down to the baseline only at the last index, and only if that
            // value is not -1; otherwise no fill is drawn.
            if (i == listValue.size() - 1 && listValue.get(i) != -1) {
                // When only the last point has data, a 2px-wide sliver is drawn so the fill is
                // still visible.
                if ((int) firstIndex == listValue.size() - 1) {
                    path.lineTo(w_i, y);
                    path.lineTo(w_i - 2, h);
                    path.lineTo(firstX, h);
                    // This closing point uses the raw first value, without the clamps or topH.
                    path.lineTo(firstX + 2, h - listValue.get((int) firstIndex) * h / MaxValue);
                } else {
                    path.lineTo(w_i, y);
                    path.lineTo(w_i, h);
                    path.lineTo(firstX, h);
                    path.lineTo(firstX, h - listValue.get((int) firstIndex) * h / MaxValue);
                }
                path.close();
                canvas.drawPath(path, paintbg);
            }
            if (i != listValue.size() - 1) {
                // The next point's y is recomputed with the same clamps so each segment ends where
                // that point's dot is drawn.
                float nextY = h - listValue.get(i + 1) * h / MaxValue + topH;

                float w_i3 = (float) ((Width / listValue.size()) * (i + 1.5));

                if (listValue.get(i + 1) * h / MaxValue < CircleR) {
                    nextY = h - CircleR - 1;
                }
                if (nextY < CircleR) {
                    nextY = CircleR + 1;
                }
                if (MaxValue == 0) {//最大值为0时，让最低点不接触底部
                    nextY = h - CircleR - 1;
                }
                if (nextY > h - CircleR) {
                    nextY = h - CircleR + 1;
                }
                // A segment starts only from a point with data, but one ending at a -1 point still
                // drops to the pinned baseline position.
                if (listValue.get(i) != -1) {
                    canvas.drawLine(w_i, y, w_i3, nextY, paintLine);
                }
            }
        }

//==========================绘制底部文字========================================================================================
        listRectF.clear();
        // Labels are spaced by listValue.size(), so label i sits under value i; only 7 or 30
        // labels are drawn, and other counts draw none.
        for (int i = 0; i < listDAY.size(); i++) {
            float w_i = (float) ((Width / listValue.size()) * (i + 0.5));
            String str = listDAY.get(i);
            if (listDAY.size() == 7) {
                paintText.setTextSize(dip2px(getContext(), 10));
                paintText2.setTextSize(dip2px(getContext(), 10));
                int len = getTextWidth(paintText, str);
                // The tapped label is drawn with paintText2 and selectbottom is cleared
                // afterwards, so it applies to a single draw.
                if (selectbottom == i) {
                    // The first label is moved right by 5dp.
                    if (i == 0)
                        canvas.drawText(str, w_i - len / 2 + dip2px(getContext(), 5), mHigh - 2, paintText2);
                    else
                        canvas.drawText(str, w_i - len / 2, mHigh - 2, paintText2);
                    selectbottom = -1;
                } else {
                    if (i == 0)
                        canvas.drawText(str, w_i - len / 2 + dip2px(getContext(), 5), mHigh - 2, paintText);
                    else
                        canvas.drawText(str, w_i - len / 2, mHigh - 2, paintText);
                }
            } else if (listDAY.size() == 30) {
                paintText.setTextSize(dip2px(getContext(), 10));
                paintText2.setTextSize(dip2px(getContext(), 10));
                // With 30 labels only every seventh one, starting at index 1, is drawn.
                if (i == 1 || i == 8 || i == 15 || i == 22 || i == 29) {
                    int len = getTextWidth(paintText, str);
                    if (selectbottom == i) {
                        if (i == 0)
                            canvas.drawText(str, w_i, mHigh - 2, paintText2);
                        else
                            canvas.drawText(str, w_i - len / 2, mHigh - 2, paintText2);
                        selectbottom = -1;
                    } else {
                        if (i == 0)
                            canvas.drawText(str, w_i, mHigh - 2, paintText);
                        else
                            canvas.drawText(str, w_i - len / 2, mHigh - 2, paintText);
                    }
                }
            }
        }
//==========================绘制底部文字========================================================================================

//==========================绘制点,每次画新的点把之前的画的给覆盖了========================================================================================
        for (int i = 0; i < listValue.size(); i++) {
            // Same y computation as the line pass, so dots sit on the line ends.
            float y = h - listValue.get(i) * h / MaxValue + topH;
            float w_i = (float) ((Width / listValue.size()) * (i + 0.5));
            if(listValue.get(i)* h / MaxValue<CircleR){
                y = h - CircleR - 1;
            }
            if (y < CircleR) {
                y = CircleR + 1;
            }
            if (y > h - CircleR) {
                y = h - CircleR + 1;
            }
            if (MaxValue == 0) {//最大值为0时，让最低点不接触底部
                y = h - CircleR - 1;
            }
            if (listValue.get(i) != -1) {
                canvas.drawCircle(w_i, y, CircleR, paintCircle);
            }
            RectF reR = new RectF();
            float dw = (Width / listValue.size());
            // Tap area is the whole slot column at full height; e.g. slot width 100 and center 150
            // give x from 100 to 200.
            reR.set(w_i - dw / 2, 0, w_i + dw / 2, getHeight());
            // The highlight ring, bubble image and value text are drawn only for a chart with
            // exactly 7 values.
            if (select == i) {
                if (listValue.get(i) != -1) {
                    if(listValue.size() == 7) {
                        int inner=dip2px(context,4);
                        int outur=dip2px(context,5);
                        canvas.drawCircle(w_i, y, inner, paintSelectedInnerCircle);
                        canvas.drawCircle(w_i, y, outur, paintSelectedOutCircle);
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_step_select_text);
                        // The bubble image is centered over the dot and placed above it, with the
                        // value text drawn inside it.
                        canvas.drawBitmap(bm, w_i - bm.getWidth() / 2 - 3, y - bm.getHeight() - bm.getHeight() / 2 + 5, null);
                        String str;
                        str = "" + String.valueOf(listValue.get(i));
                        int len = getTextWidth(paintSelectText, str);
                        canvas.drawText(str, w_i - len / 2 - 3, y - bm.getHeight() + 5, paintSelectText);
                    }
                }
                // Cleared whether or not anything was drawn, so a selection shows only on the draw
                // after the tap.
                select = -1;
            }
            // One rectangle is added for each index, keeping listRectF aligned with listValue for
            // onTouch.
            listRectF.add(reR);
        }
//==========================绘制点========================================================================================
    }

    /**
     * Stores the callback and labels, then plays the exit animation first only when values were
     * already shown and animation is requested.
     */
    public void setValue(List<Integer> list, boolean kcal, boolean animtion, List<String> listDAY_, SelectItem iselectItem, int vid) {
        mselectItem = iselectItem;
        this.vid = vid;
        listDAY = new ArrayList<>();
        listDAY.addAll(listDAY_);
        isKcal = kcal;
        if (listValue != null && listValue.size() != 0 && animtion) {
            popup_out_bottom = AnimationUtils.loadAnimation(getContext(), R.anim.step_sacle_bottom_out);
            startAnimation(popup_out_bottom);
            popup_out_bottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.INVISIBLE);
                    // After the exit animation the view is hidden and the new data enters after
                    // 10ms.
                    play(list, kcal, animtion, 10);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // Without a prior chart or animation, the entry waits 600ms.
            play(list, kcal, animtion, 600);
        }
    }

    /**
     * @param beginTime 入场动画延迟(毫秒)
     */
    private void play(List<Integer> list, boolean kcal, boolean animtion, int beginTime) {
        // A new list is filled so later changes to the caller's list do not alter the chart.
        listValue = new ArrayList<>();
        listValue.addAll(list);
        // Posted so initView reads the laid-out size and rebuilds the gradient before redrawing.
        this.post(new Runnable() {
            @Override
            public void run() {
                initView();
                invalidate();
            }
        });
        if (animtion) {
            // Kept hidden until the entry animation starts, when its listener shows the view.
            setVisibility(View.INVISIBLE);
            popup_enter_bottom = AnimationUtils.loadAnimation(getContext(), R.anim.step_sacle_bottom_in);
            popup_enter_bottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimation(popup_enter_bottom);
                }
            }, beginTime);
        }
    }

    /**
     * Only finger-up selects; the first slot containing the point wins.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float X = event.getX();
            float Y = event.getY();
            for (int i = 0; i < listRectF.size(); i++) {
                if (listRectF.get(i).contains(X, Y)) {
                    // Without a callback the tap is consumed but nothing is selected or redrawn.
                    if (mselectItem != null) {
                        select = i;
                        selectbottom = i;
                        mselectItem.onSelectItem(vid, i);
                        invalidate();
                    }
                    return true;
                }
            }
        }
        // Returns true for every event so the view receives the whole gesture, including the UP.
        return true;
    }

    Animation popup_enter_bottom, popup_out_bottom;

    /**
     * Redraws the current values, labels and callback with no animation.
     */
    public void ShowView() {
        setValue(listValue, isKcal, false, listDAY, mselectItem,vid);
    }

    /**
     * Sums each character width rounded up; widths 5.2 and 6.1 give 6 + 7 = 13. Null or empty text
     * gives 0.
     */
    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * ascent is negative, so this is the full line height of the paint's font.
     */
    public static float getTextHigh(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Rounds to the nearest pixel; 3dp at density 2.75 gives 8.25 + 0.5, truncated to 8.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
