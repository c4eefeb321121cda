/*
 * Feed adapter that turns each HcChallengeClockRecordDTO in a shared list into a photo clock-in
 * row. VH looks up the row views once and sends avatar and nickname taps to the user page. It
 * overrides the like and row-tap hooks so the tapped index is stored before the base class acts.
 * onBindHolder sets every view on each bind, because holders are reused. The order matters: the
 * repair branch overrides normal content, and a deleted status overrides both. refreshDatas and
 * addDatas edit the same list in place and redraw the whole feed.
 */
package com.velvidex.tyj.adapter.clock;

import android.graphics.Color;
import android.text.TextUtils;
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
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;
import com.velvidex.tyj.ui.challenge.buttonCheckIn.GridViewAdapter;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.view.ExpandableTextView;
import com.velvidex.tyj.view.NoScrollGridView;

import java.util.List;

/**
 * Feed of everyone's photo clock-ins in a challenge (the trend tab of the photo clock-in
 * screens): avatar, nickname, time, clock number, text and photos, with the comment/like bar.
 */
public class ClockinImageTrendAdapter extends BaseClockAdapter {
    /**
     * The same list object is passed to super, so editing it in place keeps both references on the
     * same data.
     */
    private List<HcChallengeClockRecordDTO> mDatas;
    private BaseActivity mActivity;

    class VH extends BaseClockViewHolder {
        ImageView avator;
        View ivKol;
        TextView nickname;
        TextView clockInTime;
        TextView clockNum;
        LinearLayout mLlCheckNum;
        LinearLayout mLlCheckContainer;
        ExpandableTextView etvClockContent;
        NoScrollGridView mGvCheckImgs;

        VH(View v) {
            super(v);
            avator = v.findViewById(R.id.avator);
            ivKol = v.findViewById(R.id.ibct_ivKol);
            nickname = v.findViewById(R.id.nickname);
            clockInTime = v.findViewById(R.id.clockinTime);
            clockNum = v.findViewById(R.id.clockNum);
            mLlCheckNum = v.findViewById(R.id.alreadyClockLL);
            mLlCheckContainer = v.findViewById(R.id.ll_check_container);
            etvClockContent = v.findViewById(R.id.tvContent_ExpandableTextView);
            mGvCheckImgs = v.findViewById(R.id.gv_check_imgs);
            // The grid is neither clickable nor enabled, so it takes no taps of its own.
            mGvCheckImgs.setClickable(false);
            mGvCheckImgs.setEnabled(false);
            initCommentLike();

            // The position is read when the tap happens, not when the holder is built, so a reused
            // holder opens the user of the row it shows now.
            View.OnClickListener toUser = view -> toUserDetail(getLayoutPosition());
            avator.setOnClickListener(toUser);
            nickname.setOnClickListener(toUser);
        }

        @Override
        protected void onDoLikeClick(int position) {
            // The tapped row goes into the shared likeClickIndex field before postClock runs, so
            // the base class can find the record.
            likeClickIndex = position;
            postClock(0);
        }

        @Override
        protected void onItemClick(int position) {
            likeClickIndex = position;
            // Kept so the screen can open the same record again after a login.
            setClockId(mDatas.get(position).getId());
            intentToDetail(getClockId());
        }
    }

    public ClockinImageTrendAdapter(BaseActivity activity, List<HcChallengeClockRecordDTO> datas) {
        super(activity, datas);
        this.mActivity = activity;
        this.mDatas = datas;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.item_image_clockin_trend, parent, false));
    }

    @Override
    protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        HcChallengeClockRecordDTO data = mDatas.get(position);
        VH vh = (VH) holder;
        Glide.with(mActivity).load(data.getPhoto())
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.img_head))
                .into(vh.avator);
        // Only ifKol equal to 1 shows the badge. Any other value hides it, which clears a badge
        // left over from a reused row.
        vh.ivKol.setVisibility(data.getIfKol() == 1 ? View.VISIBLE : View.GONE);
        vh.nickname.setText(data.getNickname());
        // Adding "" makes a String, so setText does not treat the number as a string resource id.
        vh.clockNum.setText(data.getClockSeq() + "");
        vh.mLlCheckNum.setVisibility(View.VISIBLE);
        // This re-enables the row, because a reused holder may have been disabled by the
        // deleted-record branch below.
        vh.itemView.setEnabled(true);

        // Today's records show "HH:mm", older ones "MM-dd HH:mm".
        String createTime = data.getCreateTime();
        // createTime must hold at least 16 characters in "yyyy-MM-dd HH:mm" form. Index 0-10 is
        // the date, 11-16 is "HH:mm", and 5-16 is "MM-dd HH:mm". A shorter string throws.
        if (TextUtils.equals(TimeUtil.getStringDate("yyyy-MM-dd"), createTime.substring(0, 10))) {
            vh.clockInTime.setText(createTime.substring(11, 16));
        } else {
            vh.clockInTime.setText(createTime.substring(5, 16));
        }

        // A null list and an empty list are both treated as no media.
        boolean hasMedia = data.getMediaList() != null && data.getMediaList().size() > 0;
        vh.mGvCheckImgs.setVisibility(hasMedia ? View.VISIBLE : View.GONE);
        if (hasMedia) {
            vh.mGvCheckImgs.setAdapter(new GridViewAdapter(mActivity, data.getMediaList()));
        }
        // The repair check comes first, so a made-up day hides its photos even when it has media.
        // clockDate needs at least 10 characters for substring(5, 10).
        if (data.getIfRepair() == 1) {
            // A made-up day shows "已对MM-dd进行补打卡" in orange instead of its content.
            vh.mGvCheckImgs.setVisibility(View.GONE);
            vh.etvClockContent.setVisibility(View.VISIBLE);
            mSpannableManager.clockInFormatContent(vh.etvClockContent, mCollapsedStatus, position,
                    "#已对" + data.getClockDate().substring(5, 10) + "进行补打卡");
            vh.etvClockContent.getTv().setTextColor(Color.parseColor("#FF9A72"));
        } else if (!TextUtils.isEmpty(data.getClockContent())) {
            vh.etvClockContent.setVisibility(View.VISIBLE);
            mSpannableManager.clockInFormatContent(vh.etvClockContent, mCollapsedStatus, position, data.getClockContent());
            // Every branch sets the colour again, so the orange from a repair row does not carry
            // over to a reused view.
            vh.etvClockContent.getTv().setTextColor(Color.parseColor("#48586D"));
        } else {
            vh.etvClockContent.setVisibility(View.GONE);
        }
        // This counts a repair entry as content, unlike the like-bar condition below, which leaves
        // repair-only records without setCommentLike.
        boolean hasContent = hasMedia || !TextUtils.isEmpty(data.getClockContent()) || data.getIfRepair() == 1;
        vh.mLlCheckContainer.setVisibility(hasContent ? View.VISIBLE : View.GONE);

        // Deleted records (status 1) hide their content and take no likes or clicks.
        if (data.getStatus() == 1) {
            vh.mLlCheckContainer.setVisibility(View.GONE);
            vh.itemView.setEnabled(false);
        } else if (hasMedia || !TextUtils.isEmpty(data.getClockContent())) {
            vh.setCommentLike(data);
        }
    }

    public void refreshDatas(List<HcChallengeClockRecordDTO> list) {
        // The list is cleared and refilled rather than replaced, so the list shared with the base
        // class stays the same object. notifyDataSetChanged then rebinds every row.
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void addDatas(List<HcChallengeClockRecordDTO> list) {
        // New records are appended to the end, and the whole data set is announced as changed, not
        // just the added range.
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
}
