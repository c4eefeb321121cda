/*
 * RecyclerView adapter that always shows at least one row. With no records it reports a single row
 * that uses the empty layout, and otherwise one list row per record. getItemViewType picks the row
 * type from the list size alone, and onCreateViewHolder inflates the matching layout from
 * mContext, so the row count and the row type stay consistent.
 */
package com.velvidex.tyj.ui.withdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.pay.WithdrawRecordBean;

import java.util.ArrayList;

public class WithdrawListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int EMPTY_TAG = 0;
    private static final int LIST_TAG = 1;
    private Context mContext;
    private ArrayList<WithdrawRecordBean> mWithdrawRecordBeans = new ArrayList<>();

    public WithdrawListAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LIST_TAG) {
            return new WithdrawListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_withdraw_layout, parent, false));
        }
        // Any type other than LIST_TAG, which here means EMPTY_TAG, gets the empty-state layout.
        return new WithdrawEmpeyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_withdraw_layout_empty, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored. When the list is empty, the only row (the placeholder) is
        // EMPTY_TAG.
        return mWithdrawRecordBeans.size() == 0 ? EMPTY_TAG : LIST_TAG;
    }

    @Override
    public int getItemCount() {
        // Example: 0 records give 1 row, the placeholder, and 3 records give 3 rows.
        return mWithdrawRecordBeans.size() == 0 ? 1 : mWithdrawRecordBeans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    public class WithdrawListHolder extends RecyclerView.ViewHolder {
        private TextView mTvWithdrawLeftMsg, mTvWithdrawRightMsg;

        WithdrawListHolder(View itemView) {
            super(itemView);
            mTvWithdrawLeftMsg = itemView.findViewById(R.id.tv_withdraw_left_msg);
            mTvWithdrawRightMsg = itemView.findViewById(R.id.tv_withdraw_right_msg);
        }
    }

    public class WithdrawEmpeyHolder extends RecyclerView.ViewHolder {
        public WithdrawEmpeyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
