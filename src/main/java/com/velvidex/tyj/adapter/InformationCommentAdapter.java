/*
 * Renders CommentResultEntry.CommentDTO items in a ListView. Each row shows an avatar through
 * UserHeaderView, the nickname, the content formatted by SpannableManager, the date cut to
 * minutes, and a divider that is hidden on the last row. Replies get a "回复<nickname>：" prefix,
 * with the nickname and colon coloured in the primary colour. The list is a raw List, and getView
 * casts each element to CommentDTO. The reply button hands that comment's fields to the
 * ReplyListener.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.CommentResultEntry;
import com.velvidex.tyj.util.spannable.SpannableManager;
import com.velvidex.tyj.view.UserHeaderView;

import java.util.List;

public class InformationCommentAdapter extends BaseAdapter{
	private Activity mContext;
	private List mList;
	private ReplyListener mListener;
	private final SparseBooleanArray mCollapsedStatus;
	private final SpannableManager mSpannableManager;

	public interface ReplyListener{
		void replyOnclick(String replyCommentId, String replyUserId, String replyNickname, String replyContent, String id);
	}
	
	public void setReplyListener(ReplyListener listener){
		this.mListener = listener;
	}

	public InformationCommentAdapter(Activity mContext, List mList) {
		this.mContext = mContext;
		this.mList = mList;
		// A single SpannableManager is created per adapter and reused for every row's formatting.
		mSpannableManager = SpannableManager.init(mContext);
		mCollapsedStatus = new SparseBooleanArray();
	}

	@Override
	public int getCount() {
		return mList.size();
	};

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	};

	@Override
	public long getItemId(int position) {
		return position;
	};

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		// Any element that is not a CommentDTO throws ClassCastException at this cast.
		final CommentResultEntry.CommentDTO result = (CommentResultEntry.CommentDTO) mList.get(position);
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_information_comment, null);
			holder.userHeaderView = (UserHeaderView) convertView.findViewById(R.id.iic_UserHeaderView);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.mTvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.mTvComment = (TextView) convertView.findViewById(R.id.tvComment);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The handler is replaced on every bind so it captures this row's comment. The comment id
		// is passed twice, once as replyCommentId and once as id.
		holder.mTvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so setReplyListener must be called
				// before any reply button can be tapped.
				mListener.replyOnclick(result.getId(), result.getUserId(), result.getNickname(), result.getContent(), result.getId());
			}
		});
		
		holder.userHeaderView.bindData(result.getPhoto(),result.getIfKol());
		holder.mTvName.setText(result.getNickname());
		
		// The line limit is applied on every bind, before the text is set.
		mSpannableManager.setSingleLineNum(holder.mTvContent);

		if(result.getIfReply() == 0){
			// A top-level comment gets a single leading space before its content.
			String str = " " +result.getContent();
			SpannableStringBuilder spannableString = mSpannableManager.formatComment(str);
			holder.mTvContent.setText(spannableString);
		}else{
			String str = "回复"+result.getReplyedNickname()+"：" +result.getContent();
			SpannableStringBuilder spannableString = mSpannableManager.formatComment(str);
			// The coloured span runs from the nickname through the full-width colon after it,
			// hence the extra 1. For example, with nickname "ab" the text is "回复ab：…", so start is
			// 2 and end is 2 + 2 + 1 = 5.
			int start = str.indexOf(result.getReplyedNickname());
			int end = start + result.getReplyedNickname().length() + 1;
			// With SPAN_EXCLUSIVE_INCLUSIVE, any text inserted right at the span's end would also
			// take the colour.
			spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.base_primary)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.mTvContent.setText(spannableString);
		}
		// The first 16 characters of a "YYYY-MM-DD HH:mm…" time are kept and the dashes become
		// dots. A shorter string throws StringIndexOutOfBoundsException.
		holder.mTvDate.setText(result.getCreateTime().substring(0,16).replace("-","."));
		// The divider is set in both branches because the view is recycled: a view moved from the
		// last row to another row must show its divider again.
		if(position == mList.size()-1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder{
		private UserHeaderView userHeaderView;
		private TextView mTvName;
		private TextView mTvContent;
		private TextView mTvDate;
		private TextView mTvComment;
		private View line;
	}
}
