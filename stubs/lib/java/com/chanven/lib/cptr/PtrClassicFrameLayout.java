// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.PtrClassicFrameLayout): a
// PtrFrameLayout that comes with a plain text header, replaced when the caller sets its own.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.chanven.lib.cptr.indicator.PtrIndicator;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final TextView mClassicHeader;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A single centred TextView 60dp high replaces the library's classic header, which also
        // shows an arrow, a progress indicator and the last update time.
        mClassicHeader = new TextView(context);
        mClassicHeader.setGravity(Gravity.CENTER);
        int height = (int) (60 * context.getResources().getDisplayMetrics().density);
        mClassicHeader.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, height));
        mClassicHeader.setText("下拉刷新");
        setHeaderView(mClassicHeader);
    }

    @Override
    protected void onStatusChanged(byte status) {
        if (getHeaderView() != mClassicHeader) {
            return;
        }
        if (status == PTR_STATUS_LOADING) {
            mClassicHeader.setText("正在刷新...");
        } else if (status == PTR_STATUS_COMPLETE) {
            mClassicHeader.setText("刷新完成");
        } else {
            mClassicHeader.setText("下拉刷新");
        }
    }

    @Override
    protected void onPositionChanged(boolean underTouch, byte status, PtrIndicator indicator) {
        if (getHeaderView() == mClassicHeader && status == PTR_STATUS_PREPARE) {
            mClassicHeader.setText(indicator.isOverOffsetToRefresh() ? "释放刷新" : "下拉刷新");
        }
    }
}
