/*
 * Lists daily step records, one row each, with the step count inside a fixed encouragement
 * sentence and the record's date with dashes turned into dots. Every row uses the same layout and
 * the VH holder. refreshData replaces the contents of the list given to the constructor in place
 * and then redraws every row.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.StepRecordResult;

import java.util.List;

public class TotalWalkAdapter extends RecyclerView.Adapter {

    private static final int TYPE_BOTTOM_LINE = 1;
    private static final int TYPE_NORMAL = 2;
    private Context mContext;
    private List<StepRecordResult> datas;

    public TotalWalkAdapter(Context mContext, List<StepRecordResult> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_totalwalk, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only returns VH, so this check always passes for holders this adapter
        // creates.
        if (holder instanceof VH) {
            StepRecordResult data = datas.get(position);
            VH mHolder = (VH) holder;
            mHolder.dayStep.setText(String.format("完成%d步，再接再厉~", data.getStepNum()));
            // Dashes are replaced before cutting, so a "yyyy-MM-dd HH:mm" value becomes
            // "yyyy.MM.dd". The string needs at least ten characters or substring throws.
            mHolder.date.setText(data.getStepDate().replaceAll("-", ".").substring(0, 10));
        }
    }

    @Override
    public int getItemCount() {
        if (datas != null && datas.size() > 0) {
            return datas.size();
        } else {
            return 0;
        }
    }

    public void refreshData(List<StepRecordResult> datas) {
        // The constructor's list is cleared and refilled rather than swapped for the new one. The
        // caller's list object therefore changes too, and it must not be null.
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    static class VH extends RecyclerView.ViewHolder {

        TextView dayStep;
        TextView date;

        public VH(@NonNull View itemView) {
            super(itemView);

            dayStep = itemView.findViewById(R.id.tv_dayStep);
            date = itemView.findViewById(R.id.tv_date);
        }
    }

    static class VHLine extends RecyclerView.ViewHolder {

        public VHLine(@NonNull View itemView) {
            super(itemView);
        }
    }
}
