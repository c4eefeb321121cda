/*
 * A RecyclerView adapter for a health-news block that shows at most three items. updateCmsList
 * replaces the backing list. getItemCount caps the visible rows at MAX_LENGTH, so onBindViewHolder
 * only ever receives positions 0 to 2. Each bind parses the subject and summary as HTML, shows the
 * like and view counts, loads a rounded thumbnail and hides the divider on the third row. A click
 * forwards the bound item to the current listener.
 */
package com.velvidex.tyj.ui.index.health_info;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.index.CmsAndTopicBean;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.view.FakeBoldSpan;

import java.util.ArrayList;
import java.util.List;

public class HealthInfoAdapter extends RecyclerView.Adapter<HealthInfoAdapter.HealthInfoHolder> {
    /**
     * Items beyond this count stay in the list but are never bound or shown.
     */
    private static final int MAX_LENGTH = 3;
    private Context mContext;
    private List<CmsAndTopicBean.CmsListBean> mCmsListBeans = new ArrayList<>();
    private onHealthInfoItemClickListener mOnHealthInfoItemClickListener;

    public HealthInfoAdapter(Context context) {
        mContext = context;
    }

    /**
     * 更新健康资讯数据
     */
    public void updateCmsList(List<CmsAndTopicBean.CmsListBean> listBeans) {
        // An input that Empty.check reports as empty is ignored, so earlier items keep showing.
        if (!Empty.check(listBeans)) {
            mCmsListBeans.clear();
            mCmsListBeans.addAll(listBeans);
            notifyDataSetChanged();
        }
    }

    public void setOnHealthInfoItemClickListener(onHealthInfoItemClickListener onHealthInfoItemClickListener) {
        mOnHealthInfoItemClickListener = onHealthInfoItemClickListener;
    }

    @Override
    public HealthInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HealthInfoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_index_health_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HealthInfoHolder holder, int position) {
        // Because getItemCount caps the count at MAX_LENGTH, position is always below 3 and below
        // the list size.
        final CmsAndTopicBean.CmsListBean cmsListBean = mCmsListBeans.get(position);
        if (cmsListBean != null) {
            // Html.fromHtml turns markup in the subject and summary into styled text, so tags are
            // rendered rather than shown literally.
            holder.mTvHealthTitle.setText(Html.fromHtml(cmsListBean.getSubject()));
            holder.mTvHealthDesc.setText(Html.fromHtml(cmsListBean.getSummary()));
            holder.mTvHealthLike.setText(String.valueOf(cmsListBean.getPraiseCount()));
            holder.mTvHealthWatch.setText(String.valueOf(cmsListBean.getFlowCount()));
            // The sizes 58dp, 58dp and 6dp are converted to pixels with AppUtil.dp2px before being
            // passed, together with load_img_unfinished as the image resource.
            GlideImageLoader.displayCornorImage(cmsListBean.getSurfaceUrl(), AppUtil.dp2px(58.0F),
                    AppUtil.dp2px(58.0F), AppUtil.dp2px(6.0F), 0,
                    R.mipmap.load_img_unfinished, holder.mIvHealthImg);
            // Position 2 is the last possible row given MAX_LENGTH of 3, so its divider is hidden.
            // INVISIBLE keeps its space. With only one or two items, the last row still shows its
            // divider.
            holder.mViewHealthLine.setVisibility(position == 2 ? View.INVISIBLE : View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnHealthInfoItemClickListener != null) {
                        mOnHealthInfoItemClickListener.onHealthItemClick(cmsListBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // This returns the smaller of the list size and MAX_LENGTH. For example, 5 items give 3, 2
        // give 2, and an empty list gives 0.
        return mCmsListBeans.size() < MAX_LENGTH ? mCmsListBeans.size() : MAX_LENGTH;
    }

    static class HealthInfoHolder extends RecyclerView.ViewHolder {
        private TextView mTvHealthTitle, mTvHealthDesc, mTvHealthLike, mTvHealthWatch;
        private ImageView mIvHealthImg;
        private View mViewHealthLine;

        /**
         * Applies a FakeBoldSpan across the whole title. An empty title, as judged by Empty.check,
         * clears the text instead.
         */
        void setTitle(String title) {
            if (!Empty.check(title)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                FakeBoldSpan boldSpan = new FakeBoldSpan();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text later inserted at
                // either end.
                builder.setSpan(boldSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvHealthTitle.setText(builder);
            } else {
                mTvHealthTitle.setText("");
            }
        }

        HealthInfoHolder(View itemView) {
            super(itemView);
            mViewHealthLine = itemView.findViewById(R.id.view_health_line);
            mIvHealthImg = (ImageView) itemView.findViewById(R.id.iv_health_img);
            mTvHealthTitle = (TextView) itemView.findViewById(R.id.tv_health_title);
            mTvHealthDesc = (TextView) itemView.findViewById(R.id.tv_health_desc);
            mTvHealthLike = (TextView) itemView.findViewById(R.id.tv_health_like);
            mTvHealthWatch = (TextView) itemView.findViewById(R.id.tv_health_watch);
        }
    }

    /**
     * Receives the bean of the clicked row, as captured when that row was bound.
     */
    public interface onHealthInfoItemClickListener {
        void onHealthItemClick(CmsAndTopicBean.CmsListBean cmsListBean);
    }
}
