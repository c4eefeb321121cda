/*
 * Hosts three feed pages in a ViewPager linked to a TabLayout, and retitles the nearby tab when
 * its feed reports a city. mFragments and mTitles are matched by index, with the nearby feed at
 * index 1. Both instantiateItem and localCity depend on that index. The nearby fragment reports
 * through GetLocationListener, which is attached in onCreate and again whenever the pager
 * instantiates that page.
 */
package com.velvidex.tyj.ui.main.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Find tab of MainActivity: the recommend, nearby and follow feeds, one child fragment each,
 * under a tab strip. The nearby tab is titled with the city its feed located.
 */
public class HomeFindFragment extends BaseFragment implements HomeFindChildFragment.GetLocationListener {

    private final String[] mTitles = {HomeFindChildFragment.FIND_TYPE_RECOMMEND,
            HomeFindChildFragment.FIND_TYPE_NEARBY, HomeFindChildFragment.FIND_TYPE_CONCERN};
    private final List<Fragment> mFragments = new ArrayList<>();
    private TabLayout mTabLayout;

    public static HomeFindFragment newInstance() {
        return new HomeFindFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments are created once per HomeFindFragment instance, so recreating the view
        // reuses them.
        HomeFindChildFragment nearby = HomeFindChildFragment.newInstance(HomeFindChildFragment.FIND_TYPE_NEARBY);
        nearby.setGetLocationListener(this);
        mFragments.add(HomeFindChildFragment.newInstance(HomeFindChildFragment.FIND_TYPE_RECOMMEND));
        mFragments.add(nearby);
        mFragments.add(HomeFindChildFragment_Concern.newInstance(HomeFindChildFragment.FIND_TYPE_CONCERN));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_find, container, false);
        mTabLayout = rootView.findViewById(R.id.fhf_tabLayout);
        ViewPager viewPager = rootView.findViewById(R.id.fhf_viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state, and the others stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After a state restore, super.instantiateItem returns the fragment the
                // FragmentManager kept under its tag rather than the one in mFragments. The
                // listener is therefore set again on whichever instance is actually shown.
                Object item = super.instantiateItem(container, position);
                if (position == 1 && item instanceof HomeFindChildFragment) {
                    ((HomeFindChildFragment) item).setGetLocationListener(HomeFindFragment.this);
                }
                return item;
            }
        });
        // setupWithViewPager builds the tabs from getPageTitle, so a recreated view shows the
        // stored title again until the next localCity call.
        mTabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override
    public void localCity(String city) {
        // Calls that arrive before the view exists, or when there is no tab at index 1, are
        // ignored.
        TabLayout.Tab tab = mTabLayout == null ? null : mTabLayout.getTabAt(1);
        if (tab != null) {
            tab.setText(city);
        }
    }
}
