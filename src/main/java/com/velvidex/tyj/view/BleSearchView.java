/*
 * A FrameLayout that shows a Bluetooth LE scan as a circle image, whose picture and background
 * follow a scan state, and scatters inflated device-name views at random spots inside that circle.
 * setScanState swaps the circle's drawables and rebinds its click handler. addLeDevice picks one
 * of four placement routines from number % 4 and a row from number / 4, and clearLeDevice removes
 * every placed view. Both kinds of click go to the one OnContentClickListener. Placement reads
 * getWidth, getHeight and circleView.getWidth, so positions depend on layout having already run.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.ui.water.ble.LeDevice;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.view.lightguide.ViewUtils;

public class BleSearchView extends FrameLayout {
    /**
     * Plain int codes; setScanState treats any value other than scanning, fail or stop like the
     * unstarted state.
     */
    public final static int STATE_UNSTART = 31;// 未开始

    public final static int STATE_SCAINNING = 32;// 正在扫描

    public final static int STATE_FAIL = 33;// 扫描失败

    public final static int STATE_STOP = 34;// 停止扫描

    private final ImageView circleView;

    /**
     * Pixel size of the ble_icon_bl bitmap, read once in the constructor; the placement methods
     * use it to keep device views off the centre icon.
     */
    private final int iconWidth;
    private final int iconHeight;

    private final FrameLayout mFrameLayout;

    /**
     * Null until setOnLeDeviceClickListener is called; both click paths check for null before
     * calling it.
     */
    private OnContentClickListener mOnontentClickListener;

    /**
     * Starts as STATE_UNSTART, but the constructor does not call setScanState, so the circle shows
     * the layout's own drawables until the first call.
     */
    private int mScanState = STATE_UNSTART;

    public BleSearchView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_ble_search, this);
        circleView = (ImageView) findViewById(R.id.lbs_ivCircleView);
        mFrameLayout = (FrameLayout) findViewById(R.id.lbs_FrameLayout);
        // The bitmap is decoded only to read its size and is recycled right after, since nothing
        // keeps a reference to it.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ble_icon_bl);
        iconWidth = b.getWidth();
        iconHeight = b.getHeight();

        Log.i("walke: "," BleSearchView:  BleSearchView:-------> iconWidth="+iconWidth);
        b.recycle();
    }

    public BleSearchView(Context context){
        // Chains through the two-argument constructor, which passes defStyleAttr 0.
        this(context, null);
    }

    public BleSearchView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ImageView getIvCircleView() {
        return circleView;
    }

    public View getAbsoluteLayout() {
        return mFrameLayout;
    }

    public int getScanState() {
        return mScanState;
    }

    public void setScanState(final int scanState) {
        // The stored state is left unchanged when the circle view is missing.
        if (circleView == null) return;
        mScanState = scanState;

        if (STATE_SCAINNING == scanState) {
            circleView.setImageResource(R.mipmap.ble_icon_bl);
            circleView.setBackgroundResource(R.mipmap.ble_scanning);
        } else if (STATE_FAIL == scanState) {
            circleView.setImageResource(R.mipmap.ble_fail_doubt);

            circleView.setBackgroundResource(R.mipmap.ble_scanning);
        } else if (STATE_STOP == scanState) {
            circleView.setImageResource(R.mipmap.ble_fail_doubt);

            circleView.setBackgroundResource(R.mipmap.ble_scanning);
        } else { //未开始及其他状态
            circleView.setImageResource(R.mipmap.ble_unstart);
            circleView.setBackgroundColor(0xffffffff);
        }

        circleView.setOnClickListener(null);
        // The handler captures this call's scanState parameter, so a click reports the state that
        // was set most recently.
        circleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnontentClickListener != null) {
                    mOnontentClickListener.onBleIconClick(scanState);
                }
            }
        });
    }

    public void clearLeDevice() {
        if(mFrameLayout == null) return;
        // Removes all device views; numbering for later addLeDevice calls is the caller's to
        // restart.
        mFrameLayout.removeAllViews();
    }

    public void addLeDevice(final LeDevice leDevice, int number) {
        if(leDevice == null) return;
        // Only slots 0 to 11 are placed: four positions times three rows. For example, number 6
        // gives xx 2 and row 1, the second row of position two. Multiples of 4 go to position
        // four. A negative number gives a negative remainder, which also falls to the else branch.
        if(number >= 12) return;

        int xx = number % 4;

        View leView;
        Log.i("walke: "," BleSearchView:  addLeDevice:------->"+" number="+number+"  xx="+xx);
        // Every branch inflates the same layout with no parent and shows "unknowe" when the name
        // is null; only the placement routine differs.
        if(xx == 1){
            leView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ble_device1, null);
            ((TextView) (leView.findViewById(R.id.device1_tvName))).setText(leDevice
                    .getName()!= null ? leDevice.getName() : "unknowe");
            addCoverViewOne(leView, number/4);
        }else if(xx == 2){
            leView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ble_device1, null);
            ((TextView) (leView.findViewById(R.id.device1_tvName))).setText(leDevice
                    .getName()!= null ? leDevice.getName() : "unknowe");
            addCoverViewTwo(leView, number/4);
        }else if(xx == 3){
            leView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ble_device1, null);
            ((TextView) (leView.findViewById(R.id.device1_tvName))).setText(leDevice
                    .getName()!= null ? leDevice.getName() : "unknowe");
            addCoverViewThree(leView, number/4);
        }else{
            leView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ble_device1, null);
            ((TextView) (leView.findViewById(R.id.device1_tvName))).setText(leDevice
                    .getName()!= null ? leDevice.getName() : "unknowe");
            addCoverViewFour(leView, number/4);
        }

        if(leView == null) return;
        // Each listener captures its own leDevice, so a tap reports the device that view was made
        // for.
        leView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("walke: "," BleSearchView:  onClick:-------> " +leDevice.getName()+"  xx="+xx+"   mac="+leDevice.getAddress());
                if (mOnontentClickListener != null) {
                    mOnontentClickListener.onDeviceClick(leDevice);
                }

            }
        });
    }

    /*
      一号放置点
     */
    private void addCoverViewOne(View view, int distance){
        @SuppressWarnings("unused")
        int viewWidth = ViewUtils.getViewWidth(view);
        int viewHeight = ViewUtils.getViewHeight(view);
        // a and b are this view's centre, and r is half the circle image's width.
        int a = getWidth() / 2;
        int b = getHeight() / 2;
        int r = circleView.getWidth() / 2;
        // Position one is upper right. Rows start near the circle's top and step down one view
        // height per row, plus 10px, clamped to the centre. Example: b=500, r=300, viewHeight=40,
        // row 0 gives y=250.
        int y = b - r + viewHeight*(1+distance) + 10;
        y = y > b ? b : y;

        //圆心为原点时该高度处弦的半宽：x^2 = r^2 - y^2
        double maxRatio = 0.7;

        int xTemp = y - b;
        // This is the half-width of the circle at height y. With the example, xTemp=-250 gives
        // sqrt(90000-62500)=165, which is under the 0.7r cap of 210, so it stays 165.
        int xMax = (int) Math.sqrt(r*r-xTemp*xTemp);
        Log.i("walke: "," BleSearchView:  addCoverViewOne:------->xMax= "+xMax);
        xMax = xMax > (maxRatio * r) ? (int) (maxRatio * r) : xMax;

        // Within half an icon height above the centre, the view starts right of the icon instead
        // of at the centre line.
        int startL = y > b-iconHeight/2 ? (a+iconWidth/2) : a;
        int maxL = (int) (Math.random() * xMax);
        int randomX = startL+maxL;

        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.leftMargin = randomX;
        // Lifting by a quarter of the view height centres the view roughly on y.
        buttonLayoutParams.topMargin = y - viewHeight/4;
        mFrameLayout.addView(view, buttonLayoutParams);
        Log.i("walke: "," BleSearchView:  addCoverViewOne:-------> a="+a+"  b="+b+" x="+randomX+" y="+y+"  iconHeight="+iconHeight+"  viewHeight="+viewHeight);
    }

    /*
       4号放置点
    */
    private void addCoverViewFour(View view, int distance){
        @SuppressWarnings("unused")
        int viewWidth = ViewUtils.getViewWidth(view);
        int viewHeight = ViewUtils.getViewHeight(view);
        int a = getWidth() / 2;
        int b = getHeight() / 2;
        int r = circleView.getWidth() / 2;
        // Position four is lower right. Row 0 sits 10px below the centre, and rows are clamped to
        // the circle's bottom.
        int y = b + viewHeight*(distance) + 10;
        y = y > b+r ? b+r : y;

        //圆心为原点时该高度处弦的半宽：x^2 = r^2 - y^2
        double maxRatio = 0.7;

        int xTemp = y - b;

        int xMax = (int) Math.sqrt(r*r-xTemp*xTemp);
        xMax = xMax > (maxRatio * r) ? (int) (maxRatio * r) : xMax;

        int startL = a;
        // Near the centre the chord limit is replaced. Example: b=500, iconHeight=100, row 0 gives
        // y=510, which is under 550, so the view starts right of the icon with a spread of 0.4r.
        if(y < b + iconHeight/2){
            startL = a+iconWidth/2;
            xMax = (int) (0.4*r);

        }
        int maxL = (int) (Math.random() * xMax);
        int randomX = startL+maxL;

        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.leftMargin = randomX;
        buttonLayoutParams.topMargin = y - viewHeight/4;
        mFrameLayout.addView(view, buttonLayoutParams);
        Log.i("walke: "," BleSearchView:  addCoverViewFour:-------> a="+a+"  b="+b+" x="+randomX+" y="+y+"  iconHeight="+iconHeight+"  viewHeight="+viewHeight);
    }

    /*
       二号放置点
     */
    private void addCoverViewTwo(View view , int distance){
        @SuppressWarnings("unused")
        int viewWidth = ViewUtils.getViewWidth(view);
        int viewHeight = ViewUtils.getViewHeight(view);

        int a = getWidth() / 2;
        int b = getHeight() / 2;
        int r = circleView.getWidth() / 2;
        // Position two is upper left. Unlike the others, y is measured from the view's top edge,
        // 20dp plus rows.
        int y = AppUtil.dp2px(20.0F) + viewHeight*(distance) + 10;

        //圆心为原点时该高度处弦的半宽：x^2 = r^2 - y^2
        int xTemp = y - b;
        int chord = (int) Math.sqrt(r*r-xTemp*xTemp);
        int l = a - chord;
        // Trimming a third of the icon width keeps the random spread short of the circle's centre
        // line.
        int xMax = chord - iconWidth/3;

        y = y > b ? b : y;
        // Within half an icon height above the centre, the spread shrinks to 30% of the
        // half-chord.
        xMax = y > b-iconHeight/2 ? (int)(0.3*chord) : xMax;

        int maxL = (int) (Math.random() * xMax);
        int randomX = l+maxL;

        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.leftMargin = randomX;
        buttonLayoutParams.topMargin = y - viewHeight/4;
        mFrameLayout.addView(view, buttonLayoutParams);
        Log.i("walke: "," BleSearchView:  addCoverViewTwo:-------> a="+a+"  b="+b+" x="+randomX+" y="+y+"  iconHeight="+iconHeight+"  viewHeight="+viewHeight);
    }

    /*
     三号放置点
     */
    private void addCoverViewThree(View view , int distance){
        @SuppressWarnings("unused")
        int viewWidth = ViewUtils.getViewWidth(view);
        int viewHeight = ViewUtils.getViewHeight(view);

        int a = getWidth() / 2;
        int b = getHeight() / 2;
        int r = circleView.getWidth() / 2;
        // Position three is lower left, stepping down from 10px below the centre.
        int y = b + viewHeight*(distance) + 10;

        //圆心为原点时该高度处弦的半宽：x^2 = r^2 - y^2
        int xTemp = y - b;
        int chord = (int) Math.sqrt(r*r-xTemp*xTemp);
        int l = a - chord;
        int xMax = chord - iconWidth/3;


        y = y > b+r ? b+r : y;
        // Within half an icon height below the centre, the spread shrinks to 30% of the
        // half-chord. This test uses y after the clamp to the circle's bottom.
        xMax = y < b + iconHeight/2 ? (int)(0.3*chord) : xMax;

        int maxL = (int) (Math.random() * xMax);
        int randomX = l+maxL;


        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.leftMargin = randomX;
        buttonLayoutParams.topMargin = y - viewHeight/4;
        mFrameLayout.addView(view, buttonLayoutParams);
        Log.i("walke: "," BleSearchView:  addCoverViewThree:-------> a="+a+"  b="+b+" x="+randomX+" y="+y+"  iconHeight="+iconHeight+"  viewHeight="+viewHeight);
    }

    /*
       具体内容或者按钮 的点击
    */
    public void setOnLeDeviceClickListener(OnContentClickListener listener) {
        // Replaces any earlier listener; passing null silences both callbacks.
        mOnontentClickListener = listener;
    }
    /**
     * onDeviceClick fires from placed device views, and onBleIconClick fires from the circle with
     * the state set by setScanState.
     */
    public interface OnContentClickListener {
        public void onDeviceClick(LeDevice leDevice);
        public void onBleIconClick(int scanState);
    }
}
