/*
 * Supplies the pages of a ViewPager, one card per question, from items added through addCardItem
 * before the pager asks for pages. Each page is inflated and bound on demand, and its CardView is
 * cached in a list parallel to the items so others can reach it by position. The first card
 * inflated with a nonzero elevation sets the shared base elevation. The page's option list reports
 * selections to the activity passed in, which must implement the option adapter's listener
 * interface.
 */
package com.velvidex.tyj.view.healthytestview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.velvidex.tyj.R;
import com.velvidex.tyj.ui.healthytest.HealthyTestActivity;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<CardItem> mData;
    /**
     * Parallel to mData: slot i holds the card of page i while it is instantiated, otherwise null.
     */
    private List<CardView> mViews;
    private float mBaseElevation;
    private Context mContext;
    private HealthyTestOptionAdapter mAdapter;
    private HealthyTestActivity activity;

    public CardPagerAdapter(Context mContext, HealthyTestActivity activity) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.mContext = mContext;
        this.activity = activity;
    }

    public void addCardItem(CardItem item) {
        // Reserves the card slot so instantiateItem can set it by position; without it mViews.set
        // would throw.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_healthy_test, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The base stays zero until a card reports nonzero elevation, so it is read again on each
        // inflate until then.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // For example, a base of 2 gives a maximum of 2 * 8 = 16.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt no longer returns a detached card.
        mViews.set(position, null);
    }

    private void bind(CardItem item, View view) {

        TextView tvNo = (TextView) view.findViewById(R.id.tvNo);
        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tvNo.setText(item.getNo());
        tvTotalCount.setText(item.getTotalCount());
        tvContent.setText(item.getTitle());

        // A new option adapter is built per page; the field keeps only the one bound last.
        mAdapter = new HealthyTestOptionAdapter(mContext, item.getDataList(), activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

    }

}
