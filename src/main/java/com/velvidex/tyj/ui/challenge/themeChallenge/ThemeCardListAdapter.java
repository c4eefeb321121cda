package com.velvidex.tyj.ui.challenge.themeChallenge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 每种规则类型 对应的 挑战卡片列表adapter
 */
public class ThemeCardListAdapter extends FragmentPagerAdapter {

    private List<ThemeCardListFragment> mThemeCardListFragments = new ArrayList<>();

    /**
     * The caller's list is kept as it is, not copied. Page order and tab titles follow it, so
     * changes to it need notifyDataSetChanged.
     */
    public ThemeCardListAdapter(@NonNull FragmentManager fm, List<ThemeCardListFragment> data) {
        super(fm);
        mThemeCardListFragments = data;

    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mThemeCardListFragments.get(position);
    }

    @Override
    public int getCount() {
        return mThemeCardListFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The rule name is taken from the fragment's arguments, which are set before its view
        // exists, so every tab has its title as soon as the fragment is added.
        return mThemeCardListFragments.get(position).getArguments().getString("ruleName");
    }

}
