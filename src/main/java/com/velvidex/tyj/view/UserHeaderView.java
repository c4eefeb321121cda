/*
 * Shows a user's avatar as a circular image with a badge placed over it. Border colour and width
 * are read from the CircleImageView attributes in XML and given to the avatar once, during
 * construction. The view always measures itself square, using its width for both sides. bindData
 * loads a remote image through GlideImageLoader or falls back to a bundled default, and one
 * overload also switches the badge on or off.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvidex.tyj.R;
import com.velvidex.tyj.util.GlideImageLoader;

public class UserHeaderView extends RelativeLayout {
    /**
     * Defaults: a black border that is 0 px wide. The two fields below hold the values read in the
     * constructor and are not read again after it.
     */
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private final CircleImageView ivHeader;
    private final ImageView ivKol;
    private int mBorderColor = Color.BLACK;
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;

    public UserHeaderView(Context context) {
        this(context, null);
    }

    public UserHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public UserHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_user_header, this);
        ivHeader = findViewById(R.id.luh_ivHeader);
        ivKol = findViewById(R.id.luh_ivKol);
        //获取属性
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        mBorderWidth = typedArray.getDimensionPixelSize(1, DEFAULT_BORDER_WIDTH);
        mBorderColor = typedArray.getColor(0, DEFAULT_BORDER_COLOR);
        typedArray.recycle();
        //使用属性
        ivHeader.setBorderColor(mBorderColor);
        ivHeader.setBorderWidth(mBorderWidth);
        // The badge stays hidden until bindData(String, int) is called with people equal to 1.
        ivKol.setVisibility(GONE);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度取宽度的测量值，保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public ImageView getIvHeader() {
        return ivHeader;
    }

    public ImageView getIvKol() {
        return ivKol;
    }

    /**
     * people equal to 1 shows the badge and any other value hides it; a null or empty headimg
     * shows R.mipmap.img_head instead of loading an image.
     */
    public void bindData(String headimg, int people) {
        ivKol.setVisibility(people == 1 ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(headimg)) {
            GlideImageLoader.displayInternetImage(getContext(), headimg, ivHeader);
        } else {
            ivHeader.setImageResource(R.mipmap.img_head);
        }
    }

    /**
     * This overload leaves the badge in whatever state it was in.
     */
    public void bindData(String headimg) {
        if (!TextUtils.isEmpty(headimg)) {
            GlideImageLoader.displayInternetImage(getContext(), headimg, ivHeader);
        } else {
            ivHeader.setImageResource(R.mipmap.img_head);
        }
    }
}
