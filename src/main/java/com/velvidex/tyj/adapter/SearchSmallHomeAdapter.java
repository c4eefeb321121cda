/*
 * Binds small-home search results into item_search_small_home rows showing name, slogan and photo,
 * and handles the two taps each row offers. The join button either opens the join application or
 * shows a toast that the home is full. A tap on the row itself logs an analytics event and opens
 * the home's detail screen by id. The held Activity serves as the context for image loading,
 * toasts and starting screens.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.ui.family.SmallHomeApplyVerificationActivity;
import com.velvidex.tyj.ui.family.SmallHomeDetailActivity;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class SearchSmallHomeAdapter extends BaseQuickAdapter<HomeInfoResultEntry.HomeInfoDTO, BaseViewHolder> {
    /**
     * Host Activity, used as the context for image loads, toasts and launching the next screen.
     */
    private Activity mContext;

    public SearchSmallHomeAdapter(Activity context, List<HomeInfoResultEntry.HomeInfoDTO> datas) {
        super(R.layout.item_search_small_home, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeInfoResultEntry.HomeInfoDTO result) {
        holder.setText(R.id.tvHomeName, result.getHomeName());
        holder.setText(R.id.tvDescribe, result.getHomeSlogan());
        ImageView imageView = (ImageView) holder.getView(R.id.ivPhoto);
        GlideImageLoader.displayInternetImage(mContext, result.getHomePhoto(), R.mipmap.icon_home_default_head, imageView);

        holder.setOnClickListener(R.id.tvJoin, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a getIfMemberTop of 0 allows applying; any other value, such as 1, shows
                // the home-full toast instead.
                if (result.getIfMemberTop() == 0) {
                    SmallHomeApplyVerificationActivity.toActivity(mContext, result);
                } else {
                    Toast.makeText(mContext, "该小家已满员", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.setOnClickListener(R.id.rootView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CatUtil.event("搜索小家", "点击", "申请加入", result.getId(), null);
                SmallHomeDetailActivity.toActivity(mContext, result.getId(), "", "1");
            }
        });
    }
}
