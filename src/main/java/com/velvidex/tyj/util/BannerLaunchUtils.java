/*
 * Turns a tapped home banner into navigation. onBannerClick maps the position to a BannerType and
 * dispatches to one launcher per card type; each builds an intent or URL from the banner data and
 * starts a screen from the held activity. The activity is held weakly, and destroySelf drops the
 * reference so later clicks through onBannerClick are ignored. Where a target needs a signed-in
 * user, toLogin opens login for a result and saves the banner type and the banner as JSON in
 * shared preferences. An optional listener can take over the Wbh detail case.
 */
package com.velvidex.tyj.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.H5URLResult;
import com.velvidex.tyj.entry.HcOfficialEventDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.ep.wxapi.ReceiveH5UrlNotice;
import com.velvidex.tyj.ep.wxapi.WeChatAppletUtils;
import com.velvidex.tyj.ep.wxapi.WechatHelper;
import com.velvidex.tyj.ui.challenge.SetChallengeActivityV2;
import com.velvidex.tyj.ui.challenge.ShareWebViewActivity;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.index.banner.BannerType;
import com.velvidex.tyj.ui.interest.ActivityListActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhActDetailActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhTeamDetailActivity;
import com.velvidex.tyj.util.manager.UserManager;

import java.lang.ref.WeakReference;

public class BannerLaunchUtils {

    /**
     * Weak so a lingering helper does not keep a finished activity alive; null after destroySelf.
     */
    private WeakReference<Activity> mActivityWeakReference ;


    /**
     * Lets the host handle the last branch of internal jumps with the banner's business and event
     * ids, instead of this class opening a Wbh screen.
     */
    public interface onBannerClickListener {
        void onClickWbh(String businessId, String eventId);
    }

    private onBannerClickListener onBannerClickListener;

    public void setOnBannerClickListener(BannerLaunchUtils.onBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public BannerLaunchUtils( Activity activity) {
        this.mActivityWeakReference = new WeakReference<>(activity);
    }

    /**
     * The position picks the card type through BannerType.getType. Unknown types, a cleared
     * activity and types without a case here all do nothing.
     */
    public void onBannerClick(int position, IndexBannerBean.BannerListBean data) {
        BannerType bannerType = BannerType.getType(position);
        if (bannerType == null || !ifActivityIsActive())
            return;
        switch (bannerType) {
            case TOPIC_CARD://话题卡片
                bannerTopicCardLaunch(data);
                break;
            case INFORMATION_CARD://资讯卡片
                bannerInformationCardLaunch(data);
                break;
            case ACTIVITY_CARD://活动卡片
                bannerActivityCardLaunch(data);
                break;
            case CHALLENGE_CARD://挑战卡片
                bannerChallengeCardLaunch(data);
                break;
        }
    }

    private boolean ifActivityIsActive() {
        return mActivityWeakReference != null && mActivityWeakReference.get() != null;
    }


    /**
     * The topic page URL carries the H5 token, the event id as id and the topic type as
     * commentType.
     */
    private void bannerTopicCardLaunch(IndexBannerBean.BannerListBean data) {
        String url = UrlConstants.TOPIC_DETAILS
                + "?extoken=" + UserManager.Instance().getTokenToH5()
                + "&id=" + data.getEventId()
                + "&commentType=" + data.getTopicType();
        WebTopicAndDynamicActivity.start(mActivityWeakReference.get(), url);

    }

    /**
     * Both URLs use the configured info base plus /review; the detail URL also appends the
     * banner's relative detail path.
     */
    private void bannerInformationCardLaunch(IndexBannerBean.BannerListBean data) {
        Activity mActivity =  mActivityWeakReference.get();
        String cmsInfoId = data.getEventId();
        String detailUrl = data.getDetailUrl();
        Intent mIntent = new Intent(mActivity, HealthInfoDetailsActivity.class);
        mIntent.putExtra("cmsInfoId", cmsInfoId);
        mIntent.putExtra("baseUrl", EnvConfig.ENV.getAppConnect().getInfoUrl()+"/review");
        mIntent.putExtra("detailUrl", EnvConfig.ENV.getAppConnect().getInfoUrl()+"/review" + detailUrl);
        mActivity.startActivity(mIntent);
    }

    /**
     * Public, and unlike onBannerClick it does not check for a live activity itself. jumpType 1
     * means an outside URL; any other value uses internal routing.
     */
    public void bannerActivityCardLaunch(IndexBannerBean.BannerListBean data) {
        if(data.getJumpType() == 1){// 跳转外部
            jumpOutSideUrl(data);
        }else{// 跳转内部
            jumpInnerUrl(data);
        }
    }


    /**
     * A signed-in user gets the challenge setup with the event id and ruleType parsed as an int,
     * or 0 when ruleType is empty; non-numeric text makes Integer.valueOf throw. Others are sent
     * to login.
     */
    private void bannerChallengeCardLaunch(IndexBannerBean.BannerListBean data) {
        if (UserManager.Instance().isLogin()) {
            SetChallengeActivityV2.start(mActivityWeakReference.get(), data.getEventId(), true, Empty.check(data.getRuleType()) ? 0 : Integer.valueOf(data.getRuleType()));
        } else {
            toLogin(BannerType.CHALLENGE_CARD.getIndex(),data);
        }
    }

    /**
     * The jumpConfig value decides the route. With 0 the URL opens as is; with 1 the login token
     * is appended, or the user is sent to login. With 2, jumpUrl is used as a mini-program name
     * and the WeChat authorization flow runs instead. Any other value leaves url null, so nothing
     * opens.
     */
    private void jumpOutSideUrl(IndexBannerBean.BannerListBean data) {
        Activity mActivity =  mActivityWeakReference.get();
        String url = null;
        if (data.getJumpConfig() == 0) {
            url = data.getJumpUrl();
        } else if (data.getJumpConfig() == 1) {
            if (UserManager.Instance().isLogin()) {
                url = formatUrl( data.getJumpUrl(), LoginEntry.Instance().getToken());
            }else{
                toLogin(BannerType.ACTIVITY_CARD.getIndex(),data);
                return;
            }
        } else if (data.getJumpConfig() == 2) {//小程序跳转
            WechatHelper.getInstance()
                    .getData()
                    .setAppName(data.getJumpUrl())
                    .setActionCode(0)
                    .setWechatNotice(new ReceiveH5UrlNotice() {
                        @Override
                        public void hadCode(String code) {
                            // Passes the authorization code to the helper's union-id lookup, using
                            // the captured activity.
                            WechatHelper.getInstance().getUnionIDByCode(mActivity, code);
                        }

                        @Override
                        public void toNext(H5URLResult result) {
                            // Code 0 opens the returned redirect URL; any other code falls back to
                            // the banner's own jumpUrl in a plain web view.
                            if (result.getCode() == 0) {
                                jump(mActivity, result.getRedirect_url(), data.getEventName());
                            } else {
                                jump(mActivity, data.getJumpUrl(), data.getEventName());
                            }
                        }
                    })
                    .upDateComplete()
                    .authorizeByWechat(mActivity);
            return;
        }
        // Opens the share web view with the URL, the event name as title and the banner converted
        // to an event DTO.
        if (!TextUtils.isEmpty(url)) {
            Intent mIntent = new Intent(mActivity, ShareWebViewActivity.class);
            mIntent.putExtra("baseUrl", url);
            mIntent.putExtra("title", data.getEventName());
            mIntent.putExtra("event", BannerListBean2HcOfficialEventDTO(data));
            mActivity.startActivity(mIntent);
        }
    }

    /**
     * internalModule 0 opens the activity list, and 2 opens an info detail page by business id
     * with a relative base URL. Other modules are routed by jumpUrl: a microapp activity link
     * opens the WeChat applet for signed-in users, and anything else is treated as a Wbh activity.
     */
    private void jumpInnerUrl(IndexBannerBean.BannerListBean data) {
        Activity mActivity =  mActivityWeakReference.get();
        if (data.getInternalModule() == 0) {//活动列表
            ActivityListActivity.toActivity(mActivity);
        } else if (data.getInternalModule() == 2) {//资讯详情
            Intent intent = new Intent(mActivity, HealthInfoDetailsActivity.class);
            intent.putExtra("cmsInfoId", data.getBusinessId());
            intent.putExtra("baseUrl", "/static/static/cms/cms_info_detail.html?&id=" + data.getBusinessId());
            mActivity.startActivity(intent);
        } else if (data.getJumpUrl() != null && data.getJumpUrl().contains("microapp://heli/activity")) {//拉起微信小程序活动页
            if (UserManager.Instance().isLogin()) {
                WeChatAppletUtils.getInstance().pullUpTheApplet(mActivityWeakReference.get(), "pages/activity/activity");
            }else{
                toLogin(BannerType.ACTIVITY_CARD.getIndex(),data);
            }
        } else {//跳转Wbh活动详情页面
            if (onBannerClickListener != null) {
                onBannerClickListener.onClickWbh(data.getBusinessId(), data.getEventId());
            } else {
                // With no listener set, a signed-in user who has joined a team sees the team
                // detail; everyone else sees the activity detail.
                if (LoginEntry.Instance().isLogin() && data.getIfJoinTeam() == 1) {
                    WbhTeamDetailActivity.toActivity(mActivity, data.getBusinessId(), true);
                } else {
                    WbhActDetailActivity.toActivity(mActivity, data.getBusinessId(), true);
                }
            }
        }
    }

    /**
     * Opens login with request code 1 and a bottom-open animation. It then stores the pending
     * click for whoever reads sp_resume_banner_type and sp_resume_operating: the BannerType index
     * and the banner serialized with Gson. It does nothing once the activity is gone.
     */
    private void toLogin(int bannerType,IndexBannerBean.BannerListBean data) {
        if (ifActivityIsActive()) {
            Intent intent = new Intent(mActivityWeakReference.get(), LoginAndRegisterActivity.class);
            intent.putExtra("key_to_home", true);
            mActivityWeakReference.get().startActivityForResult(intent, 1);
            mActivityWeakReference.get().overridePendingTransition(R.anim.activity_buttom_open, 0);
            new SharedPreferencesUtil(mActivityWeakReference.get()).saveInt("sp_resume_banner_type",bannerType);
            new SharedPreferencesUtil(mActivityWeakReference.get()).saveString("sp_resume_operating",new Gson().toJson(data));
        }
    }


    /**
     * A null or empty title is sent as an empty string.
     */
    private void jump(Activity activity, String url, String title) {
        Intent mIntent = new Intent(activity, WebViewActivity.class);
        mIntent.putExtra("baseUrl", url);
        mIntent.putExtra("title", TextUtils.isEmpty(title) ? "" : title);
        activity.startActivity(mIntent);
    }

    /**
     * Copies the banner field by field into the event passed to the share page; ruleType is parsed
     * only when non-empty and otherwise keeps the DTO's default.
     */
    private HcOfficialEventDTO BannerListBean2HcOfficialEventDTO(IndexBannerBean.BannerListBean data) {
        HcOfficialEventDTO officialEventDTO = new HcOfficialEventDTO();
        officialEventDTO.setActivityStatus(data.getActivityStatus());
        officialEventDTO.setBusinessId(data.getBusinessId());
        officialEventDTO.setCircleShare(data.getCircleShare());
        officialEventDTO.setContractGold(data.getContractGold());
        officialEventDTO.setCoverPhoto(data.getCoverPhoto());
        officialEventDTO.setEndTime(data.getEndTime());
        officialEventDTO.setEventId(data.getEventId());
        officialEventDTO.setEventName(data.getEventName());
        officialEventDTO.setEventType(data.getEventType());
        officialEventDTO.setFriendShare(data.getFriendShare());
        officialEventDTO.setId(data.getId());
        officialEventDTO.setIfJoinTeam(data.getIfJoinTeam());
        officialEventDTO.setIfNeedContractGold(data.getIfNeedContractGold());
        officialEventDTO.setInternalModule(data.getInternalModule());
        officialEventDTO.setJumpConfig(data.getJumpConfig());
        officialEventDTO.setJumpType(data.getJumpType());
        officialEventDTO.setJumpUrl(data.getJumpUrl());
        officialEventDTO.setMemberNum(data.getMemberNum());
        officialEventDTO.setStartTime(data.getStartTime());
        if(!Empty.check(data.getRuleType())){
            officialEventDTO.setRuleType(Integer.valueOf(data.getRuleType()));
        }
        officialEventDTO.setOfficialTheme(data.getOfficialTheme());
        return officialEventDTO;
    }


    /**
     * Adds the token as a query parameter, joining with & when the URL already has a query, e.g.
     * p?a=1 becomes p?a=1&token=T and p becomes p?token=T. The token is not URL-encoded, and an
     * empty url is returned unchanged.
     */
    private String formatUrl(String url, String token) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&token=" + token;
            } else {
                url = url + "?token=" + token;
            }
        }
        return url;
    }

    /**
     * After this, ifActivityIsActive is false, so onBannerClick and toLogin stop doing anything.
     */
    public void destroySelf(){
        if(mActivityWeakReference!=null){
            mActivityWeakReference =null;
        }
    }
}
