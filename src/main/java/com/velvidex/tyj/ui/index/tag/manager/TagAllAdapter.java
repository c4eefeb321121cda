/*
 * Renders tag categories as a vertical list in which each row shows a category title with an icon
 * and nests its own 4-column grid of tags. Every bind builds a fresh TagGroupAdapter for that
 * row's grid from the category's current item list. Taps inside a nested grid are forwarded
 * through OnAllItemClick to the host. The adapter's list holds the same category objects the host
 * passes in, so the host can edit a category's inner list and then call notifyDataSetChanged to
 * redraw.
 */
package com.velvidex.tyj.ui.index.tag.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.index.tag.TagManagerBean;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;

import java.util.ArrayList;
import java.util.List;

public class TagAllAdapter extends RecyclerView.Adapter<TagAllAdapter.TagAllHolder> {


    /**
     * Holds the category objects by reference after addAll, so each category's getList is shared
     * with whoever supplied it.
     */
    private List<TagManagerBean.ListBean> mListBean = new ArrayList<>();
    private Context mContext;
    private OnAllItemClick onAllItemClick;


    public TagAllAdapter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Replaces the rows by clearing and then appending through updateData. Because both methods
     * skip a list that Empty.check flags, an empty reset keeps the previous rows instead of
     * blanking the list.
     */
    public void resetData(List<TagManagerBean.ListBean> listBeans) {
        if (!Empty.check(listBeans)) {
            mListBean.clear();
            updateData(listBeans);
        }
    }


    public void setOnAllItemClick(OnAllItemClick onAllItemClick) {
        this.onAllItemClick = onAllItemClick;
    }

    /**
     * Appends rather than replaces, then redraws every row.
     */
    public void updateData(List<TagManagerBean.ListBean> listBeans) {
        if (!Empty.check(listBeans)) {
            mListBean.addAll(listBeans);
            notifyDataSetChanged();
        }
    }


    @Override
    public TagAllHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new TagAllHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tag_all_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(TagAllHolder viewHolder, int position) {
        TagManagerBean.ListBean listBean = mListBean.get(position);
        if (!Empty.check(listBean)) {
            viewHolder.setTitleBar(listBean.getCategoryName());
            // Bridges the nested grid's callback to this adapter's listener. The listener field is
            // read at tap time, so a listener set after binding still receives taps.
            viewHolder.setTagList(mContext, listBean.getList(), new TagGroupAdapter.OnGroupItemClick() {
                @Override
                public void onGroupItemClick(TagManagerBean.ListItem listItem) {
                    if (onAllItemClick != null) {
                        onAllItemClick.onAllItemClick(listItem);
                    }
                }
            });
            // Picks the title icon from the category's icon name. Any name not matched below,
            // including null, falls back to the same icon as the emotion category.
            if ("yinshi".equals(listBean.getIconName())) { //饮食
                viewHolder.setDrawableLeft(mContext, R.mipmap.ic_tag_diet);
            } else if ("yundong".equals(listBean.getIconName())) {//运动
                viewHolder.setDrawableLeft(mContext, R.mipmap.ic_tag_sport);
            } else if ("qiju".equals(listBean.getIconName())) {//起居
                viewHolder.setDrawableLeft(mContext, R.mipmap.ic_tag_living);
            } else if ("qingzhi".equals(listBean.getIconName())) {//情志
                viewHolder.setDrawableLeft(mContext, R.mipmap.ic_tag_emotion);
            } else if ("fuli".equals(listBean.getIconName())) {//福利
                viewHolder.setDrawableLeft(mContext, R.mipmap.ic_tag_new_welfare);
            } else if ("siheli".equals(listBean.getIconName())) {//四合利
                viewHolder.setDrawableLeft(mContext, R.mipmap.ic_tag_four_reasonable);
            } else {
                viewHolder.setDrawableLeft(mContext, R.mipmap.ic_tag_emotion);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }


    public interface OnAllItemClick {
        void onAllItemClick(TagManagerBean.ListItem listItem);
    }


    static class TagAllHolder extends RecyclerView.ViewHolder {


        private TextView mTvTagManagerTitle;
        private RecyclerView mRlvTagManagerList;

        TagAllHolder(View view) {
            super(view);
            mTvTagManagerTitle = view.findViewById(R.id.tv_tag_manager_title);
            mRlvTagManagerList = view.findViewById(R.id.rlv_tag_manager_list);

        }


        void setTitleBar(String str) {
            mTvTagManagerTitle.setText(str);

        }

        /**
         * Creates a new grid adapter and layout manager on every bind, so a recycled row never
         * shows the previous category's tags. The new adapter copies the items into its own list,
         * so later edits to the category list appear only after this row is bound again.
         */
        void setTagList(Context context, List<TagManagerBean.ListItem> list, TagGroupAdapter.OnGroupItemClick onGroupItemClick) {
            TagGroupAdapter mTagGroupAdapter = new TagGroupAdapter(context);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            mRlvTagManagerList.setLayoutManager(gridLayoutManager);
            mRlvTagManagerList.setAdapter(mTagGroupAdapter);
            mTagGroupAdapter.updateOwnList(list);
            mTagGroupAdapter.setOnGroupItemClick(onGroupItemClick);
        }


        /**
         * Places the drawable left of the title at its own size, with a 4 dp gap converted to
         * pixels by AppUtil.dp2px.
         */
        void setDrawableLeft(Context context, Integer id) {
            Drawable drawable = context.getResources().getDrawable(id);
            mTvTagManagerTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mTvTagManagerTitle.setCompoundDrawablePadding(AppUtil.dp2px(4.0F));
        }

    }
}
