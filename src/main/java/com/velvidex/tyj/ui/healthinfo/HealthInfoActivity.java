/*
 * Shows the server's health-info sections as swipeable tabs and lets the user share the current
 * section to WeChat friends or Moments. onCreate builds the views and then posts the section
 * request. On success, initData fills three parallel lists (titles, fragment class names, ids)
 * indexed by tab position, builds the pager adapter, and then builds the tab indicator bound to
 * that pager. On failure, the no-network view replaces the tab strip, and tapping it repeats the
 * request. The share dialog copies the pager's current item into currentPosition, which the share
 * methods and the title and text lookups use as an index into the parallel lists.
 */
package com.velvidex.tyj.ui.healthinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.CommonPageAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.CmsSectionResultEntry;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.tab.LinePagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class HealthInfoActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferencesUtil sp;
    // 无网View
    protected LinearLayout mNetEmptyView;
    /**
     * Container of the tab strip and pager; its visibility is always the opposite of
     * mNetEmptyView, set in initData and in the request error callback.
     */
    private LinearLayout mLlTabLayout;
    /**
     * Entry i of this list, mFragmentNameList and mTabTitleIDList all describe tab i, in the order
     * the server returned the sections.
     */
    private List<String> mTabTitleList = new ArrayList<>();
    /**
     * Every entry is HealthInfoFragment's class name, so each tab shows the same fragment type.
     */
    private List<String> mFragmentNameList = new ArrayList<>();
    private List<String> mTabTitleIDList = new ArrayList<>();
    private ViewPager mViewPager;
    private MagicIndicator tabLayout;
    /**
     * The whole section list serialized with Gson and handed to the adapter together with the
     * titles and fragment names.
     */
    private String otherJson;
    private List<Fragment> list;
    private CommonPageAdapter mCommonPageAdapter;
    /**
     * Pager index captured when the share dialog opens; shareWechat, shareWechatMoments and the
     * title and text lookups read it later, so they use the tab that was showing at that moment.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views by id.
        setContentView(R.layout.activity_health_info);
        CatUtil.event("健康资讯栏目", "浏览", "健康资讯栏目", "健康资讯栏目", null);
        // Views are resolved before the request starts, so both request callbacks find them
        // already assigned.
        initView();
        postCmsSectionGetSection();
    }

    /**
     * Starts this screen with a plain intent carrying no extras; the section list always comes
     * from the server request.
     */
    public static void toActivity(Context activity) {
        Intent intent = new Intent(activity, HealthInfoActivity.class);
        activity.startActivity(intent);
    }

    private void initView() {
        // Back, search, the no-network view and share all route their clicks to this class's
        // onClick.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivSearch).setOnClickListener(this);
        findViewById(R.id.netEmptyView).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        sp = new SharedPreferencesUtil(this);
        mNetEmptyView = (LinearLayout) findViewById(R.id.netEmptyView);
        mLlTabLayout = (LinearLayout) findViewById(R.id.llTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (MagicIndicator) findViewById(R.id.tabLayout);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("健康资讯栏目", "点击", "返回", "返回", null);
                finish();
                break;
            case R.id.ivSearch:
                CatUtil.event("健康资讯栏目", "点击", "资讯搜索", "资讯搜索", null);
                HealthInfoSearchActivity.toActivity(HealthInfoActivity.this);
                break;
            // The no-network view doubles as a retry button and issues the same request as
            // onCreate.
            case R.id.netEmptyView:
                postCmsSectionGetSection();
                break;
            case R.id.share:
                // The dialog opens before the analytics event is logged; nothing opens if no
                // sections have loaded yet.
                showShareDialog();
                CatUtil.event("健康资讯栏目", "点击", "栏目分享", "栏目分享", null);
                break;
        }
    }

    // 获取资讯栏目
    public void postCmsSectionGetSection() {
        // Builds the request body and posts it to the section endpoint; the listener below handles
        // the reply.
        String requestData = RequestData.postCmsSectionGetSection();
        RequestPost requestPost = new RequestPost(this);
        requestPost.postWithDialog(UrlConstants.URL_CmsSection_GetSection, requestData);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                CmsSectionResultEntry cmsSectionResultEntry = JSONUtil.parseToJavaBean(result, CmsSectionResultEntry.class);
                // Only a result code of 0 fills the tabs; any other code leaves the screen as it
                // is and does not show the no-network view.
                if (cmsSectionResultEntry.getResult() == 0) {
                    initData(cmsSectionResultEntry);
                }
            }

            @Override
            public void onError(String error) {
                // A failed request hides the tab strip and shows the no-network view, which acts
                // as the retry button.
                mNetEmptyView.setVisibility(View.VISIBLE);
                mLlTabLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the tab strip visible and appends one entry per section to each parallel list. For
     * example, sections named A (id 5) and B (id 9) give titles [A, B], ids [5, 9] and two copies
     * of the fragment class name.
     */
    private void initData(CmsSectionResultEntry cmsSectionResultEntry) {
        mLlTabLayout.setVisibility(View.VISIBLE);
        mNetEmptyView.setVisibility(View.GONE);
        List<CmsSectionResultEntry.CmsSection> list = cmsSectionResultEntry.getSections();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            mTabTitleList.add(list.get(i).getName());
            mFragmentNameList.add(HealthInfoFragment.class.getName());
            mTabTitleIDList.add(list.get(i).getId());
        }
        // The adapter gets the same list as JSON, so its per-index section data lines up with the
        // titles and ids above.
        otherJson = new Gson().toJson(list);
        mCommonPageAdapter = new CommonPageAdapter(getSupportFragmentManager(), mTabTitleList, mFragmentNameList, otherJson);
        // The adapter is set before initIndicator, so ViewPagerHelper.bind links the indicator to
        // a pager that already has pages.
        mViewPager.setAdapter(mCommonPageAdapter);
        initIndicator(list);
    }

    /**
     * Builds the MagicIndicator tab bar; list is the parsed section list and is used here only for
     * the section id in the click event.
     */
    private void initIndicator(final List<CmsSectionResultEntry.CmsSection> list) {
        //设置tabLayout背景颜色
        tabLayout.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adds 30 pixels of padding on both sides of the tab row.
        commonNavigator.setRightPadding(30);
        commonNavigator.setLeftPadding(30);
        // With seven or fewer sections, adjust mode spreads the tabs across the full width; with
        // eight or more, the tabs keep their own width and the row scrolls.
        if (list.size() <= 7)
            commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count comes from the same title list that the adapter was built from, so
                // there is one tab per page.
                return mTabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title colour blends from grey to green as the pager scrolls toward this tab,
                // and back again as it scrolls away.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xffa1a9b4);
                simplePagerTitleView.setSelectedColor(0xff18c8a1);
                simplePagerTitleView.setText(mTabTitleList.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击事件
                        mViewPager.setCurrentItem(index);
                        // The analytics event carries the section id of the tapped tab, read from
                        // the final list parameter captured by this listener.
                        CatUtil.event("健康资讯栏目", "点击", "健康资讯栏目", list.get(index).getId(), null);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(0xff18c8a1);
                // The underline is 5.0 units high and drawn in the same green as the selected
                // title.
                indicator.setLineHeight(5.0f);
                return indicator;
            }
        });
        tabLayout.setNavigator(commonNavigator);
        // Keeps the indicator's selection and underline position in step with pager scrolling, in
        // both directions.
        ViewPagerHelper.bind(tabLayout, mViewPager);
    }

    /**
     * Opens a bottom-anchored share sheet. Weibo and QQ only close it; WeChat and Moments share
     * the section that was current when the sheet opened.
     */
    public void showShareDialog() {
        // No sections have loaded yet, so there is no id to share; returning here keeps the share
        // methods from indexing empty lists.
        if (mTabTitleIDList.isEmpty()) {
            return;
        }
        // Read once here; swiping the pager afterwards does not change which section gets shared.
        currentPosition = mViewPager.getCurrentItem();
        Log.e("Test","currentPosition="+currentPosition);
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The window's content, size, animation and background are set after show(), because
        // AlertDialog installs its own content while showing, which would replace a view set
        // before it.
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_share_layout, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        // Weibo and QQ have no share call; tapping either only closes the sheet.
        view.findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享微博
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享微信好友
                if (MethodCommon.isWeixinAvilible(HealthInfoActivity.this)) {
                    shareWechat();
                } else {
                    showShareFialDialog();
                }
                // The sheet closes in both branches, after the share has started or the notice has
                // opened.
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享qq
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.wechat_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //微信朋友圈
                if (MethodCommon.isWeixinAvilible(HealthInfoActivity.this)) {
                    shareWechatMoments();
                } else {
                    showShareFialDialog();
                }
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消分享
                mDialog.dismiss();
            }
        });
    }

    /**
     * Non-cancelable notice with a single button, shown when WeChat is not installed.
     */
    private void showShareFialDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("分享失败，未安装微信客户端");
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Shares a web-page card to a WeChat friend with the current tab's title and text. The link
     * points at the section list page; for example, currentPosition 2 with ids [5, 9, 12] gives
     * sectionId=12 and pageIndex=1.
     */
    private void shareWechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(getShareTitle());
        sp.setText(getShareText());
        sp.setImageUrl("https://images.example/bbce59baf6124a5399fcbedc21793b22_sl.png");
        sp.setUrl(UrlConstants.SERVERURL + "/static/static/cms/cmslist.html?sectionId=" + mTabTitleIDList.get(currentPosition) + "&pageIndex=1&height=0");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // Success and error each show a toast; a cancelled share shows nothing.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        platform.share(sp);
    }

    /**
     * Moments variant: it uses the share text as the card title and sets no separate text, and
     * otherwise builds the same link as shareWechat.
     */
    private void shareWechatMoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(getShareText());
        sp.setImageUrl("https://images.example/bbce59baf6124a5399fcbedc21793b22_sl.png");
        sp.setUrl(UrlConstants.SERVERURL + "/static/static/cms/cmslist.html?sectionId=" + mTabTitleIDList.get(currentPosition) + "&pageIndex=1&height=0");
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        // Same toast handling as the friend share: a toast on success or error, nothing on cancel.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        platform.share(sp);
    }

    /**
     * Maps the current tab's name to "健康资讯-" followed by that name, for example "饮食" gives
     * "健康资讯-饮食"; a name outside the ten listed ones gives an empty string.
     */
    private String getShareTitle() {
        if (mTabTitleList.get(currentPosition).equals("热点")) {
            return "健康资讯-热点";
        } else if (mTabTitleList.get(currentPosition).equals("专家")) {
            return "健康资讯-专家";
        } else if (mTabTitleList.get(currentPosition).equals("误区")) {
            return "健康资讯-误区";
        } else if (mTabTitleList.get(currentPosition).equals("饮食")) {
            return "健康资讯-饮食";
        } else if (mTabTitleList.get(currentPosition).equals("生活")) {
            return "健康资讯-生活";
        } else if (mTabTitleList.get(currentPosition).equals("情感")) {
            return "健康资讯-情感";
        } else if (mTabTitleList.get(currentPosition).equals("运动")) {
            return "健康资讯-运动";
        } else if (mTabTitleList.get(currentPosition).equals("美容")) {
            return "健康资讯-美容";
        } else if (mTabTitleList.get(currentPosition).equals("睡眠")) {
            return "健康资讯-睡眠";
        } else if (mTabTitleList.get(currentPosition).equals("精华")) {
            return "健康资讯-精华";
        } else {
            return "";
        }
    }

    /**
     * Gives a fixed slogan for each of the ten known tab names, with "精华" mapped to "专题摘要"; any
     * other name gives an empty string.
     */
    private String getShareText() {
        if (mTabTitleList.get(currentPosition).equals("热点")) {
            return "当下这些养生热点，你要早知道。";
        } else if (mTabTitleList.get(currentPosition).equals("专家")) {
            return "关于健康与养生，专家们都这么说……";
        } else if (mTabTitleList.get(currentPosition).equals("误区")) {
            return "避免这些误区，你也可以成为养生达人。";
        } else if (mTabTitleList.get(currentPosition).equals("饮食")) {
            return "多菜少肉七分饱，一日三餐要吃好！";
        } else if (mTabTitleList.get(currentPosition).equals("生活")) {
            return "懂生活，更懂健康。";
        } else if (mTabTitleList.get(currentPosition).equals("情感")) {
            return "健康与快乐，是我们不变的追求。";
        } else if (mTabTitleList.get(currentPosition).equals("运动")) {
            return "没时间，不再是你不运动的理由。";
        } else if (mTabTitleList.get(currentPosition).equals("美容")) {
            return "内调外养，魅力加分！";
        } else if (mTabTitleList.get(currentPosition).equals("睡眠")) {
            return "好睡眠，带来好精神。";
        } else if (mTabTitleList.get(currentPosition).equals("精华")) {
            return "专题摘要";
        } else {
            return "";
        }
    }

}
