/*
 * Shows three fragment pages in a ViewPager under a tab strip. onCreate logs a view event and
 * calls initView, which looks up the views and then calls initData. initData fills two parallel
 * lists, one of tab titles and one of fragment class names, and builds the page adapter from them.
 * It then calls initIndicator, whose navigator reads the same title list. After the first resume,
 * each later onResume asks every page fragment the adapter already holds to reload its data.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.CommonPageAdapter;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.view.tab.LinePagerIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class WbhWinningRecordActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout mNetEmptyView;
    private LinearLayout mLlTabLayout;
    private ViewPager mViewPager;
    private MagicIndicator tabLayout;
    /**
     * Tab titles, kept index-aligned with mFragmentNameList: entry i is the title of the page
     * whose fragment class name sits at i in that list.
     */
    private List<String> mTabTitleList = new ArrayList<>();
    private List<String> mFragmentNameList = new ArrayList<>();
    private List<Fragment> list;
    private CommonPageAdapter mCommonPageAdapter;
    /**
     * True until the first onResume has run. That first resume comes straight after onCreate, so
     * it is skipped. Only later resumes, such as returning from another screen, trigger the
     * refresh.
     */
    private boolean isFirstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbh_winning_record);
        CatUtil.event("我的中奖", "浏览", "我的中奖", "我的中奖", null);
        initView();
    }


    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, WbhWinningRecordActivity.class));
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.netEmptyView).setOnClickListener(this);
        mNetEmptyView = findViewById(R.id.netEmptyView);
        mLlTabLayout = findViewById(R.id.llTabLayout);
        mViewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            CatUtil.event("我的中奖", "点击", "返回", "返回", null);
            finish();
        }
    }

    private void initData() {
        mTabTitleList.add("未兑奖");
        mTabTitleList.add("已兑奖");
        mTabTitleList.add("已失效");

        mFragmentNameList.add(WbhNotAwardingFragment.class.getName());
        mFragmentNameList.add(WbhAlreadyAwardingFragment.class.getName());
        mFragmentNameList.add(WbhInvalidAwardingFragment.class.getName());
        // The adapter is kept in a field because onResume reads its cached fragments. Both lists
        // must be filled before this call, since the adapter is built from them.
        mViewPager.setAdapter(mCommonPageAdapter = new CommonPageAdapter(getSupportFragmentManager(), mTabTitleList, mFragmentNameList, null));
        // Runs after the titles are added, because the navigator's getCount and title views read
        // mTabTitleList.
        initIndicator();
    }

    private void initIndicator() {
        tabLayout.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setRightPadding(30);
        commonNavigator.setLeftPadding(30);

        // Adjust mode lays the titles out to share the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title blends between the normal and selected colors as the pager scrolls
                // from one page to the next.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xFFA1A9B4);
                simplePagerTitleView.setSelectedColor(0xFF18C8A1);
                simplePagerTitleView.setText(mTabTitleList.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured for each title, so tapping a title jumps to its own
                        // page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(0xFF18C8A1);
                indicator.setLineHeight(5);
                return indicator;
            }
        });
        tabLayout.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // highlighted title and line follow swipes as well as taps.
        ViewPagerHelper.bind(tabLayout, mViewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstIn) {
            // A null entry skips that page. Each cast relies on the page order set in initData:
            // positions 0, 1 and 2 must hold the matching fragment classes, or the cast throws
            // ClassCastException.
            if (mCommonPageAdapter.getCachedFragment(0) != null) {
                CatUtil.event("我的中奖", "点击", "未兑奖", "未兑奖", null);
                ((WbhNotAwardingFragment) mCommonPageAdapter.getCachedFragment(0)).refreshData();
            }
            if (mCommonPageAdapter.getCachedFragment(1) != null) {
                CatUtil.event("我的中奖", "点击", "已兑奖", "已兑奖", null);
                ((WbhAlreadyAwardingFragment) mCommonPageAdapter.getCachedFragment(1)).refreshData();
            }
            if (mCommonPageAdapter.getCachedFragment(2) != null) {
                CatUtil.event("我的中奖", "点击", "已失效", "已失效", null);
                ((WbhInvalidAwardingFragment) mCommonPageAdapter.getCachedFragment(2)).refreshData();
            }
        } else {
            isFirstIn = false;
        }
    }
}
