/*
 * Shows two child pages, the user's plan first and the water friends circle second, in a
 * card-style ViewPager whose neighbouring pages overlap and shrink. onCreateView only inflates the
 * layout, and onViewCreated then rebuilds the page list, attaches the adapter and the page
 * listener, and links the indicator. Each page change sends an analytics event and renames the
 * host activity's title bar. The fragment has to run inside WaterPlanDetailActivity, because the
 * page listener casts its activity to that type.
 */
package com.velvidex.tyj.ui.water.fragment.water_plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.ui.water.activity.WaterPlanDetailActivity;
import com.velvidex.tyj.ui.water.transformer.CardTransformer;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.view.TitleBar;
import com.velvidex.tyj.view.listener.ViewPagerPageChangeListener;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 喝水计划 父Fragment 管理 WaterMyPlanFragment，WaterFriendsCircleFragment
 */
public class WaterPlanFragment extends BaseFragment {

    /**
     * The argument Bundle is empty and is only set so the fragment is built the standard way.
     */
    public static WaterPlanFragment newInstance() {
        Bundle args = new Bundle();
        WaterPlanFragment fragment = new WaterPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter below reads pages from this list, so its order sets the page index: 0 is the
     * plan page and 1 is the friends circle.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager vpContainer = view.findViewById(R.id.vp_plan_container);
        ViewPagerIndicator indicator = view.findViewById(R.id.vpi_plan_indicator);

        // The view can be created again while this instance lives on, so the list is cleared first
        // and the two pages are never added twice.
        fragmentList.clear();
        fragmentList.add(WaterMyPlanFragment.newInstance());
        fragmentList.add(WaterFriendsCircleFragment.newInstance());

        // The child fragment manager makes the pages belong to this fragment instead of the
        // activity.
        vpContainer.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        vpContainer.addOnPageChangeListener(new ViewPagerPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Throws ClassCastException if the hosting activity is not
                // WaterPlanDetailActivity.
                TitleBar tlPlanTitleBar = ((WaterPlanDetailActivity) getActivity()).getTlPlanTitleBar();



                Logger.i("rovan: "," 友盟--151 我的计划_水友圈 WaterPlan_MyPlan_SlideSubPage TODO: 2019/6/18+ ");

                HashMap<String, String> hashMap =
                        YouMengEventUtil.getEventBaseMap();
                // Only index 1 counts as the friends circle; every other index is reported as
                // CurrentStatus.
                hashMap.put("Subpage", position == 1 ? "WaterFriend" : "CurrentStatus");
                MobclickAgent.onEvent(getContext(), "WaterPlan_MyPlan_SlideSubPage",hashMap);



                tlPlanTitleBar.getTvTitle().setText(position == 1 ? "水友圈" : "我的计划");
            }
        });
        // With a limit of 2, both pages stay alive while the user swipes.
        vpContainer.setOffscreenPageLimit(2);
        // The negative margin of 55dp overlaps neighbouring pages, and turning off child clipping
        // keeps the overlapping edges visible.
        vpContainer.setPageMargin(AppUtil.dp2px(-55));
        vpContainer.setClipChildren(false);
        vpContainer.setPageTransformer(true, new CardTransformer());

        // The indicator gets the page count, which is 2 here.
        indicator.setViewPager(vpContainer, fragmentList.size());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_water_plan_parent, container, false);
    }

}
