/*
 * Binds competition entries into the same challenge card layout used for health plans. Each card
 * shows the name, a date range and either the remote photo or a default image. It also shows a day
 * countdown chosen by the game status, and clicking it opens the competition detail screen.
 * `computeDateToDate` produces the countdown from today's date and the game's start or end time.
 * `formatDate` and `computeRemainDay` offer the same day arithmetic keyed on a challenge's start
 * time.
 */
package com.velvidex.tyj.ui.challenge.fast_clokin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.GameInfoResultEntry;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.ui.competition.CompetitionDetailActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.MethodCommon;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MatchAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<GameInfoResultEntry.GameInfoDTO> datas;

    public MatchAdapter(Context ctx,List<GameInfoResultEntry.GameInfoDTO> gameInfoDTOs) {
        mContext = ctx;
        datas = gameInfoDTOs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_my_challenge_bigv2,parent,false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GameInfoResultEntry.GameInfoDTO data = datas.get(position);
        if (holder instanceof VH){
            ((VH) holder).tag.setText("#健康计划");
            ((VH) holder).title.setText(data.getGameName());
            // The start becomes "yyyy.MM.dd". For the end, the year is cut off before splitting,
            // so the result reads "yyyy.MM.dd~MM.dd".
            String time = String.format("%s~%s",data.getGameStartTime().split(" ")[0].replace("-","."),data.getGameEndTime().substring(5).split(" ")[0].replace("-","."));
            ((VH) holder).time.setText(time);
            ViewGroup.LayoutParams lp_title_time = ((VH) holder).titleAndTime.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) lp_title_time).topMargin = MethodCommon.dip2px(mContext,10);
            ((VH) holder).titleAndTime.setLayoutParams(lp_title_time);
            // A non-empty photo URL is loaded through Glide; otherwise the default image is set
            // explicitly, so a recycled holder never keeps the previous game's picture.
            if (!TextUtils.isEmpty(data.getGamePhoto())){
                GlideImageLoader.displayChallengeImage(mContext,data.getGamePhoto(),(((VH) holder).bg));
            }else {
                ((VH) holder).bg.setImageResource(R.mipmap.game_moren_bg_image);
            }

            ((VH) holder).notBegin.setVisibility(View.VISIBLE);
            ((VH) holder).hasBegin.setVisibility(View.GONE);
            // Today is formatted in the device's default time zone, while `computeDateToDate`
            // later reads it as UTC midnight, so only the calendar date carries over.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today= dateFormat.format(new Date().getTime());
            // Status 1 counts down to the start and status 0 counts down to the end. Status 0 uses
            // its own text color, other statuses the layout's, and any other status shows no text.
            if (data.getGameStatus() == 1){
                ((VH) holder).notBegin.setTextColor(((VH) holder).defaultNotBeginColor);
                ((VH) holder).notBegin.setText("距离开赛剩余："+computeDateToDate(today,data.getGameStartTime())+"天");
            }else if(data.getGameStatus() == 0){
                ((VH) holder).notBegin.setTextColor(Color.parseColor("#18C8A1"));
                ((VH) holder).notBegin.setText("距离结束剩余："+computeDateToDate(today,data.getGameEndTime())+"天");
            }else {
                ((VH) holder).notBegin.setTextColor(((VH) holder).defaultNotBeginColor);
                ((VH) holder).notBegin.setText("");
            }

            ((VH) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the competition detail screen for this game's id.
                    CompetitionDetailActivity.toActivity(mContext,data.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the adapter was built without a list.
        return datas == null ?0:datas.size();
    }

    class VH extends RecyclerView.ViewHolder{

        TextView tag;
        TextView title;
        TextView time;
        ImageView bg;
        TextView progressText;
        TextView isFinished;
        TextView notFinished;
        TextView notBegin;
        RelativeLayout hasBegin;
        LinearLayout titleAndTime;
        /**
         * Captured in the constructor before any bind changes it, so binds for statuses other than
         * 0 can undo the green color a recycled holder may still carry.
         */
        ColorStateList defaultNotBeginColor;

        public VH(@NonNull View itemView) {
            super(itemView);
            tag = itemView.findViewById(R.id.tag);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            bg = itemView.findViewById(R.id.bg);
            notBegin = itemView.findViewById(R.id.tv_notBegin);
            defaultNotBeginColor = notBegin.getTextColors();
            hasBegin = itemView.findViewById(R.id.rl_hasBegin);
            progressText = itemView.findViewById(R.id.progressText);
            isFinished = itemView.findViewById(R.id.tv_finish);
            notFinished = itemView.findViewById(R.id.tv_notFinish);
            titleAndTime = itemView.findViewById(R.id.titleAndTime);
        }
    }

    public void refreshDatas(List<GameInfoResultEntry.GameInfoDTO> list){
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd" in the default time zone; `computeRemainDay` uses
     * it to get today's date.
     */
    protected String formatDate(long time) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(time));
    }

    // Number of days from one date to the other, counting both ends; 0 if a date can't be parsed
    protected int computeDateToDate(String fromDateStr, String toDateStr) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        fromDateStr += " 00:00:00";
        toDateStr += " 00:00:00";
        Date fromDate ;
        Date toDate ;
        try {
            fromDate = dateFormat.parse(fromDateStr);
            toDate = dateFormat.parse(toDateStr);
            Long fromTimeMillis = fromDate.getTime();
            Long toTimeMillis = toDate.getTime();
            double numberOfDay = (toTimeMillis - fromTimeMillis) / 1000d / 60d / 60d / 24d;
            Double.isNaN(numberOfDay);
            return (int) numberOfDay + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Parses the start time as "yyyy-MM-dd" first; if that fails, the method returns 0 without
     * counting. Otherwise it counts the days from today to the start through `computeDateToDate`.
     */
    private long computeRemainDay(HcChallengeInfoDTO data){

        String startDate = data.getStartTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date fromDate;
        long remainDayNumber = 0;

        try {
            fromDate = dateFormat.parse(startDate);
            long fromTimeMillis = fromDate.getTime();
            long startEndDayTimeMillis = new Date().getTime();
            String startEndDay = formatDate(startEndDayTimeMillis);
            remainDayNumber = computeDateToDate(startEndDay,startDate);

        }catch (ParseException e){
            e.printStackTrace();
        }
        return remainDayNumber;
    }
}
