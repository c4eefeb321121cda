/*
 * Shows a user's past plans, one row each, with the date range, the name, a finished or unfinished
 * badge, the cycle length in days and one to five stars for intensity. onCreateViewHolder builds
 * each row as an MViewHolder, which looks up its views once. onBindViewHolder fills those views
 * from the list, which the adapter holds by reference.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry;

import java.util.List;

public class HealthPlanHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<HpHealthProjectResultEntry.HpUserHealthProject> listData;


	public HealthPlanHistoryAdapter(Context context,List<HpHealthProjectResultEntry.HpUserHealthProject> listData) {
		this.mContext = context;
		this.listData = listData;
	}


	@Override
	public int getItemCount() {
		// A null list shows no rows instead of throwing.
		return listData == null ? 0 : listData.size() ;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		// The cast holds because onCreateViewHolder only ever creates MViewHolder.
		MViewHolder viewholder = (MViewHolder) holder;

        // Keeps the first ten characters and turns dashes into dots, so yyyy-MM-dd HH:mm:ss
        // becomes yyyy.MM.dd; a value shorter than ten characters throws.
        String startTime = listData.get(i).getStartDate().substring(0,10).replace("-",".");
        String endTime = listData.get(i).getEndDate().substring(0,10).replace("-",".");
        String timeString = startTime + "-" + endTime;

		viewholder.time.setText(timeString);
		viewholder.title.setText(listData.get(i).getProjectName());


        // Project status 2 shows the completed badge; any other status shows the unfinished one.
        if(listData.get(i).getProjectStatus() == 2) {
            viewholder.typeImage.setImageResource(R.mipmap.health_paln_sec_jihuawancheng);
        }else{
            viewholder.typeImage.setImageResource(R.mipmap.health_paln_sec_jihuaweiwancheng4);
        }

		viewholder.dayNumer.setText(listData.get(i).getProjectCycle() + "天");


		String star = listData.get(i).getProjectIntensity();
		// The intensity arrives as a string; a null or non-numeric value makes parsing throw
		// NumberFormatException.
		int starInt = Integer.valueOf(star);
		// The first n stars are shown and the rest removed, so 3 shows star1 to star3 and hides
		// star4 and star5; a value outside 1 to 5 changes no star, leaving them as the recycled
		// row last had them.
		if (starInt == 1) {
			viewholder.star1.setVisibility(View.VISIBLE);
			viewholder.star2.setVisibility(View.GONE);
			viewholder.star3.setVisibility(View.GONE);
			viewholder.star4.setVisibility(View.GONE);
			viewholder.star5.setVisibility(View.GONE);
		} else if (starInt == 2) {
			viewholder.star1.setVisibility(View.VISIBLE);
			viewholder.star2.setVisibility(View.VISIBLE);
			viewholder.star3.setVisibility(View.GONE);
			viewholder.star4.setVisibility(View.GONE);
			viewholder.star5.setVisibility(View.GONE);
		} else if (starInt == 3) {
			viewholder.star1.setVisibility(View.VISIBLE);
			viewholder.star2.setVisibility(View.VISIBLE);
			viewholder.star3.setVisibility(View.VISIBLE);
			viewholder.star4.setVisibility(View.GONE);
			viewholder.star5.setVisibility(View.GONE);
		} else if (starInt == 4) {
			viewholder.star1.setVisibility(View.VISIBLE);
			viewholder.star2.setVisibility(View.VISIBLE);
			viewholder.star3.setVisibility(View.VISIBLE);
			viewholder.star4.setVisibility(View.VISIBLE);
			viewholder.star5.setVisibility(View.GONE);
		} else if (starInt == 5) {
			viewholder.star1.setVisibility(View.VISIBLE);
			viewholder.star2.setVisibility(View.VISIBLE);
			viewholder.star3.setVisibility(View.VISIBLE);
			viewholder.star4.setVisibility(View.VISIBLE);
			viewholder.star5.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		// Inflating against the parent without attaching lets the root take the parent's layout
		// params while RecyclerView does the attaching.
		return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_health_plan_history_list_item, viewGroup, false));
	}




	/**
	 * Holds the row's views, found once per inflated layout so rebinding does no lookups.
	 */
	class MViewHolder extends RecyclerView.ViewHolder {

		public TextView time;
		public TextView title;
		public TextView dayNumer;

		public ImageView typeImage;

		public ImageView star1;
		public ImageView star2;
		public ImageView star3;
		public ImageView star4;
		public ImageView star5;

		public MViewHolder(View view) {
			super(view);
			time = (TextView) view.findViewById(R.id.time);
			title = (TextView) view.findViewById(R.id.title);
			dayNumer = (TextView) view.findViewById(R.id.dayNumer);


			typeImage = (ImageView) view.findViewById(R.id.typeImage);

			star1 = (ImageView) view.findViewById(R.id.star1);
			star2 = (ImageView) view.findViewById(R.id.star2);
			star3 = (ImageView) view.findViewById(R.id.star3);
			star4 = (ImageView) view.findViewById(R.id.star4);
			star5 = (ImageView) view.findViewById(R.id.star5);

		}
	}


}
