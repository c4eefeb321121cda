/*
 * Lists prize records that have not yet been redeemed and opens a web page to claim the one
 * tapped. convert writes the deadline, prize name, source and win date, turning each date string
 * into its first ten characters with hyphens replaced by dots. Tapping tvToAward logs an event and
 * calls toWebView. toWebView picks a URL path from the prize type and starts
 * WbhReceivePrizesWebViewActivity with the built URL.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LdDrawRecordResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.wbhactivity.WbhReceivePrizesWebViewActivity;

import java.util.List;

public class WbhNotAwardingAdapter extends BaseQuickAdapter<LdDrawRecordResult.LdUserDrawRecordDTO, BaseViewHolder> {
    private Activity mContext;

    public WbhNotAwardingAdapter(Activity mContext, List<LdDrawRecordResult.LdUserDrawRecordDTO> list) {
        super(R.layout.item_wbh_not_awarding, list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, LdDrawRecordResult.LdUserDrawRecordDTO result) {
        // substring(0,10) needs at least ten characters, or it throws; e.g. "YYYY-MM-DD hh:mm:ss"
        // becomes "YYYY.MM.DD".
        helper.setText(R.id.tvDeadline, "兑奖有效期至" + result.getPrizeEndTime().substring(0,10).replaceAll("-", ".") + "，过期无效");
        helper.setText(R.id.tvName, result.getPrizeName());
        helper.setText(R.id.tvFrom, "来自" + result.getReferName());
        helper.setText(R.id.tvDate, "中奖时间：" + result.getCreateTime().substring(0,10).replaceAll("-", "."));
        // Rebound per bind so the recycled button always claims the record currently shown.
        helper.setOnClickListener(R.id.tvToAward, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("我的中奖", "点击", "去兑奖（奖品ID=）", result.getId(), null);
                toWebView(result.getId(), result.getPrizeName(), result.getPrizePhoto(), result.getPrizeType());
            }
        });
    }

    /**
     * Prize type 1 selects the "shippingAddress" path and 2 selects "shippingPhone". Any other
     * type appends nothing, so the query follows CASH_PRIZE directly.
     */
    private void toWebView(String recordId, String prizeName, String prizePhoto, int prizeType) {
        Intent intent = new Intent(mContext, WbhReceivePrizesWebViewActivity.class);
        // An empty title is passed; the activity receives no title text from here.
        intent.putExtra("title", "");
        String parameter = "";
        if(1 == prizeType) {
            parameter = "shippingAddress";
        } else if(2 == prizeType) {
            parameter = "shippingPhone";
        }
        // Prize name and photo are percent-encoded, other values are appended as they are; teamId
        // is always sent empty.
        String baseUrl = UrlConstants.CASH_PRIZE + parameter + "?recordId=" + recordId + "&teamId=" + "" + "&prizeName=" + Uri.encode(prizeName) + "&prizePhoto=" + Uri.encode(prizePhoto) + "&drawCardToken=" + LoginEntry.Instance().getToken() + "&fromDevice=android";
        intent.putExtra("baseUrl", baseUrl);
        mContext.startActivity(intent);
    }
}
