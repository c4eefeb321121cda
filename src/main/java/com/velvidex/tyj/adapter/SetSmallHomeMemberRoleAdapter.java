/*
 * Shows the members of a small home, with a section title on the first two rows and each member's
 * avatar, display name and a role label that opens a bottom dialog. The dialog offers the four
 * role codes except the member's current one. Picking husband/father (0) or wife/mother (1) first
 * clears that code from anyone holding it; the pick is then assigned to the tapped member and the
 * list is redrawn. Role changes are written straight into the member objects of the list passed
 * in.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SetSmallHomeMemberRoleAdapter extends BaseQuickAdapter<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO, BaseViewHolder> {
    private Activity mContext;
    /**
     * The same list given to the superclass; the role dialog reads and edits members through it by
     * index.
     */
    private List<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO> mList;

    public SetSmallHomeMemberRoleAdapter(Activity context, List<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO> datas) {
        super(R.layout.item_set_small_home_member_role, datas);
        this.mContext = context;
        this.mList = datas;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO result) {
        // Excludes header views so the value indexes mList; the role listener captures it and
        // later hands it to the dialog as the member index.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();

        // Row 0 carries the administrator title and row 1 opens the family-member section; every
        // later row hides the title.
        if (position == 0) {
            holder.setVisible(R.id.llTitle, true);
            holder.setText(R.id.txtRole, "管理员");
        } else if (position == 1) {
            holder.setVisible(R.id.llTitle, true);
            holder.setText(R.id.txtRole, "家庭成员");
        } else {
            holder.setVisible(R.id.llTitle, false);
        }

        ImageView ivPhoto = (ImageView) holder.getView(R.id.ivPhoto);
        GlideImageLoader.displayInternetImage(mContext, result.getUserPhoto(), R.mipmap.img_head, ivPhoto);
        if (TextUtils.isEmpty(result.getRemark())) {
            holder.setText(R.id.tvName, result.getUserNickname());
        } else holder.setText(R.id.tvName, result.getRemark());
        String familyRole = "未设置角色▾";
        int roleColorValue = mContext.getResources().getColor(R.color.color_4D4D4D);
        int roleColorVal = mContext.getResources().getColor(R.color.color_FF6B6B);
        // Codes 0 to 3 map to husband/father, wife/mother, son and daughter in the default colour;
        // any other code, such as the -1 the dialog writes, shows the not-set text in the
        // highlight colour.
        switch (result.getFamilyRole()) {
            case 0:
                familyRole = "丈夫/爸爸▾";
                break;
            case 1:
                familyRole = "妻子/妈妈▾";
                break;
            case 2:
                familyRole = "儿子▾";
                break;
            case 3:
                familyRole = "女儿▾";
                break;
            default:
                familyRole = "未设置角色▾";
                holder.setTextColor(R.id.tvRoles, roleColorVal);
                roleColorValue = roleColorVal;
                break;
        }
        holder.setText(R.id.tvRoles, familyRole);
        holder.setTextColor(R.id.tvRoles, roleColorValue);
        holder.setOnClickListener(R.id.tvRoles, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 0) {
                    CatUtil.event("小家角色未设置提示", "点击", "管理员", result.getId(), null);
                } else {
                    CatUtil.event("小家角色未设置提示", "点击", "成员", result.getId(), null);
                }
                CatUtil.event("小家角色选择", "浏览", "小家角色选择", "小家角色选择", null);
                familyRoleDialog(getRolesData(result.getFamilyRole()), position);
            }
        });
    }

    /**
     * Builds the role dialog for the member at index; list holds the offered role codes, and a
     * tapped row position is mapped back to a code through list.
     */
    private void familyRoleDialog(final List<Integer> list, final int index) {
        View dialogview = mContext.getLayoutInflater().inflate(R.layout.family_role_dialog, null);
        final Dialog dialog = new Dialog(mContext, R.style.common_dialog);
        dialog.setContentView(dialogview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = mContext.getWindowManager().getDefaultDisplay().getHeight();

        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        ListView listView = (ListView) dialogview.findViewById(R.id.listView);
        FamilyRoleListAdapter familyRoleListAdapter = new FamilyRoleListAdapter(mContext, list);
        listView.setAdapter(familyRoleListAdapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int role = list.get(position);
                // After this step exactly one member holds role 0 or 1: every current holder of
                // the picked code is reset to -1 first, e.g. picking 1 while another member has 1
                // leaves that member not set.
                if (role == 0 || role == 1) {
                    for (HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO dto : mList) {
                        if (dto.getFamilyRole() == role || dto.getFamilyRole() == role) {
                            dto.setFamilyRole(-1);
                        }
                    }
                }

                CatUtil.event("小家角色选择", "点击", "角色", mList.get(index).getId(), null);
                mList.get(index).setFamilyRole(role);
                SetSmallHomeMemberRoleAdapter.this.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        TextView tvCancel = (TextView) dialogview.findViewById(R.id.tvCancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds codes 0 to 3 and drops val; since each value equals its index, remove(int) by index
     * drops the code val, e.g. val 2 leaves [0, 1, 3], and a code outside 0 to 3, such as -1,
     * leaves all four.
     */
    private List getRolesData(int val) {
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);
        list.add(3);

        if (list.contains(val)) {
            list.remove(val);
        }
        return list;
    }
}
