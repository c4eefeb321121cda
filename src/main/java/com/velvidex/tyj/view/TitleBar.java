/*
 * Builds a reusable title bar with a back icon, a centre title, an optional right-hand text and an
 * optional share/more icon, all inflated from one layout. The constructor reads the XML attributes
 * once and uses them to set the text, size, style, colour theme and icon, so later changes go
 * through the getters or updateTitle. Tapping the back icon asks the hosting Activity to handle a
 * back press. Status-bar padding is added last, after the children are set up.
 */
package com.velvidex.tyj.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.util.AppUtil;

public class TitleBar extends RelativeLayout {
    private final ImageView ivBack;
    private final TextView tvTitle;
    private final TextView tvRight;
    private final ImageView ivShareOrMore;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors pass null attrs and 0 here, so a bar built in code gets every
     * default: empty title, size 20, normal style, theme 0, no right text and no share/more icon.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //构造view
        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this);
        ivBack = findViewById(R.id.vt_ivBack);
        tvTitle = findViewById(R.id.vt_tvTitle);
        ivShareOrMore = findViewById(R.id.vt_ivShareOrMore);
        tvRight = findViewById(R.id.vt_tvRight);
        tvRight.setVisibility(GONE);
        //获取属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        // Values are read by their position in the TitleBar styleable array, so these indexes must
        // follow the order of the attributes declared there.
        int iconType = typedArray.getInt(5, 0);
        int theme = typedArray.getInt(0, 0);
        String middleTitleText = typedArray.getString(1);
        int middleTitleSize = typedArray.getInt(2, 20);
        int middleTitleStyle = typedArray.getInt(3, 0);
        String right = typedArray.getString(4);

        // Every attribute read has to come before recycle, because the TypedArray must not be used
        // after it.
        typedArray.recycle();

        //使用属性
        tvTitle.setText(middleTitleText == null ? "" : middleTitleText);
        tvRight.setVisibility(right == null ? GONE : VISIBLE);
        tvRight.setText(right == null ? "" : right);
        Log.i("walke: ", " TitleBar:  TitleBar:-------> middleTitleSize=" + middleTitleSize);
        // TextView.setTextSize(float) treats the number as scaled pixels, so the default 20 gives
        // a 20sp title.
        tvTitle.setTextSize(middleTitleSize);
        // Style 1 makes the title bold and 2 makes it italic; any other value keeps the typeface
        // from the layout.
        if (middleTitleStyle == 1) {
            tvTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else if (middleTitleStyle == 2) {
            tvTitle.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        }
        // Only themes 0 and 1 are handled; for any other value the colours, back icon and
        // share/more icon keep their layout settings, and the share/more icon is not hidden even
        // when iconType is 0.
        if (theme == 0) {
            tvTitle.setTextColor(getResources().getColor(R.color.text_color_48586D));
            tvRight.setTextColor(getResources().getColor(R.color.text_color_48586D));
            ivBack.setImageResource(R.mipmap.ico_back_black);
            // Icon type 0 hides the icon, 1 shows a share image, and any other value shows a more
            // image; setting an image does not change visibility, so the icon keeps its layout
            // visibility in those cases.
            if (iconType==0) {
                ivShareOrMore.setVisibility(GONE);
            }else if (iconType==1){
                ivShareOrMore.setImageResource(R.mipmap.match_ico_share);
            }else {
                ivShareOrMore.setImageResource(R.mipmap.match_ico_more);
            }
        } else if (theme == 1) {
            tvTitle.setTextColor(Color.WHITE);
            tvRight.setTextColor(Color.WHITE);
            ivBack.setImageResource(R.mipmap.ico_back_white);
            if (iconType==0) {
                ivShareOrMore.setVisibility(GONE);
            }else if (iconType==1){
                ivShareOrMore.setImageResource(R.mipmap.interest_ico_share);
            }else {
                ivShareOrMore.setImageResource(R.mipmap.icon_more);
            }
        }
        //添加view事件
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's context is tried first and the bar's own context second; a
                // ContextWrapper around an Activity is not an instance of Activity, so in that
                // case the click only writes a log line.
                final Context vContext = v.getContext();
                final Context context = getContext();
                if (vContext instanceof Activity) {
                    Activity activity = (Activity) vContext;
                    activity.onBackPressed();
                } else if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.onBackPressed();
                }else {
                    Log.i("walke", "onClick: ivBack   vContext instanceof Activity  =false");
                }
            }
        });
        //空出状态栏
        AppUtil.adaptiveStatusPadding(this);
    }

    /**
     * These getters let callers change the children after construction, for example to replace the
     * back listener or show the share icon.
     */
    public ImageView getIvBack() {
        return ivBack;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public ImageView getIvShareOrMore() {
        return ivShareOrMore;
    }

    public void updateTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
