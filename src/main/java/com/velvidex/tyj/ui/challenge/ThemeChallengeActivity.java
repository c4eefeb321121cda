/*
 * Shows one challenge column. The header holds the column photo, a blurred copy of that photo used
 * as the collapsing toolbar's scrim, and the title and intro, above a tabbed pager of card-list
 * fragments. The screen opens either with a full column DTO or with only an id and title, and in
 * the second case onCreate builds a minimal DTO, so later code always reads mColumnDTO. onCreate
 * fills the header, starts the list request and attaches an empty pager adapter. A successful
 * response refreshes the header and makes bindViewModel add fragments to the shared fragment list
 * before notifying that adapter. A guide overlay and a follow-up dialog appear on the first visit,
 * tracked by a stored flag.
 */
package com.velvidex.tyj.ui.challenge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.BaseH5Title;
import com.velvidex.tyj.entry.HcChallengeColumnDTO;
import com.velvidex.tyj.entry.HcChallengeColumnResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.challenge.themeChallenge.ThemeCardListAdapter;
import com.velvidex.tyj.ui.challenge.themeChallenge.ThemeCardListFragment;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.FastBlurTransformation;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.HtmlUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.AppBarStateChangeListener;
import com.velvidex.tyj.view.LoadingProgressDialog;
import com.velvidex.tyj.view.ShareView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题挑战页面
 */

public class ThemeChallengeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvColumnName;
    private CollapsingToolbarLayout collapsingLayout;
    private AppBarLayout appBarLayout;
    private ImageView ivKnow1;
    private TextView tvColumnDescription;
    private ImageView ivColumnPhoto;
    private View viewGuide1;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Column being shown, either passed in by start or built in onCreate from the id and title, so
     * it is non-null once onCreate has run.
     */
    private HcChallengeColumnDTO mColumnDTO;
    /**
     * Last parsed list response; it stays null until a request succeeds, and bindViewModel and the
     * statement click both read from it.
     */
    private HcChallengeColumnResult mResult;
    private String mColumnId;
    /**
     * 页码
     */
    private int pageIndex = 1;
    /**
     * 专题类型
     */
    private int relType;
    /**
     * 分页适配器
     */
    private ThemeCardListAdapter mThemeCardListAdapter;
    /**
     * 分页fragment集合
     */
    private List<ThemeCardListFragment> mThemeCardListFragments = new ArrayList<>();
    /**
     * Shade behind the toolbar title, made visible only while the app bar is fully collapsed.
     */
    private View titleShader;

    /**
     * Passes the whole DTO as the serializable "column" extra, so the header can be filled before
     * the request returns.
     */
    public static void start(Context context, HcChallengeColumnDTO dto) {
        Intent intent = new Intent(context, ThemeChallengeActivity.class);
        intent.putExtra("column", dto);
        context.startActivity(intent);
    }

    /**
     * Passes only the id and title, so the photo and intro in the header stay empty until the
     * server response fills them.
     */
    public static void startWithId(Context context, String columnId,String columnTitle) {
        Intent intent = new Intent(context, ThemeChallengeActivity.class);
        intent.putExtra("columnId", columnId);
        intent.putExtra("columnTitle",columnTitle);
        context.startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra keys here must match the ones written by start and startWithId; a passed DTO
        // takes priority over a bare id.
        this.mColumnDTO = (HcChallengeColumnDTO) getIntent().getSerializableExtra("column");
        this.mColumnId = getIntent().getStringExtra("columnId");
        String title = getIntent().getStringExtra("columnTitle");
        // When only an id and title were sent, build a placeholder DTO so the request, the
        // fragments and the share link can still read the id from mColumnDTO.
        if (mColumnDTO == null) {
            this.mColumnDTO = new HcChallengeColumnDTO();
            mColumnDTO.setId(mColumnId);
            mColumnDTO.setColumnTitle(title);
        }
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_theme_challenge);

        // initView must run before initData, because initData writes into the views that initView
        // looks up and stores in fields.
        initView();

        initData();

        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        // The flag defaults to true and is written false right after the overlay is shown, so the
        // overlay appears only while no false value is stored.
        boolean isFristInThemeChallenge = sp.getBoolean("isFristInThemeChallenge", true);
        if (isFristInThemeChallenge) {
            showGuideFirst();
            new SharedPreferencesUtil(this).saveBoolean("isFristInThemeChallenge", false);
        }
        //初始化分页
        initCardList();
    }

    @SuppressLint("NewApi")
    private void initView() {
        Toolbar toolbar = (Toolbar) f(R.id.toolbar);
        setSupportActionBar(toolbar);

        f(R.id.back).setOnClickListener(this);
        f(R.id.iv_search).setOnClickListener(this);
        f(R.id.iv_add).setOnClickListener(this);

        f(R.id.tv_themeStatement).setOnClickListener(this);

        titleShader = f(R.id.titleShader);
        collapsingLayout = (CollapsingToolbarLayout) f(R.id.collapsingLayout);
        appBarLayout = (AppBarLayout) f(R.id.appbar);
        viewGuide1 = f(R.id.view_guide1);
        ivKnow1 = (ImageView) f(R.id.iv_know1);
        final TextView tvTitle = (TextView) f(R.id.title);
        f(R.id.iv_skip1).setOnClickListener(this);
        ivKnow1.setOnClickListener(this);

        // Toggles the toolbar title by app bar state: collapsed shows the column title and the
        // shade, the in-between state clears both, and fully expanded keeps the last values
        // (cleared while passing through the in-between state).
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态：不做处理
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    tvTitle.setText(mColumnDTO.getColumnTitle());
                    titleShader.setVisibility(View.VISIBLE);
                } else {
                    //中间状态
                    tvTitle.setText("");
                    titleShader.setVisibility(View.GONE);
                }
            }
        });

        tvColumnName = (TextView) f(R.id.tv_columnName);
        tvColumnDescription = (TextView) f(R.id.tv_columnDescription);
        ivColumnPhoto = (ImageView) f(R.id.iv_photo);
        tabLayout = (TabLayout) f(R.id.tabLayout);
        viewPager = (ViewPager) f(R.id.viewPager);
        // Tabs follow the pager, so they appear and change as fragments are added to the adapter.
        tabLayout.setupWithViewPager(viewPager);
        // View.setNestedScrollingEnabled exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            viewPager.setNestedScrollingEnabled(false);
        }

        // Keeps up to three pages on each side alive; bindViewModel lowers this to one when the
        // column has a single page.
        viewPager.setOffscreenPageLimit(3);
    }

    @SuppressLint("NewApi")
    private void initData() {
        if (mColumnDTO == null) return;
        GlideImageLoader.displayChallengeImage(this, mColumnDTO.getColumnPhoto(), ivColumnPhoto);
        // A second load of the same photo, blurred, goes into a custom ViewTarget on the
        // collapsing layout, so the blurred drawable becomes the content scrim instead of being
        // set as an image.
        RequestOptions blurOptions = RequestOptions.bitmapTransform(new FastBlurTransformation(this, 15));
        Glide.with(this)
                .load(mColumnDTO.getColumnPhoto())
                .apply(blurOptions)
                .into(new ViewTarget<View, Drawable>(collapsingLayout) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        //此方法内就是 然后采用这张图片对组件进行赋值
                        collapsingLayout.setContentScrim(resource);
                    }
                });

        tvColumnName.setText(mColumnDTO.getColumnTitle());
        tvColumnDescription.setText(mColumnDTO.getColumnIntro());

        // The dialog is hidden in both the success and the error callback of the request started
        // next.
        LoadingProgressDialog.showProgressDialog(this, null);
        //网络请求
        getThemeChallenges();
    }

    private void showGuideFirst() {
        viewGuide1.setVisibility(View.VISIBLE);
    }

    /**
     * 分页
     */
    private void initCardList() {
        mThemeCardListAdapter = new ThemeCardListAdapter(getSupportFragmentManager(), mThemeCardListFragments);
        viewPager.setAdapter(mThemeCardListAdapter);
    }

    /**
     * 获取卡片列表
     */
    @SuppressWarnings("rawtypes")
    private void getThemeChallenges() {
        String url = UrlConstants.URL_GET_COLUMN_CHALLENGE_LIST;
        // Asks for page pageIndex (1) with 20 items for the column id, which the placeholder DTO
        // also provides.
        String data = RequestData.getChallengeListInRuleTypeByColumnId(mColumnDTO.getId(), "0", "0", pageIndex, 20);
        RequestPost request = new RequestPost<>(this, url, data);
        request.setRequestPostListener(new RequestPost.RequestPostListener() {

            @SuppressLint("NewApi")
            @Override
            public void onSuccess(String responseText) {
                hideProgressDialog();
                // The dialog is hidden first, so a screen that is finishing still drops its
                // progress dialog but skips all view updates.
                if (isFinishing()) return;
                mResult = JSONUtil.parseToJavaBean(responseText, HcChallengeColumnResult.class);
                // Only a result code of 0 with a column DTO updates the screen; any other response
                // leaves the header from the intent and an empty pager.
                if (mResult.getResult() == 0 && mResult.getHcChallengeColumnDTO() != null) {
                    //设置顶部信息
                    GlideImageLoader.displayChallengeImage(ThemeChallengeActivity.this, mResult.getHcChallengeColumnDTO().getColumnPhoto(), ivColumnPhoto);
                    RequestOptions blurOptions = RequestOptions.bitmapTransform(new FastBlurTransformation(ThemeChallengeActivity.this, 15));
                    Glide.with(ThemeChallengeActivity.this)
                            .load(mResult.getHcChallengeColumnDTO().getColumnPhoto())
                            .apply(blurOptions)
                            .into(new ViewTarget<View, Drawable>(collapsingLayout) {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    //此方法内就是 然后采用这张图片对组件进行赋值
                                    collapsingLayout.setContentScrim(resource);
                                }
                            });

                    // Header text is overwritten with the server copy, which replaces any title
                    // and intro passed in by start.
                    tvColumnName.setText(mResult.getHcChallengeColumnDTO().getColumnTitle());
                    tvColumnDescription.setText(mResult.getHcChallengeColumnDTO().getColumnIntro());
                    //设置专题类型
                    relType = mResult.getHcChallengeColumnDTO().getRelType();
                    //绑定视图
                    bindViewModel();
                }
            }

            @Override
            public void onError(String message) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 绑定视图
     */
    private void bindViewModel() {
        // The statement entry is made visible only here, and only when the response flag equals 1.
        if (mResult.getIfHasStatement() == 1) {
            f(R.id.tv_themeStatement).setVisibility(View.VISIBLE);
        }
        List<HcChallengeColumnResult.RuleTypeResult> list = mResult.getRuleTypeList();
        // A null rule-type list leaves the pager empty, though the statement entry has already
        // been handled above.
        if(list == null) return;
        // relType 1 hides the tabs and uses only the first rule type, passing relType to the
        // fragment; a list of three rule types still yields one page.
        if (relType == 1) {
            tabLayout.setVisibility(View.GONE);
            if (list.size() > 0) {
                mThemeCardListFragments.add(ThemeCardListFragment.newInstance(mColumnDTO.getId(), String.valueOf(list.get(0).getRuleType()), list.get(0).getRuleTypeName(), mColumnDTO, relType));
                mThemeCardListAdapter.notifyDataSetChanged();
                // With a single page there is nothing to keep alive beyond it, so the limit drops
                // from 3 to 1.
                viewPager.setOffscreenPageLimit(1);
            }
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            // Any other relType gets one tab per rule type, e.g. three entries give three tabs,
            // named by each rule type's name. Fragments are appended to the list, never replaced.
            for (int i = 0; i < list.size(); i++) {
                mThemeCardListFragments.add(ThemeCardListFragment.newInstance(mColumnDTO.getId(), String.valueOf(list.get(i).getRuleType()), list.get(i).getRuleTypeName(), mColumnDTO));
            }
            mThemeCardListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Skip only hides the overlay; the "know" button below also opens the second guide
            // dialog.
            case R.id.iv_skip1:
                viewGuide1.setVisibility(View.GONE);
                break;
            case R.id.iv_know1:
                viewGuide1.setVisibility(View.GONE);
                showGuide();
                break;

            case R.id.iv_add:
                jumpToSelectCard();
                break;

            // Opens search and records an analytics event for it.
            case R.id.iv_search:                                //点击搜索
                SearchChallengeActivity.toActivity(this);
                logi("友盟--88 挑战主题详情页搜索  ChallengeSubjectDetailPage_Search");
                YouMengEventUtil.addBaseEvent(this, "ChallengeSubjectDetailPage_Search");
                break;

            case R.id.tv_themeStatement:                                //点击主题说明
                logi("友盟--40挑战主题详情页主题说明  ChallengeSubjectDetailPage_Explain");
                MobclickAgent.onEvent(v.getContext(), "ChallengeSubjectDetailPage_Explain", YouMengEventUtil.getEventBaseMap());
                // Builds the share and page descriptor handed to the statement web page.
                BaseH5Title baseH5Title = new BaseH5Title();
                baseH5Title.setShareType(ShareView.ShareType.WEB_PAGE);
                baseH5Title.setBarTitle("主题说明");
                // The share title comes from the intent DTO first, then from the server copy, and
                // stays unset if both are empty.
                if (mColumnDTO != null && !TextUtils.isEmpty(mColumnDTO.getColumnTitle())) {
                    baseH5Title.setShareTitle(mColumnDTO.getColumnTitle());
                } else if (mResult != null && mResult.getHcChallengeColumnDTO() != null && !TextUtils.isEmpty(mResult.getHcChallengeColumnDTO().getColumnTitle())) {
                    baseH5Title.setShareTitle(mResult.getHcChallengeColumnDTO().getColumnTitle());
                }
                // The summary is stripped of HTML tags and cut to 30 characters; a 45-character
                // summary keeps its first 30, and an empty summary gives an empty description.
                String shareDesc = "";
                String columnSummary = mResult.getColumnSummary();
                if(!TextUtils.isEmpty(columnSummary)){
                    shareDesc = HtmlUtil.delHTMLTag(columnSummary);
                    if(!TextUtils.isEmpty(shareDesc) && shareDesc.length() > 30){
                        shareDesc = shareDesc.substring(0,30);
                    }
                }
                baseH5Title.setShareDesc(shareDesc);
                // The DTO photo goes through AppUtil.breviaryImgUrl, while the server photo is
                // used as it is.
                if (mColumnDTO != null && !TextUtils.isEmpty(mColumnDTO.getColumnPhoto())) {
                    baseH5Title.setShareImgUrl(AppUtil.breviaryImgUrl(mColumnDTO.getColumnPhoto()));
                    logi("getColumnPhoto1 = " + mColumnDTO.getColumnPhoto());
                } else if (mResult != null && mResult.getHcChallengeColumnDTO() != null && !TextUtils.isEmpty(mResult.getHcChallengeColumnDTO().getColumnPhoto())) {
                    baseH5Title.setShareImgUrl(mResult.getHcChallengeColumnDTO().getColumnPhoto());
                    logi("getColumnPhoto2 = " + mResult.getHcChallengeColumnDTO().getColumnPhoto());
                }
                baseH5Title.setShareCtxId(mColumnDTO != null ? mColumnDTO.getId() : "");
                baseH5Title.setShareCtxTitle("主题说明");
                baseH5Title.setCtxType(4);
                // A logged-in user's link also carries the H5 token and the invite code, e.g. base
                // + "?columnId=" + id + "&token=" + token + "&inviteCode=" + code; otherwise it
                // carries only the column id.
                if (UserManager.Instance().isLogin()) {
                    String myCode = LoginEntry.Instance().getInviteCode();
                    baseH5Title.setShareLink(UrlConstants.URL_THEME_STATEMENT_SHARELINK + "?columnId=" + mColumnDTO.getId() + "&token=" + UserManager.Instance().getTokenToH5() + "&inviteCode=" + DataUtils.vailStr(myCode));
                } else {
                    baseH5Title.setShareLink(UrlConstants.URL_THEME_STATEMENT_SHARELINK + "?columnId=" + mColumnDTO.getId());
                }
                // The share link also serves as the URL the statement page loads.
                WebViewTCDescriptionActivity.start(this, baseH5Title.getShareLink(), baseH5Title, mColumnDTO.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Full-screen guide dialog that cannot be closed by back or by an outside touch; only its
     * confirm image and its jump row dismiss it.
     */
    private void showGuide() {
        View selfView = getLayoutInflater().inflate(R.layout.layout_theme_challenge_guide, null);
        final Dialog removeschool = new Dialog(this, R.style.challenge_theme_guide_dialog);
        removeschool.setContentView(selfView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = removeschool.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // 新位置Y坐标
        lp.y = this.getWindowManager().getDefaultDisplay().getHeight();
        // 宽度 不设置则自适应
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 高度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        removeschool.onWindowAttributesChanged(lp);
        removeschool.setCanceledOnTouchOutside(false);
        removeschool.setCancelable(false);
        removeschool.show();

        // Listeners are set after show(); both controls only dismiss the dialog.
        ImageView ivConfirm = selfView.findViewById(R.id.ivConfirm);
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeschool.dismiss();
            }
        });
        LinearLayout linearJump = selfView.findViewById(R.id.linearJump);
        linearJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeschool.dismiss();
            }
        });

    }

    private void jumpToSelectCard() {
    }

}
