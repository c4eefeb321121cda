/*
 * Hosts a two-page competition screen: a ViewPager with the all-competitions list and the user's
 * own list, a TabLayout tied to it, and back and create buttons. The "my competitions" tab and the
 * create button both check the shared login singleton. When the user is not logged in, they open
 * the login screen for a result, with request code 0 for the tab and 100 for create.
 * onActivityResult then either moves the pager to the page the login state allows or opens the
 * create screen. Reselecting a tab asks the matching fragment to refresh its data.
 */
package com.velvidex.tyj.ui.competition;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class CompetitionHomeActivity extends BaseActivity implements View.OnClickListener{

    private CompetitionAllListFragment mCompetitionAllListFragment;
    private CompetitionMyListFragment mCompetitionMyListFragment;
    /**
     * isLogin() is queried at each use rather than stored, so every check sees the login state at
     * that moment, including after the login screen returns.
     */
    private LoginEntry loginEntry = LoginEntry.Instance();

    /**
     * Titles are matched to mFragmentList by index, so both lists must keep the same order and
     * size; getPageTitle would throw if there were fewer titles than fragments.
     */
    private String[] mTitleList = new String[]{"竞赛大厅", "我的竞赛"};//页卡标题集合
    private List<Fragment> mFragmentList = new ArrayList<>();//页面集合
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabLayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_home);
        initView();
    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.create).setOnClickListener(this);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the all-competitions page and 1 the user's own page, following the
                // order in which the fragments are added below.
                if (tab.getPosition() == 0) {
                    CatUtil.event( "竞赛大厅", "点击", "竞赛大厅", "竞赛大厅",null);
                } else if (tab.getPosition() == 1) {
                    // The page switch itself is not blocked: login opens over it with request code
                    // 0, and onActivityResult moves the pager back to page 0 if the user is still
                    // not logged in.
                    if (!loginEntry.isLogin()) {
                        Intent intent = new Intent(CompetitionHomeActivity.this, LoginAndRegisterActivity.class);
                        startActivityForResult(intent, 0);
                        overridePendingTransition(R.anim.activity_buttom_open, 0);
                    }
                    CatUtil.event( "竞赛大厅", "点击", "我的竞赛", "我的竞赛",null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    // Tapping the tab that is already selected refreshes that page's list instead
                    // of doing nothing.
                    mCompetitionAllListFragment.setRefreshData();
                } else if (tab.getPosition() == 1) {
                    mCompetitionMyListFragment.setRefreshData();
                }
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//设置一页填满屏幕
        // Unselected tab text is white at half alpha (0x80 in the ARGB value) and the selected tab
        // text is opaque white.
        tabLayout.setTabTextColors(0x80FFFFFF, 0xFFFFFFFF);
        mCompetitionAllListFragment = new CompetitionAllListFragment();
        mCompetitionMyListFragment = new CompetitionMyListFragment();
        mFragmentList.add(mCompetitionAllListFragment);
        mFragmentList.add(mCompetitionMyListFragment);
        adapter = new TabLayAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Must come after setAdapter so the tabs are built from the adapter's page titles; it also
        // links tab taps and page swipes, which is what fires the selection listener above.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // finish only schedules the close, so the event call below still runs.
                finish();
                CatUtil.event( "竞赛大厅", "点击", "返回","返回", null);
                break;
            case R.id.create:

                if (loginEntry.isLogin()) {
                    CatUtil.event( "竞赛大厅", "点击", "创建", "创建", null);
                    Intent intent = new Intent(this, CompetitionCreateActivity.class);
                    startActivity(intent);
                } else {//登录后创建赛事
                    Intent intent = new Intent(this, LoginAndRegisterActivity.class);
                    // Request code 100 tells onActivityResult to open the create screen once login
                    // has succeeded.
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.activity_buttom_open, 0);
                }

                break;
        }
    }

    private class TabLayAdapter extends FragmentPagerAdapter {

        public TabLayAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Guards against a null list, though the field is initialised at declaration, so this
            // returns the number of fragments added in initView.
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList[position];
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // resultCode is not checked; the login state alone decides the page, so a cancelled
            // login leaves isLogin false and the pager goes back to page 0.
            case 0://登录后选择我的赛事
                Log.e("Test", "登录、选择我的竞赛");
                if (loginEntry.isLogin()) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }
                break;
            case 100://登录后，去创建赛事
                if (loginEntry.isLogin()) {
                    Intent intent = new Intent(this, CompetitionCreateActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }

}
