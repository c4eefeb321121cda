/*
 * Binds comment and reply notifications into RecyclerView rows backed by a caller-supplied
 * List<Message>. For each row, onBindViewHolder parses the message's JSON payload from getTrumb,
 * then picks a layout variant by getMessageType and hides or replaces content according to the
 * topic, comment and news status codes in that payload. The static MessageCommentActivity.isEdit
 * flag is read on every bind: it switches rows into selection mode and blocks the reply button
 * while set. getDateDecs turns the creation time into a relative label, and MViewHolder caches
 * each row's child views.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.ui.message.CommentReplyActivity;
import com.velvidex.tyj.ui.message.MessageCommentActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.TimeUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The Activity is used for inflation, image loading, colour lookup and launching the reply
     * screen. The list is the caller's own reference, stored as given and never copied, and may be
     * null.
     */
    private Activity mContext;
    private List<Message> listData;

    public MessageCommentAdapter(Activity mContext, List<Message> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates MViewHolder.
        final MViewHolder mHolder = (MViewHolder) holder;
        // Holders are recycled and several branches below disable the row. Without this reset, a
        // row could stay disabled after a blocked item was last shown in it.
        mHolder.itemView.setEnabled(true);
        // isEdit is static, so a change takes effect only when rows are rebound.
        if (MessageCommentActivity.isEdit) {
            mHolder.selectImage.setVisibility(View.VISIBLE);
        } else {
            mHolder.selectImage.setVisibility(View.GONE);
        }

        // The selection icon is set even while hidden, so it is already correct when edit mode
        // shows it.
        if (listData.get(position).isSelected()) {
            mHolder.selectImage.setImageResource(R.mipmap.message_icon_select);
        } else {
            mHolder.selectImage.setImageResource(R.mipmap.message_icon_unselect);
        }
        // Only status 1 shows the unread marker; any other value hides it.
        if (listData.get(position).getMessageStatus() == 1) { //未读
            mHolder.messageStatus.setVisibility(View.VISIBLE);
        } else {
            mHolder.messageStatus.setVisibility(View.GONE);
        }
        // An empty or null time clears the text so a recycled row does not keep an old label.
        if (!TextUtils.isEmpty(listData.get(position).getCreateTime())) {
            mHolder.time.setText(getDateDecs(listData.get(position).getCreateTime()));
        } else {
            mHolder.time.setText("");
        }

        // These defaults survive only if the payload fails to parse. cmsStatus starts at 1
        // (normal), but once parsing succeeds optInt gives 0 for a missing key, so a payload
        // without cmsStatus counts as taken down (0).
        String  nickname = "", comment = "", reply = "", photo = "", title = "", replyUserId = "", commentId = "", topicId = "", cmsInfoId = "";
        int type = 0; // 0：资讯评论 1：话题评论
        int cmsStatus = 1, topicStatus = 0, replyCommentStatus = 0, commentStatus = 0 ,ifKol = 0;
        try {
            // optString gives "" and optInt gives 0 for absent keys, so only malformed JSON
            // reaches the catch, leaving every field at its default and the row mostly blank.
            JSONObject object = new JSONObject(listData.get(position).getTrumb());
            comment = object.optString("comment");
            reply = object.optString("reply");
            photo = object.optString("photo");
            nickname = object.optString("nickname");
            title = object.optString("title");
            type = object.optInt("type");
            replyUserId = object.optString("replyUserId");
            commentId = object.optString("commentId");
            topicId = object.optString("topicId");
            cmsInfoId = object.optString("cmsInfoId");
            String detailUrl = object.optString("detailUrl");
            commentStatus = object.optInt("commentStatus");
            topicStatus = object.optInt("topicStatus");
            cmsStatus = object.optInt("cmsStatus");
            ifKol = object.optInt("ifKol");
            replyCommentStatus = object.optInt("replyCommentStatus");
            Logger.i("dev: ", " MessageCommentAdapter:  onBindViewHolder:-------> ");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The badge shows only when ifKol is exactly 1.
        mHolder.ivKol.setVisibility(ifKol == 1 ? View.VISIBLE : View.GONE);

        // Type codes with no case leave title, message, photo and section visibility as the
        // recycled holder last had them.
        switch (listData.get(position).getMessageType()) {
            case 21:
                // topicStatus 0 shows the title, 1 and 2 show a notice and disable the row; other
                // values leave neirongText1 as it was.
                if (topicStatus == 0) {//正常
                    mHolder.neirongText1.setText(title);
                } else if (topicStatus == 1) {
                    mHolder.neirongText1.setText("*抱歉，该话题已被屏蔽*");
                    mHolder.itemView.setEnabled(false);
                    mHolder.reply.setVisibility(View.GONE);
                } else if (topicStatus == 2) {
                    mHolder.neirongText1.setText("*抱歉，该话题已违法*");
                    mHolder.itemView.setEnabled(false);
                    mHolder.reply.setVisibility(View.GONE);
                }
                mHolder.title.setText(nickname + " 评论了你");
                if (replyCommentStatus == 0) {//正常
                    mHolder.message.setText(reply);
                } else if (replyCommentStatus == 1) {
                    mHolder.message.setText("*抱歉，该评论已被屏蔽*");
                } else if (replyCommentStatus == 2) {
                    mHolder.message.setText("*抱歉，该评论已被屏蔽*");
                }
                // This check writes the same neirongText1 after the topic check. With
                // commentStatus 0 the title replaces a topic notice, but the row stays disabled:
                // for example, topicStatus 1 with commentStatus 0 shows the title on a disabled
                // row.
                if (commentStatus == 0) {//正常
                    mHolder.neirongText1.setText(title);
                } else if (commentStatus == 1) {
                    mHolder.neirongText1.setText("*抱歉，该评论已被屏蔽*");
                    mHolder.itemView.setEnabled(false);
                    mHolder.reply.setVisibility(View.GONE);
                } else if (commentStatus == 2) {
                    mHolder.neirongText1.setText("*抱歉，该评论已被屏蔽*");
                    mHolder.itemView.setEnabled(false);
                    mHolder.reply.setVisibility(View.GONE);
                }
                mHolder.neirongTextLL.setVisibility(View.VISIBLE);
                mHolder.neirongText1.setVisibility(View.VISIBLE);
                mHolder.neirongText2LL.setVisibility(View.GONE);
                // This has the final word on the reply button for this case, overriding the GONE
                // calls above.
                if (commentStatus == 0 && topicStatus == 0){
                    mHolder.reply.setVisibility(View.VISIBLE);
                }else {
                    mHolder.reply.setVisibility(View.GONE);
                }
                // An empty photo URL falls back to the bundled head image instead of calling the
                // loader.
                if (TextUtils.isEmpty(photo)) {
                    mHolder.photo.setImageResource(R.mipmap.img_head);
                } else {
                    GlideImageLoader.displayImageHeadImage(mContext, photo, mHolder.photo);
                }
                break;
            case 23:
            case 24:
            case 4:
            case 25:
            case 26:
            case 27:
            case 29:
            case 30:
                // These types show nickname as the heading, title as the body, the fixed
                // icon_small_logo image, and no content sections or reply button.
                mHolder.title.setText(nickname);
                mHolder.message.setText(title);
                // A title wrapped in double quotes is coloured base_primary from start to end.
                // start is always 0 and end is the length, so a 5-character title with quotes
                // around abc gets span 0 to 5. The length check keeps a lone quote character from
                // counting as both ends.
                if (title!=null && title.length()>1){
                    if (title.startsWith("\"") && title.endsWith("\"")){
                        int start = title.indexOf("\"");
                        int end = title.lastIndexOf("\"")+1;
                        SpannableStringBuilder spannable = new SpannableStringBuilder(title);
                        spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.base_primary)),start,end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        mHolder.message.setText(spannable);
                    }
                }
                mHolder.neirongTextLL.setVisibility(View.GONE);
                mHolder.neirongText1.setVisibility(View.GONE);
                mHolder.neirongText2LL.setVisibility(View.GONE);
                mHolder.reply.setVisibility(View.GONE);
                mHolder.photo.setImageResource(R.mipmap.icon_small_logo);
                break;
            case 22:
            case 28:
                // Status 1 and 2 each replace the reply text with a notice and disable the row.
                // Other values leave the message view untouched.
                mHolder.title.setText(nickname + " 回复了你");
                if (commentStatus == 0) {//正常
                    mHolder.message.setText(reply);
                } else if (commentStatus == 1) {
                    mHolder.message.setText("*抱歉，该评论已被屏蔽*");
                    mHolder.itemView.setEnabled(false);
                    mHolder.reply.setVisibility(View.GONE);
                } else if (commentStatus == 2) {
                    mHolder.message.setText("*抱歉，该评论已违法*");
                    mHolder.itemView.setEnabled(false);
                    mHolder.reply.setVisibility(View.GONE);
                }

                // Replies show the second content block, holding the user's own comment and the
                // target's title, in place of neirongText1.
                mHolder.neirongTextLL.setVisibility(View.VISIBLE);
                mHolder.neirongText1.setVisibility(View.GONE);
                mHolder.neirongText2LL.setVisibility(View.VISIBLE);
                mHolder.myComment.setText(comment);

                // For news (type 0) the button needs commentStatus 0 and any nonzero cmsStatus.
                // For topics it needs commentStatus and topicStatus both 0.
                if (type == 0){
                    if (commentStatus == 0 && cmsStatus!=0){
                        mHolder.reply.setVisibility(View.VISIBLE);
                    }else {
                        mHolder.reply.setVisibility(View.GONE);
                    }
                }else {
                    if (commentStatus == 0 && topicStatus == 0){
                        mHolder.reply.setVisibility(View.VISIBLE);
                    }else {
                        mHolder.reply.setVisibility(View.GONE);
                    }
                }

                // The status checks below can still hide the button set above. Values other than 0
                // and 1 for cmsStatus, or 0 to 2 for topicStatus, leave neirongText2 unchanged.
                if (type == 0) {//回复资讯
                    if (cmsStatus == 0) {//下架
                        mHolder.neirongText2.setText("*抱歉，该资讯已被下架*");
                        mHolder.itemView.setEnabled(false);
                        mHolder.reply.setVisibility(View.GONE);
                    } else if (cmsStatus == 1) {//正常
                        mHolder.neirongText2.setText(title);
                    }
                } else {//回复话题
                    if (topicStatus == 0) {//正常
                        mHolder.neirongText2.setText(title);
                    } else if (topicStatus == 1) {
                        mHolder.neirongText2.setText("*抱歉，该话题已被屏蔽*");
                        mHolder.itemView.setEnabled(false);
                        mHolder.reply.setVisibility(View.GONE);
                    } else if (topicStatus == 2) {
                        mHolder.neirongText2.setText("*抱歉，该话题已违法*");
                        mHolder.itemView.setEnabled(false);
                        mHolder.reply.setVisibility(View.GONE);
                    }
                }
                if (TextUtils.isEmpty(photo)) {
                    mHolder.photo.setImageResource(R.mipmap.img_head);
                } else {
                    GlideImageLoader.displayImageHeadImage(mContext, photo, mHolder.photo);
                }
                break;
        }

        // The locals are reassigned inside the try, so the anonymous listener cannot capture them.
        // Final copies are taken instead.
        final String finalNickname = nickname;
        final String finalReply = reply;
        final String finalReplyUserId = replyUserId;
        final String finalCommentId = commentId;
        // csnId is type as decimal text, so type 1 gives "1". referId is cmsInfoId for news (type
        // 0) and topicId for anything else.
        final String csnId = "" + type;
        final String referId = (type == 0) ? cmsInfoId : topicId;
        // The listener is replaced on every bind so it carries this row's values. Taps in edit
        // mode are ignored.
        mHolder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MessageCommentActivity.isEdit) {
                    CommentReplyActivity.toActivity(mContext, referId, csnId, finalReplyUserId, finalNickname, finalReply, finalCommentId);
                }
            }
        });

        // The edit spacer appears only under the last row and only in edit mode.
        if (position == (listData.size() - 1)) {
            if (MessageCommentActivity.isEdit) {
                mHolder.editLine.setVisibility(View.VISIBLE);
            } else {
                mHolder.editLine.setVisibility(View.GONE);
            }
        } else {
            mHolder.editLine.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent still
        // supplies the layout params.
        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_message_comment_listview_item, parent, false));
    }

    /**
     * Expects a "yyyy-MM-dd HH:mm:ss"-shaped string, at least 16 characters on the same-day path.
     * The day gap from TimeUtil.getTwoDay is parsed as an integer: 0 returns HH:mm (characters 11
     * to 15), 1 returns the "yesterday" label, 2 to 7 returns a weekday name from
     * TimeUtil.getWeekOfDate, and anything else, including a negative gap, returns the date with
     * dots in place of dashes. A non-numeric gap makes Integer.valueOf throw
     * NumberFormatException.
     */
    public String getDateDecs(String time) {
        String currentTime = TimeUtil.getStringDate("yyyy-MM-dd");
        String timeDate = time.substring(0, 10);
        String daysAgo = TimeUtil.getTwoDay(currentTime, timeDate);
        if (Integer.valueOf(daysAgo) == 0) {
            return time.substring(11, 16);
        } else if (Integer.valueOf(daysAgo) == 1) {
            return "昨天";
        } else if (Integer.valueOf(daysAgo) >= 2 && Integer.valueOf(daysAgo) <= 7) {
            Date date = TimeUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss");
            return TimeUtil.getWeekOfDate(date);
        } else {
            return time.substring(0, 10).replace("-", ".");
        }
    }

    /**
     * Looks up the child views once per created row. The adapter reads even the private fields
     * directly because this is an inner class.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView selectImage;
        public LinearLayout editLine;
        public TextView time;
        public TextView message;
        private ImageView messageStatus;
        private ImageView photo;
        private final ImageView ivKol;
        public TextView neirongText1;
        public TextView neirongText2;
        public TextView myComment;
        public LinearLayout neirongText2LL;
        public LinearLayout neirongTextLL;
        public TextView reply;

        public MViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            selectImage = itemView.findViewById(R.id.selectImage);
            editLine = itemView.findViewById(R.id.editLine);
            time = itemView.findViewById(R.id.time);
            message = itemView.findViewById(R.id.message);
            messageStatus = itemView.findViewById(R.id.messageStatus);
            photo = itemView.findViewById(R.id.photo);
            neirongText1 = itemView.findViewById(R.id.neirongText1);
            neirongText2 = itemView.findViewById(R.id.neirongText2);
            myComment = itemView.findViewById(R.id.myComment);
            neirongText2LL = itemView.findViewById(R.id.neirongText2LL);
            neirongTextLL = itemView.findViewById(R.id.neirongTextLL);
            reply = itemView.findViewById(R.id.reply);
            ivKol = itemView.findViewById(R.id.amcli_ivKol);
        }
    }

}
