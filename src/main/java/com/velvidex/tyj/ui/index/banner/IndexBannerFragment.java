/*
 * Shows one home-screen banner card inside a pager and routes a tap on it to the matching screen.
 * The banner bean arrives as a serialized argument through newInstance. onCreateView picks a
 * layout by the bean's event type. onViewCreated then finds the card's views, sizes the card,
 * fills it by type and installs the tap handler. A tap on a card whose isNew is "0" first reports
 * the click to the server and navigates after either result, while other taps go straight to
 * bannerClick, which branches on event type and then on the jump settings.
 */
package com.velvidex.tyj.ui.index.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.H5URLResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.ep.wxapi.ReceiveH5UrlNotice;
import com.velvidex.tyj.ep.wxapi.WechatHelper;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.ui.challenge.SetChallengeActivityV2;
import com.velvidex.tyj.ui.challenge.ShareWebViewActivity;
import com.velvidex.tyj.ui.challenge.themeChallenge.CardJoinListAdapter;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.interest.ActivityListActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhActDetailActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhTeamDetailActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;

public class IndexBannerFragment extends BaseFragment {

    /**
     * Starts as an empty bean so reads never see null; initArgumentsExtra replaces it only with a
     * non-null bean taken from the arguments.
     */
    private IndexBannerBean.BannerListBean mBannerListBean = new IndexBannerBean.BannerListBean();

    private ImageView mIvBannerBg;
    private ImageView mIvBannerHeader;
    private ImageView mIvBannerIsNew;
    private TextView mTvBannerClass;
    private TextView mTvBannerEye;
    private TextView mTvBannerHeart;
    private TextView mTvBannerDesc;
    private TextView mTvBannerTitle;
    private RecyclerView mRlvBannerJoiner;
    private TextView mTvBannerJoiner;
    private TextView mTvBannerBonus;
    private TextView mTvBannerRule;
    private TextView mTvBannerName;
    private TextView mTvBannerNumbers;
    private CardView mCvBannerContainer;
    /**
     * Created in onViewCreated; onActivityResult reads the detail id and URLs from it.
     */
    private SharedPreferencesUtil sp;

    /**
     * The bean is stored as a Serializable under "bannerBean", so the fragment manager can rebuild
     * the fragment from its arguments after a configuration change or process restart.
     */
    public static IndexBannerFragment newInstance(IndexBannerBean.BannerListBean bannerBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bannerBean", bannerBean);
        IndexBannerFragment fragment = new IndexBannerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the layout choice below, which reads the event type from the argument
        // bean.
        initArgumentsExtra();
        if(mBannerListBean!=null){
            // Event types 3, 4 and 2 (information, topic, activity) each get their own layout.
            // Every other type, including the challenge type 5, uses the shared comment layout.
            // initView looks views up by id in whichever layout was inflated, so an id absent from
            // that layout leaves its field null.
            if(mBannerListBean.getEventType()==BANNER_TYPE.INFORMATION_CARD.getIndex()){
                return LayoutInflater.from(mActivity).inflate(R.layout.item_index_banner_item_not_full,container,false);
            } else if(mBannerListBean.getEventType()==BANNER_TYPE.TOPIC_CARD.getIndex()){
                return LayoutInflater.from(mActivity).inflate(R.layout.item_index_banner_item_full_img,container,false);
            } else if(mBannerListBean.getEventType()==BANNER_TYPE.ACTIVITY_CARD.getIndex()){
                return LayoutInflater.from(mActivity).inflate(R.layout.item_index_banner_item_activity,container,false);
            } else {
                return LayoutInflater.from(mActivity).inflate(R.layout.item_index_banner_item_comment,container,false);
            }
        }else {
            return LayoutInflater.from(mActivity).inflate(R.layout.item_index_banner_item_comment,container,false);
        }
    }


    private void initArgumentsExtra() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            IndexBannerBean.BannerListBean bannerBean = (IndexBannerBean.BannerListBean) arguments.getSerializable("bannerBean");
            if (bannerBean != null)
                mBannerListBean = bannerBean;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sp = new SharedPreferencesUtil(mActivity);
        // Must come before initCardContainer and updateUI, which write to the views found here.
        initView(view);
        initCardContainer();
        if(mBannerListBean!=null){
            updateUI(mBannerListBean);
            // The whole card is the click target. Because the listener reads the field at tap
            // time, it always acts on the bean bound in initArgumentsExtra.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("0".equals(mBannerListBean.getIsNew())) {
                        postClickIndexBanner(mBannerListBean.getEventId());
                    } else {
                        bannerClick();
                    }
                }
            });
        }

    }

    private void initView(View view) {
        mIvBannerBg = view.findViewById(R.id.iv_banner_bg);
        mTvBannerClass = view.findViewById(R.id.tv_banner_class);
        mTvBannerEye = view.findViewById(R.id.tv_banner_eye);
        mTvBannerHeart = view.findViewById(R.id.tv_banner_heart);
        mTvBannerDesc = view.findViewById(R.id.tv_banner_desc);
        mTvBannerTitle = view.findViewById(R.id.tv_banner_title);
        mRlvBannerJoiner = view.findViewById(R.id.rlv_banner_joiner);
        mTvBannerJoiner = view.findViewById(R.id.tv_banner_joiner);
        mTvBannerBonus = view.findViewById(R.id.tv_banner_bonus);
        mTvBannerRule = view.findViewById(R.id.tv_banner_rule);
        mIvBannerHeader = view.findViewById(R.id.iv_banner_header);
        mTvBannerName = view.findViewById(R.id.tv_banner_name);
        mTvBannerNumbers = view.findViewById(R.id.tv_banner_numbers);
        mCvBannerContainer = view.findViewById(R.id.cv_index_container);
        mIvBannerIsNew = view.findViewById(R.id.iv_banner_new);
    }

    /**
     * The card is 80% of the window width and 1.32 times that tall. For example, a 1080 px window
     * gives 864 x 1140. The card's parent is the FrameLayout at the root of each banner layout.
     */
    private void initCardContainer() {
        int margin = mActivity.getResources().getDimensionPixelOffset(R.dimen.index_banner_margin);
        int windowWidth = (int) (AppUtil.getWindowWidth(mActivity) * 0.80);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(windowWidth, (int)(windowWidth * 1.32f));
        layoutParams.setMargins(margin, 0, margin, 0);
        mCvBannerContainer.setLayoutParams(layoutParams);
    }

    private void updateUI(IndexBannerBean.BannerListBean bannerDataBean) {
        if (bannerDataBean == null)
            return;
        RequestOptions options = new RequestOptions().centerCrop();
        Glide.with(mActivity).load(bannerDataBean.getCoverPhoto()).apply(options).into(mIvBannerBg);
        // "0" marks a new banner here, the same value the click handler checks before reporting
        // the click.
        mIvBannerIsNew.setVisibility("0".equals(bannerDataBean.getIsNew()) ? View.VISIBLE : View.GONE);
        // The branch repeats the layout choice in onCreateView, so each updater fills the layout
        // inflated for the same type.
        if (bannerDataBean.getEventType() == BANNER_TYPE.INFORMATION_CARD.getIndex()) {
            updateInformationInfo(bannerDataBean);
        } else if (bannerDataBean.getEventType() == BANNER_TYPE.TOPIC_CARD.getIndex()) {
            updateTopicInfo(bannerDataBean);
        } else if(bannerDataBean.getEventType() == BANNER_TYPE.ACTIVITY_CARD.getIndex()){
            updateActivityInfo(bannerDataBean);
        }
        else {
            updateChallengeInfo(bannerDataBean);
        }

    }

    /**
     * Request code for the login screen opened from showTipDialog; onActivityResult matches on it.
     */
    private static final int REQ_INFO = 1;


    /**
     * Navigation runs in both callbacks, so a failed report still opens the target; only a
     * successful report hides the new badge.
     */
    private void postClickIndexBanner(String eventId) {
        HttpRequest.getApiService()
                .postClickIndexBanner(UrlConstants.HC_SERVERURL, eventId)
                .compose(withLoadingDialog(BaseBean.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>(this,true,false) {


                    @Override
                    public void onSuccess(BaseBean data) {
                        mIvBannerIsNew.setVisibility(View.GONE);
                        bannerClick();

                    }

                    @Override
                    protected void onFail(NetError error) {
                        // The base subscriber's error handling runs first, then the jump proceeds
                        // anyway.
                        super.onFail(error);
                        bannerClick();
                    }
                });
    }

    private void bannerClick() {
        // Cases use the raw event type numbers: 2 is ACTIVITY_CARD, 3 INFORMATION_CARD, 4
        // TOPIC_CARD and 5 CHALLENGE_CARD. Any other value does nothing on tap.
        switch (mBannerListBean.getEventType()) {
            case 2:
                // jumpType 1 opens a web page; any other value opens an in-app screen.
                if (mBannerListBean.getJumpType()==1) {
                    jumpOutSideUrl(mBannerListBean);
                } else {
                    jumpInnerUrl(mBannerListBean);
                }
                break;

            case 4:
                // The topic page gets the H5 token, the event id and the topic type as query
                // parameters. For event id 7 and topic type 1 the query reads
                // ?extoken=<token>&id=7&commentType=1.
                WebTopicAndDynamicActivity.start(mActivity,UrlConstants.TOPIC_DETAILS+"?extoken=" + UserManager.Instance().getTokenToH5() + "&id=" + mBannerListBean.getEventId() + "&commentType=" + mBannerListBean.getTopicType());
                break;
            case 5:
                // Starting a challenge requires login. A missing ruleType passes 0, the setup
                // screen's default, which the card it loads then replaces.
                if (UserManager.Instance().isLogin()) {
                    SetChallengeActivityV2.start(mActivity, mBannerListBean.getEventId(), true, Empty.check(mBannerListBean.getRuleType()) ? 0 : Integer.valueOf(mBannerListBean.getRuleType()));

                } else {
                    toLogin();
                }
                break;
            case 3:
                // Both URLs start from the configured info URL plus "/review". detailUrl is
                // appended unchanged, so a detailUrl of /a gives <infoUrl>/review/a.
                String id = mBannerListBean.getEventId();
                String detailUrl = mBannerListBean.getDetailUrl();
                Intent detailsIntent = new Intent(mActivity, HealthInfoDetailsActivity.class);
                detailsIntent.putExtra("cmsInfoId", id);
                detailsIntent.putExtra("baseUrl", EnvConfig.ENV.getAppConnect().getInfoUrl() + "/review");
                detailsIntent.putExtra("detailUrl", EnvConfig.ENV.getAppConnect().getInfoUrl() + "/review" + detailUrl);
                startActivity(detailsIntent);
                break;


        }
    }


    private void updateInformationInfo(IndexBannerBean.BannerListBean bannerDataBean) {
        // Information cards always show the same class label.
        mTvBannerClass.setText(mActivity.getString(R.string.text_info_type));
        if (mTvBannerHeart != null)
            mTvBannerHeart.setText(String.valueOf(bannerDataBean.getPraiseCount()));
        if (mTvBannerHeart != null)
            mTvBannerEye.setText(String.valueOf(bannerDataBean.getFlowCount()));
        // The title is rendered as HTML, unlike the plain-text summary below.
        mTvBannerTitle.setText(Html.fromHtml(bannerDataBean.getOfficialTheme()));
        mTvBannerDesc.setText(bannerDataBean.getSummary());
    }

    private void updateTopicInfo(IndexBannerBean.BannerListBean bannerDataBean) {
        // topicType "1" shows the official label, any other non-empty value the challenge label,
        // and a null or empty value the generic activity label.
        if (!Empty.check(bannerDataBean.getTopicType())) {
            mTvBannerClass.setText("1".equals(bannerDataBean.getTopicType()) ? mActivity.getString(R.string.text_official_activity) : mActivity.getString(R.string.text_challenge_activity));
        } else {
            mTvBannerClass.setText(mActivity.getString(R.string.text_activity_type));
        }
        mTvBannerTitle.setText(bannerDataBean.getEventName());
        // A new adapter and a horizontal layout manager are installed each time the card is
        // filled.
        CardJoinListAdapter joinerAdapter = new CardJoinListAdapter(mActivity);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRlvBannerJoiner.setLayoutManager(manager);
        mRlvBannerJoiner.setAdapter(joinerAdapter);
        joinerAdapter.setJoinerList(bannerDataBean.getUserInfos());
        // Counts of 6 or more use the "more" format. A count of 6 gives that format with "6", and
        // 5 gives the plain format with "5".
        mTvBannerJoiner.setText(bannerDataBean.getNumbers() >= 6 ? String.format(mActivity.getString(R.string.text_discuss_joiner_more_number), String.valueOf(bannerDataBean.getNumbers())) : String.format(mActivity.getString(R.string.text_discuss_joiner_number), String.valueOf(bannerDataBean.getNumbers())));
    }

    private void updateActivityInfo(IndexBannerBean.BannerListBean bannerDataBean) {
        // Uses the same label and joiner logic as updateTopicInfo, on the activity layout.
        if (!Empty.check(bannerDataBean.getTopicType())) {
            mTvBannerClass.setText("1".equals(bannerDataBean.getTopicType()) ? mActivity.getString(R.string.text_official_activity) : mActivity.getString(R.string.text_challenge_activity));
        } else {
            mTvBannerClass.setText(mActivity.getString(R.string.text_activity_type));
        }
        mTvBannerTitle.setText(bannerDataBean.getEventName());
        CardJoinListAdapter joinerAdapter = new CardJoinListAdapter(mActivity);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRlvBannerJoiner.setLayoutManager(manager);
        mRlvBannerJoiner.setAdapter(joinerAdapter);
        joinerAdapter.setJoinerList(bannerDataBean.getUserInfos());
        mTvBannerJoiner.setText(bannerDataBean.getNumbers() >= 6 ? String.format(mActivity.getString(R.string.text_discuss_joiner_more_number), String.valueOf(bannerDataBean.getNumbers())) : String.format(mActivity.getString(R.string.text_discuss_joiner_number), String.valueOf(bannerDataBean.getNumbers())));
    }


    private void updateChallengeInfo(IndexBannerBean.BannerListBean bannerDataBean) {

        if (bannerDataBean != null) {
            // The same ruleType string also selects the challenge mode passed to
            // SetChallengeActivityV2 when the card is tapped.
            mTvBannerClass.setText(getChallengeClassByRuleType(bannerDataBean.getRuleType()));
            mTvBannerNumbers.setText(String.valueOf(bannerDataBean.getNumbers()));
            mTvBannerTitle.setText(bannerDataBean.getOfficialTheme());
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mTvBannerBonus.setText(bannerDataBean.getRewardPoint());
            // challengeType "1" is a clock-in challenge, and its rule text comes from clock type,
            // cycle days and the daily time window. Any other value is a step challenge described
            // by cycle days and target steps.
            if ("1".equals(bannerDataBean.getChallengeType())) {
                mTvBannerRule.setText(getRuleNameClock(mActivity, bannerDataBean.getClockType(), bannerDataBean.getCycleDay(), bannerDataBean.getClockInStartTime(), bannerDataBean.getClockInEndTime()));
            } else {
                mTvBannerRule.setText(getRuleNameStep(bannerDataBean.getCycleDay(), bannerDataBean.getTargeStep()));
            }

        }

    }

    private String getChallengeClassByRuleType(String ruleType) {
        // A null or empty ruleType gives an empty label. "0" to "3" each have their own label, and
        // every other value falls to the default label.
        if (Empty.check(ruleType))
            return "";
        else {
            String challengeClass = "";
            switch (ruleType) {
                case "0":
                    challengeClass = "自我修炼";
                    break;
                case "1":
                    challengeClass = "多人排位";
                    break;
                case "2":
                    challengeClass = "单挑模式";
                    break;
                case "3":
                    challengeClass = "团队排位";
                    break;
                default:
                    challengeClass = "团队PK";
                    break;
            }
            return challengeClass;
        }
    }

    /**
     * clockType "0" gives the button text and "1" the image text. Any other value, including null,
     * gives the video text. It is followed by two spaces and the rule formatted from cycle day,
     * start time and end time.
     */
    private String getRuleNameClock(Context context, String clockType, String cycleDay, String startTime, String endTime) {
        String rule = String.format(context.getString(R.string.format_challenge_rule), cycleDay, startTime, endTime);
        String condition;
        if ("0".equals(clockType)) {
            condition = context.getString(R.string.text_clock_button);
        } else if ("1".equals(clockType)) {
            condition = context.getString(R.string.text_clock_image);
        } else {
            condition = context.getString(R.string.text_clock_video);
        }
        condition += "  " + rule;
        return condition;
    }

    private String getRuleNameStep(String cycleDay, String targets) {
        // Cycle days then target steps fill the step format, both as strings.
        return String.format(getString(R.string.format_challenge_rule_step), cycleDay, targets);
    }

    /**
     * 跳转web
     */
    private void jumpOutSideUrl(final IndexBannerBean.BannerListBean dataBean) {
        String jumpUrl = null;
        // jumpConfig 0, and any value outside 0 to 2, opens the jump URL as is. Value 1 appends
        // the login token as a query string, so a jumpUrl of /a opens /a?token=<token>.
        if (dataBean.getJumpConfig() == 0) {
            jumpUrl = dataBean.getJumpUrl();
            Intent intent = new Intent(mActivity, ShareWebViewActivity.class);
            intent.putExtra("baseUrl", jumpUrl);
            intent.putExtra("title", dataBean.getEventName());
            // The whole bean travels as the "event" extra to the share page, alongside the URL and
            // title.
            intent.putExtra("event", dataBean);
            mActivity.startActivity(intent);
        } else if (dataBean.getJumpConfig() == 1) {
            jumpUrl = dataBean.getJumpUrl() + "?token=" + LoginEntry.Instance().getToken();
            Intent intent = new Intent(mActivity, ShareWebViewActivity.class);
            intent.putExtra("baseUrl", jumpUrl);
            intent.putExtra("title", dataBean.getEventName());
            intent.putExtra("event", dataBean);
            mActivity.startActivity(intent);
        } else if (dataBean.getJumpConfig() == 2) {

            // jumpConfig 2 sets the jump URL as app name and action code 0 on the helper's data,
            // registers the notice callbacks, then calls authorizeByWechat as the last step of the
            // chain.
            WechatHelper.getInstance().getData().setAppName(dataBean.getJumpUrl()).setActionCode(0).setWechatNotice(new ReceiveH5UrlNotice() {
                @Override
                public void hadCode(String code) {
                    // The authorization code from WeChat is passed on to getUnionIDByCode.
                    WechatHelper.getInstance().getUnionIDByCode(mActivity, code);
                }

                @Override
                public void toNext(H5URLResult h5URLResult) {
                    // Code 0 opens the returned redirect URL; any other code falls back to the
                    // bean's jump URL. Both open in WebViewActivity rather than the share page.
                    if (h5URLResult.getCode() == 0) {
                        jump(h5URLResult.getRedirect_url(), dataBean.getEventName());
                    } else {
                        jump(dataBean.getJumpUrl(), dataBean.getEventName());
                    }
                }
            }).upDateComplete().authorizeByWechat(mActivity);
        } else {
            jumpUrl = dataBean.getJumpUrl();
            Intent intent = new Intent(mActivity, ShareWebViewActivity.class);
            intent.putExtra("baseUrl", jumpUrl);
            intent.putExtra("title", dataBean.getEventName());
            intent.putExtra("event", dataBean);
            mActivity.startActivity(intent);
        }


    }

    private void jump(String href, String title) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("baseUrl", href);
        // A null or empty title becomes "", so the page always receives a string extra.
        intent.putExtra("title", TextUtils.isEmpty(title) ? "" : title);
        mActivity.startActivity(intent);
    }

    /**
     * 跳转内部展示的页面
     */
    private void jumpInnerUrl(IndexBannerBean.BannerListBean dataBean) {
        // internalModule 0 opens the activity list. 2 opens a health-info detail from a relative
        // CMS path plus the business id. Every other value opens an activity page for the business
        // id.
        if (dataBean.getInternalModule() == 0) {
            ActivityListActivity.toActivity(mActivity);
        } else if (dataBean.getInternalModule() == 2) {
            Intent detailsIntent = new Intent(mActivity, HealthInfoDetailsActivity.class);
            detailsIntent.putExtra("cmsInfoId", dataBean.getBusinessId());
            String baseUrl = "/static/static/cms/cms_info_detail.html?&id=";
            detailsIntent.putExtra("baseUrl", baseUrl + dataBean.getBusinessId());
            mActivity.startActivity(detailsIntent);
        } else {
            // Logged-in users with ifJoinTeam 1 go to the team detail page; everyone else goes to
            // the activity detail page.
            if (LoginEntry.Instance().isLogin() && dataBean.getIfJoinTeam() == 1) {
                WbhTeamDetailActivity.toActivity(mActivity, dataBean.getBusinessId(), true);
            } else {
                WbhActDetailActivity.toActivity(mActivity, dataBean.getBusinessId(), true);
            }
        }
    }

    private void jumpHealthInfoDetail(IndexBannerBean.BannerListBean item) {
        String id = item.getEventId();
        String detailUrl = item.getJumpUrl();
        String baseUrl = UrlConstants.URL_CmsSection_GetCmsBySection + "?&id=" + id;
        // Login is required only when ifAuthorize is 1 and the user is not logged in. Otherwise
        // the detail opens at once, with the CMS section URL as base and the item's jump URL as
        // detail URL.
        boolean needLogin = item.getIfAuthorize() == 1 ? !new LoginEntry().isLogin() : false;

        if (needLogin) {
            showTipDialog(id, baseUrl, detailUrl);
        } else {
            Intent detailsIntent = new Intent(getActivity(), HealthInfoDetailsActivity.class);
            detailsIntent.putExtra("cmsInfoId", id);
            detailsIntent.putExtra("baseUrl", baseUrl);
            detailsIntent.putExtra("detailUrl", detailUrl);
            startActivity(detailsIntent);
        }
    }

    /**
     * 登录提示弹框
     */
    public void showTipDialog(String id, String baseUrl, String detailUrl) {
        // The custom view is set on the window after show(), once the AlertDialog has installed
        // its own content, so the layout replaces it. setLayout then fixes the width at 800 px,
        // with the height wrapping the content.
        Dialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_health_info_to_login_dialog, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        TextView tvToLogin = (TextView) view.findViewById(R.id.tvToLogin);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses; no detail page is opened.
                mDialog.dismiss();


            }
        });

        tvToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                Intent intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                // Started for a result with REQ_INFO so onActivityResult can reopen the detail.
                // The transition slides the login screen in from the bottom with no exit animation
                // here.
                startActivityForResult(intent, REQ_INFO);
                getActivity().overridePendingTransition(R.anim.activity_buttom_open, 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled return from the login screen opens the detail. It uses the id and both
        // URLs stored in SharedPreferences under cmsInfoId, baseUrl and detailUrl.
        if (requestCode == REQ_INFO && resultCode == Activity.RESULT_CANCELED) {
            {//跳转详情页
                Intent detailsIntent = new Intent(getActivity(), HealthInfoDetailsActivity.class);
                detailsIntent.putExtra("cmsInfoId", sp.getString("cmsInfoId"));
                detailsIntent.putExtra("baseUrl", sp.getString("baseUrl"));
                detailsIntent.putExtra("detailUrl", sp.getString("detailUrl"));
                startActivity(detailsIntent);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears any pending or finished Glide load on the background so it is not delivered to a
        // view being torn down.
        Glide.with(this).clear(mIvBannerBg);
    }

    /**
     * Maps each card kind to the numeric event type sent with the banner. The first constructor
     * argument is a display name.
     */
    public enum BANNER_TYPE {


        TOPIC_CARD("话题卡", 4),
        INFORMATION_CARD("资讯卡", 3),
        CHALLENGE_CARD("挑战赛通用卡", 5),
        ACTIVITY_CARD("活动卡",2);

        private String name;
        private int index;

        BANNER_TYPE(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear search over the four constants; an unmatched type returns null.
         */
        public static BANNER_TYPE getType(int type) {
            for (BANNER_TYPE bType : values()) {
                if (bType.getIndex() == type) {
                    return bType;
                }
            }
            return null;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Changes the value on the constant itself, which every user of that constant shares for
         * the rest of the process.
         */
        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {

            // A null name reads as an empty string.
            return this.name == null ? "" : this.name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }



}
