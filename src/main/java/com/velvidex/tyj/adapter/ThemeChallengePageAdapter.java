package com.velvidex.tyj.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvidex.tyj.ui.challenge.ThemeChallengeFragment;

import java.util.List;

public class ThemeChallengePageAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private List<ThemeChallengeFragment> fragments;

    public ThemeChallengePageAdapter(FragmentManager fm, List<ThemeChallengeFragment> fragmentList, Context mContext) {
        super(fm);
        this.mContext = mContext;
        this.fragments = fragmentList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab titles come from each fragment's own rule type name, at the same index getItem uses,
        // read from its arguments since the fragment may not have been created yet.
        return fragments.get(position).getArguments().getString("ruleTypeName");
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is already attached for the
        // position, so reordering the list later does not replace pages already created.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
