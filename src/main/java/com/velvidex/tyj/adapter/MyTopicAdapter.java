/*
 * Binds posts (ClockInMyDynamicData) in a BaseQuickAdapter list. convert sets the thumbnail,
 * chooses which text slots show from the comment type, and fills the posting date, an image-count
 * badge and a checkbox. The checkbox and a sideways slide of the row content follow the static
 * MyTopicActivity.myTopicIsEdit flag. Toggling edit mode therefore shows only once rows are bound
 * again.
 */
package com.velvidex.tyj.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.ClockInMyDynamicData;
import com.velvidex.tyj.ui.topic.MyTopicActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.ArrayList;

public class MyTopicAdapter extends BaseQuickAdapter<ClockInMyDynamicData, BaseViewHolder> {

    private Activity mContext;

    public MyTopicAdapter(Activity context, ArrayList<ClockInMyDynamicData> data) {
        super(R.layout.item_my_topic, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClockInMyDynamicData item) {
        ImageView ivPhoto = helper.getView(R.id.ivPhoto);
        // The thumbnail is a 58dp square with 6dp rounded corners, converted to pixels. It is
        // hidden when there is no image URL.
        int pxWH = AppUtil.dp2px(58);
        int pxRadius = AppUtil.dp2px(6);
        if (!TextUtils.isEmpty(item.getSubjectImg())) {
            helper.setVisible(R.id.ivPhoto, true);
            GlideImageLoader.displayCornorImage(
                    item.getSubjectImg(),
                    pxWH, pxWH, pxRadius, 0,
                    R.mipmap.load_img_unfinished, ivPhoto);
        } else {
            helper.setVisible(R.id.ivPhoto, false);
        }
        // Comment type 4 hides the manifesto block; every other type shows it.
        if (item.getCommentType() == 4) {
            helper.getView(R.id.ll_manifesto).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_manifesto).setVisibility(View.VISIBLE);
        }

        LinearLayout llIcon = helper.getView(R.id.llIcon);
        TextView tvSlogan = helper.getView(R.id.tvSlogan);
        TextView imt_manifesto = helper.getView(R.id.imt_manifesto);

        // Type 2 shows the slogan with its icon and puts the content in tv_content2. Other types
        // show the refer title in imt_manifesto and put the content in tv_content. The unused slot
        // is set to "" so a recycled row drops text from its earlier item.
        if (item.getCommentType() == 2) {
            //宣言
            imt_manifesto.setVisibility(View.INVISIBLE);
            tvSlogan.setText(DataUtils.vailStr(item.getSlogan()));
            llIcon.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_content2, item.getContent() == null ? "" : item.getContent());
            helper.setText(R.id.tv_content, "");
        } else {
            llIcon.setVisibility(View.GONE);
            imt_manifesto.setVisibility(View.VISIBLE);
            helper.setText(R.id.imt_manifesto, DataUtils.defaultStr("   ", item.getReferTitle()));
            helper.setText(R.id.tv_content, item.getContent() == null ? "" : item.getContent());
            helper.setText(R.id.tv_content2, "");
        }
        // Shows only the first 10 characters of the create time after the label.
        helper.setText(R.id.tvDate1, "发表于  " + DataUtils.vailSubStr(item.getCreateTime(), 0, 10));

        ImageView ivCheck = helper.getView(R.id.ivCheck);
        if (item.isChecked()) {
            ivCheck.setImageResource(R.mipmap.interest_icon_sel);
        } else {
            ivCheck.setImageResource(R.mipmap.interest_icon_nor);
        }

        if (MyTopicActivity.myTopicIsEdit) {
            // The slide runs over 100 ms only when the checkbox was hidden, i.e. on entering edit
            // mode. With an already visible checkbox the duration is 0, so the content jumps to
            // its 15dp offset with no visible motion.
            int i = ivCheck.getVisibility() == View.GONE ? 100 : 0;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(helper.getView(R.id.clv_topic), "translationX", 0, AppUtil.dp2px(15));
            objectAnimator.setDuration(i);
            objectAnimator.start();
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            // Leaving edit mode clears the offset only for rows whose checkbox was visible, which
            // are the ones that had slid.
            if (ivCheck.getVisibility() == View.VISIBLE) {
                helper.getView(R.id.clv_topic).setTranslationX(0);
            }
            ivCheck.setVisibility(View.GONE);
        }

        // The badge shows the full image count, e.g. "+3" for three images, and only when there is
        // more than one image.
        if (item.getCommentImagesList() != null && item.getCommentImagesList().size() > 1) {
            helper.setVisible(R.id.imt_tvImageNumber, true);
            helper.setText(R.id.imt_tvImageNumber, "+" + (item.getCommentImagesList().size()));
        } else {
            helper.setVisible(R.id.imt_tvImageNumber, false);
        }

    }


}
