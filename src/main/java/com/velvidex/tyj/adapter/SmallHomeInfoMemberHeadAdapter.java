/*
 * Binds each small-home member to an item_small_home_member_head row showing only the member's
 * photo, loaded through GlideImageLoader with img_head passed as the default image.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class SmallHomeInfoMemberHeadAdapter extends BaseQuickAdapter<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO, BaseViewHolder> {
    /**
     * Host Activity, passed as the context for each image load.
     */
    private Activity mContext;

    public SmallHomeInfoMemberHeadAdapter(Activity context, List<HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO> datas) {
        super(R.layout.item_small_home_member_head, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO result) {
        ImageView imageView = holder.getView(R.id.ivPhoto);
        GlideImageLoader.displayInternetImage(mContext, result.getUserPhoto(), R.mipmap.img_head, imageView);
    }
}
