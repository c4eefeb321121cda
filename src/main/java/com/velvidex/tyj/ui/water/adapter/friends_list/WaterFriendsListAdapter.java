/*
 * Shows a friend list in which each row reports the friend's plan and clock-in state and has one
 * button to recommend a cup or send a drink reminder. When the list is empty, a single placeholder
 * row is shown instead. Callers replace the rows with updateDate or append to them with addDate. A
 * button tap checks the bean's flags and then toasts, opens showSendTypeDialog, or calls
 * postRemind directly. postRemind sends the request through the context cast to BaseActivity, and
 * on success it updates the bean's flags in place, so the next tap on that row takes a different
 * branch.
 */
package com.velvidex.tyj.ui.water.adapter.friends_list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.WaterRemindBean;
import com.velvidex.tyj.entry.water.WaterFriendResult;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 好友列表
 */
public class WaterFriendsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inflates rows, reads colors and strings, and shows toasts; it is also cast to BaseActivity
     * for requests, dialog transformers and opening the user page.
     */
    private Context mContext;
    private static final int LIST_TAG = 1;

    private static final int EMPTY_TAG = 0;
    /**
     * Owned by the adapter: callers' elements are added here, but the beans are shared objects
     * whose flags postRemind changes in place.
     */
    private List<WaterFriendResult.WaterFiendBean> mFriendsList = new ArrayList<>();

    public WaterFriendsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 重新赋值
     *
     * @param data 当前列表
     */
    public void updateDate(List<WaterFriendResult.WaterFiendBean> data) {
        // Clearing first makes this a full replace, and an empty argument brings back the
        // placeholder row.
        mFriendsList.clear();
        mFriendsList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param data 追加的数据
     */
    public void addDate(List<WaterFriendResult.WaterFiendBean> data) {
        // Appending to an empty list swaps the placeholder for real rows, since the count goes
        // from 1 to the list size; the full notify covers that switch.
        mFriendsList.addAll(data);
        notifyDataSetChanged();
    }

    public static class EmptyFriendsHolder extends RecyclerView.ViewHolder {
        public EmptyFriendsHolder(View itemView) {
            super(itemView);
        }
    }

    public static class WaterFriendsListHolder extends RecyclerView.ViewHolder {

        /**
         * View references are looked up once per holder so rebinding a recycled row skips
         * findViewById.
         */
        private ImageView iv_icon, iv_kol, iv_cup, iv_invite;
        private TextView tv_name, tv_msg, tv_recommend_cup;

        public WaterFriendsListHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.pkMasterPhoto);
            iv_kol = itemView.findViewById(R.id.acppsd_ivKolMaster1);
            iv_cup = itemView.findViewById(R.id.iv_friends_cup);
            iv_invite = itemView.findViewById(R.id.iv_friends_invite);
            tv_name = itemView.findViewById(R.id.tv_friends_name);
            tv_msg = itemView.findViewById(R.id.tv_friends_msg);
            tv_recommend_cup = itemView.findViewById(R.id.tv_recommend_cup);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only LIST_TAG gets the friend layout; every other type, which here is EMPTY_TAG, gets
        // the placeholder.
        if (viewType == LIST_TAG) {
            return new WaterFriendsListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_water_friends, parent, false));
        } else {
            return new EmptyFriendsHolder(LayoutInflater.from(mContext).inflate(R.layout.item_water_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The placeholder row has nothing to bind, and indexing mFriendsList is only done when the
        // list is non-empty, which is when position maps one-to-one to a friend.
        if (getItemViewType(position) == LIST_TAG) {
            final WaterFriendResult.WaterFiendBean waterFiendBean = mFriendsList.get(position);
            WaterFriendsListHolder friendsHolder = (WaterFriendsListHolder) holder;
            //头像
            GlideImageLoader.displayCircleImage(mContext, waterFiendBean.getPhoto(), R.mipmap.img_head, friendsHolder.iv_icon);
            //昵称
            friendsHolder.tv_name.setText(DataUtils.vailStr(waterFiendBean.getNickname()));
            //是否是KOL，1-是，0-否
            if (waterFiendBean.getIfKol() == 1) {
                friendsHolder.iv_kol.setVisibility(View.VISIBLE);
            } else {
                friendsHolder.iv_kol.setVisibility(View.GONE);
            }
            //是否被邀请，1-是，0-否
            if (waterFiendBean.getIfInvite() == 1) {
                friendsHolder.iv_invite.setVisibility(View.VISIBLE);
            } else {
                friendsHolder.iv_invite.setVisibility(View.GONE);
            }
            // For example, an active plan with drinking time "08:30" shows "最近打卡 08:30"; an active
            // plan with an empty time shows that the plan is on.
            if (waterFiendBean.getIfActivePlan() == 1) {
                // 是否打卡
                if (!TextUtils.isEmpty(waterFiendBean.getDrinkingTime())) {
                    friendsHolder.tv_msg.setText("最近打卡 " + waterFiendBean.getDrinkingTime());
                } else {
                    friendsHolder.tv_msg.setText("已开启计划");
                }
            } else {
                friendsHolder.tv_msg.setText("未开启计划");
            }
            //是否购买水杯,1-是，0-否
            if (waterFiendBean.getIfBuy() == 1) {
                // When a cup was bought, the button's color, background and text follow
                // getIfRemind ("0", "1" or "2"); any other value matches no branch and leaves the
                // button as it was last styled.
                friendsHolder.iv_cup.setVisibility(View.VISIBLE);
                if (TextUtils.equals("0", waterFiendBean.getIfRemind())) {
                    //未提醒:蓝色按钮,提醒水杯
                    friendsHolder.tv_recommend_cup.setTextColor(mContext.getResources().getColor(R.color.water_main_color));
                    friendsHolder.tv_recommend_cup.setBackgroundResource(R.drawable.border_water_accent);
                    friendsHolder.tv_recommend_cup.setText(mContext.getResources().getString(R.string.text_remind_cup));
                } else if (TextUtils.equals("1", waterFiendBean.getIfRemind())) {
                    //已提醒:灰色按钮,提醒水杯
                    friendsHolder.tv_recommend_cup.setTextColor(mContext.getResources().getColor(R.color.color_919BA7));
                    friendsHolder.tv_recommend_cup.setBackgroundResource(R.drawable.border_water_accent_hui);
                    friendsHolder.tv_recommend_cup.setText(mContext.getResources().getString(R.string.text_remind_cup_ed));
                } else if (TextUtils.equals("2", waterFiendBean.getIfRemind())) {
                    //未到时间:灰色按钮,提醒水杯
                    friendsHolder.tv_recommend_cup.setTextColor(mContext.getResources().getColor(R.color.color_919BA7));
                    friendsHolder.tv_recommend_cup.setBackgroundResource(R.drawable.border_water_accent_hui);
                    friendsHolder.tv_recommend_cup.setText(mContext.getResources().getString(R.string.text_remind_cup));
                }

            } else {
                //未购买水杯:蓝色按钮,推荐水杯
                friendsHolder.iv_cup.setVisibility(View.GONE);
                friendsHolder.tv_recommend_cup.setTextColor(mContext.getResources().getColor(R.color.water_main_color));
                friendsHolder.tv_recommend_cup.setBackgroundResource(R.drawable.border_water_accent);
                friendsHolder.tv_recommend_cup.setText(mContext.getResources().getString(R.string.text_recommend_cup));
            }
            // The listener is reattached on every bind and captures this row's bean and bind-time
            // position; the flags are read at click time, so changes made by postRemind apply on
            // the next tap.
            friendsHolder.tv_recommend_cup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A bought-cup row can only send when ifRemind is neither "1" nor "2", and the
                    // clock-in check comes first. For example, ifRemind "2" with clock-in "1"
                    // shows "TA已打卡～", while clock-in "0" shows the not-yet-time toast.
                    if (waterFiendBean.getIfBuy() == 1) {
                        //购买了水杯
                        if (TextUtils.equals("1", waterFiendBean.getIfRemind()) || TextUtils.equals("2", waterFiendBean.getIfRemind())) {
                            if (TextUtils.equals("1", waterFiendBean.getIfDrinkTimeClockIn())) {
                                ToastUtil.showCusShort(mContext, "TA已打卡～");
                            } else if (TextUtils.equals("1", waterFiendBean.getIfRemind())) {
                                ToastUtil.showCusLong(mContext, "已经提醒过了，请勿多次提醒～");
                            } else if (TextUtils.equals("2", waterFiendBean.getIfRemind())) {
                                ToastUtil.showCusLong(mContext, "未到提醒时间");
                            }
                        } else {
                            showSendTypeDialog(waterFiendBean, position);
                        }
                    } else {
                        //未购买水杯
                        switch (waterFiendBean.getIfRecommend()) {
                            case 0:
                            case 1:
                                //推荐水杯:选择发送方式
                                showSendTypeDialog(waterFiendBean, position);
                                break;
                            case 2:
                                //短信已发送过,再发一次系统提醒
                                postRemind(waterFiendBean, position, "43", 0);
                                break;
                            case 3:
                                //已提醒过
                                ToastUtil.showCusLong(mContext, "已经提醒过了，请勿多次提醒～");
                                break;
                        }
                    }
                }
            });
            // Opens the friend's user page, and only when the context is an Activity.
            friendsHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mContext instanceof Activity) {
                        //跳转用户主页
                        ((BaseActivity) mContext).toUserPage(waterFiendBean.getUserId(), null);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The same type is returned for every position, based only on whether the list is empty,
        // which matches how getItemCount counts rows.
        if (mFriendsList.size() == 0) {
            return EMPTY_TAG;
        } else {
            return LIST_TAG;
        }
    }

    @Override
    public int getItemCount() {
        // Never zero: an empty list counts one placeholder row, otherwise one row per friend, for
        // example 3 friends give 3 rows.
        return mFriendsList.size() == 0 ? 1 : mFriendsList.size();
    }

    /**
     * 提醒功能:43推送功能_普通消息 44推送功能_提醒喝水
     */
    private void postRemind(final WaterFriendResult.WaterFiendBean waterFiendBean, final int position, String messageType, final int sendTypeInt) {
        // The request carries the login token, the friend's id, the message type and sendTypeInt,
        // which callers pass as 0 for a system push or 1 for SMS; the loading dialog and lifecycle
        // binding come from the hosting BaseActivity.
        HttpRequest.getApiService()
                .postRemind(LoginEntry.Instance().getToken(), waterFiendBean.getUserId(), messageType, sendTypeInt)
                .compose(((BaseActivity) mContext).withLoadingDialog(WaterRemindBean.class))
                .compose(((BaseActivity) mContext).bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterRemindBean>((BaseActivity) mContext, false) {
                    @Override
                    public void onSuccess(WaterRemindBean bean) {

                        // Result "0" means the reminder went out. The branch is then chosen from
                        // the bean's getIfBuy, not from the messageType argument.
                        if (TextUtils.equals("0", bean.getIntAttribute())) {
                            String remindType;
                            if (waterFiendBean.getIfBuy() == 1) {
                                //提醒喝水
                                remindType = "44";
                            } else {
                                //普通推送
                                remindType = "43";
                            }
                            if (TextUtils.equals("43", remindType)) {
                                // Worked states for not-bought rows: an SMS sets state 2, so the
                                // next tap sends a system push directly; a system push from state
                                // 2 sets state 3, so later taps only toast; a system push from 0
                                // or 1 sets state 1.
                                if (sendTypeInt == 1) {
                                    //短信提醒
                                    waterFiendBean.setIfRecommend(2);
                                    ToastUtil.showCusShort(mContext, "短信已发送成功");
                                } else {
                                    //系统提醒
                                    if (waterFiendBean.getIfRecommend() == 2) {
                                        //提醒后期不可点击状态
                                        waterFiendBean.setIfRecommend(3);
                                    } else {
                                        waterFiendBean.setIfRecommend(1);
                                    }
                                    ToastUtil.showCusShort(mContext, "成功发送推送消息啦～");
                                }
                            } else if (TextUtils.equals("44", remindType)) {
                                if (sendTypeInt == 1) {
                                    //短信提醒
                                    ToastUtil.showCusShort(mContext, "短信已发送成功");
                                } else {
                                    ToastUtil.showCusShort(mContext, "提醒成功～");
                                }
                                // Setting ifRemind to "1" greys the button on rebind. The bean is
                                // passed as payload to notifyItemChanged, and the capture-time
                                // position is what gets refreshed.
                                waterFiendBean.setIfRemind("1");
                                notifyItemChanged(position, waterFiendBean);
                            }
                        } else if (TextUtils.equals("1", bean.getIntAttribute())) {
                            ToastUtil.showCusShort(mContext, "TA已打卡～");
                        } else if (TextUtils.equals("2", bean.getIntAttribute())) {
                            ToastUtil.showCusShort(mContext, "未到提醒时间");
                        } else if (TextUtils.equals("3", bean.getIntAttribute())) {
                            ToastUtil.showCusShort(mContext, "TA已打卡～");
                        } else if (TextUtils.equals("4", bean.getIntAttribute())) {
                            ToastUtil.showCusShort(mContext, "已经提醒过了，请勿多次提醒～");
                        } else if (TextUtils.equals("5", bean.getIntAttribute())) {
                            ToastUtil.showCusShort(mContext, "积分不足，发送失败，快去挣积分吧～");
                        }
                    }
                });
    }

    /**
     * 消息发送类型,短信/系统
     */
    private void showSendTypeDialog(final WaterFriendResult.WaterFiendBean waterFiendBean, final int position) {
        //43推送功能_普通消息 44推送功能_提醒喝水
        String messageType;
        // The message type, the analytics event and the preview text all follow getIfBuy: bought
        // rows get the drink reminder ("44"), and others get the cup recommendation ("43").
        if (waterFiendBean.getIfBuy() == 1) {
            //提醒喝水
            Logger.i("dev: ", " 友盟--152 我的计划_水友圈_提醒 WaterPlan_WaterFriend_Remind TODO: 2019/6/18+ ");
            YouMengEventUtil.addBaseEvent(mContext, "WaterPlan_WaterFriend_Remind");
            messageType = "44";
        } else {
            //推荐购买
            Logger.i("dev: ", " 友盟--153 我的计划_水友圈_推荐 WaterPlan_WaterFriend_Remind TODO: 2019/6/18+ ");
            YouMengEventUtil.addBaseEvent(mContext, "WaterPlan_WaterFriend_Recommend");
            messageType = "43";
        }
        // Copied into a final local so the anonymous button listeners can capture it.
        final String otherMessageType = messageType;
        CommonDialog dialog = new CommonDialog(mContext);
        // The back key won't dismiss the dialog, but a touch outside it will.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContent2("短信提醒需要消耗8积分");
        if (TextUtils.equals(messageType, "43")) {
            dialog.setContentNoHtml("我在水计划用富氢水杯喝好水\n快来一起加入正确喝水吧");
        } else {
            dialog.setContentNoHtml("喝水时间到啦~快去喝好水\n给身体充能量吧！");
        }
        // Both buttons send the same message type and differ only in sendTypeInt: 0 for the system
        // push here and 1 for SMS on the positive button, which the dialog text says costs 8
        // points.
        dialog.setNegativeButton("系统提醒", R.color.text_color_48586D, new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                Logger.i("友盟--212 我的计划_水友圈推荐_系统提醒 WaterPlan_WaterFriendRemind_System");
                YouMengEventUtil.addBaseEvent(mContext, "WaterPlan_WaterFriendRemind_System");
                postRemind(waterFiendBean, position, otherMessageType, 0);
                return false;
            }
        });
        // Choosing SMS moves a not-bought friend to state 2 on success, so that row's next tap
        // skips this dialog.
        dialog.setPositiveButton("短信提醒", R.color.base_primary, new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                Logger.i("友盟--213 我的计划_水友圈提醒_短信 WaterPlan_WaterFriendRemind_Message");
                YouMengEventUtil.addBaseEvent(mContext, "WaterPlan_WaterFriendRemind_Message");
                postRemind(waterFiendBean, position, otherMessageType, 1);
                return false;
            }
        });
        dialog.show();
    }
}
