/*
 * Binds each health item of a plan to a row with its icon, target, today's count, last update time
 * and a progress bar, and chooses the labels by item type (0 walking, 5 water). A row with no
 * daily log shows zero and hides the time. The status value, set through setStatus before binding,
 * works with the log's dimension to decide whether the water button shows. Tapping that button
 * records an event and opens the cup window with the log's current total.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry;
import com.velvidex.tyj.ui.healthplan.HealthPlanCupWindowActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.view.HorizontalProgressView;

import java.util.List;

public class HealthPlanDetailProjectAdapter extends BaseQuickAdapter<HpHealthProjectResultEntry.HpUserHealthItemDTO, BaseViewHolder> {


    private Activity mContext;
    /**
     * Read on each bind, so after setStatus the rows only change once the adapter rebinds them;
     * the default 0 keeps the water button hidden.
     */
    private int status;

    public HealthPlanDetailProjectAdapter(Activity context, List<HpHealthProjectResultEntry.HpUserHealthItemDTO> data) {
        super(R.layout.item_health_plan_detail,data);
        this.mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final HpHealthProjectResultEntry.HpUserHealthItemDTO item) {
        final HpHealthProjectResultEntry.HpUserItemDailyLog hpUserItemDailyLog = item.getUserItemDailyLogDTO();
        // These defaults hold for item types other than 0 and 5: the run icon, empty labels, and
        // txtBu left as the layout or the row's previous item had it.
        String unit = "";
        int mImageID = R.mipmap.icon_run;
        String type = "";
        String itemType = "";
        int itemTypes = item.getItemType();
        ImageView ivIcon = helper.getView(R.id.ivIcon);
        helper.setText(R.id.tvType,item.getItemName());
        //类型 0健康行走 5健康饮水
        switch (itemTypes) {
            case 0 :
                itemType =  "目标" +item.getTargetNum()  + "步";
                type = "健康行走";
                unit = "步";
                helper.setText(R.id.txtBu, unit);
                break;
            case 5 :
                mImageID = R.mipmap.icon_water;
                itemType =  "目标" + item.getTargetNum() + "ml";
                type = "健康饮水";
                unit = "ml";
                helper.setText(R.id.txtBu, unit);
                break;
        }
        // This replaces the item name written to tvType above with the type label, which is empty
        // for unmatched types.
        helper.setText(R.id.tvType,type);
        helper.setText(R.id.tvItemType,itemType);
        GlideImageLoader.displayInternetImage(mContext, item.getItemIcon(), mImageID, ivIcon);
        HorizontalProgressView horizontalProgressView = helper.getView(R.id.horizontalProgressView);
        // Progress runs from 0 to 100, so a completion rate of 0.45 fills 45 of 100.
        horizontalProgressView.setMaxCount(100);
        if(hpUserItemDailyLog == null) {
            helper.setVisible(R.id.tvWater, false);
            helper.setVisible(R.id.tvTime, false);
            helper.setText(R.id.tvStep,"0");
            horizontalProgressView.setCurrentCount(0);
        }else {
            // The water button shows only when status is 2 and the log's dimension is 2; every
            // other case hides it.
            if (status == 2) {
                if (hpUserItemDailyLog.getDimension() == 2) {
                    helper.setVisible(R.id.tvWater, true);
                } else {
                    helper.setVisible(R.id.tvWater, false);
                }
            } else {
                helper.setVisible(R.id.tvWater, false);
            }
            // The total is rounded for display, so 1234.6 shows as 1235.
            helper.setText(R.id.tvStep,"" + Math.round(hpUserItemDailyLog.getTotalNum()));
            helper.setVisible(R.id.tvTime, true);
            // Characters 11 to 15 of a value shaped like yyyy-MM-dd HH:mm:ss give HH:mm; a shorter
            // string throws.
            helper.setText(R.id.tvTime,hpUserItemDailyLog.getUpdateTime().substring(11,16));
            horizontalProgressView.setCurrentCount((float) (hpUserItemDailyLog.getCompletionRate() * 100));
        }
        // A new listener is set on each bind so it captures this row's log; the total is cast to
        // int, so 350.9 is sent as 350.
        helper.setOnClickListener(R.id.tvWater, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("合理水计划","点击","喝水","喝水",null);
                Intent intent = new Intent(mContext, HealthPlanCupWindowActivity.class);
                intent.putExtra("totalWater",(int)hpUserItemDailyLog.getTotalNum());
                mContext.startActivity(intent);
                // The new screen opens with the bottom-open animation and the current one gets no
                // exit animation.
                mContext.overridePendingTransition(R.anim.activity_buttom_open,0);
            }
        });
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
