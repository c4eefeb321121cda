package com.velvidex.tyj.view.emoji.emotionkeyboardview;

import android.content.Context;
import android.util.AttributeSet;

import com.velvidex.tyj.view.NoScrollerViewPager;

/**
 * ViewPager without horizontal swiping; the same thing as NoScrollerViewPager under the name its
 * layout uses.
 */
public class NoHorizontalScrollerViewPager extends NoScrollerViewPager {

    public NoHorizontalScrollerViewPager(Context context) {
        super(context);
    }

    public NoHorizontalScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
