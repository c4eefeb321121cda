/*
 * Feeds ranking rows into a RecyclerView and reports avatar taps with the tapped row's user id.
 * The activity calls resetList for the first page and addList for later pages; each call changes
 * the list only when Empty.check does not flag it, and then redraws the whole list. Each bind
 * fills the rank, avatar, badge, name and amount of one row. Avatars are loaded with the Activity
 * found by unwrapping the avatar view's context.
 */
package com.velvidex.tyj.ui.person.mystep;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.step.UserStepRankBean;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MatchingListAdapter extends RecyclerView.Adapter<MatchingListAdapter.MatchingListHolder> {

	private Context mContext;
	/**
	 * Every row shown, in order; it grows with each appended page until resetList replaces it.
	 */
	private List<UserStepRankBean.PagerBean.ListBean> mListBeanList;

	/**
	 * Starts with an empty list, so getItemCount is 0 before the first page.
	 */
	MatchingListAdapter(Context context) {
		this.mListBeanList = new ArrayList<>();
		this.mContext = context;
	}

	/**
	 * Appends a later page. Lists that Empty.check flags leave the rows unchanged.
	 */
	void addList(List<UserStepRankBean.PagerBean.ListBean> list) {
		if (!Empty.check(list)) {
			mListBeanList.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces all rows with the first page. A flagged list leaves the previous rows in place.
	 */
	void resetList(List<UserStepRankBean.PagerBean.ListBean> list) {
		if (!Empty.check(list)) {
			mListBeanList.clear();
			mListBeanList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@NonNull
	@Override
	public MatchingListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new MatchingListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_matching_list, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull MatchingListHolder holder, int position) {
		final UserStepRankBean.PagerBean.ListBean listBean = mListBeanList.get(position);
		// A null row leaves the holder's views as they were.
		if (listBean != null) {
			//排行头像
			GlideImageLoader.displayImageHeadImage(getActivityFromView(holder.mMIvMatchingItemPic), listBean.getPhoto(), holder.mMIvMatchingItemPic);
			//是否是Kol
			holder.mMIvMatchingItemKol.setVisibility(listBean.getIfKol() == 1 ? View.VISIBLE : View.GONE);
			//呢称
			holder.mMTvMatchingItemName.setText(listBean.getNickname());
			//所获钱
			holder.mMTvMatchingItemMoney.setText(String.format(mContext.getString(R.string.text_format_money),
					String.valueOf(listBean.getAmountTotal())));
			//全国排名
			holder.mMTvMatchingItemNumber.setText(String.valueOf(listBean.getRank()));

			// The listener field is read when the tap happens, so a listener set after binding
			// still receives it.
			holder.mMIvMatchingItemPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOnUserPicClickListener != null) {
						mOnUserPicClickListener.onClickUserPic(listBean.getUserId());
					}
				}
			});
		}
	}


	@Override
	public int getItemCount() {
		return mListBeanList.size();
	}

	/**
	 * Caches the five views of one row so binding does no lookups.
	 */
	static class MatchingListHolder extends RecyclerView.ViewHolder {

		private TextView mMTvMatchingItemNumber;
		private CircleImageView mMIvMatchingItemPic;
		private ImageView mMIvMatchingItemKol;
		private TextView mMTvMatchingItemName;
		private TextView mMTvMatchingItemMoney;

		MatchingListHolder(@NonNull View itemView) {
			super(itemView);
			mMTvMatchingItemNumber = itemView.findViewById(R.id.tv_matching_item_number);
			mMIvMatchingItemPic = itemView.findViewById(R.id.iv_matching_item_pic);
			mMIvMatchingItemKol = itemView.findViewById(R.id.iv_matching_item_kol);
			mMTvMatchingItemName = itemView.findViewById(R.id.tv_matching_item_name);
			mMTvMatchingItemMoney = itemView.findViewById(R.id.tv_matching_item_money);
		}
	}

	/**
	 * Receiver for avatar taps; taps are ignored while it is null.
	 */
	private onUserPicClickListener mOnUserPicClickListener;

	public void setOnUserPicClickListener(onUserPicClickListener onUserPicClickListener) {
		mOnUserPicClickListener = onUserPicClickListener;
	}

	/**
	 * 列表用户头像回调接口
	 */
	public interface onUserPicClickListener {
		/**
		 * 用户头像点击事件
		 * @param userId 跳转参数
		 */
		void onClickUserPic(String userId);
	}

	/**
	 * context转化为activity
	 * @param view View
	 * @return Activity
	 */
	private Activity getActivityFromView(View view) {
		if (null != view) {
			Context context = view.getContext();
			while (context instanceof ContextWrapper) {
				if (context instanceof Activity) {
					return (Activity) context;
				}
				context = ((ContextWrapper) context).getBaseContext();
			}
		}
		return null;
	}
}
