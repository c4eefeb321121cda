/*
 * Hosts four EnrollStatusFragment tabs in one container. Each tab is created on first selection
 * with its own status filter ("", "1", "0", "4") and tagged "tab1" to "tab4". Selecting a tab
 * recolors the four labels, shows only its own underline, and runs one transaction that hides
 * every created fragment and then shows or adds the selected one. Fragments are looked up by tag
 * when the activity is created, so instances the FragmentManager restores are reused instead of
 * added twice. The first tab is selected on creation.
 */
package com.velvidex.tyj.ui.interest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseFragmentActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.SystemBarUtil;

/**
 * 我的报名页面
 */
public class MyEnrollActivity extends BaseFragmentActivity implements View.OnClickListener {
    private FragmentManager fManager;
    /**
     * Each fragment field stays null until its tab is first selected or a restored fragment is
     * found by its tag.
     */
    private EnrollStatusFragment mEnrollStatusFragment1;
    private EnrollStatusFragment mEnrollStatusFragment2;
    private EnrollStatusFragment mEnrollStatusFragment3;
    private EnrollStatusFragment mEnrollStatusFragment4;
    private TextView mtv1;
    private TextView mtv2;
    private TextView mtv3;
    private TextView mtv4;
    private View mline1;
    private View mline2;
    private View mline3;
    private View mline4;

    LoginEntry loginEntry = LoginEntry.Instance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_myenroll);

        int color = getResources().getColor(R.color.colorPrimaryDark);
        SystemBarUtil.setSystemBarColor(this, color);
        // Registers this activity with the ActivityTempMananer instance.
        ActivityTempMananer.getInstance().addActivity(this);
        initView();
        // initView must run first, because tab1_click uses the manager, label and line fields; the
        // View argument is never read, so null is passed.
        tab1_click(null);

    }

    private void initView() {
        fManager = getSupportFragmentManager();
        // After recreation these lookups return the fragments the manager restored; on a fresh
        // start they are null.
        mEnrollStatusFragment1 = (EnrollStatusFragment) fManager.findFragmentByTag("tab1");
        mEnrollStatusFragment2 = (EnrollStatusFragment) fManager.findFragmentByTag("tab2");
        mEnrollStatusFragment3 = (EnrollStatusFragment) fManager.findFragmentByTag("tab3");
        mEnrollStatusFragment4 = (EnrollStatusFragment) fManager.findFragmentByTag("tab4");
        findViewById(R.id.back).setOnClickListener(this);
        mtv1 = findViewById(R.id.tv_main_index);
        mtv2 = findViewById(R.id.tv_main_found);
        mtv3 = findViewById(R.id.tv3);
        mtv4 = findViewById(R.id.tv4);

        mline1 = findViewById(R.id.line1);
        mline2 = findViewById(R.id.line2);
        mline3 = findViewById(R.id.line3);
        mline4 = findViewById(R.id.line4);

    }

    /**
     * 全部按钮
     *
     * @param view
     */
    public void tab1_click(View view) {

        CatUtil.event("我的报名", "点击", "全部", "全部", null);

        // The selected label gets 0xff18c8a1 and the others 0xffa1a9b4; each tab method repeats
        // this pattern with the highlight moved.
        mtv1.setTextColor(0xff18c8a1);
        mtv2.setTextColor(0xffa1a9b4);
        mtv3.setTextColor(0xffa1a9b4);
        mtv4.setTextColor(0xffa1a9b4);
        mline1.setVisibility(View.VISIBLE);
        mline2.setVisibility(View.INVISIBLE);
        mline3.setVisibility(View.INVISIBLE);
        mline4.setVisibility(View.INVISIBLE);

        // hideFragments runs before the show or add in the same transaction, so after commit only
        // this tab's fragment is visible.
        FragmentTransaction transaction = fManager.beginTransaction();
        hideFragments(transaction);
        if (mEnrollStatusFragment1 == null) {
            // The empty filter marks the all tab; for it EnrollStatusFragment shows noDataTip2
            // instead of noDataTip1 when the list is empty.
            mEnrollStatusFragment1 = EnrollStatusFragment.newInstance("");
            transaction.add(R.id.content, mEnrollStatusFragment1, "tab1");
        } else {
            transaction.show(mEnrollStatusFragment1);
        }
        transaction.commit();
    }

    /**
     * 报名成功按钮
     *
     * @param view
     */
    public void tab2_click(View view) {

        CatUtil.event("我的报名", "点击", "报名成功", "报名成功", null);

        mtv1.setTextColor(0xffa1a9b4);
        mtv2.setTextColor(0xff18c8a1);
        mtv3.setTextColor(0xffa1a9b4);
        mtv4.setTextColor(0xffa1a9b4);
        mline1.setVisibility(View.INVISIBLE);
        mline2.setVisibility(View.VISIBLE);
        mline3.setVisibility(View.INVISIBLE);
        mline4.setVisibility(View.INVISIBLE);

        FragmentTransaction transaction = fManager.beginTransaction();
        hideFragments(transaction);
        if (mEnrollStatusFragment2 == null) {
            // Filter "1" is sent with this tab's list requests.
            mEnrollStatusFragment2 = EnrollStatusFragment.newInstance("1");
            transaction.add(R.id.content, mEnrollStatusFragment2, "tab2");
        } else {
            transaction.show(mEnrollStatusFragment2);
        }
        transaction.commit();
    }

    /**
     * 待捐款按钮
     *
     * @param view
     */
    public void tab3_click(View view){

        CatUtil.event("我的报名", "点击", "待捐款", "待捐款", null);

        mtv1.setTextColor(0xffa1a9b4);
        mtv2.setTextColor(0xffa1a9b4);
        mtv3.setTextColor(0xff18c8a1);
        mtv4.setTextColor(0xffa1a9b4);
        mline1.setVisibility(View.INVISIBLE);
        mline2.setVisibility(View.INVISIBLE);
        mline3.setVisibility(View.VISIBLE);
        mline4.setVisibility(View.INVISIBLE);
        FragmentTransaction transaction = fManager.beginTransaction();
        hideFragments(transaction);
        if (mEnrollStatusFragment3 == null) {
            // Filter "0" equals the sign status that EnrollStatusFragment.setData gives a one-hour
            // countdown.
            mEnrollStatusFragment3 = EnrollStatusFragment.newInstance("0");
            transaction.add(R.id.content, mEnrollStatusFragment3, "tab3");
        } else {
            transaction.show(mEnrollStatusFragment3);
        }
        transaction.commit();
    }

    /**
     * 已失效按钮
     *
     * @param view
     */
    public void tab4_click(View view){

        CatUtil.event("我的报名", "点击", "已失效", "已失效", null);

        mtv1.setTextColor(0xffa1a9b4);
        mtv2.setTextColor(0xffa1a9b4);
        mtv3.setTextColor(0xffa1a9b4);
        mtv4.setTextColor(0xff18c8a1);
        mline1.setVisibility(View.INVISIBLE);
        mline2.setVisibility(View.INVISIBLE);
        mline3.setVisibility(View.INVISIBLE);
        mline4.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fManager.beginTransaction();
        hideFragments(transaction);
        if (mEnrollStatusFragment4 == null) {
            // Filter "4" is sent with this tab's list requests.
            mEnrollStatusFragment4 = EnrollStatusFragment.newInstance("4");
            transaction.add(R.id.content, mEnrollStatusFragment4, "tab4");
        } else {
            transaction.show(mEnrollStatusFragment4);
        }
        transaction.commit();
    }

    /**
     * 隐藏Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks skip tabs never opened; hiding a fragment that is already hidden leaves
        // it hidden.
        if (mEnrollStatusFragment1 != null) {
            transaction.hide(mEnrollStatusFragment1);
        }
        if (mEnrollStatusFragment2 != null) {
            transaction.hide(mEnrollStatusFragment2);
        }
        if (mEnrollStatusFragment3 != null) {
            transaction.hide(mEnrollStatusFragment3);
        }
        if (mEnrollStatusFragment4 != null) {
            transaction.hide(mEnrollStatusFragment4);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Finishes first, then logs the back-tap event.
                finish();
                CatUtil.event("我的报名", "点击", "返回", "返回", null);
                break;
        }
    }
}
