/*
 * Shows a two-player step challenge, in which both players race toward one shared step target, and
 * lets the viewer use a speed-shoes tool. onStart calls initData on every visit. initData posts
 * the user's steps first when logged in, and otherwise loads the challenge detail directly. The
 * overridden bindDataView reads the inherited mResult and mChallengeStatus. It shows either a
 * not-started panel with the two players' avatars, or a started/ended panel with totals, progress
 * bars and a list of records. Pull-to-refresh repeats the same load, and refreshComplete ends its
 * animation. The shoes icon opens a popup whose button either uses the tool through a network
 * request and reloads, or opens the share screen.
 */
package com.velvidex.tyj.ui.challenge.pk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengePersonalPKStepListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UseToolResult;
import com.velvidex.tyj.ui.challenge.BaseChallengeDetailPKActivity;
import com.velvidex.tyj.ui.challenge.ChallengeShareActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * The fields with suffix 2 belong to the started/ended panel, and the unsuffixed ones belong to
 * the not-started panel. Both sets are filled once in initView and reused on every bind.
 */
public class PersonalPKStepAllGoalsActivity extends BaseChallengeDetailPKActivity implements View.OnClickListener {
    private ProgressBar mpkMasterProgressBar, mpkUserProgressBar;
    private CircleImageView mpkMasterPhoto;
    private TextView mpkMasterNickname;
    private CircleImageView mpkUserPhoto;
    private TextView mpkUserNickname;
    private LinearLayout mnotStartLL;
    private RecyclerView mRecyclerView;
    private LinearLayout mstartOrEndLL;
    private ChallengePersonalPKStepListAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;
    private ImageView mivShoes;
    private CircleImageView mpkMasterPhoto2;
    private TextView mpkMasterNickname2;
    private TextView mpkMasterStep;
    private CircleImageView mpkUserPhoto2;
    private TextView mpkUserNickname2;
    private TextView mpkUserStep;
    private TextView mpkMasterAllStep;
    private TextView mpkUserAllStep;
    private TextView mtargetStep;
    private TextView mpkMasterPhotoExit;
    private TextView mpkUserPhotoExit;
    private TextView mtargetStepText;
    private NestedScrollView scrollView;
    /**
     * The popup is created lazily on first tap and kept for reuse. It is dismissed in onDestroy.
     */
    private PopupWindow shoesUseWindow;
    private View ivKolMaster2, ivKolUser2 ,ivKolMaster1, ivKolUser1;

    /**
     * All three start overloads put the challenge id under the same "challengeId" extra key. They
     * differ only in the optional extras they add.
     */
    public static void start(Context context, String challengeId) {
        Intent intent = new Intent(context, PersonalPKStepAllGoalsActivity.class);
        intent.putExtra("challengeId", challengeId);
        context.startActivity(intent);
    }

    /**
     * The invite flag and inviter id are passed as strings under "isInvite" and "inviteUserId".
     * Any reader of these extras must use the same keys.
     */
    public static void start(Context context, String challengeId, String isInvite, String inviteUserId) {
        Intent intent = new Intent(context, PersonalPKStepAllGoalsActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isInvite", isInvite);
        intent.putExtra("inviteUserId", inviteUserId);
        context.startActivity(intent);
    }

    /**
     * The flag is stored as a boolean extra under "isLaunchFromCreate", unlike the string extras
     * of the invite overload.
     */
    public static void start(Context context, String challengeId, boolean isLaunchFromCreate) {
        Intent intent = new Intent(context, PersonalPKStepAllGoalsActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isLaunchFromCreate", isLaunchFromCreate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_personal_pk_step_allgoals);
        initView();
    }

    @Override
    public void onDestroy() {
        // Dismissing a popup that is still showing before the window goes away prevents Android
        // from reporting a leaked window.
        hideShoesUseWindow();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart instead of onCreate refetches the data each time the screen becomes
        // visible again. For example, returning from the share screen or a user profile shows
        // fresh totals.
        initData();
    }

    @Override
    public void initData() {
        // The progress dialog appears only on the first load. Later onStart reloads update quietly
        // because isFirstLoad is cleared here.
        if (isFirstLoad) {
            showProgressDialog(null);
            isFirstLoad = false;
        }
        // The same login branch is repeated in the pull-to-refresh listener in initView, so both
        // places must change together.
        if (LoginEntry.Instance().isLogin()) {
            postStep();
        } else {
            loadDetailFromNet(true);
        }
    }

    @Override
    public void bindDataView() {
        super.bindDataView();
        // This first visibility choice can be overridden further down. The icon is hidden once the
        // member status is not 0, the challenge status is 2, or the viewer is an audience member.
        if (mResult.getIfToolConfig() == 1) {
            mivShoes.setVisibility(View.VISIBLE);
        } else {
            mivShoes.setVisibility(View.GONE);
        }
        // Status 0 shows the pre-start layout. Any other status shows the progress layout, and
        // status 2 additionally switches the labels to points and completion wording.
        if (mChallengeStatus == 0) {
            mnotStartLL.setVisibility(View.VISIBLE);
            mstartOrEndLL.setVisibility(View.GONE);
            String masterPicUrl = mResult.getChallengeInfo().getPkMasterPhoto();
            ivKolMaster1.setVisibility(mResult.getChallengeInfo().getPkMasterIfKol() == 1 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(masterPicUrl)) {
                GlideImageLoader.displayInternetImage(this, masterPicUrl, mpkMasterPhoto);
            } else {
                mpkMasterPhoto.setImageResource(R.mipmap.img_head);
            }
            String pkMasterNickname = mResult.getChallengeInfo().getPkMasterNickname();
            // Names longer than 7 characters are cut to their first 7 plus "...". A 9-character
            // name therefore shows as 10 characters. The isEmpty check also guards against a null
            // nickname before length is read.
            if (!TextUtils.isEmpty(pkMasterNickname) && pkMasterNickname.length() > 7) {
                pkMasterNickname = pkMasterNickname.substring(0, 7) + "...";
            }
            mpkMasterNickname.setText(pkMasterNickname);
            String pkUserNickname = mResult.getChallengeInfo().getPkUserNickname();
            if (!TextUtils.isEmpty(pkUserNickname) && pkUserNickname.length() > 7) {
                pkUserNickname = pkUserNickname.substring(0, 7) + "...";
            }
            // An empty opponent nickname means nobody has joined yet, so a waiting-to-join
            // placeholder is shown instead of a blank.
            mpkUserNickname.setText(TextUtils.isEmpty(pkUserNickname) ? "等待加入..." : pkUserNickname);
            String pkUserPic = mResult.getChallengeInfo().getPkUserPhoto();
            ivKolUser1.setVisibility(mResult.getChallengeInfo().getPkUserIfKol() == 1 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(pkUserPic)) {
                GlideImageLoader.displayInternetImage(this, pkUserPic, mpkUserPhoto);
            } else {
                // With no photo, the opponent slot shows the nobody icon if no one has joined. If
                // someone has joined, it shows the ordinary default head.
                if (TextUtils.isEmpty(pkUserNickname)) {
                    mpkUserPhoto.setImageResource(R.mipmap.ico_nobody_headimage);
                } else {
                    mpkUserPhoto.setImageResource(R.mipmap.img_head);
                }
            }
        } else {
            mnotStartLL.setVisibility(View.GONE);
            mstartOrEndLL.setVisibility(View.VISIBLE);
            String masterPicUrl = mResult.getChallengeInfo().getPkMasterPhoto();
            ivKolMaster2.setVisibility(mResult.getChallengeInfo().getPkMasterIfKol() == 1 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(masterPicUrl)) {
                GlideImageLoader.displayInternetImage(this, masterPicUrl, mpkMasterPhoto2);
            } else {
                mpkMasterPhoto2.setImageResource(R.mipmap.img_head);
            }
            String pkMasterNickname = mResult.getChallengeInfo().getPkMasterNickname();
            if (!TextUtils.isEmpty(pkMasterNickname) && pkMasterNickname.length() > 7) {
                pkMasterNickname = pkMasterNickname.substring(0, 7) + "...";
            }
            mpkMasterNickname2.setText(pkMasterNickname);
            mpkMasterStep.setText("今日:" + mResult.getTodayStep() + "步");
            mpkMasterAllStep.setText(mResult.getTotalStep() + "");
            // Both bars share the challenge target as their maximum. The primary progress is the
            // total minus the speed steps, and the secondary progress is the full total. For
            // example, target 10000, total 6000 and speed 1000 give primary 5000 and secondary
            // 6000, so the 1000-step speed segment is drawn between the two.
            mpkMasterProgressBar.setMax(mResult.getChallengeInfo().getTargetStep());
            mpkMasterProgressBar.setProgress(mResult.getTotalStep() - mResult.getSpeedStep());
            mpkMasterProgressBar.setSecondaryProgress(mResult.getTotalStep());
            // A master status of 1 reveals the exit label over the master's photo. The opponent's
            // exit label below follows the same rule with the opponent's member status.
            if (mResult.getMasterStatus() == 1) {
                mpkMasterPhotoExit.setVisibility(View.VISIBLE);
            }

            String pkUserPic = mResult.getChallengeInfo().getPkUserPhoto();
            ivKolUser2.setVisibility(mResult.getChallengeInfo().getPkUserIfKol() == 1 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(pkUserPic)) {
                GlideImageLoader.displayInternetImage(this, pkUserPic, mpkUserPhoto2);
            } else {
                mpkUserPhoto2.setImageResource(R.mipmap.img_head);
            }
            String pkUserNickname = mResult.getChallengeInfo().getPkUserNickname();
            if (!TextUtils.isEmpty(pkUserNickname) && pkUserNickname.length() > 7) {
                pkUserNickname = pkUserNickname.substring(0, 7) + "...";
            }
            mpkUserNickname2.setText(TextUtils.isEmpty(pkUserNickname) ? "" : pkUserNickname);
            mpkUserStep.setText("今日:" + mResult.getPkTodayStep() + "步");
            mpkUserAllStep.setText(mResult.getPkTotalStep() + "");
            // The opponent's bar uses the same formula with the pk-prefixed totals. For example,
            // target 8000, pk total 3000 and pk speed 500 give primary 2500 and secondary 3000.
            mpkUserProgressBar.setMax(mResult.getChallengeInfo().getTargetStep());
            mpkUserProgressBar.setProgress(mResult.getPkTotalStep() - mResult.getPkSpeedStep());
            mpkUserProgressBar.setSecondaryProgress(mResult.getPkTotalStep());
            if (mResult.getPkMemberStatus() == 1) {
                mpkUserPhotoExit.setVisibility(View.VISIBLE);
            }

            mtargetStep.setText(mResult.getChallengeInfo().getTargetStep() + "");
            // The icon image only reflects whether the tool can be used now. Whether the icon is
            // visible at all is decided separately above and below.
            if (checkToolEnable()) {
                mivShoes.setImageResource(com.velvidex.tyj.R.mipmap.match_ico_speedshoe);
            } else {
                mivShoes.setImageResource(com.velvidex.tyj.R.mipmap.ico_jiasuxie_unactive);
            }
            // In status 2 the "today" labels are reused for earned points. They are hidden
            // entirely when the gold pool is 0, and shown again otherwise, because an earlier bind
            // may have hidden them.
            if (mChallengeStatus == 2) {
                if (mResult.getChallengeInfo().getGoldPool() == 0) {
                    mpkMasterStep.setVisibility(View.GONE);
                    mpkUserStep.setVisibility(View.GONE);
                } else {
                    mpkMasterStep.setVisibility(View.VISIBLE);
                    mpkUserStep.setVisibility(View.VISIBLE);
                    mpkMasterStep.setText("获得积分：" + mResult.getRewardPoint());
                    mpkUserStep.setText("获得积分：" + mResult.getPkRewardPoint());
                }
                mtargetStepText.setText("（完成进度）");
            }
            // A new adapter is built on every bind of the started layout, so the list always
            // reflects the latest mResult. In the not-started branch, mAdapter keeps whatever
            // value an earlier bind left, or null.
            mAdapter = new ChallengePersonalPKStepListAdapter(this, mResult);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setItemClickListener(new ChallengePersonalPKStepListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int pos) {

                }
            });
            // This check runs after the image choice above. A member status other than 0, or a
            // challenge status of 2, hides the icon even if the tool is configured.
            if (mResult.getMemberStatus() != 0 || mResult.getChallengeInfo().getChallengeStatus() == 2) {
                mivShoes.setVisibility(View.GONE);
            }
        }
        // The vertical line beside the list only makes sense when there is at least one item. This
        // check covers a null adapter and an empty one alike.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            f(R.id.verticalLine).setVisibility(View.VISIBLE);
        } else {
            f(R.id.verticalLine).setVisibility(View.GONE);
        }
        // Audience viewers never see the shoes icon. This check comes last, so it overrides every
        // earlier visibility decision.
        if (checkAudience()) {
            mivShoes.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind. Each one reads mResult only when tapped, so it
        // opens the profile from the latest loaded data. Photos and nicknames in both panels map
        // to the same two user ids.
        mpkMasterPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });
        mpkMasterPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });
        mpkMasterNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });
        mpkMasterNickname2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserNickname2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });
    }

    @Override
    protected void refreshComplete() {
        // The pull-to-refresh header stays in its loading state until this is called. It is
        // invoked through the refreshComplete hook.
        refreshLayout.finishRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        mpkMasterProgressBar = (ProgressBar) f(R.id.pkMasterProgressBar);
        mpkUserProgressBar = (ProgressBar) f(R.id.pkUserProgressBar);
        mpkMasterPhoto = (CircleImageView) f(R.id.pkMasterPhoto);
        mpkMasterNickname = (TextView) f(R.id.pkMasterNickname);
        mpkUserPhoto = (CircleImageView) f(R.id.pkUserPhoto);
        mpkUserNickname = (TextView) f(R.id.pkUserNickname);
        mnotStartLL = (LinearLayout) f(R.id.notStartLL);
        mRecyclerView = (RecyclerView) f(R.id.recyclerView);
        mstartOrEndLL = (LinearLayout) f(R.id.startOrEndLL);
        refreshLayout = (SmartRefreshLayout) f(R.id.refreshLayout);
        scrollView = (NestedScrollView) f(R.id.scrollview);
        // Each scroll change passes the new and previous vertical offsets to the title-bar
        // handler, so the bar can react to the scroll position.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                titleBarChalenge(scrollY, oldScrollY);
            }
        });

        mivShoes = (ImageView) f(R.id.iv_shoes);
        mpkMasterPhoto2 = (CircleImageView) f(R.id.pkMasterPhoto2);
        mpkMasterNickname2 = (TextView) f(R.id.pkMasterNickname2);
        mpkMasterStep = (TextView) f(R.id.pkMasterStep);
        mpkUserPhoto2 = (CircleImageView) f(R.id.pkUserPhoto2);
        mpkUserNickname2 = (TextView) f(R.id.pkUserNickname2);
        mpkUserStep = (TextView) f(R.id.pkUserStep);
        mpkMasterAllStep = (TextView) f(R.id.pkMasterAllStep);
        mpkUserAllStep = (TextView) f(R.id.pkUserAllStep);
        mtargetStep = (TextView) f(R.id.targetStep);
        mpkMasterPhotoExit = (TextView) f(R.id.pkMasterPhotoExit);
        mpkUserPhotoExit = (TextView) f(R.id.pkUserPhotoExit);
        mtargetStepText = (TextView) f(R.id.targetStepText);
        // Only the shoes icon routes through this activity's onClick. The avatar and nickname
        // listeners are attached separately in bindDataView.
        mivShoes.setOnClickListener(this);

        ivKolMaster2 = f(R.id.acppsa_ivKolMaster2);
        ivKolUser2 = f(R.id.acppsa_ivKolUser2);
        ivKolMaster1 = f(R.id.acppsa_ivKolMaster1);
        ivKolUser1 = f(R.id.acppsa_ivKolUser1);

        // Not focusable and without nested scrolling, the list lets the outer NestedScrollView
        // scroll the whole page as one. This keeps the list from taking focus and jumping the page
        // to itself when its data loads.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that adapter content changes don't alter its own
        // dimensions. Auto-measure on the layout manager lets it report its full height inside the
        // scroll view.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (LoginEntry.Instance().isLogin()) {
                    postStep();
                } else {
                    loadDetailFromNet(true);
                }
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // The title bar is hidden while the refresh header is pulled out by any amount. It
                // is shown again only when the offset returns exactly to 0.
                if (offset != 0) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Posting the scroll runs it after the first layout pass. The page then opens at the top
        // rather than wherever child layout left it.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shoes:
                showShoesUseWindow();
                break;
        }
    }

    private void showShoesUseWindow() {
        // The window is 165dp wide and wraps its height. Tapping outside dismisses it. Only the
        // window object is reused, since its content is reinflated below on every show.
        if (shoesUseWindow == null) {
            shoesUseWindow = new PopupWindow(MethodCommon.dip2px(this, 165), WindowManager.LayoutParams.WRAP_CONTENT);
            shoesUseWindow.setOutsideTouchable(true);
        }
        // Inflating fresh content on each show means the counts and button state always come from
        // the current mResult.
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_pk_use_shoes, null);
        shoesUseWindow.setContentView(contentView);
        TextView tv_text = contentView.findViewById(R.id.tv_text);
        TextView tv_remainTool = contentView.findViewById(R.id.tv_remainTool);
        TextView tv_getLike = contentView.findViewById(R.id.tv_getLike);
        Button btn_use = contentView.findViewById(R.id.btn_use);

        SpannableString text = new SpannableString("加速鞋: 使用后随机增加\n当日10%～20%的步数");
        tv_text.setText(text);

        // The colour span runs from just after the full-width colon to just before the slash, so
        // only the first number is highlighted. In the text with counts 2 and 3, the colon sits at
        // index 6 and the slash at index 8, so the span covers index 7, which holds "2". The
        // format strings and the indexOf characters must keep matching.
        String remainTool = String.format("剩余的道具数：%d/%d", mResult.getSurplusNum(), mResult.getTotalNum());
        SpannableString spannableString = new SpannableString(remainTool);
        //字体颜色
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFE778"));
        //设置span
        spannableString.setSpan(span, remainTool.indexOf("：") + 1, remainTool.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_remainTool.setText(spannableString);

        // The same span rule highlights the likes already received. The fulfil count after the
        // slash keeps the default colour.
        String getLike = String.format("已收获的赞：%d/%d", mResult.getLikePoint(), mResult.getFulfilNum());
        SpannableString spannableString2 = new SpannableString(getLike);
        //字体颜色
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FFE778"));
        //设置span
        spannableString2.setSpan(span2, getLike.indexOf("：") + 1, getLike.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_getLike.setText(spannableString2);

        btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button performs the tool use when the tool is usable. Otherwise it opens the
                // share screen, which is the path for obtaining the tool. In both cases the popup
                // then closes.
                if (checkToolEnable()) {
                    useShoes();
                } else {
                    ChallengeShareActivity.start(PersonalPKStepAllGoalsActivity.this, mResult);
                }
                hideShoesUseWindow();
            }
        });
        // There are three button states. A usable tool leaves the label from the layout. A tool
        // not yet obtained relabels the button as get-tool and keeps it enabled. Any other status
        // disables it and labels it as used.
        if (checkToolEnable()) {
            btn_use.setEnabled(true);
        } else {
            if (getToolStatus() == TOOL_STATUS_NOTGET) {
                btn_use.setEnabled(true);
                btn_use.setText("获取道具");
            } else {
                btn_use.setEnabled(false);
                btn_use.setText("已使用");
            }
        }
        // The negative offsets shift the popup 18dp left and 185dp up from the drop-down position,
        // so it appears over the icon instead of below it.
        shoesUseWindow.showAsDropDown(mivShoes, -MethodCommon.dip2px(this, 18), -MethodCommon.dip2px(this, 185));
    }

    private void hideShoesUseWindow() {
        // This is called from both onDestroy and the button handler. The null and isShowing checks
        // let it run before the popup was ever created, or after it has already closed.
        if (shoesUseWindow != null && shoesUseWindow.isShowing()) {
            shoesUseWindow.dismiss();
        }
    }

    private void useShoes() {
        showProgressDialog(null);
        // The request carries the tool id and the challenge id from the current mResult, so a
        // detail load must have completed first.
        String params = RequestData.useSpeedShoes(mResult.getTool().getId(), mResult.getChallengeInfo().getId());
        RequestPost requestPost = new RequestPost(this, UrlConstants.URL_USE_SPEECH_SHOES, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                UseToolResult result = JSONUtil.parseToJavaBean(response, UseToolResult.class);
                // A result of 0 means the tool was applied. The dialog is shown again because the
                // detail reload that follows refreshes the step totals. Any other result shows the
                // server's description as a toast.
                if (result.getResult() == 0) {
                    showProgressDialog(null);
                    loadDetailFromNet(true);
                    showShortToast("已使用道具");
                } else {
                    showShortToast(result.getDescription());
                }
            }

            @Override
            public void onError(String errorResponse) {
                hideProgressDialog();
            }
        });
    }
}
