/*
 * Renders a user's past challenges as cards in a RecyclerView, each with a rule-type tag, title,
 * cover image, a start~end date range and a result badge chosen from its rule type and status. The
 * end date is computed from the start date plus the cycle length, and the badge views are all
 * hidden before the fitting ones are shown. A long press opens a bottom confirmation dialog.
 * Confirming posts a delete request, and a zero result code removes the record from the held list.
 * The list passed to the constructor is kept by reference, and refreshDatas and addDatas change
 * that same list in place.
 */
package com.velvidex.tyj.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.ChallengeNavigationUtil;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryChallengeAdapter extends RecyclerView.Adapter {
    /**
     * deleteRecord casts this context to both BaseActivity and Activity, so it must be an Activity
     * that extends BaseActivity.
     */
    private Context mContext;
    /**
     * The caller's list, kept by reference. refreshDatas, addDatas and a successful delete all
     * change it in place, so it must be a mutable list.
     */
    private List<HcChallengeInfoDTO> datas;

    public HistoryChallengeAdapter(Context mContext, List<HcChallengeInfoDTO> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history_challenge, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Kept final so the click listener below can capture the record bound to this row.
        final HcChallengeInfoDTO data = datas.get(position);
        if (holder instanceof VH) {
            VH vh = (VH) holder;
            // Holders are recycled, so every status view is hidden first; without this a badge
            // from the previously bound record would stay visible.
            goneAllStatusView(vh);

            // A null or empty rule-type name shows a single space instead of a bare "#".
            if (!TextUtils.isEmpty(data.getRuleTypeName()))
                vh.ruleTypeName.setText("#" + data.getRuleTypeName());
            else
                vh.ruleTypeName.setText(" ");
            vh.title.setText(data.getMainTitle() );
            GlideImageLoader.displayChallengeImage(mContext, data.getCoverPhoto(), vh.bg);
            // Start time is expected as a date, a space, then a time; only the date part is kept.
            String startTime = data.getStartTime().split(" ")[0];
            String endTime = computeEndTime(data);
            // substring(5) drops the four-digit year and its dash, and the remaining dash becomes
            // a dot, giving "MM.dd~MM.dd". The end date comes from computeEndTime, so it must be
            // non-null for this to work.
            vh.time.setText(String.format("%s~%s"
                    , startTime.substring(5).replace("-", ".")
                    , endTime.substring(5).replace("-", ".")));


            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChallengeNavigationUtil.navigation(mContext, data);
                }
            });

            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is captured at bind time and is later used as the index to
                    // delete.
                    showDeleteDialog(position);
                    return true;
                }
            });

            // A rule-type-1 record that is not in status 6 shows the rank strip with the win
            // background instead of a status badge. It also hides the draw marker and gives the
            // cover a 2dp top margin.
            if (data.getRuleType() == 1 && data.getFloatStatus() != 6) {
                vh.llChallengeRank.setVisibility(View.VISIBLE);
                vh.iv_draw.setVisibility(View.GONE);
                final RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) vh.iv_cover.getLayoutParams();
                coverParams.topMargin = AppUtil.dp2px(2);
                vh.iv_cover.setLayoutParams(coverParams);

                // Shows my rank over the member count, e.g. rank 3 of 20 gives "排名：3/20".
                vh.tvRank.setText(String.format("排名：%d/%d",data.getMyRank(), data.getMemberNum()));
                vh.ivWinBg.setVisibility(View.VISIBLE);
            } else {
                // 挑战状态 0成功 1失败 2PK胜利 3PK失败 4平局 5：过期 6退出
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.iv_cover.getLayoutParams();
                // A non-empty lucky-draw id shows the draw marker with a zero cover margin. Both
                // branches set the margin explicitly because layout params persist on recycled
                // views.
                if (!TextUtils.isEmpty(data.getLuckDrawId())){
                    //奖励活动
                    vh.iv_draw.setVisibility(View.VISIBLE);
                    layoutParams.topMargin = 0;
                    vh.iv_cover.setLayoutParams(layoutParams);
                }else{
                    vh.iv_draw.setVisibility(View.GONE);
                    layoutParams.topMargin = AppUtil.dp2px(2);
                    vh.iv_cover.setLayoutParams(layoutParams);
                }
                // Status 4 shows only the PK badge with no background, and a status outside 0–6
                // leaves every badge hidden.
                if (data.getFloatStatus() == 0) {
                    //挑战成功状态
                    vh.llChallengeSuccess.setVisibility(View.VISIBLE);
                    vh.ivWinBg.setVisibility(View.VISIBLE);
                } else if (data.getFloatStatus() == 1) {
                    //挑战失败
                    vh.llChallengeFail.setVisibility(View.VISIBLE);
                    vh.ivWinFail.setVisibility(View.VISIBLE);
                } else if (data.getFloatStatus() == 2) {
                    vh.ivPkResult.setVisibility(View.VISIBLE);
                    vh.ivPkResult.setImageResource(R.mipmap.img_pk_win);//PK胜利
                    vh.ivWinBg.setVisibility(View.VISIBLE);
                } else if (data.getFloatStatus() == 3) {
                    vh.ivPkResult.setVisibility(View.VISIBLE);
                    vh.ivPkResult.setImageResource(R.mipmap.img_pk_fail);//PK失败
                    vh.ivWinFail.setVisibility(View.VISIBLE);
                } else if (data.getFloatStatus() == 4) {
                    vh.ivPkResult.setVisibility(View.VISIBLE);
                    vh.ivPkResult.setImageResource(R.mipmap.img_pk_deuce);//PK平局
                } else if (data.getFloatStatus() == 5) {
                    //过期
                    vh.ivExitOrInvalid.setVisibility(View.VISIBLE);
                    vh.ivExitOrInvalid.setImageResource(R.mipmap.img_pastdue);
                } else if (data.getFloatStatus() == 6) {
                    vh.ivExitOrInvalid.setVisibility(View.VISIBLE);
                    vh.ivExitOrInvalid.setImageResource(R.mipmap.img_out);
                }
            }
        }
    }

    /**
     * Hides every status-dependent view except iv_draw, which each branch of onBindViewHolder sets
     * itself.
     */
    private void goneAllStatusView(VH vh) {
        vh.ivExitOrInvalid.setVisibility(View.GONE);
        vh.ivPkResult.setVisibility(View.GONE);
        vh.llChallengeFail.setVisibility(View.GONE);
        vh.ivWinBg.setVisibility(View.GONE);
        vh.ivWinFail.setVisibility(View.GONE);
        vh.llChallengeRank.setVisibility(View.GONE);
        vh.llChallengeSuccess.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (datas == null || datas.size() == 0)
            return 0;
        return datas.size();
    }

    /**
     * Clears before copying, so list must be a different object than the held list, or the result
     * is empty. A full notify rebinds every row.
     */
    public void refreshDatas(List<HcChallengeInfoDTO> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends, e.g. for a next page, and rebinds everything with a full data-set change.
     */
    public void addDatas(List<HcChallengeInfoDTO> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    //移除记录
    private void deleteRecord(final int position) {
        ((BaseActivity) mContext).showProgressDialog(null);
        // The id of the record at the captured position is turned into the request body for the
        // delete endpoint.
        String postString = RequestData.deleteMyChallenge( datas.get(position).getId() );
        RequestPost<String> api = new RequestPost(((Activity) mContext), UrlConstants.URL_DELETE_HISTORY_CHALLENGE, postString);
        api.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                ((BaseActivity) mContext).hideProgressDialog();
                Result result = JSONUtil.parseToJavaBean(data, Result.class);
                // A result code of 0 means the server removed the record; any other code shows the
                // server's description as a toast.
                if (result.getResult() == 0) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    datas.remove(position);
                    notifyItemRemoved(position);
                    // After the removal animation, the rows that followed are rebound so their
                    // long-click listeners capture their shifted positions. Otherwise a later
                    // delete would target the wrong index.
                    notifyItemRangeChanged(position, getItemCount());
                } else
                    ((BaseActivity) mContext).showShortToast(result.getDescription());
            }

            // On failure only the progress dialog is closed; the list is left untouched.
            @Override
            public void onError(String error) {
                ((BaseActivity) mContext).hideProgressDialog();
            }
        });
    }

    /**
     * Formats epoch milliseconds as a day string in the default time zone.
     */
    protected String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return format.format(date);
    }

    //计算相隔天数
    protected int computeDateToDate(String startDate, String endDate) {
        // Both dates are pinned to midnight, and the millisecond difference is divided down to
        // days and truncated by the int cast. For example, dates three days apart give 3, and
        // start after end gives a negative count. A parse failure returns 0, the same as a
        // same-day result.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String endTime = endDate + " 00:00:00";
        String startTime = startDate + " 00:00:00";
        try {
            Date st = format.parse(startTime);
            long endT = format.parse(endTime).getTime();
            long startT = st.getTime();
            double day = (double) (endT - startT) / 1000 / 60 / 60 / 24;
            return (int) day;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //计算今天到开始日期的天数
    private long computeRemainDay(HcChallengeInfoDTO data) {
        // Returns the signed day count from today to the start date via computeDateToDate; it is
        // positive when the start is still ahead. Returns 0 if parsing fails.
        String time = data.getStartTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long startTime = 0;
        long now ;
        long remainDay = 0;
        try {
            startTime = format.parse(time).getTime();
            now = new Date().getTime();
            String today = formatDate(now);
            remainDay = computeDateToDate(today, time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return remainDay;
    }

    //计算结束时间
    private String computeEndTime(HcChallengeInfoDTO data) {
        // The end day is inclusive: a 7-day cycle ends 6 days after the start. parse reads only
        // the leading "yyyy-MM-dd" and ignores the trailing time text. The method returns null if
        // the start cannot be parsed.
        String time = data.getStartTime();
        int cycleDay = data.getCycleDay();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long startTime = 0;
        long endTime = 0;
        long period = 0;
        String date = null;
        try {
            startTime = format.parse(time).getTime();
            // The 24L forces long arithmetic. In int, anything past about 24 days of milliseconds
            // would overflow, e.g. a 30-day cycle.
            period = (cycleDay - 1) * 24L * 60 * 60 * 1000;
            endTime = startTime + period;
            date = format.format(new Date(endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //弹出删除记录dialog
    @SuppressLint("InflateParams")
    public void showDeleteDialog(final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The content view is set after show() because the AlertDialog installs its own layout
        // when first shown, which would replace content set earlier.
        dialog.show();
        // 设置内容
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_record, null);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        // The inflated layout must provide both tv_deleteRecord and tv_cancel, or the listener
        // setup below fails.
        TextView deleteRecord = (TextView) view.findViewById(R.id.tv_deleteRecord);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);

        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_deleteRecord) {
                    // The request starts before the sheet closes; deleteRecord's progress dialog
                    // stays up until a callback hides it.
                    deleteRecord(position);
                    dialog.dismiss();
                } else if (id == R.id.tv_cancel) {
                    dialog.dismiss();
                }
            }
        };

        deleteRecord.setOnClickListener(clicker);
        cancel.setOnClickListener(clicker);
    }

    /**
     * Caches the card's child views once per inflated item so binding does no lookups.
     */
    static class VH extends RecyclerView.ViewHolder {

        LinearLayout titleAndTime;
        TextView title;
        TextView time;
        TextView ruleTypeName;
        ImageView iv_draw;//抽奖活动标识

        ImageView ivWinBg; //胜利背景
        ImageView ivWinFail; //失败背景
        ImageView ivExitOrInvalid; // 过期或退出
        LinearLayout llChallengeSuccess; //挑战成功
        LinearLayout llChallengeFail; // 挑战失败
        ImageView ivPkResult; // pk结果


        LinearLayout llChallengeRank; // 排行
        TextView tvRank; //我的排名

        ImageView bg;//背景图

        ImageView iv_cover; //封面


        public VH(View view) {
            super(view);
            titleAndTime = view.findViewById(R.id.titleAndTime);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            ruleTypeName = view.findViewById(R.id.ruleTypeName);
            bg = (ImageView) view.findViewById(R.id.bg);
            iv_draw = view.findViewById(R.id.iv_draw);
            iv_cover = view.findViewById(R.id.iv_cover);
            ivWinBg = view.findViewById(R.id.iv_winBg);
            ivWinFail = view.findViewById(R.id.iv_failBg);
            ivPkResult = view.findViewById(R.id.iv_pkResult);
            ivExitOrInvalid = view.findViewById(R.id.iv_exitOrInvalid);
            llChallengeSuccess = view.findViewById(R.id.ll_challengeSuccess);
            llChallengeFail = view.findViewById(R.id.ll_challengeFail);
            llChallengeRank = view.findViewById(R.id.ll_challengeRank);
            tvRank = view.findViewById(R.id.tv_rank);
        }
    }
}
