/*
 * Binds challenge-notification Message rows into a RecyclerView list and handles accepting or
 * refusing challenge applications from inside a row. onBindViewHolder sets the selection icon,
 * unread marker and time as the activity adapter does. A non-null businessJudge switches the row
 * into an application panel, built from MessageTrumb JSON in the trumb field. The panel shows
 * either a final status or agree and refuse buttons. Each button calls applyAgree, which posts the
 * decision through HttpRequest. The reply is written back into the same Message object, and
 * refreshItem rebinds whatever row that object now occupies. The static
 * MessageChallengeActivity.isEdit flag and the caller's list are shared with the hosting screen.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.ApplyStatusBean;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Message;
import com.velvidex.tyj.entry.challenge.MessageTrumb;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.message.MessageChallengeActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.net.HttpRequest;

import java.util.List;

public class MessageChallengeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Message> listData;
    private Context mContext;

    public MessageChallengeAdapter(Context context, List<Message> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int p) {
        final MViewHolder viewHolder = (MViewHolder) holder;
        // A final copy of the position, captured by the agree and refuse listeners and used by
        // applyAgree to look up the item when clicked.
        final int position = p;
        if(MessageChallengeActivity.isEdit){
            viewHolder.selectImage.setVisibility(View.VISIBLE);
        }else{
            viewHolder.selectImage.setVisibility(View.GONE);
        }

        // The icon follows the selected flag whether or not it is visible, so toggling edit mode
        // only needs a rebind.
        if(listData.get(p).isSelected()){
            viewHolder.selectImage.setImageResource(R.mipmap.message_icon_select);
        }else{
            viewHolder.selectImage.setImageResource(R.mipmap.message_icon_unselect);
        }
        if(listData.get(p).getMessageStatus()==1){
            viewHolder.messageStatus.setVisibility(View.VISIBLE);
        }else{
            viewHolder.messageStatus.setVisibility(View.GONE);
        }

        // getDateDecs needs a full yyyy-MM-dd HH:mm:ss string, so an empty or null time just
        // clears the label.
        if (!TextUtils.isEmpty(listData.get(p).getCreateTime())) {
            String time = getDateDecs(listData.get(p).getCreateTime());
            viewHolder.time.setText(time);
        } else {
            viewHolder.time.setText("");
        }
        int type = listData.get(p).getMessageType();
        // Defaults for every row; the application branch and the type 3 branch below may replace
        // the body text.
        viewHolder.title.setText(listData.get(p).getTitle());
        viewHolder.message.setText(listData.get(p).getTrumb());
        viewHolder.detail.setText("查看详情");

        // Types 36, 37 and 38 drop the detail row and its divider. The application status switch
        // below can show them again, for example when the status is 0.
        if (type == 36 || type == 37 || type == 38) {
            viewHolder.detailRL.setVisibility(View.GONE);
            viewHolder.buttomLine.setVisibility(View.GONE);
        } else {
            viewHolder.detailRL.setVisibility(View.VISIBLE);
            viewHolder.buttomLine.setVisibility(View.VISIBLE);
        }
        // Reset first because only the exited and refused states show this view, and a recycled
        // holder may still have it visible.
        viewHolder.topView.setVisibility(View.GONE);

        //申请的状态不存在， 直接隐藏
        Integer businessJudge = listData.get(p).getBusinessJudge();
        // A null businessJudge means the row carries no application, so the whole panel hides. Any
        // non-null value shows it.
        if (businessJudge != null) {
            viewHolder.mApplyLL.setVisibility(View.VISIBLE);

            if (businessJudge == 0) {
                //已通过
                viewHolder.mApplyStatusTv.setVisibility(View.VISIBLE);
                viewHolder.mApplyStatusTv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                viewHolder.mApplyStatusTv.setText("已通过");
                viewHolder.mAgreeLL.setVisibility(View.GONE);
                viewHolder.detailRL.setVisibility(View.VISIBLE);
                viewHolder.buttomLine.setVisibility(View.VISIBLE);
            } else if (businessJudge == 1) {
                //已退出
                viewHolder.mApplyStatusTv.setVisibility(View.VISIBLE);
                viewHolder.mApplyStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_919BA7));
                viewHolder.mApplyStatusTv.setText("已退出");
                viewHolder.topView.setVisibility(View.VISIBLE);
                viewHolder.mAgreeLL.setVisibility(View.GONE);
                viewHolder.detailRL.setVisibility(View.GONE);
                viewHolder.buttomLine.setVisibility(View.VISIBLE);
            }else if(businessJudge == 3){
                //已拒绝
                viewHolder.mApplyStatusTv.setVisibility(View.VISIBLE);
                viewHolder.mApplyStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_919BA7));
                viewHolder.mApplyStatusTv.setText("已拒绝");
                viewHolder.topView.setVisibility(View.VISIBLE);
                viewHolder.mAgreeLL.setVisibility(View.GONE);
                viewHolder.detailRL.setVisibility(View.GONE);
                viewHolder.buttomLine.setVisibility(View.VISIBLE);
            }else {
                // Any value other than 0, 1 or 3, for example 2, is treated as pending. The agree
                // and refuse buttons show, while the status label, detail row and divider hide.
                viewHolder.mAgreeLL.setVisibility(View.VISIBLE);
                viewHolder.buttomLine.setVisibility(View.GONE);
                viewHolder.detailRL.setVisibility(View.GONE);
                viewHolder.mApplyStatusTv.setVisibility(View.GONE);
            }
            // The trumb of an application row holds JSON rather than readable text, so the body is
            // cleared. Type 3 below may refill it.
            viewHolder.message.setText("");
            final String messageTrumb = listData.get(p).getTrumb();
            if (!TextUtils.isEmpty(messageTrumb)) {
                // The JSON gives the applicant photo, nickname, content, challenge time and apply
                // time. The same parsed object is passed to applyAgree for the request parameters.
                final MessageTrumb trumb = new Gson().fromJson(messageTrumb, MessageTrumb.class);
                if (trumb != null) {
                    GlideImageLoader.displayCircleImage(mContext, trumb.getApplyPhoto(), R.mipmap.img_head, viewHolder.mApplyHeadIv);
                    viewHolder.mApplyName.setText(trumb.getApplyNickname());
                    viewHolder.mApplyContent.setText(trumb.getContent());
                    viewHolder.mApplyChallengeTime.setText("挑战时间 : " + trumb.getChallengeTime());
                    viewHolder.mApplyTime.setText("申请时间 : " + trumb.getApplyTime());
                }
                // 拒绝
                viewHolder.mAgreeRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refuse sends type 1 and agree sends type 0, matching applyAgree's
                        // parameter.
                        applyAgree(position, trumb, 1);
                    }
                });
                // 同意
                viewHolder.mAgreeAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyAgree(position, trumb, 0);
                    }
                });
            } else {
                // Clearing the listeners stops a recycled holder from sending a decision for a
                // previous row's application.
                viewHolder.mAgreeRefuse.setOnClickListener(null);
                viewHolder.mAgreeAgree.setOnClickListener(null);
            }

        } else {
            // 全部消失
            viewHolder.mApplyLL.setVisibility(View.GONE);
            viewHolder.mAgreeLL.setVisibility(View.GONE);
            viewHolder.mApplyStatusTv.setVisibility(View.GONE);
        }


        // Type 3 replaces the body with the inner trumb field of the JSON. It runs after the
        // application block, so it overwrites the text cleared there. A parse error is caught and
        // leaves the earlier text unchanged.
        if (type == 3) {
            String messageTrumb = listData.get(p).getTrumb();
            Gson gson = new Gson();
            MessageTrumb trumb = null;
            try {
                trumb = gson.fromJson(messageTrumb, MessageTrumb.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (trumb != null) {
                viewHolder.message.setText(trumb.getTrumb());
            }
        }
        // Only the last row shows the bottom block, and its edit line appears only in edit mode.
        if (p == listData.size() - 1) {
            viewHolder.mbuttomLL.setVisibility(View.VISIBLE);
            if (MessageChallengeActivity.isEdit) {
                viewHolder.editLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.editLine.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mbuttomLL.setVisibility(View.GONE);
            viewHolder.editLine.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_message_challenge_listview_item, viewGroup, false));
    }

    /**
     * Holds the common row views plus the application panel. Every field is looked up once, when
     * the row is inflated.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time, message, detail;
        public ImageView selectImage;
        public LinearLayout mbuttomLL, editLine;
        public RelativeLayout detailRL;
        private ImageView messageStatus;
        private View buttomLine;
        public View topView;


        /**
         * Container for the applicant details. Hidden entirely when the message has no
         * businessJudge.
         */
        private LinearLayout mApplyLL; // 申请父布局
        private ImageView mApplyHeadIv; // 申请者头像
        private TextView mApplyName; // 申请者
        private TextView mApplyContent; //申请内容
        private TextView mApplyChallengeTime; // 挑战时间
        private TextView mApplyTime; //申请时间

        /**
         * Holds the agree and refuse buttons, shown only while an application is pending.
         */
        private LinearLayout mAgreeLL;
        private TextView mAgreeRefuse; //拒绝
        private TextView mAgreeAgree; //同意
        private TextView mApplyStatusTv;
        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.top_view);
            title = itemView.findViewById(R.id.title);
            selectImage = itemView.findViewById(R.id.selectImage);
            mbuttomLL = itemView.findViewById(R.id.buttomLL);
            editLine = itemView.findViewById(R.id.editLine);
            time = itemView.findViewById(R.id.time);
            message = itemView.findViewById(R.id.message);
            detailRL = itemView.findViewById(R.id.detailRL);
            detail = itemView.findViewById(R.id.detail);
            messageStatus = itemView.findViewById(R.id.messageStatus);
            buttomLine = itemView.findViewById(R.id.buttomLine);

            mApplyLL = itemView.findViewById(R.id.msg_challenge_apply_ll);
            mApplyHeadIv = itemView.findViewById(R.id.msg_challenge_apply_head_iv);
            mApplyName = itemView.findViewById(R.id.msg_challenge_apply_name_tv);
            mApplyContent = itemView.findViewById(R.id.msg_challenge_apply_content_tv);
            mApplyChallengeTime = itemView.findViewById(R.id.msg_challenge_apply_c_time_tv);
            mApplyTime = itemView.findViewById(R.id.msg_challenge_apply_a_time_tv);
            mAgreeLL = itemView.findViewById(R.id.message_agree_ll);
            mAgreeRefuse = itemView.findViewById(R.id.message_agree_refuse);
            mAgreeAgree = itemView.findViewById(R.id.message_agree_agree);
            mApplyStatusTv = itemView.findViewById(R.id.apply_status);
        }
    }

    /**
     * 获取消息列表显示的时间
     * <p>当天显示时分如：15:23
     * <p>昨天显示：昨天
     * <p>2-7天显示星期：星期二
     * <p>其余显示年月日：2015.12.31
     */
    public String getDateDecs(String time) {
        String nowTime = TimeUtil.getStringDate("yyyy-MM-dd");
        // Same rules as the activity adapter: ten leading date characters, an integer day
        // difference, HH:mm for today, yesterday for 1, a weekday for 2 to 7, and a dotted date
        // otherwise.
        String resTime = TimeUtil.getTwoDay(nowTime, time.substring(0, 10));
        if (Integer.valueOf(resTime) == 0) {//当天
            return time.substring(11, 16);
        } else if (Integer.valueOf(resTime) == 1) {//昨天
            return "昨天";
        } else if (Integer.valueOf(resTime) >= 2 && Integer.valueOf(resTime) <= 7) {//一周内
            return TimeUtil.getWeekOfDate(TimeUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss"));
        } else {//超过7天
            return time.substring(0, 10).replace("-", ".");
        }

    }

    /**
     * @param type 1 拒绝  0同意
     */
    private void applyAgree(final int position, MessageTrumb trumb, final int type) {
        // The Message object, rather than the position, is carried into the callbacks. refreshItem
        // can then find where the object sits when the reply arrives, even if the list has
        // changed.
        final Message item = listData.get(position);
        // mContext is cast to BaseActivity for the loading dialog, the lifecycle binding and the
        // subscriber, so any other Context throws ClassCastException. The challenge id, member id
        // and contract gold come from the parsed trumb.
        HttpRequest.getApiService().applyAgree(EnvConfig.ENV.getAppConnect().getHc_url(),
                LoginEntry.Instance().getToken(), trumb.getChallengeId(),
                trumb.getMemberId(), trumb.getContractGold(), type)
                .compose(((BaseActivity) mContext).<ApplyStatusBean>withLoadingDialog(ApplyStatusBean.class))
                .compose(((BaseActivity) mContext).<ApplyStatusBean>bindToLifecycle())
                .subscribe(new ApiSubscriber<ApplyStatusBean>((BaseActivity) mContext) {
                    @Override
                    public void onSuccess(ApplyStatusBean bean) {
                        // A reply without businessJudge leaves the item and row unchanged.
                        if (bean.getData().getBusinessJudge() == null) return;
                        if (bean.getData().getBusinessJudge() == 0) {
                            //已通过
                            item.setBusinessJudge(0);
                        } else if (bean.getData().getBusinessJudge() == 1) {
                            //已退出
                            item.setBusinessJudge(1);
                        }else if(bean.getData().getBusinessJudge() == 3) {
                            //已拒绝
                            item.setBusinessJudge(3);
                            // Only the refused result shows the server's description as a toast.
                            ToastUtil.showCusShort(mContext, bean.getDescription());
                        }
                        // Status 2 is not 1, so the unread marker hides when the row is rebound.
                        item.setMessageStatus(2);
                        //刷新当前位置的布局
                        refreshItem(item);
                    }

                    @Override
                    public void onNext(ApplyStatusBean bean) {
                        // Whatever super.onNext triggers runs first. Then, when the result is 1,
                        // the item is marked exited with status 2 and its row is refreshed.
                        super.onNext(bean);
                        //更新状态，刷新界面
                        if (bean != null && bean.getResult() == 1) {
                            ToastUtil.showCusShort(mContext, bean.getDescription());
                            item.setBusinessJudge(1);
                            item.setMessageStatus(2);
                            refreshItem(item);
                        }
                    }
                });
    }

    private void refreshItem(Message item) {
        // indexOf relies on Message.equals. A result of -1 means the item has left the list, so no
        // row is notified rather than a wrong one.
        int index = listData.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

}
