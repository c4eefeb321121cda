/*
 * Builds the rows of a ListView for a health test result from a list of tag entries, picking one
 * of five row layouts from each entry's type. getItemViewType turns the entry type into a view
 * type. On first use of a row, getView inflates the layout for that type and keeps a holder in the
 * view's tag; when a view is reused, getView fetches that holder back. Tag rows show a
 * three-column grid of tags and the measure row shows a vertical list, and both get a new child
 * adapter on every bind. The two tips rows only show fixed text.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HealthyTestResultTagEntry;

import java.util.List;

public class HealthyTestResultAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Every element must be a HealthyTestResultTagEntry, because getItemViewType and getView both
     * cast items to it.
     */
    private List<?> mList;

    /**
     * Each of these fields holds the child adapter made by the latest getView call for its row
     * kind. Every bind replaces it, so when there are several rows of one kind, only the last
     * one's adapter is kept here.
     */
    private HealthyTestResultHealthyTxtAdapter healthyTxtAdapter;
    private HealthyTestResultBodyTagAdapter bodyTagAdapter;
    private HealthyTestResultLifeTagAdapter lifeTagAdapter;

    public HealthyTestResultAdapter(Context context, List<?> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the five view type constants, because the list view keeps one recycling pool
        // per type and expects every type to fall in 0 to 4.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Entry types 0 to 4 map one to one onto the constants below; for example, type 3 gives
        // VALUE_LIFE_TIPS_TXT, which is 3. Any other type falls through to -1.
        HealthyTestResultTagEntry item = (HealthyTestResultTagEntry) getItem(position);
        if (item.getType() == 0) {
            return VALUE_BODY_TAG;
        } else if (item.getType() == 1) {
            return VALUE_LIFE_TAG;
        } else if (item.getType() == 2) {
            return VALUE_BODY_TIPS_TXT;
        } else if (item.getType() == 3) {
            return VALUE_LIFE_TIPS_TXT;
        } else if (item.getType() == 4) {
            return VALUE_HEALTHY_TXT;
        }

        return -1;
    }

    /**
     * Kept equal to the entry type numbers, so getItemViewType maps each known type to itself.
     */
    public static final int VALUE_BODY_TAG = 0;
    public static final int VALUE_LIFE_TAG = 1;
    public static final int VALUE_BODY_TIPS_TXT = 2;
    public static final int VALUE_LIFE_TIPS_TXT = 3;
    public static final int VALUE_HEALTHY_TXT = 4;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The entry and its view type are looked up once, so both switches below branch on the
        // same value for this position.
        HealthyTestResultTagEntry item = (HealthyTestResultTagEntry) mList.get(position);
        int viewType = getItemViewType(position);
        // Titles are set only when a row is first inflated. Child adapters are set again for a
        // reused view so it shows the current item.
        if (view == null) {
            switch (viewType) {
                case VALUE_BODY_TAG:
                    BodyTagHolder holder = new BodyTagHolder();
                    view = mInflater.inflate(R.layout.item_healthy_test_result_tag, null);
                    holder.mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    holder.mIvRightArrow = (ImageView) view.findViewById(R.id.ivRightArrow);
                    holder.mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                    holder.mTvTitle.setText("健康问题");
                    // Tags come from the entry's user tag list and are laid out three per row by
                    // the grid manager. The final false leaves the tags without click handling.
                    bodyTagAdapter = new HealthyTestResultBodyTagAdapter(mContext, item.getUserTagDTOList(),false);
                    GridLayoutManager manager = new GridLayoutManager(mContext, 3);
                    holder.mRecyclerView.setLayoutManager(manager);
                    holder.mRecyclerView.setAdapter(bodyTagAdapter);
                    // The holder is stored in the view's tag so a recycled row can skip
                    // findViewById. The list view only passes back a view made for the same view
                    // type, which is why the casts in the reuse branch hold.
                    view.setTag(holder);
                    break;
                case VALUE_LIFE_TAG:
                    LifeTagHolder lifeTagHolder = new LifeTagHolder();
                    view = mInflater.inflate(R.layout.item_healthy_test_result_tag, null);
                    lifeTagHolder.mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    lifeTagHolder.mIvRightArrow = (ImageView) view.findViewById(R.id.ivRightArrow);
                    lifeTagHolder.mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                    lifeTagHolder.mTvTitle.setText("生活习惯问题");
                    // Same setup as the body tag row and the same layout, but with the life tag
                    // adapter and its own holder class.
                    lifeTagAdapter = new HealthyTestResultLifeTagAdapter(mContext, item.getUserTagDTOList(),false);
                    GridLayoutManager manager1 = new GridLayoutManager(mContext, 3);
                    lifeTagHolder.mRecyclerView.setLayoutManager(manager1);
                    lifeTagHolder.mRecyclerView.setAdapter(lifeTagAdapter);
                    view.setTag(lifeTagHolder);
                    break;
                case VALUE_BODY_TIPS_TXT:
                    TipsTxtHolder txtHolder = new TipsTxtHolder();
                    view = mInflater.inflate(R.layout.item_healthy_test_result_txt, null);
                    txtHolder.mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    txtHolder.mTvDescribe = (TextView) view.findViewById(R.id.tvDescribe);
                    // Text rows get fixed strings when inflated and read no entry data, so a
                    // reused row needs no rebinding.
                    txtHolder.mTvTitle.setText("健康问题");
                    txtHolder.mTvDescribe.setText("你的体质很健康！请继续保持");
                    view.setTag(txtHolder);
                    break;
                case VALUE_LIFE_TIPS_TXT:
                    TipsTxtHolder txtHolder1 = new TipsTxtHolder();
                    view = mInflater.inflate(R.layout.item_healthy_test_result_txt, null);
                    txtHolder1.mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    txtHolder1.mTvDescribe = (TextView) view.findViewById(R.id.tvDescribe);
                    txtHolder1.mTvTitle.setText("生活习惯问题");
                    txtHolder1.mTvDescribe.setText("你的生活习惯健康！请继续保持");
                    view.setTag(txtHolder1);
                    break;
                case VALUE_HEALTHY_TXT:
                    HealthyTxtHolder healthyTxtHolder = new HealthyTxtHolder();
                    view = mInflater.inflate(R.layout.item_healthy_test_result_healthy_txt, null);
                    healthyTxtHolder.mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                    // This row lists the entry's scheme measures in a vertical list, and the child
                    // adapter numbers each line.
                    healthyTxtAdapter = new HealthyTestResultHealthyTxtAdapter(item.getHtSchemeMeasureDTOList());
                    healthyTxtHolder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    healthyTxtHolder.mRecyclerView.setAdapter(healthyTxtAdapter);
                    view.setTag(healthyTxtHolder);
                    break;
            }
        } else {
            // A recycled view keeps its layout manager and holder, so only the child adapter is
            // swapped for the current entry's data.
            switch (viewType) {
                case VALUE_BODY_TAG:
                    BodyTagHolder holder = (BodyTagHolder) view.getTag();
                    bodyTagAdapter = new HealthyTestResultBodyTagAdapter(mContext, item.getUserTagDTOList(),false);
                    holder.mRecyclerView.setAdapter(bodyTagAdapter);
                    break;
                case VALUE_LIFE_TAG:
                    LifeTagHolder lifeTagHolder = (LifeTagHolder) view.getTag();
                    lifeTagAdapter = new HealthyTestResultLifeTagAdapter(mContext, item.getUserTagDTOList(),false);
                    lifeTagHolder.mRecyclerView.setAdapter(lifeTagAdapter);
                    break;
                case VALUE_BODY_TIPS_TXT:
                    // The text in these rows never depends on the item, so the holder is fetched
                    // and nothing else changes.
                    TipsTxtHolder txtHolder = (TipsTxtHolder) view.getTag();
                    break;
                case VALUE_LIFE_TIPS_TXT:
                    TipsTxtHolder txtHolder1 = (TipsTxtHolder) view.getTag();
                    break;
                case VALUE_HEALTHY_TXT:
                    HealthyTxtHolder healthyTxtHolder = (HealthyTxtHolder) view.getTag();
                    healthyTxtAdapter = new HealthyTestResultHealthyTxtAdapter(item.getHtSchemeMeasureDTOList());
                    healthyTxtHolder.mRecyclerView.setAdapter(healthyTxtAdapter);
                    break;
            }
        }
        return view;
    }

    /**
     * 体质问题holder
     */
    private class BodyTagHolder {
        private TextView mTvTitle;
        private ImageView mIvRightArrow;
        private RecyclerView mRecyclerView;
    }

    /**
     * 生活习惯holder
     */
    private class LifeTagHolder {
        private TextView mTvTitle;
        private ImageView mIvRightArrow;
        RecyclerView mRecyclerView;
    }

    /**
     * 文字提示holder
     */
    private class TipsTxtHolder {
        TextView mTvTitle;
        TextView mTvDescribe;
    }

    /**
     * Holder for the measure-list row, which has no title view of its own.
     */
    private class HealthyTxtHolder {
        private RecyclerView mRecyclerView;
    }
}
