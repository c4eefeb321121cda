/*
 * Feeds a RecyclerView with at most eight interest tags, each shown as one inflated item that
 * displays the tag name. The host supplies the list through setListBeans and a callback through
 * setOnTagItemClickListener. Tapping an item passes its bean back through that callback, and the
 * callback is read at tap time, so it may be set after binding.
 */
package com.velvidex.tyj.ui.index.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.index.tag.MyTagBean;
import com.velvidex.tyj.util.Empty;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页兴趣标签列表
 */
public class IndexTagAdapter extends RecyclerView.Adapter<IndexTagAdapter.IndexTagHolder> {


    private List<MyTagBean.ListBean> mListBeans = new ArrayList<>();
    private Context mContext;
    private onTagItemClickListener mOnTagItemClickListener;


    public IndexTagAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Keeps the caller's list reference rather than a copy, and keeps the old list when
     * Empty.check flags the input. It does not notify the RecyclerView itself, so the caller has
     * to refresh the adapter after setting data.
     */
    public void setListBeans(List<MyTagBean.ListBean> listBeans) {
        if (!Empty.check(listBeans)) {
            this.mListBeans = listBeans;
        }
    }

    public void setOnTagItemClickListener(onTagItemClickListener onTagItemClickListener) {
        this.mOnTagItemClickListener = onTagItemClickListener;
    }

    @Override
    public IndexTagHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new IndexTagHolder(LayoutInflater.from(mContext).inflate(R.layout.item_index_tag_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(IndexTagHolder viewHolder, int position) {
        // Positions stay below the list size because getItemCount never reports more rows than the
        // list holds.
        final MyTagBean.ListBean listBean = mListBeans.get(position);
        if (listBean != null) {
            viewHolder.mTvTag.setText(listBean.getTagName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mOnTagItemClickListener != null) {
                        mOnTagItemClickListener.onItemClick(listBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Caps the visible rows at eight. With 12 tags the count is 8, so beans 8 to 11 are never
        // bound; with 5 tags all 5 show.
        if (mListBeans.size() >= 8) {
            return 8;
        }
        return mListBeans.size();
    }


    static class IndexTagHolder extends RecyclerView.ViewHolder {

        private TextView mTvTag;

        IndexTagHolder(View view) {
            super(view);
            mTvTag = view.findViewById(R.id.tv_tag_desc);

        }
    }


    public interface onTagItemClickListener {
        void onItemClick(MyTagBean.ListBean listBean);
    }

}
