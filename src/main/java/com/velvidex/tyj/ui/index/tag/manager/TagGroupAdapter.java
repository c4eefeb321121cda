/*
 * Shows one category's tags in a grid, each with its name and an add icon. The icon appears only
 * while the item is flagged for editing and its subscribable value is not 3. updateOwnList
 * replaces the contents with a copy of the given items, and a tap on an item's root view reports
 * that item to the OnGroupItemClick listener.
 */
package com.velvidex.tyj.ui.index.tag.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.index.tag.TagManagerBean;
import com.velvidex.tyj.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class TagGroupAdapter extends RecyclerView.Adapter<TagGroupAdapter.TagOwnHolder> {

    /**
     * Owned by this adapter; it holds a copy of the caller's list, so removals the caller later
     * makes do not change it until updateOwnList runs again.
     */
    private List<TagManagerBean.ListItem> mTagOwnList = new ArrayList<>();
    private Context mContext;
    private OnGroupItemClick onGroupItemClick;


    /**
     * Package-private, so only code in this package can create one; TagAllAdapter builds one for
     * each bound row.
     */
    TagGroupAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list must be non-null, because ArrayList.addAll throws on null; an empty list simply
     * clears the grid.
     */
    public void updateOwnList(List<TagManagerBean.ListItem> list) {
        mTagOwnList.clear();
        mTagOwnList.addAll(list);
        notifyDataSetChanged();
    }


    public void setOnGroupItemClick(OnGroupItemClick onGroupItemClick) {
        this.onGroupItemClick = onGroupItemClick;
    }

    @Override
    public TagOwnHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new TagOwnHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tag_group_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(TagOwnHolder viewHolder, int position) {
        final TagManagerBean.ListItem listItem = mTagOwnList.get(position);
        if (listItem != null) {
            viewHolder.tvTagDesc.setText(DataUtils.vailStr(listItem.getTagName()));
            // The edit flag is set on the items by the hosting screen, so this adapter only reads
            // it. An item flagged for editing with subscribable 3 still hides the add icon.
            if (listItem.isEdit() && listItem.getSubscribable() != 3) {
                viewHolder.ivTagAdd.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivTagAdd.setVisibility(View.GONE);
            }
        }

        // The tap reports the bound item even outside edit mode, and the receiver decides what a
        // tap means from its own state.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGroupItemClick != null) {
                    onGroupItemClick.onGroupItemClick(listItem);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mTagOwnList.size();
    }

    public interface OnGroupItemClick {
        void onGroupItemClick(TagManagerBean.ListItem listItem);
    }


    static class TagOwnHolder extends RecyclerView.ViewHolder {

        TextView tvTagDesc;
        ImageView ivTagAdd;
        View root;

        TagOwnHolder(View view) {
            super(view);
            tvTagDesc = view.findViewById(R.id.tv_tag_desc);
            ivTagAdd = view.findViewById(R.id.iv_tag_add);
            root = view.findViewById(R.id.tv_tag_root);

        }
    }
}
