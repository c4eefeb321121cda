/*
 * Binds a RecyclerView of recommended users and, when a special activity is open, shows that
 * activity in place of the last row. refreshData replaces the list contents. When there are fewer
 * than five users, it appends a blank item to hold the activity row. Each user row shows the
 * follow state on its follow button. A tap on an unfollowed user's button goes to the registered
 * listener, and concernRefreshDatas writes back the new follow state afterwards. Tapping a user
 * row opens that user's home page in a web view and records an analytics event.
 */
package com.velvidex.tyj.ui.main.find;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.BaseRecyclerAdapter;
import com.velvidex.tyj.adapter.BaseRecyclerHolder;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.find.HightQualityUserInfo;
import com.velvidex.tyj.entry.find.SpecialActivityInfo;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.LoginUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.UserHeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class HighQualityUserAdapter extends BaseRecyclerAdapter<HightQualityUserInfo> {

    private Context mContext;
    private List<HightQualityUserInfo> mInfoEntries;
    private SpecialActivityInfo mActivityInfo;
    private OnChildClickLisetener mOnChildClickLisetener;

    public HighQualityUserAdapter(Context context, List<HightQualityUserInfo> datas) {
        this(context, datas, R.layout.item_high_quality_user);
    }

    public HighQualityUserAdapter(Context context, List<HightQualityUserInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
        mInfoEntries = datas;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, final HightQualityUserInfo item, final int position, boolean isScrolling) {
        UserHeaderView userHeaderView = (UserHeaderView) holder.getView(R.id.ihqu_UserHeaderView);
        View applyRecommend = holder.getView(R.id.ihqu_applyRecommend);
        final TextView concern = (TextView) holder.getView(R.id.ihqu_tvConcern);
        // Visibility is reset on every bind because a recycled holder may last have shown the
        // activity row, which hides the avatar and follow button.
        applyRecommend.setVisibility(View.GONE);
        concern.setVisibility(View.VISIBLE);
        userHeaderView.setVisibility(View.VISIBLE);
        // The last position becomes the activity row whenever activity info is set and its open
        // flag isn't -1, whether or not that last item is the blank placeholder.
        if (position == mInfoEntries.size() - 1 && mActivityInfo != null && mActivityInfo.getIfOpen() != -1) {// 处理活动条目
            userHeaderView.setVisibility(View.GONE);
            concern.setVisibility(View.INVISIBLE);
            applyRecommend.setVisibility(View.VISIBLE);
            holder.setText(R.id.ihqu_tvName, "" + mActivityInfo.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who aren't logged in are sent to login with request code 9, and the
                    // web page isn't opened.
                    if (!LoginEntry.Instance().isLogin()) {
                        LoginUtil.toLoginRxBusBack((Activity) v.getContext(), 9);
                        return;
                    }
                    WebViewActivity.start(v.getContext(), mActivityInfo.getUrl());
                }
            });
        } else {
            holder.setText(R.id.ihqu_tvName, "" + item.getNickname());
            userHeaderView.bindData(item.getPhoto(), item.getIfKol());
            // Any value other than 0 or 2 shows the green follow style, which includes -1.
            if (item.getIfConcern() == 0) {// 已关注
                concern.setTextColor(concern.getResources().getColor(R.color.setting_value_color));
                concern.setBackgroundResource(R.drawable.corner_a1a9b4_wrap_content);
                concern.setText("已关注");
            } else if (item.getIfConcern() == 2) {// 互关注
                concern.setTextColor(concern.getResources().getColor(R.color.setting_value_color));
                concern.setBackgroundResource(R.drawable.corner_a1a9b4_wrap_content);
                concern.setText("互关注");
            } else {
                concern.setTextColor(concern.getResources().getColor(R.color.base_primary));
                concern.setBackgroundResource(R.drawable.corner_18c8a1_wrap_content);
                concern.setText("关注");
            }
        }
        concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an unfollowed user (-1) triggers the callback; followed or mutual users do
                // nothing on tap, and nothing happens either when no listener is set.
                if (item.getIfConcern() == -1) {// 未关注时才去关注
                    if (mOnChildClickLisetener != null) {
                        mOnChildClickLisetener.onConcernClick(position, item);
                    }
                }
            }
        });
    }

    @Override
    protected void onItemViewClick(int position, HightQualityUserInfo data) {
        super.onItemViewClick(position, data);
        Logger.i("walke: "," HighQualityUserAdapter: " + " onItemViewClick:-------> position=" + position);
        toUserDetail(data);
    }

    /**
     * 进入用户主页
     */
    private void toUserDetail(HightQualityUserInfo entry) {
        String userId = entry.getId();
        // The home URL carries the token for the web page and the user id as query parameters.
        String userHomeUrl = UrlConstants.USER_HOME + "?extoken=" + UserManager.Instance().getTokenToH5() + "&userid=" + userId;
        Logger.i("walke: "," HighQualityUserAdapter: " + " toUserDetail:-------> userid=" + userId);
        WebViewActivity.start(mContext, userHomeUrl);
                                      /*====== 友盟统计 =======*/
        String eventId = "DiscoverRecommentPage_ClickRecommentPerson";
        Logger.i("walke: ", "友盟--32 打卡分享页分享给微信好友 " + eventId);
        // The event map starts from the shared base map and adds the user's id and nickname; the
        // "" + prefix turns a null value into the text "null".
        HashMap<String, String> eventValue = YouMengEventUtil.getEventBaseMap();
        eventValue.put("User_ID", "" + userId);
        eventValue.put("User_Name", "" + entry.getNickname());
        MobclickAgent.onEvent(mContext, eventId, eventValue);
    }

    /**
     * 关注操作刷新列表 本地刷新
     */
    public void concernRefreshDatas(HightQualityUserInfo info, int position) {
        if (info == null) {
            return;
        }
        // Every entry with the same id is updated, but only the given position is redrawn. A call
        // with a null info does nothing.
        for (HightQualityUserInfo infoTmp : mInfoEntries) {
            if (info.getId().equals(infoTmp.getId())) {// 包括取关注
                infoTmp.setIfConcern(info.getIfConcern());
            }
        }
        notifyItemChanged(position);
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<HightQualityUserInfo> datas, SpecialActivityInfo activityInfo) {
        // The list is replaced only when Empty.check doesn't flag datas; otherwise the current
        // rows stay, though the activity info below may still change.
        if (!Empty.check(datas) && mInfoEntries != null) {
            mInfoEntries.clear();
            // For example, three users and an open activity give four rows, and the last row shows
            // the activity; the blank item is added to the caller's own list.
            if (datas.size() < 5 && activityInfo != null && activityInfo.getIfOpen() != -1) {
                datas.add(new HightQualityUserInfo());
            }
            mInfoEntries.addAll(datas);
        }
        // A null activityInfo keeps the one from an earlier refresh, so the activity row can
        // persist across refreshes.
        if (activityInfo != null) {
            mActivityInfo = activityInfo;
        }
        notifyDataSetChanged();
    }

    /**
     * 关注接口
     */
    public interface OnChildClickLisetener {
        public void onConcernClick(int position, HightQualityUserInfo info);
    }

    public void setOnChildClickLisetener(OnChildClickLisetener onChildClickLisetener) {
        mOnChildClickLisetener = onChildClickLisetener;
    }

}
