/*
 * Shows family roles as a single-choice list built on BaseQuickAdapter. Each row gets an icon
 * chosen by role type, the member name, and a check mark taken from the item's checked flag.
 * Tapping a row clears the flag on every item in the shared list and sets it on the tapped one. It
 * then saves that role's type under "familyRole" through SharedPreferencesUtil, records a CatUtil
 * event, redraws the list and opens SmallHomeEstablishFrontActivity.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.ui.family.SmallHomeEstablishFrontActivity;
import com.velvidex.tyj.util.SharedPreferencesUtil;

import java.util.List;

public class HomeRolesSelectAdapter extends BaseQuickAdapter<HomeMemberResultEntry.HomeMemberIdentity, BaseViewHolder> {


    /**
     * This is the same list handed to the superclass, so flags changed in the click handler are
     * what convert reads on the next redraw.
     */
    private List<HomeMemberResultEntry.HomeMemberIdentity> mList;
    private Activity mContext;
    private SharedPreferencesUtil sp;

    public HomeRolesSelectAdapter(Activity context, List<HomeMemberResultEntry.HomeMemberIdentity> list) {
        super(R.layout.item_home_roles, list);
        mContext = context;
        mList = list;
        this.sp = new SharedPreferencesUtil(mContext);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeMemberResultEntry.HomeMemberIdentity result) {
        // Types 0 to 3 each map to an icon. Any other type sets no icon, so the row keeps whatever
        // image its recycled view already held.
        switch (result.getType()) {
            case 0:
                holder.setImageResource(R.id.ivRole, R.mipmap.icon_baba2);
                break;
            case 1:
                holder.setImageResource(R.id.ivRole, R.mipmap.icon_mama);
                break;
            case 2:
                holder.setImageResource(R.id.ivRole, R.mipmap.icon_erzi);
                break;
            case 3:
                holder.setImageResource(R.id.ivRole, R.mipmap.icon_nver);
                break;
        }

        holder.setText(R.id.tvName, result.getName());

        holder.setOnClickListener(R.id.flRoles, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //每一次点击先设置为未选中状态,再设置选中状态,以达到单选
                for (HomeMemberResultEntry.HomeMemberIdentity item : mList) {
                    item.setChecked(false);
                }
                // Clearing first and then setting keeps exactly one item checked. For example, if
                // item 1 is checked and item 3 is tapped, the loop clears item 1 and only item 3
                // ends up set.
                result.setChecked(true);

                sp.saveInt("familyRole", result.getType());
                CatUtil.event("我的角色", "焦点", result.getName(), result.getName(), null);
                // Rebinding every row is what turns the previous row's check mark off.
                notifyDataSetChanged();
                SmallHomeEstablishFrontActivity.toActivity(mContext);
            }
        });

        // The check icon is assigned in both branches so a recycled row never keeps a stale mark.
        if (result.isChecked()) {
            holder.setImageResource(R.id.ivCheck, R.mipmap.interest_icon_sel);
        } else {
            holder.setImageResource(R.id.ivCheck, R.mipmap.interest_icon_nor);
        }
    }
}
