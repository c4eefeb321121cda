/*
 * Binds point-history records into rows of a BaseQuickAdapter list, and supplies the layout and
 * view ids the library uses for its load-more footer. For each record, convert writes the remark,
 * a shortened creation time and a signed amount whose sign and color come from the point type. The
 * nested holder looks up its three text views once, so convert only sets values.
 */
package com.velvidex.tyj.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserPointDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 积分列表的adapter
 */

public class CreditListAdapter extends BaseQuickAdapter<UserPointDetail, CreditListAdapter.ViewHolder> {
    public CreditListAdapter(int layoutResId, List<UserPointDetail> data) {
        super(layoutResId, data);
    }

    /**
     * Called by the library for each visible row; each text set here overwrites what a recycled
     * holder showed before.
     */
    @Override
    protected void convert(ViewHolder helper, UserPointDetail item) {
        helper.tv_creditSource.setText(item.getRemark());
        String createTime = item.getCreateTime();
        helper.tv_credit_getTime.setText(formatDate(createTime));

        Integer pointType = item.getPointType();
        // Type 0 prefixes the amount with + and type 1 with -, each with its own color; any other
        // type sets neither, so the row keeps the amount and color a recycled holder last had.
        switch (pointType) {
            case 0:
                // 增加积分
                helper.tv_credit_point.setTextColor(Color.parseColor("#18C8A1"));
                helper.tv_credit_point.setText("+" + item.getNum());
                break;
            case 1:
                // 减少积分
                helper.tv_credit_point.setTextColor(Color.parseColor("#FA5454"));
                helper.tv_credit_point.setText("-" + item.getNum());
                break;
        }
    }

    /**
     * Reads the time as yyyy-MM-dd HH:mm:ss and writes it back as yyyy-MM-dd HH:mm, dropping the
     * seconds; both formatters are created anew on each call.
     */
    private String formatDate(String createTime) {
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date  date = null;
        try {
            date = inFormat.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return outFormat.format(date);
    }

    static class ViewHolder extends BaseViewHolder{
        private TextView tv_creditSource;
        private TextView tv_credit_getTime;
        private TextView tv_credit_point;
        public ViewHolder(View view) {
            super(view);
            tv_creditSource = view.findViewById(R.id.tv_creditSource);
            tv_credit_getTime = view.findViewById(R.id.tv_credit_getTime);
            tv_credit_point = view.findViewById(R.id.tv_credit_point);
        }
    }

    /**
     * 加载更多背景
     */
    public static class CreditLoadMoreView extends LoadMoreView {
        @Override
        public int getLayoutId() {
            return R.layout.view_loadmore;
        }

        @Override
        protected int getLoadingViewId() {
            return R.id.loading;
        }

        @Override
        protected int getLoadFailViewId() {
            return R.id.prepare_failed;
        }

        /**
         * Returns the same view id as the failed state, so both states show one view.
         */
        @Override
        protected int getLoadEndViewId() {
            return R.id.prepare_failed;
        }
    }
}
