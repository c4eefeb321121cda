/*
 * Builds a two-row list whose rows are chosen by view type: position 0 is the plan section and
 * position 1 is the friends section. The constructor fills itemsList with the type codes in that
 * order. getItemViewType returns each code, and onCreateViewHolder uses it to pick the layout.
 * Only plan rows get any binding work.
 */
package com.velvidex.tyj.ui.water.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 喝水计划页面我的好友、我的计划列表
 */
public class WaterPlanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate both row layouts and passed to the plan holder on each bind.
     */
    private Context mContext;

    private static final int MY_PLAN_FLAG = 0;
    private static final int MY_WATER_FRIENDS_FLAG = 1;

    /**
     * One view-type code per row: the list size is the item count, and the value at index i is the
     * type of row i.
     */
    private List<Integer> itemsList = new ArrayList<>();

    public WaterPlanListAdapter(Context context) {
        mContext = context;
        // Order matters: adding the plan flag first puts the plan section above the friends
        // section.
        itemsList.add(MY_PLAN_FLAG);
        itemsList.add(MY_WATER_FRIENDS_FLAG);
    }

    public static class WaterMyPlanHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mClPlanContainer;

        public WaterMyPlanHolder(View itemView) {
            super(itemView);
            mClPlanContainer = itemView.findViewById(R.id.cl_plan_container);
        }

        void initWidth(Context context) {
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any code other than the two flags falls back to the plan layout, so an unknown type
        // still produces a valid holder.
        switch (viewType) {
            case MY_PLAN_FLAG:
                return new WaterMyPlanHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_water_my_plan, parent, false));
            case MY_WATER_FRIENDS_FLAG:
                return new WaterFriendsHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_water_friends_circle, parent, false));
            default:
                return new WaterMyPlanHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_water_my_plan, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Friends rows have nothing to bind, so only plan holders are handled here.
        if (holder instanceof WaterMyPlanHolder) {
            ((WaterMyPlanHolder) holder).initWidth(mContext);
        }
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 1 returns 1, MY_WATER_FRIENDS_FLAG, which selects the
        // friends-circle layout.
        return itemsList.get(position);
    }

    public static class WaterFriendsHolder extends RecyclerView.ViewHolder {
        public WaterFriendsHolder(View itemView) {
            super(itemView);
        }
    }
}
