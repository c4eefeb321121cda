/*
 * Supplies a ViewPager with fragments built by reflection from class names, one page per title,
 * and keeps a record of each fragment it builds and of the page currently in front. getItem
 * chooses the class name for a position and creates the fragment with its no-argument constructor.
 * It gives the fragment a Bundle holding the position and, if present, the extra JSON text, and
 * stores the same instance by position for getCachedFragment. setPrimaryItem records the front
 * fragment for getCurrentF. Because destroyItem is empty, pages that have been created are never
 * removed.
 */
package com.velvidex.tyj.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonPageAdapter extends FragmentPagerAdapter {


    /**
     * Keys under which each created fragment finds its tab position and the optional JSON text in
     * its arguments.
     */
    public static final String KEY_TAB_POSITION = "position";
    public static final String KEY_OTHER_JSON = "other_json";

    private String[] mTabTitleArray;
    private String[] mFragmentName;
    /**
     * Position-to-fragment record, written only in getItem, so getCachedFragment returns null for
     * a page that has not been created yet.
     */
    private SparseArray<Fragment> mMap = new SparseArray<>();

    private Fragment currentF;

    private String mOtherJSON;

    public CommonPageAdapter(FragmentManager fm, List<String> titles, List<String> fragmentClass, String otherJSON) {
        super(fm);
        mTabTitleArray = titles.toArray(new String[titles.size()]);
        mFragmentName = fragmentClass.toArray(new String[fragmentClass.size()]);
        mOtherJSON = otherJSON;
    }


    public CommonPageAdapter(FragmentManager fm, String[] titles, String[] fragmentClass, String otherJSON) {
        super(fm);
        mTabTitleArray = titles;
        mFragmentName = fragmentClass;
        mOtherJSON = otherJSON;
    }

    /**
     * 不销毁已创建的页面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * A single class name serves every page: with {"A"} and three titles, all three pages are A.
     * With two or more names, the name is taken by position, so that array must be at least as
     * long as the title array.
     */
    @Override
    public Fragment getItem(int position) {
        String childFragmentName = mFragmentName[0];
        if (mFragmentName.length > 1) {
            childFragmentName = mFragmentName[position];
        }

        Fragment fragment = null;
        try {
            fragment = (Fragment) Class.forName(childFragmentName).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Bundle args = new Bundle();
        args.putInt(KEY_TAB_POSITION, position);
        if (!TextUtils.isEmpty(mOtherJSON)) {
            args.putString(KEY_OTHER_JSON, mOtherJSON);
        }
        fragment.setArguments(args);

        mMap.put(position, fragment);

        return fragment;
    }

    /**
     * The modulo wraps the index: with three titles, position 4 reads title index 1.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitleArray[position % mTabTitleArray.length];
    }

    @Override
    public int getCount() {
        return mTabTitleArray.length;
    }

    public Fragment getCachedFragment(int position) {
        return mMap.get(position);
    }

    /**
     * 记录当前页面
     *
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentF = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentF() {
        return currentF;
    }
}
