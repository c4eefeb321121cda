/*
 * Shows a list of tag items in a RecyclerView, with each row inflated from item_tag_own and
 * showing the tag name and a delete icon. The adapter keeps its own list, which updateOwnList
 * replaces wholesale before redrawing every row.
 */
package com.velvidex.tyj.ui.index.tag.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.index.tag.TagManagerBean;
import com.velvidex.tyj.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class TagOwnAdapter extends RecyclerView.Adapter<TagOwnAdapter.TagOwnHolder> {
    private List<TagManagerBean.ListItem> mTagOwnList;
    private Context mContext;
    TagOwnAdapter(Context context) {
        this.mTagOwnList = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * Clears and refills the adapter's own list, so later changes to the caller's list are not
     * shown until this is called again.
     */
    public void updateOwnList(List<TagManagerBean.ListItem> tagList) {
        mTagOwnList.clear();
        mTagOwnList.addAll(tagList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagOwnHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_tag_own, viewGroup, false);
        return new TagOwnHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TagOwnHolder viewHolder, int i) {
        TagManagerBean.ListItem bean = mTagOwnList.get(i);
        // A null entry leaves the reused holder's previous text and icon in place.
        if (bean != null) {
            viewHolder.tvTagDesc.setText(DataUtils.vailStr(bean.getTagName()));
            // Visibility is set in both branches because holders are reused, and a row left over
            // from an editable item would otherwise keep its icon.
            if (bean.isEdit()) {
                viewHolder.ivTagDel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivTagDel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mTagOwnList.size();
    }
    public static class TagOwnHolder extends RecyclerView.ViewHolder {
        TextView tvTagDesc;
        ImageView ivTagDel;
        public TagOwnHolder(View view) {
            super(view);
            tvTagDesc = view.findViewById(R.id.tv_tag_desc);
            ivTagDel = view.findViewById(R.id.iv_tag_delete);
        }
    }
}
