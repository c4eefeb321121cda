/*
 * Builds the home screen's list of challenge columns. Each row shows a column's title, intro,
 * participant count and background, and nests a vertical RecyclerView listing that column's
 * challenges through SecondListAdapter. Only the first row shows the section heading. Tapping a
 * column logs a tracking event and opens the theme-challenge screen, while tapping a challenge row
 * goes through ChallengeNavigationUtil. Inside a column, rule type 1 uses the normal layout, and
 * every other rule type uses the PK layout with two avatar slots.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvidex.tyj.R;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HcChallengeColumnDTO;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.challenge.ThemeChallengeActivity;
import com.velvidex.tyj.util.ChallengeNavigationUtil;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

/*
        * 首页挑战栏目 List 适配器
*/
public class HomeColumnAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The caller's list, kept by reference and changed in place by refreshDatas. getItemCount does
     * not check for null, so it must be non-null.
     */
    private List<HcChallengeColumnDTO> datas;

    public HomeColumnAdapter(Context mContext, List<HcChallengeColumnDTO> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_column, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HcChallengeColumnDTO data = datas.get(position);
        if (holder instanceof VH) {
            VH vh = (VH) holder;
            // The heading belongs only to the first row; other rows hide it explicitly because
            // holders are recycled.
            if (position == 0) {
                vh.columnName.setVisibility(View.VISIBLE);
                vh.columnName.setText("主题赛事");
            } else {
                vh.columnName.setVisibility(View.GONE);
            }
            vh.title.setText(data.getColumnTitle());
            vh.description.setText(data.getColumnIntro());
            // Concatenating with an empty string passes text. A bare int would be taken by setText
            // as a string resource id.
            vh.participatorCount.setText(data.getMemberNum() + "");
            GlideImageLoader.displayChallengeImage(mContext, data.getColumnPhoto(), vh.columnBg);
            // Each bind builds a fresh layout manager and inner adapter over this column's
            // challenge list, replacing whatever the recycled holder showed before.
            vh.secondList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            vh.secondList.setAdapter(new SecondListAdapter(mContext, data.getChallengeList()));
            vh.column.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the column id and the logged-in user's id before opening the column's
                    // theme screen.
                    CatUtil.track(mContext, "点击-首页-挑战栏目", "id:" + data.getId(), "UserID:" + LoginEntry.Instance().getUserId());
                    ThemeChallengeActivity.start(mContext, data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Clears first and then copies, so list must not be the held list itself, or the result is
     * empty. A full notify rebinds all rows.
     */
    public void refreshDatas(List<HcChallengeColumnDTO> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    static class VH extends RecyclerView.ViewHolder {
        FrameLayout column;// 大容器
        ImageView columnBg;// 栏目背景
        TextView columnName;// 栏目名称
        TextView title;// 栏目标题
        TextView description;// 栏目简介
        TextView participatorCount;// 参与人数
        RecyclerView secondList;

        public VH(View view) {
            super(view);
            column = view.findViewById(R.id.rl_column);
            columnBg = (ImageView) view.findViewById(R.id.columnBg);
            columnName = view.findViewById(R.id.columnName);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            participatorCount = view.findViewById(R.id.participatorCount);
            secondList = view.findViewById(R.id.secondList);
        }
    }

    /*
     * 挑战 List 适配器
    */
    static class SecondListAdapter extends RecyclerView.Adapter {
        /**
         * The Activity or other context used for inflating, image loading and navigation from each
         * challenge row.
         */
        private Context mContext;
        /**
         * One column's challenges, as handed over by the outer adapter; it may be null, which
         * getItemCount treats as empty.
         */
        private List<HcChallengeInfoDTO> datas;

        public SecondListAdapter(Context mContext, List<HcChallengeInfoDTO> datas) {
            this.mContext = mContext;
            this.datas = datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 inflates the PK layout and 1 the normal one; getItemViewType produces
            // only these two values.
            if (viewType == 0) {
                // pk挑战
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_column_pk, parent, false);
                return new VHPK(view);
            } else if (viewType == 1) {
                // 普通挑战
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_column_normal, parent, false);
                return new VHNormal(view);
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // Only rule type 1 is a normal challenge; any other rule type, including unexpected
            // ones, is shown with the PK layout.
            if (datas.get(position).getRuleType() == 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final HcChallengeInfoDTO data = datas.get(position);
            if (holder instanceof VHPK) {
                // Pk 赛事
                VHPK vhpk = (VHPK) holder;
                // The card cover loads with no placeholder, unlike the avatars below.
                Glide.with(mContext).load(data.getCardCoverUrl()).into(vhpk.picture);

                // Both avatars show the default head image while loading and cache every variant
                // on disk.
                RequestOptions options1 = new RequestOptions()
                        .placeholder(R.mipmap.img_head)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(vhpk.player1).load(data.getPkMasterPhoto())
                        .apply(options1)
                        .into(vhpk.player1);

                RequestOptions options2 = new RequestOptions()
                        .placeholder(R.mipmap.img_head)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(vhpk.player2).load(data.getPkUserPhoto())
                        .apply(options2)
                        .into(vhpk.player2);
                // With only one member the opponent slot has no user yet, so it shows the
                // waiting-for-opponent portrait.
                if (data.getMemberNum() == 1) {
                    // 说明成员等于1则显示等待对手
                    vhpk.player2.setImageResource(R.mipmap.ico_home_pk_portrait);
                }
                vhpk.matchTitle.setText(data.getMainTitle());
                // Challenge type 0 is step-based: target type 0 labels a daily goal, and any other
                // target type a total goal. Any other challenge type is clock-in, labelled by mode
                // 0, 1 or 2 with the daily time window. A clock-in mode outside 0–2 sets no text.
                if (data.getChallengeType() == 0) {
                    // 普通挑战
                    if (data.getTargetType() == 0) {
                        // 每日挑战
                        vhpk.score.setText("每日目标：" + data.getTargetStep() + "步");
                    } else {
                        // 总计挑战
                        vhpk.score.setText("总目标：" + data.getTargetStep() + "步");
                    }
                } else {
                    // 打卡挑战
                    if (data.getClockInType() == 0) {
                        // 按钮打卡
                        vhpk.score.setText(String.format("按钮打卡：每日%s-%s", data.getClockInStartTime(), data.getClockInEndTime()));
                    } else if (data.getClockInType() == 1) {
                        // 图片打卡
                        vhpk.score.setText(String.format("图片打卡：每日%s-%s", data.getClockInStartTime(), data.getClockInEndTime()));
                    } else if (data.getClockInType() == 2) {
                        // 视频打卡
                        vhpk.score.setText(String.format("视频打卡：每日%s-%s", data.getClockInStartTime(), data.getClockInEndTime()));
                    }
                }
                // Every row but the last shows a divider; the visibility is set both ways because
                // holders are recycled.
                if (position != getItemCount() - 1) {
                    // 非最后一项显示分割线
                    vhpk.line.setVisibility(View.VISIBLE);
                } else {
                    vhpk.line.setVisibility(View.GONE);
                }
                vhpk.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChallengeNavigationUtil.navigation(mContext, data);
                    }
                });
            } else if (holder instanceof VHNormal) {
                // 普通赛事
                VHNormal vhNormal = (VHNormal) holder;
                // The normal row repeats the PK row's cover, title, goal text, divider and click
                // handling, just without the avatars.
                Glide.with(mContext).load(data.getCardCoverUrl()).into(vhNormal.picture);
                vhNormal.matchTitle.setText(data.getMainTitle());
                if (data.getChallengeType() == 0) {
                    // 普通挑战
                    if (data.getTargetType() == 0) {
                        // 每日挑战
                        vhNormal.score.setText("每日目标：" + data.getTargetStep() + "步");
                    } else {
                        // 总数挑战
                        vhNormal.score.setText("总目标：" + data.getTargetStep() + "步");
                    }
                } else {
                    // 打卡挑战
                    if (data.getClockInType() == 0) {
                        // 按钮打卡
                        vhNormal.score.setText(String.format("按钮打卡：每日%s-%s", data.getClockInStartTime(), data.getClockInEndTime()));
                    } else if (data.getClockInType() == 1) {
                        // 图片打卡
                        vhNormal.score.setText(String.format("图片打卡：每日%s-%s", data.getClockInStartTime(), data.getClockInEndTime()));
                    } else if (data.getClockInType() == 2) {
                        // 视频打卡
                        vhNormal.score.setText(String.format("视频打卡：每日%s-%s", data.getClockInStartTime(), data.getClockInEndTime()));
                    }
                }
                if (position != getItemCount() - 1) {
                    // 非最后一项显示分割线
                    vhNormal.line.setVisibility(View.VISIBLE);
                } else {
                    vhNormal.line.setVisibility(View.GONE);
                }
                vhNormal.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChallengeNavigationUtil.navigation(mContext, data);
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // A null challenge list yields an empty inner list.
            return datas != null ? datas.size() : 0;
        }

        /**
         * Holds the PK layout's cover, title, goal text, two avatars and divider.
         */
        static class VHPK extends RecyclerView.ViewHolder {
            ImageView picture;
            TextView matchTitle;
            TextView score;
            ImageView player1;
            ImageView player2;
            TextView join;
            View line;
            public VHPK(View view) {
                super(view);
                picture = (ImageView) view.findViewById(R.id.picture);
                matchTitle = (TextView) view.findViewById(R.id.matchTitle);
                score = (TextView) view.findViewById(R.id.score);
                player1 = (ImageView) view.findViewById(R.id.player1);
                player2 = (ImageView) view.findViewById(R.id.player2);
                join = (TextView) view.findViewById(R.id.join);
                line = view.findViewById(R.id.line);
            }
        }

        /**
         * Holds the normal layout's cover, title, goal text and divider.
         */
        static class VHNormal extends RecyclerView.ViewHolder {
            ImageView picture;
            TextView matchTitle;
            TextView score;
            View line;
            TextView join;

            public VHNormal(View view) {
                super(view);
                picture = (ImageView) view.findViewById(R.id.picture);
                matchTitle = (TextView) view.findViewById(R.id.matchTitle);
                score = (TextView) view.findViewById(R.id.score);
                line = view.findViewById(R.id.line);
                join = (TextView) view.findViewById(R.id.join);
            }
        }
    }
}
