/*
 * Binds clock-in records to feed rows with avatar, nickname, an optional badge, time, clock-in
 * number, text and images, plus the comment and like controls from the base holder. onBindHolder
 * sets visibility in stages, and each later stage overrides the earlier ones: the content/media
 * check, then the empty-text check, then the repair branch, and last status 1. refreshDatas
 * replaces the shared list's contents, addDatas appends to it, and each triggers a full rebind.
 * Avatar and nickname taps go to toUserDetail, row taps to intentToDetail and like taps to
 * postClock.
 */
package com.velvidex.tyj.adapter.clock;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.base.BaseClockAdapter;
import com.velvidex.tyj.adapter.base.BaseClockViewHolder;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.HcChallengeClockMedia;
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;
import com.velvidex.tyj.ui.challenge.buttonCheckIn.GridViewAdapter;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.view.ExpandableTextView;
import com.velvidex.tyj.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClockinButtonTrendAdapter extends BaseClockAdapter {
    /**
     * The same list object handed to the base constructor; refreshDatas and addDatas change it in
     * place.
     */
    private List<HcChallengeClockRecordDTO> mDatas;
    private BaseActivity mActivity;

    class VH extends BaseClockViewHolder {
        private final ExpandableTextView etvClockContent;
        private final View ivKol;
        ImageView avator;
        TextView nickname;
        TextView clockInTime;
        TextView clockNum;
        LinearLayout mLlCheckNum;
        LinearLayout mLlCheckContainer;
        NoScrollGridView mGvCheckImgs;

        public VH(Context context, View v) {
            super(v);
            avator = v.findViewById(R.id.avator);
            nickname = v.findViewById(R.id.nickname);
            clockInTime = v.findViewById(R.id.clockinTime);
            clockNum = v.findViewById(R.id.clockNum);
            mLlCheckNum = v.findViewById(R.id.alreadyClockLL);

            mLlCheckContainer = v.findViewById(R.id.ll_check_container);

            etvClockContent = itemView.findViewById(R.id.tvContent_ExpandableTextView);
            // Badge view, shown only when the record's ifKol is 1.
            ivKol = v.findViewById(R.id.ibct_ivKol);
            mGvCheckImgs = v.findViewById(R.id.gv_check_imgs);
            mGvCheckImgs.setClickable(false);
            mGvCheckImgs.setPressed(false);
            mGvCheckImgs.setEnabled(false);
            initCommentLike();

            // Avatar and nickname resolve their row through getLayoutPosition at tap time, not the
            // position from bind time.
            avator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toUserDetail(getLayoutPosition());
                }
            });
            nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toUserDetail(getLayoutPosition());
                }
            });
        }

        /**
         * Each call installs a new GridViewAdapter for the given media list.
         */
        void initImages(Context activity, List<HcChallengeClockMedia> medias) {
            //显示打卡图片
            mGvCheckImgs.setAdapter(new GridViewAdapter(activity, medias));
        }

        /**
         * Non-empty text is formatted through mSpannableManager with this row's position and
         * mCollapsedStatus. Empty text hides the text view and keeps the clock-count row visible.
         */
        void initOpenOrClose(int i, String categoryItems) {
            if (!TextUtils.isEmpty(categoryItems)) {
                etvClockContent.setVisibility(View.VISIBLE);
                mSpannableManager.clockInFormatContent(etvClockContent, mCollapsedStatus, i, categoryItems);
            } else {
                etvClockContent.setVisibility(View.GONE);
                mLlCheckNum.setVisibility(View.VISIBLE);
            }
        }


        @Override
        protected void onDoLikeClick(int position) {
            // Ignores the position argument and stores getLayoutPosition as likeClickIndex before
            // postClock(0).
            likeClickIndex = getLayoutPosition();
            Log.i("walke: ", " VH:  onClick:-------> 点赞,index = " + likeClickIndex);
            postClock(0);
        }

        @Override
        protected void onItemClick(int position) {
            // Stores the tapped position in likeClickIndex, then passes the record's id to
            // intentToDetail.
            likeClickIndex = position;
            HcChallengeClockRecordDTO mDataBean = mDatas.get(position);
            intentToDetail(mDataBean.getId());
        }
    }

    public ClockinButtonTrendAdapter(BaseActivity activity, List<HcChallengeClockRecordDTO> datas) {
        super(activity, datas);
        this.mActivity = activity;
        this.mDatas = datas;

    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_button_clockin_trend, parent, false);
        return new VH(mActivity, v);
    }

    @Override
    protected void onBindHolder(RecyclerView.ViewHolder holder, final int position) {
        HcChallengeClockRecordDTO data = mDatas.get(position);
        if (holder instanceof VH) {
            VH vh = (VH) holder;
            // The avatar from getPhoto is center-cropped, with a placeholder image shown while it
            // loads.
            RequestOptions mRequestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.img_head);
            Glide.with(mActivity)
                    .load(data.getPhoto())
                    .apply(mRequestOptions)
                    .into(vh.avator);

            vh.ivKol.setVisibility(data.getIfKol() == 1 ? View.VISIBLE : View.GONE);
            vh.nickname.setText(data.getNickname());
            // The count row and the grid are reset to visible first, because holders are recycled
            // and later steps may hide them.
            vh.mLlCheckNum.setVisibility(View.VISIBLE);
            vh.mGvCheckImgs.setVisibility(View.VISIBLE);

            // Same reading of createTime as yyyy-MM-dd HH:mm...: HH:mm for today, otherwise MM-dd
            // HH:mm.
            boolean isToday = checkIsToday(data.getCreateTime().substring(0, 10));
            if (isToday) {
                vh.clockInTime.setText(data.getCreateTime().substring(11, 16));
            } else {
                String date = data.getCreateTime().substring(5, 16);
                vh.clockInTime.setText(date);
            }

            // 没有内容且没有图片的时候，隐藏整个展开、收起布局
            if(TextUtils.isEmpty(data.getClockContent())
                    && (data.getMediaList() == null||data.getMediaList().size()<=0)){
                // clockSeq is shown as the count in both branches; only the content container's
                // visibility differs.
                vh.clockNum.setText(data.getClockSeq()+"");
                vh.mLlCheckNum.setVisibility(View.VISIBLE);
                vh.mLlCheckContainer.setVisibility(View.GONE);
            }else{
                vh.initImages((Context) mActivity, data.getMediaList());
                vh.clockNum.setText(data.getClockSeq()+"");
                vh.mLlCheckContainer.setVisibility(View.VISIBLE);
                vh.initOpenOrClose(position,data.getClockContent());
            }
            // This runs after initOpenOrClose, so empty text stays hidden even when the record has
            // media.
            if (TextUtils.isEmpty(data.getClockContent())) {
                Logger.i("walke: ", " ClockinButtonTrendAdapter:  onBindHolder:-------> 隐藏整个展开、收起布局");
                vh.etvClockContent.setVisibility(View.GONE);
            }

            // ifRepair 1 overrides the content branch: the container and text are forced visible
            // and the grid hidden. The text is replaced by a repair note built from clockDate
            // characters 5-10 (the MM-dd of a yyyy-MM-dd date) and drawn in the repair colour.
            if (data.getIfRepair() == 1) {
                vh.mLlCheckContainer.setVisibility(View.VISIBLE);
                vh.mLlCheckNum.setVisibility(View.VISIBLE);
                vh.mGvCheckImgs.setVisibility(View.GONE);
                vh.etvClockContent.setVisibility(View.VISIBLE);
                mSpannableManager.clockInFormatContent(vh.etvClockContent, mCollapsedStatus, position,
                        "#" + "已对" + data.getClockDate()
                                .substring(5, 10) + "进行补打卡");
                vh.etvClockContent.getTv().setTextColor(Color.parseColor("#FF9A72"));
            } else {
                // Non-repair rows reset the text colour and grid visibility that a recycled repair
                // row may have changed.
                vh.etvClockContent.getTv().setTextColor(Color.parseColor("#48586D"));
                vh.mGvCheckImgs.setVisibility(View.VISIBLE);
            }


            if (null == data) return;
            // Comment and like controls are filled only for records that have text or media and a
            // status other than 1.
            if ((!TextUtils.isEmpty(data.getClockContent())) || (data.getMediaList() != null && data.getMediaList().size() > 0)) {
                if (data.getStatus() != 1) {
                    vh.setCommentLike(data);
                }
            }

            // The row is re-enabled first, so a recycled row drops an earlier status-1 state.
            // Status 1 then disables the row and hides the content container, overriding the
            // repair branch.
            vh.itemView.setEnabled(true);
            switch (data.getStatus()) {
                case 1:
                    vh.itemView.setEnabled(false);
                    vh.mLlCheckContainer.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private boolean checkIsToday(String time) {
        // Today's date is formatted in the default time zone as yyyy-MM-dd, so the argument must
        // be in exactly that layout to match.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(new Date());
        return time.equals(date);
    }

    /**
     * 刷新数据
     *
     * @param classifications
     */
    public void refreshDatas(List<HcChallengeClockRecordDTO> classifications) {
        // Replaces the contents in place and rebinds every row.
        mDatas.clear();
        mDatas.addAll(classifications);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param classifications
     */
    public void addDatas(List<HcChallengeClockRecordDTO> classifications) {
        // Appends after the existing records and rebinds the whole list, not just the inserted
        // range.
        mDatas.addAll(classifications);
        notifyDataSetChanged();
    }


}
