/*
 * Binds collected articles to rows through BaseQuickAdapter, showing a title with the current
 * search keyword highlighted, a date description of when the item was collected, and a cover
 * picture. The keyword is read from shared preferences on every bind, so a new keyword appears as
 * rows are rebound.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.Html;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.CmsSectionInfoResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.KeywordUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.TimeUtil;

import java.util.List;

public class CollectionHistoryAdapter extends BaseQuickAdapter<CmsSectionInfoResultEntry.CmsInfoDTO, BaseViewHolder> {
    private Activity mContext;
    /**
     * Overwritten on each convert call; it holds the keyword of the most recently bound row.
     */
    private String mKeyWord;

    public CollectionHistoryAdapter(Activity activity, List<CmsSectionInfoResultEntry.CmsInfoDTO> dataList) {
        super(R.layout.item_collection_history, dataList);
        mContext = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final CmsSectionInfoResultEntry.CmsInfoDTO info) {
        // Reading here, not in the constructor, picks up a keyword saved after the adapter was
        // created.
        mKeyWord = new SharedPreferencesUtil(mContext).getString("collctKeyWord");
        //标题
        holder.setText(R.id.tvTitle, KeywordUtil.matcherSearchTitle(0xFF18C8A1, Html.fromHtml(info.getSubject()).toString(), mKeyWord));
        //发表时间
        holder.setText(R.id.tvDate, TimeUtil.getDateDecs(info.getCollectionTime()));

        //资讯列表-不含视频右图
        ImageView iv_picture = (ImageView) holder.getView(R.id.ivPicture);
        // Loads the surface image URL into the row's picture view through the shared Glide helper.
        GlideImageLoader.displayInternetImage(mContext, info.getSurfaceUrl(), iv_picture);
    }
}
