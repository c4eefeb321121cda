/*
 * Fills item_small_home_member rows with a member's photo, display name (the remark, or the
 * nickname when the remark is empty), relative name and three health figures. Each figure shows
 * "--" when its value is null. Vigor factor and BMI go through doubleTrans so whole numbers lose
 * the trailing ".0", while the health score is shown in its plain string form.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class SmallHomeMemberAdapter extends BaseQuickAdapter<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO, BaseViewHolder> {
    private Activity mContext;

    public SmallHomeMemberAdapter(final Activity context, List<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO> datas) {
        super(R.layout.item_small_home_member, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO result) {
        ImageView imageView = (ImageView) holder.getView(R.id.ivPhoto);
        GlideImageLoader.displayInternetImage(mContext, result.getUserPhoto(), R.mipmap.img_head, imageView);
        if (TextUtils.isEmpty(result.getRemark())) {
            holder.setText(R.id.tvManagerName, result.getUserNickname());
        } else holder.setText(R.id.tvManagerName, result.getRemark());
        holder.setText(R.id.tvRoles, result.getRelativeName());
        // These getters return boxed values, so the null check must come before the value is
        // unboxed into doubleTrans.
        if (result.getUserVigorFactor() == null)
            holder.setText(R.id.tvNativePoint, "--");
        else
            holder.setText(R.id.tvNativePoint, doubleTrans(result.getUserVigorFactor()));

        if (result.getUserHtScore() == null)
            holder.setText(R.id.tvHealthyPoint, "--");
        else
            holder.setText(R.id.tvHealthyPoint, result.getUserHtScore() + "");

        if (result.getUserBmi() == null)
            holder.setText(R.id.tvBMIPoint, "--");
        else
            holder.setText(R.id.tvBMIPoint, doubleTrans(result.getUserBmi()));
    }

    /**
     * A zero remainder by 1.0 marks a whole value, which prints without a fraction, e.g. 22.0
     * gives "22", while 22.5 stays "22.5".
     */
    public String doubleTrans(double num) {
        if (num % 1.0 == 0.0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }
}
