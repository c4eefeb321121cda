/*
 * Backs a RecyclerView that lists water friends for reordering. When the list is empty it shows a
 * single placeholder row; otherwise it shows one row per friend with avatar, highlighted nickname,
 * badges, plan status and a pin-to-top button. updateDate and addDate supply the data and store
 * the search key used to colour nicknames. Tapping the pin button posts a request through the host
 * BaseActivity. On success the adapter notifies the listener, records the pinned user id, moves
 * that friend to index 0 and rebinds the affected rows.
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
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.water.WaterFriendResult;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.net.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 水友排序
 */
public class WaterOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns this when the list is empty, and getItemCount then reports one row
     * so the placeholder layout is shown.
     */
    private static final int EMPTY_TAG = 0;//空列表
    private static final int LIST_TAG = 1;//列表


    /**
     * This backing list is changed in place by the update methods and is reordered when a pin
     * succeeds.
     */
    private List<WaterFriendResult.WaterFiendBean> mFriendsList = new ArrayList<>();
    private Context mContext;
    /**
     * This search key is handed to DataUtils.changeColor for each nickname and is overwritten on
     * every updateDate or addDate call.
     */
    private String mkey;


    /**
     * Holds the user id of the last friend pinned through this adapter, and rows with that id get
     * the grey button style. It stays null until a pin succeeds.
     */
    private String mTopUserId;
    private OnPostTopListener mOnTopPostListener;

    public WaterOrderAdapter(Context context, OnPostTopListener listener) {
        this.mContext = context;
        this.mOnTopPostListener = listener;
    }

    /**
     * Replaces both the contents and the key, then redraws every row. Passing an empty list
     * switches the view to the placeholder row.
     */
    public void updateDate(List<WaterFriendResult.WaterFiendBean> list, String key) {
        mFriendsList.clear();
        mFriendsList.addAll(list);
        this.mkey = key;
        notifyDataSetChanged();
    }

    /*添加*/
    public void addDate(List<WaterFriendResult.WaterFiendBean> list, String key) {
        // Appends without clearing. Because the key is overwritten and the whole set is redrawn,
        // earlier rows are rebound with the new key's highlighting.
        mFriendsList.addAll(list);
        this.mkey = key;
        notifyDataSetChanged();
    }

    public void clearDate() {
        mFriendsList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // getItemViewType supplies the viewType, and it depends only on whether the list is empty.
        if (viewType == LIST_TAG) {
            return new WaterFriendsListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_water_order, viewGroup, false));
        } else {
            return new EmptyFriendsHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_empty, viewGroup, false));
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {


        // The placeholder row needs no binding, so only friend rows are filled.
        if (getItemViewType(position) == LIST_TAG) {

            final WaterFriendResult.WaterFiendBean waterFiendBean = mFriendsList.get(position);
            WaterFriendsListHolder listHolder = (WaterFriendsListHolder) holder;

            GlideImageLoader.displayCircleImage(mContext, waterFiendBean.getPhoto(), R.mipmap.img_head, listHolder.iv_icon);
            // The nickname passes through vailStr first, and any text matching mkey is drawn in
            // #18C8A1.
            listHolder.tv_name.setText(DataUtils.changeColor(mkey, DataUtils.vailStr(waterFiendBean.getNickname()), "#18C8A1"));

            if (waterFiendBean.getIfKol() == 1) {
                listHolder.iv_kol.setVisibility(View.VISIBLE);
            } else {
                listHolder.iv_kol.setVisibility(View.GONE);
            }


            if (waterFiendBean.getIfInvite() == 1) {
                listHolder.iv_invite.setVisibility(View.VISIBLE);
            } else {
                listHolder.iv_invite.setVisibility(View.GONE);
            }
            // Plan status works as follows. Plan off shows "未开启计划". Plan on with an empty drinking
            // time shows "已开启计划". Plan on with a time shows "最近打卡 <time>" when showType is
            // non-null, and blank text otherwise.
            if (waterFiendBean.getIfActivePlan() == 1) {
                //已开启计划
                if (TextUtils.isEmpty(waterFiendBean.getDrinkingTime())) {//未打卡
                    listHolder.tv_msg.setText("已开启计划");
                } else {
                    //已打卡
                    if (waterFiendBean.getShowType() != null) {
                        listHolder.tv_msg.setText("最近打卡 " + waterFiendBean.getDrinkingTime());
                    } else {
                        listHolder.tv_msg.setText("");
                    }
                }
            } else {
                //未开启
                listHolder.tv_msg.setText("未开启计划");

            }
            listHolder.iv_cup.setVisibility(waterFiendBean.getIfBuy() == 1 ? View.VISIBLE : View.GONE);

            // The isEmpty check comes first, so before any pin a null mTopUserId matches no row
            // and every button keeps the accent style.
            if (!TextUtils.isEmpty(mTopUserId) && waterFiendBean.getUserId().equals(mTopUserId)) {
                listHolder.tv_order_top.setTextColor(mContext.getResources().getColor(R.color.color_919BA7));
                listHolder.tv_order_top.setBackgroundResource(R.drawable.border_water_accent_hui);
            } else {
                listHolder.tv_order_top.setTextColor(mContext.getResources().getColor(R.color.water_main_color));
                listHolder.tv_order_top.setBackgroundResource(R.drawable.border_water_accent);

            }

            // The listener captures this bind-time position, and the success handler uses it to
            // locate the friend to move.
            listHolder.tv_order_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Logger.i("友盟--216 我的计划_水友圈排序_置顶 WaterPlan_WaterFriendSort_Top");
                    YouMengEventUtil.addBaseEvent(view.getContext(), "WaterPlan_WaterFriendSort_Top");

                    postTopWaterFriends(waterFiendBean, position);
                }
            });


            listHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Profile navigation only happens when the context is an Activity, and it is
                    // then called as a BaseActivity.
                    if (mContext instanceof Activity) {
                        ((BaseActivity) mContext).toUserPage(waterFiendBean.getUserId(), null);
                    }
                }
            });

        }

    }


    @Override
    public int getItemViewType(int position) {

        // Every position gets the same type, so the list is either all friend rows or the single
        // placeholder.
        if (mFriendsList.size() == 0) {
            return EMPTY_TAG;
        } else {
            return LIST_TAG;
        }
    }

    @Override
    public int getItemCount() {

        // For example, 0 friends reports 1 row (the placeholder), and 5 friends reports 5.
        if (mFriendsList.size() == 0) {
            return 1;
        } else {
            return mFriendsList.size();
        }
    }


    private void postTopWaterFriends(final WaterFriendResult.WaterFiendBean friendsBean, final int position) {


        // Sends the logged-in token and the friend's user id. A loading dialog shows while the
        // call runs, and the subscription is bound to the activity lifecycle.
        HttpRequest.getApiService().postTopWaterFriends(LoginEntry.Instance().getToken(), friendsBean.getUserId())
                .compose(((BaseActivity) mContext).<BaseBean>withLoadingDialog(BaseBean.class))
                .compose(((BaseActivity) mContext).<BaseBean>bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>((BaseActivity) mContext, false) {

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        if (mOnTopPostListener != null) {
                            mOnTopPostListener.onSuccess();
                        }
                        // Set before the reorder, so when the moved row is rebound it picks up the
                        // grey pinned style and the previously pinned row reverts.
                        mTopUserId = friendsBean.getUserId();
                        // This local re-reads the item at the captured position and hides the
                        // method parameter of the same name.
                        WaterFriendResult.WaterFiendBean friendsBean = mFriendsList.get(position);
                        friendsBean.setIfTop(1);
                        mFriendsList.remove(friendsBean);
                        // For example, pinning position 3 of [A,B,C,D,E] gives [D,A,B,C,E].
                        // notifyItemRangeChanged(0, 4) then rebinds rows 0 to 3, the only rows
                        // whose contents shifted.
                        mFriendsList.add(0, friendsBean);

                        notifyItemRangeChanged(0, position + 1);
                        ToastUtil.showCusShort(mContext, friendsBean.getNickname() + "已置顶");

                    }
                });
    }


    /**
     * Looks up the views of item_water_order once per holder so binding only sets values.
     */
    public static class WaterFriendsListHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private ImageView iv_cup;
        private ImageView iv_invite;
        private ImageView iv_kol;
        private TextView tv_name;
        private TextView tv_msg;
        private TextView tv_order_top;

        public WaterFriendsListHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.pkMasterPhoto);
            iv_kol = itemView.findViewById(R.id.acppsd_ivKolMaster1);
            iv_cup = itemView.findViewById(R.id.iv_friends_cup);
            iv_invite = itemView.findViewById(R.id.iv_friends_invite);
            tv_name = itemView.findViewById(R.id.tv_friends_name);
            tv_msg = itemView.findViewById(R.id.tv_friends_msg);
            tv_order_top = itemView.findViewById(R.id.tv_order_top);
        }
    }

    /**
     * Holds the item_search_empty layout, and onBindViewHolder binds nothing to it.
     */
    public static class EmptyFriendsHolder extends RecyclerView.ViewHolder {


        public EmptyFriendsHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Called after a pin request succeeds, before the adapter reorders its list.
     */
    public interface OnPostTopListener {
        void onSuccess();
    }

}
