/*
 * Shows a challenge's clock-in records in a RecyclerView, one row per HcChallengeClockRecordDTO,
 * with the row's status, time, check-in number, text and media grid. onBindHolder sets each
 * recycled row's views from its record, so every branch sets both states of a view. Repair taps
 * and delete taps from the popup are passed to an ItemClickListener by position. Row taps open the
 * detail view, and like taps post through the inherited postClock. refreshDatas replaces the list
 * contents in place.
 */
package com.velvidex.tyj.adapter.clock;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.base.BaseClockAdapter;
import com.velvidex.tyj.adapter.base.BaseClockViewHolder;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.HcChallengeClockMedia;
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;
import com.velvidex.tyj.ui.challenge.buttonCheckIn.GridViewAdapter;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.spannable.SpannableStringUtil;
import com.velvidex.tyj.view.ExpandableTextView;
import com.velvidex.tyj.view.NoScrollGridView;

import java.util.List;

public class ClockChallengeImageListAdapter extends BaseClockAdapter<ClockChallengeImageListAdapter.MViewHolder> {
	private BaseActivity mActivity;
	private List<HcChallengeClockRecordDTO> mDatas;
	/**
	 * Built once by the constructor as yyyy-MM-dd. It is compared with the first ten characters of
	 * createTime to choose a time-only or a date-and-time label.
	 */
	private String todayDate;
	/**
	 * When true, unclocked rows show the repair icon. setHasTool does not notify the adapter, so a
	 * change only shows on rows bound after it.
	 */
	private boolean hasTool;
	private ItemClickListener mItemClickListener;
	public  ClockChallengeImageListAdapter(BaseActivity activity, List<HcChallengeClockRecordDTO> datas, boolean hasTool){
		super(activity,datas);
		mActivity = activity;
		mDatas = datas;
		todayDate = TimeUtil.getStringDate("yyyy-MM-dd");
		this.hasTool = hasTool;
	}

	/**
	 * Stays -1 when the three-argument constructor is used. Only the value 1 picks the v2 row
	 * layout in onCreateHolder.
	 */
	private int ruleType = -1;
	public  ClockChallengeImageListAdapter(BaseActivity activity, List<HcChallengeClockRecordDTO> datas, boolean hasTool,int ruleType){
		super(activity,datas);
		mActivity = activity;
		mDatas = datas;
		todayDate = TimeUtil.getStringDate("yyyy-MM-dd");
		this.hasTool = hasTool;
		this.ruleType = ruleType;
	}

	public void setItemClickListener(ItemClickListener itemClickListener){
		mItemClickListener = itemClickListener;
	}

	public void setHasTool(boolean hastool){
		hasTool = hastool;
	}

	@Override
	public int getItemCount() {
		return mDatas == null? 0 : mDatas.size();
	}

	@Override
	public ClockChallengeImageListAdapter.MViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		// Both layouts must contain every view id that MViewHolder looks up, because one holder
		// class serves both.
		if (ruleType==1){
			return new ClockChallengeImageListAdapter.MViewHolder(
					LayoutInflater.from(mActivity).inflate(R.layout.activity_challenge_image_clock_list_itemv2, parent, false));
		}
		return new ClockChallengeImageListAdapter.MViewHolder(
				LayoutInflater.from(mActivity).inflate(R.layout.activity_challenge_image_clock_list_item, parent, false));
	}

	@Override
	public void onBindHolder(final MViewHolder holder, final int position) {
		final HcChallengeClockRecordDTO dto = mDatas.get(position);
		final int clockStatus = dto.getClockStatus();                         //未打卡 0，已打卡 1
		final int ifRepair = dto.getIfRepair();                                //否 0,是 1  补打卡状态
		if (dto == null) return;
		// A clockSeq of 0 or less hides the label. Otherwise, for example, 3 shows as "第 3 次打卡"
		// with the number in orange.
		if (dto.getClockSeq()>0){
			SpannableString tvString = SpannableStringUtil.spanTextColor("第 ", dto.getClockSeq()+"", " 次打卡", 0xfffd7201);
			holder.tvClockTimes.setText(tvString);
			holder.tvClockTimes.setVisibility(View.VISIBLE);
		}else {
			holder.tvClockTimes.setVisibility(View.GONE);
		}

		// There are four states: unclocked, repaired, deleted (checked only for clocked,
		// non-repaired records) and normal. Only the normal state shows alreadyClockLL instead of
		// the notClock label.
		if (clockStatus == 0) {
			holder.notClock.setText("#未打卡");
			holder.notClock.setTextColor(0xff2ebdc6);
			holder.notClock.setVisibility(View.VISIBLE);
			holder.alreadyClockLL.setVisibility(View.GONE);
			holder.clockStatusImage.setImageResource(R.mipmap.challenge_match_ico_fail_day);
			if (hasTool){
				holder.ifRepairImage.setVisibility(View.VISIBLE);
			}else {
				holder.ifRepairImage.setVisibility(View.GONE);
			}
		} else {
			if(ifRepair == 1) {
				holder.notClock.setText("#已补打卡");
				holder.notClock.setTextColor(0xffff9a72);
				holder.notClock.setVisibility(View.VISIBLE);
				holder.alreadyClockLL.setVisibility(View.GONE);
				holder.clockStatusImage.setImageResource(R.mipmap.challenge_match_ico_win_day);
				holder.ifRepairImage.setVisibility(View.GONE);
			} else if (dto.getStatus() == 1) {   //状态 0 正常 1 已删除
				holder.notClock.setText("#该记录已被删除");
				holder.notClock.setTextColor(0xffa1a9b4);
				holder.notClock.setVisibility(View.VISIBLE);
				holder.alreadyClockLL.setVisibility(View.GONE);
				holder.clockStatusImage.setImageResource(R.mipmap.challenge_match_ico_win_day);
				holder.ifRepairImage.setVisibility(View.GONE);
			} else {
				holder.notClock.setVisibility(View.GONE);
				holder.alreadyClockLL.setVisibility(View.VISIBLE);
				holder.clockStatusImage.setImageResource(R.mipmap.challenge_match_ico_win_day);
				holder.ifRepairImage.setVisibility(View.GONE);
			}
		}

		// The dates are strings of the form yyyy-MM-dd HH:mm. substring(5,10) gives MM-dd,
		// substring(11,16) gives HH:mm and substring(5,16) gives MM-dd HH:mm. Repaired and
		// unclocked rows use clockDate, and clocked rows use createTime.
		if (dto.getIfRepair() == 1){
			String time = dto.getClockDate().substring(5,10);
			holder.time.setText(time);
		}else {
			String time = "";
			if (clockStatus == 0){
				time = dto.getClockDate().substring(5,10);
			}else {
				String createTime = dto.getCreateTime();
				// A record created today shows only HH:mm. Any other day shows MM-dd HH:mm.
				if (TextUtils.equals(todayDate,createTime.substring(0,10))){
					time = createTime.substring(11,16);
				}else {
					time = createTime.substring(5,16);
				}
			}

			holder.time.setText(time);
		}

		String clockContent = dto.getClockContent();
		if (TextUtils.isEmpty(clockContent)) {
			holder.etvClockContent.setVisibility(View.GONE);
		} else {
			holder.etvClockContent.setVisibility(View.VISIBLE);
			// Formatting and expand/collapse are left to the inherited mSpannableManager, which
			// gets the shared mCollapsedStatus and this row's position.
			mSpannableManager.clockInFormatContent(holder.etvClockContent, mCollapsedStatus, position, clockContent);
		}

		List<HcChallengeClockMedia> mediaList = dto.getMediaList();
		if (mediaList != null && mediaList.size() > 0) {
			GridViewAdapter myGridViewAdapter = new GridViewAdapter(mActivity, mediaList);
			holder.gridview.setAdapter(myGridViewAdapter);
		} else {
			// The adapter is cleared so that a recycled row does not keep showing the previous
			// record's images.
			holder.gridview.setAdapter(null);
		}

		// A new listener is set on every bind, so the position it reports is the one most recently
		// bound to this holder.
		holder.ifRepairImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mItemClickListener != null){
					mItemClickListener.onItemRepairClick(position);
				}
			}
		});

		// Returning true consumes long presses, so they trigger nothing else.
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
					return true;
			}
		});

		if (dto == null) return;
		// Like and comment controls are set only for records with text or media that are not
		// deleted.
		if (TextUtils.isEmpty(dto.getClockContent()) && (dto.getMediaList() == null || dto.getMediaList().size() <= 0)) {
			//两者都为空，不显示点赞
		} else if (dto.getStatus() == 1) {
			//状态 0 正常 1 已删除
		} else {
			holder.setCommentLike(dto);
		}

		// Runs last, so a deleted record always has both status views hidden and a disabled row.
		// The else branch re-enables rows that are reused for normal records.
		if (dto.getStatus() == 1) {
			holder.notClock.setVisibility(View.GONE);
			holder.alreadyClockLL.setVisibility(View.GONE);
			holder.itemView.setEnabled(false);
		} else {
			holder.itemView.setEnabled(true);
		}
	}

	/**
	 * Writes into the same list object that was passed at construction, then redraws all rows.
	 */
	public void refreshDatas(List<HcChallengeClockRecordDTO> list) {
		mDatas.clear();
		mDatas.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 获取最近没有打卡的细节的position
	 */
	public int getLatestNotClockinPosition() {
		// Returns the index of the first record whose clockStatus is 0. It returns -1 if there is
		// none, including when the list is null or empty.
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			HcChallengeClockRecordDTO dto = mDatas.get(i);
			if (dto.getClockStatus() == 0) {
				return i;
			}
		}
		return -1;
	}

	public class MViewHolder extends BaseClockViewHolder {
		public TextView notClock;         //未打卡
		public TextView time;             //日期
		public ImageView clockStatusImage;           //打卡状态
		public LinearLayout alreadyClockLL;
		public ImageView ifRepairImage;
		private final ExpandableTextView etvClockContent;
		public NoScrollGridView gridview;
		public TextView tvClockTimes;

		public MViewHolder(View itemView) {
			super(itemView);
			clockStatusImage = itemView.findViewById(R.id.clockStatusImage);
			ifRepairImage = itemView.findViewById(R.id.ifRepairImage);
			time = itemView.findViewById(R.id.time);
			notClock = itemView.findViewById(R.id.notClock);
			tvClockTimes = itemView.findViewById(R.id.acixli_clockTimes);
			alreadyClockLL = itemView.findViewById(R.id.alreadyClockLL);
			etvClockContent = itemView.findViewById(R.id.imageClock_ExpandableTextView);
			gridview = itemView.findViewById(R.id.gridview);
			initCommentLike();
			gridview.setClickable(false);
			gridview.setPressed(false);
			gridview.setEnabled(false);
		}

		@Override
		protected void onItemClick(int position) {
			// 跳转到详情
			likeClickIndex = position;
			HcChallengeClockRecordDTO dto = mDatas.get(position);
			intentToDetail(dto.getId());
		}

		@Override
		protected void onDoLikeClick(int position) {
			// Uses the holder's current layout position instead of the position argument.
			likeClickIndex = getLayoutPosition();
			Log.i("walke: ", " VH: " + " onClick:-------> 点赞,index = " + likeClickIndex);
			postClock(0);
		}

	}

	public interface ItemClickListener {
		void onItemRepairClick(int position);
		void onItemDeleteClick(int position);
	}

	/**
	 * Builds a new popup on each call. Tapping anywhere in its content reports the position to
	 * onItemDeleteClick and then dismisses the popup.
	 */
	public void showDeletePop(View view,final int position) {
		// 加载弹出框的布局
		final PopupWindow mPopupWindow=new PopupWindow();
		LayoutInflater inflater=(LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView=inflater.inflate(R.layout.delete_popupwindow,null);
		mPopupWindow.setContentView(contentView);
		// Sizes are in pixels, not dp.
		mPopupWindow.setWidth(180);
		mPopupWindow.setHeight(100);
		//设置弹出框可以获取焦点
		mPopupWindow.setFocusable(true);
		//设置弹出框消失范围，这里设置为对话框外面
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		// Gives the popup a fully transparent background.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mItemClickListener != null){
					mItemClickListener.onItemDeleteClick(position);
				}
				mPopupWindow.dismiss();
			}
		});
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// x is the anchor's centre minus 70. For example, an anchor at x=100 with width 200 gives
		// 100+100-70=130. The popup's top lines up with the anchor's top.
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,location[0]+view.getWidth()/2-70,location[1]);
	}
}
