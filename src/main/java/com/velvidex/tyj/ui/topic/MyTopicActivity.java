/*
 * Hosts a two-page pager of the user's own topics and comments, with a tab strip and one shared
 * edit/cancel text button in the title bar. onCreate fills the tab titles before the views are
 * built, because both the pager adapter and the tab navigator take their page count from that
 * list. Tapping the edit button flips the edit flag of whichever page is showing, updates the
 * button text, and sends a broadcast for that page. Edit state lives in static fields, so the
 * static setters can refresh the button text from outside this instance.
 */
package com.velvidex.tyj.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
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

public class MyTopicActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator tabLayout;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    private List<String> mTabTitleList = new ArrayList<>();

    /**
     * Both flags are shared across instances and reset to false on every onCreate; "取消" is shown
     * while a flag is true and "编辑" while it is false.
     */
    public static boolean myTopicIsEdit;
    public static boolean myCommentIsEdit;
    /**
     * Static, so it holds the view of the most recently created instance until that instance is
     * destroyed. The static setters below do nothing while it is unset.
     */
    private static TextView mTvEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic);
        setTabTitle();
        myTopicIsEdit = false;
        myCommentIsEdit = false;
        initView();
    }

    @Override
    public void onDestroy() {
        // Clears the static view only if it still belongs to this instance, so destroying an older
        // instance does not null the view of a newer one.
        if (mTvEdit == findViewById(R.id.tvEdit)) {
            mTvEdit = null;
        }
        super.onDestroy();
    }

    //供外部使用
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MyTopicActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvEdit).setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // Overwrites the static field, so the static setters now act on this instance's button.
        mTvEdit = (TextView) findViewById(R.id.tvEdit);

        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // Replaces the listener set above, so the edit button starts inert until
        // setClickAble(true) is called.
        mTvEdit.setOnClickListener(null);
        initIndicator();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("我的话题", "浏览", "我的话题", "我的话题", null);
                finish();
                break;
            case R.id.tvEdit:
                edit();
                break;
            default:
                break;
        }
    }

    /**
     * Page 0 toggles the topic flag and any other page toggles the comment flag; the text is set
     * to match the new state before the broadcast goes out.
     */
    private void edit() {
        if (mViewPager.getCurrentItem() == 0) {
            if (myTopicIsEdit) {
                CatUtil.event("我的话题", "点击", "编辑", "编辑", null);

                mTvEdit.setText("编辑");
                myTopicIsEdit = false;
            } else {
                CatUtil.event("我的话题", "点击", "取消", "取消", null);

                mTvEdit.setText("取消");
                myTopicIsEdit = true;
            }
            sendMyTopicBroadcast();
        } else {
            if (myCommentIsEdit) {
                CatUtil.event("我的评论", "点击", "编辑", "编辑", null);

                mTvEdit.setText("编辑");
                myCommentIsEdit = false;
            } else {
                CatUtil.event("我的评论", "点击", "取消", "取消", null);

                mTvEdit.setText("取消");
                myCommentIsEdit = true;
            }
            sendMyCommentBroadcast();
        }
    }

    /**
     * Only refreshes the button text from the current flag; it neither changes the flag nor
     * broadcasts.
     */
    public static void setMyTopicEdit() {
        if (mTvEdit == null) {
            return;
        }
        if (myTopicIsEdit) {
            mTvEdit.setText("取消");
        } else {
            mTvEdit.setText("编辑");
        }
    }

    /**
     * Same as setMyTopicEdit but reads the comment flag; both write to the same button, so the
     * caller decides which page's state is shown.
     */
    public static void setMyCommentEdit() {
        if (mTvEdit == null) {
            return;
        }
        if (myCommentIsEdit) {
            mTvEdit.setText("取消");
        } else {
            mTvEdit.setText("编辑");
        }
    }

    /**
     * Pages are kept by FragmentPagerAdapter, so getItem builds each fragment only when the
     * manager does not already hold one for that position.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            // Index 0 gives the topics page; every other index, which with two titles means index
            // 1, gives the comments page.
            switch (i) {
                case 0:
                    fragment = new MyTopicFragment();
                    break;
                default:
                    fragment = new MyCommentFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Reads the title list, so it only returns 2 once setTabTitle has run.
            return mTabTitleList.size();
        }
    }

    private void setTabTitle() {
        mTabTitleList.add("我发布的");
        mTabTitleList.add("我参与的");
    }

    private void initIndicator() {
        tabLayout.setBackgroundColor(getResources().getColor(R.color.titleBar));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adds 30 px of padding on each side of the tab strip.
        commonNavigator.setRightPadding(30);
        commonNavigator.setLeftPadding(30);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Unselected titles use half-transparent white; ColorTransitionPagerTitleView
                // blends between this and white as the pager scrolls.
                simplePagerTitleView.setNormalColor(0x80FFFFFF);
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setText(mTabTitleList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final index captured here makes each title jump straight to its own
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
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        tabLayout.setNavigator(commonNavigator);
        // Binds the strip to the pager so the indicator follows swipes as well as title taps.
        ViewPagerHelper.bind(tabLayout, mViewPager);
    }

    private void sendMyTopicBroadcast() {
        Intent intent = new Intent();
        // Any receiver registered for this action string is notified; the intent carries no
        // extras, so receivers must read the static flags.
        intent.setAction("BroadCast_My_Topic");
        sendBroadcast(intent);
    }

    private void sendMyCommentBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BroadCast_My_Comment");
        sendBroadcast(intent);
    }

    public void setClickAble(boolean clickAble) {
        // Enabled shows white text and routes taps to onClick; disabled tints the text and removes
        // the listener, so taps do nothing.
        if (clickAble) {
            mTvEdit.setTextColor(Color.WHITE);
            mTvEdit.setOnClickListener(this);
        }else {
            mTvEdit.setTextColor(0xFF8EDFDD);
            mTvEdit.setOnClickListener(null);
        }
    }
}
