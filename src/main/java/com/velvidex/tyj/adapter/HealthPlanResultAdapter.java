/*
 * Shows the outcome of each plan item: an icon, the item name, the daily target, and either a
 * completed label or the completion percentage. Walking items (type 0) reveal the walking panel
 * and water items (type 5) the water panel. Every row's tvWater shows the water total passed to
 * the constructor.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class HealthPlanResultAdapter extends BaseQuickAdapter<HpHealthProjectResultEntry.HpUserHealthItemDTO, BaseViewHolder> {


    private Activity mContext;
    /**
     * Fixed at construction and written to every row; no method here changes it.
     */
    private int mTotalWater;

    public HealthPlanResultAdapter(Activity context, List<HpHealthProjectResultEntry.HpUserHealthItemDTO> data,int totalWater) {
        super(R.layout.item_health_plan_project,data);
        this.mContext = context;
        this.mTotalWater = totalWater;
    }





    @Override
    protected void convert(@NonNull BaseViewHolder helper, final HpHealthProjectResultEntry.HpUserHealthItemDTO item) {
		String type = "";
		// Types other than 0 and 5 keep both panels hidden, leave the target text empty, and pass
		// 0 as the fallback image.
		int mImageID = 0;
		int itemTypes = item.getItemType();
		helper.getView(R.id.flWalking).setVisibility(View.GONE);
		helper.getView(R.id.rlWater).setVisibility(View.GONE);
		//类型 0健康行走 5每日饮水
		switch (itemTypes) {
			case 0 :
				mImageID = R.mipmap.icon_run;
				// flWalking and rlWater are turned off above and only the matching one is turned on.
				helper.setVisible(R.id.flWalking,true);
				type = "每日行走" + item.getTargetNum() + "步";
				break;
			case 5 :
				mImageID = R.mipmap.icon_water;
				helper.setVisible(R.id.rlWater,true);
				type = "每日饮水" + item.getTargetNum() + "ml";
				break;
		}
		// Status 1 shows the completed label; otherwise the rate is shown as a truncated
		// percentage, so 0.876 becomes 87%.
		if(item.getCompletionStatus() == 1) {
            helper.setVisible(R.id.tvComplete, true);
            helper.setVisible(R.id.tvPercent, false);
        }else {
            helper.setVisible(R.id.tvComplete, false);
            helper.setVisible(R.id.tvPercent, true);
            helper.setText(R.id.tvPercent,  (int)(item.getCompletionRate() * 100) + "%");
        }
        helper.setText(R.id.tvType,item.getItemName());
        ImageView ivIcon = helper.getView(R.id.ivIcon);
        GlideImageLoader.displayInternetImage(mContext, item.getItemIcon(), mImageID, ivIcon);
        helper.setText(R.id.tvItemType,type);
        helper.setText(R.id.tvWater,"" + mTotalWater);
    }
}
