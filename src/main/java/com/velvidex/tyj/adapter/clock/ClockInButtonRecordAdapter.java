/*
 * Lists button check-in records in a RecyclerView and labels each clocked, non-repaired record
 * with its check-in number. bindIndexMap walks the list from its end and numbers such records from
 * 1 in recordIndexMap. onBindHolder finds a record's number by looking the object up in that map.
 * Unclocked rows can show a repair button, enabled through showRemarkButton, whose taps go to a
 * RepairButtonListener. refreshData replaces the list in place and then rebuilds the numbering.
 */
package com.velvidex.tyj.adapter.clock;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.base.BaseClockAdapter;
import com.velvidex.tyj.adapter.base.BaseClockViewHolder;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.HcChallengeClockMedia;
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;
import com.velvidex.tyj.ui.challenge.buttonCheckIn.GridViewAdapter;
import com.velvidex.tyj.view.ExpandableTextView;
import com.velvidex.tyj.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ClockInButtonRecordAdapter extends BaseClockAdapter {
	private BaseActivity mActivity;
	private List<HcChallengeClockRecordDTO> mDatas;

	public ClockInButtonRecordAdapter(BaseActivity activity, List<HcChallengeClockRecordDTO> datas) {
		super(activity,datas);
		mActivity = activity;
		mDatas = datas;
		// The map is built only for a non-null list. refreshData rebuilds it after each
		// replacement.
		if (mDatas != null) {
			bindIndexMap();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_btn_clockin_record, parent, false);
		return new VH(inflate);
	}

	@Override
	public void onBindHolder(RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof VH) {
			VH vh = (VH) holder;
			final HcChallengeClockRecordDTO data = mDatas.get(position);
			if (data.getClockStatus() == 0) {
				vh.iconState.setImageResource(R.mipmap.match_ico_fail_day);
				vh.clockInState.setText("#未打卡");
				vh.clockInState.setTextColor(Color.parseColor("#2EBDC6"));
				// A clockDate of the form yyyy-MM-dd HH:mm:ss shows only the part before the first
				// space.
				vh.date.setText(data.getClockDate().split(" ")[0]);
				if (isShowRemarkButton) {
					vh.remark.setVisibility(View.VISIBLE);
					vh.remark.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mListener.repairClick(data);
						}
					});
				} else {
					vh.remark.setVisibility(View.GONE);
				}
				vh.include.setVisibility(View.GONE);
			} else {
				vh.remark.setVisibility(View.GONE);
				vh.iconState.setImageResource(R.mipmap.match_ico_win_day);

				if (data.getIfRepair() == 1) {
					vh.initRepair();
					if (TextUtils.isEmpty(data.getClockContent()) && (data.getMediaList() == null || data.getMediaList().size() <= 0)){
						//两者都为空,隐藏
						vh.include.setVisibility(View.GONE);
					}else {
						vh.initImages(mActivity,data.getMediaList());
						// SparseArray.indexOfValue compares objects by identity. bindIndexMap
						// skips repaired records, so they normally miss here and fall back to
						// getClockSeq.
						if (recordIndexMap.indexOfValue(data)>=0)
						vh.initOpenOrClose(position, data.getClockContent(),recordIndexMap.keyAt(recordIndexMap.indexOfValue(data)), data.getIfRepair());
						else  vh.initOpenOrClose(position, data.getClockContent(),data.getClockSeq(), data.getIfRepair());
						vh.include.setVisibility(View.VISIBLE);
					}
					vh.date.setText(data.getClockDate().split(" ")[0]);
				} else {
					if (TextUtils.isEmpty(data.getClockContent()) && (data.getMediaList() == null || data.getMediaList().size() <= 0)){
						//两者都为空,隐藏
						vh.include.setVisibility(View.GONE);
					}else {
						vh.initImages(mActivity,data.getMediaList());
						// Non-repaired clocked records are in recordIndexMap, which the constructor
						// and refreshData fill.
						vh.initOpenOrClose(position, data.getClockContent(),recordIndexMap.keyAt(recordIndexMap.indexOfValue(data)), data.getIfRepair());
						vh.include.setVisibility(View.VISIBLE);
					}
					// createTime is expected as yyyy-MM-dd HH:mm. Today's records show HH:mm, and
					// older ones show MM-dd HH:mm.
					if(checkIsToday(data.getCreateTime().substring(0,10))){
						vh.date.setText(data.getCreateTime().substring(11,16));
					}else {
						vh.date.setText(data.getCreateTime().substring(5,16));
					}
					// Runs after initOpenOrClose, so normal records always end with the "第N次打卡"
					// label, whatever that call set.
					vh.initTimes(recordIndexMap.keyAt(recordIndexMap.indexOfValue(data)));
				}
			}

			if (data == null) return;
			if (TextUtils.isEmpty(data.getClockContent()) && (data.getMediaList() == null || data.getMediaList().size() <= 0)) {
				//两者都为空，不显示点赞
			} else if (data.getStatus() == 1) {
				//状态 0 正常 1 已删除
			} else {
				vh.setCommentLike(data);
			}

			// Hides the content block and disables the row. Recycled rows are re-enabled in the
			// else branch.
			if (data.getStatus() == 1) {
				vh.include.setVisibility(View.GONE);

				vh.itemView.setEnabled(false);
			} else {
				vh.itemView.setEnabled(true);
			}
		}
	}

	/**
	 * 获取最近没有打卡的细节的position
	 */
	public int getLatestNotClockinPosition() {
		// Returns the first index whose clockStatus is 0, or -1 when there is none.
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			HcChallengeClockRecordDTO dto = mDatas.get(i);
			if (dto.getClockStatus() == 0) {
				return i;
			}
		}
		return -1;
	}

	class VH extends BaseClockViewHolder {
		ImageView iconState;
		TextView date;
		TextView clockInState;
		ImageView remark;
		LinearLayout mLlCheckContainer;
		private final ExpandableTextView etvClockContent;
		NoScrollGridView mGvCheckImgs;
		View include;

		/**
		 * A null media list leaves the grid's current adapter in place.
		 */
		void initImages(Context activity, List<HcChallengeClockMedia> mediaList) {
			if (mediaList != null) {
				GridViewAdapter myGridViewAdapter = new GridViewAdapter(activity, mediaList);
				mGvCheckImgs.setAdapter(myGridViewAdapter);
			}
		}

		void initTimes(int times) {
			// For times 3 the text is "第3次打卡". i = 0+1 = 1 and j = 2, so only "3" gets the orange
			// span. For 12 the span covers indices 1 to 3.
			String format = String.format("第%s次打卡", times);
			SpannableString ss = new SpannableString(format);
			int i = format.indexOf("第")+1;
			int j = format.indexOf("次");
			clockInState.setTextColor(Color.parseColor("#A1A9B4"));
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9A72")), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			clockInState.setText(ss);
		}

		void initRepair(){
			clockInState.setText("#已补打卡");
			clockInState.setTextColor(Color.parseColor("#FF9A72"));
		}

		/**
		 * With text present, it shows the expandable content. Without text, it hides that view and
		 * sets the state label to the repair text or to the check-in number instead.
		 */
		void initOpenOrClose(int position, String tvContent, int times, int ifRepair) {
			if (!TextUtils.isEmpty(tvContent)) {
				//文字不为空时，显示文字
				etvClockContent.setVisibility(View.VISIBLE);
				mSpannableManager.clockInFormatContent(etvClockContent, mCollapsedStatus, position, tvContent);
			} else {
				etvClockContent.setVisibility(View.GONE);
				if (ifRepair == 1){
					initRepair();
				}else {
					initTimes(times);
				}
			}
		}

		public VH(View itemView) {
			super(itemView);
			iconState = itemView.findViewById(R.id.iv_iconState);
			date = itemView.findViewById(R.id.tv_date);
			clockInState = itemView.findViewById(R.id.tv_clockInState);
			remark = itemView.findViewById(R.id.iv_remark);
			mLlCheckContainer = itemView.findViewById(R.id.ll_check_container);
			etvClockContent = itemView.findViewById(R.id.tvContent_ExpandableTextView);
			mGvCheckImgs = itemView.findViewById(R.id.gv_check_imgs);
			mGvCheckImgs.setClickable(false);
			mGvCheckImgs.setPressed(false);
			mGvCheckImgs.setEnabled(false);
			include=itemView.findViewById(R.id.include);
			initCommentLike();
		}

		@Override
		protected void onDoLikeClick(int position) {
			// Uses the holder's current layout position instead of the position argument, then
			// posts the like.
			likeClickIndex = getLayoutPosition();
			Log.i("walke: ", " VH: " + " onClick:-------> 点赞,index = " + likeClickIndex);
			postClock(0);
		}

		@Override
		protected void onItemClick(int position) {
			likeClickIndex = position;
			HcChallengeClockRecordDTO dto = mDatas.get(position);
			intentToDetail(dto.getId());

		}
	}

	/**
	 * Computes today's yyyy-MM-dd on each call and compares it with dateStr.
	 */
	private boolean checkIsToday(String dateStr) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return dateStr.equals(today);
	}

	/**
	 * Clears and refills the same list object, redraws all rows, then renumbers records through
	 * bindIndexMap.
	 */
	public void refreshData(List<HcChallengeClockRecordDTO> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
		bindIndexMap();
	}

	public void setRepairButtonClickListener(RepairButtonListener listener){
		mListener = listener;
	}

	public interface RepairButtonListener{
		void repairClick(HcChallengeClockRecordDTO data);
	}

	private RepairButtonListener mListener;

	private boolean isShowRemarkButton;

	/**
	 * Redraws every row so that unclocked rows pick up the new visibility of the repair button.
	 */
	public void showRemarkButton(boolean isShow) {
		isShowRemarkButton = isShow;
		notifyDataSetChanged();
	}


	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_BOTTOM_LINE = 1;

	/**
	 * Maps a 1-based check-in number to its record object.
	 */
	private SparseArray<HcChallengeClockRecordDTO> recordIndexMap = new SparseArray<>();

	private void bindIndexMap() {
		List<HcChallengeClockRecordDTO> recordDTOS = new ArrayList<>(mDatas);
		// The walk runs from the list's end. For A(clocked), B(repaired), C(unclocked),
		// D(clocked), the reversed order D, C, B, A gives D=1 and A=2, and B and C get no number.
		Collections.reverse(recordDTOS);
		int index = 1;
		for (HcChallengeClockRecordDTO dto : recordDTOS) {
			//未打卡和补打卡的跳过
			if (dto.getClockStatus() == 1 && dto.getIfRepair() == 0) {
				recordIndexMap.put(index, dto);
				index++;
			}
		}
	}
}
