/*
 * Lists plan templates a user can start, showing each one's name, an image picked by name, the
 * cycle length in days and one to five intensity stars. Taps and long presses on a row go to the
 * listener set through setItemClickListener, together with the row's position. The holders read
 * that field only when the event fires, so the listener can be set after the list is shown.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry;

import java.util.List;

public class HealthPlanStartListAdapter extends RecyclerView.Adapter<HealthPlanStartListAdapter.MViewHolder> {

	private Context mContext;
	private List<HpHealthProjectResultEntry.HpHealthProjectDTO> listData;

	private ItemClickListener mItemClickListener;

	public HealthPlanStartListAdapter(Context context, List<HpHealthProjectResultEntry.HpHealthProjectDTO> listData) {
		this.mContext = context;
		this.listData = listData;
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows.
		return listData == null ? 0 : listData.size() ;
	}


	@Override
	public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflated with no root, so the layout's own layout_ attributes are not applied and
		// RecyclerView supplies default params.
		View v = View.inflate(parent.getContext(), R.layout.activity_health_plan_start_list_item, null);
		return new MViewHolder(v);
	}

	@Override
	public void onBindViewHolder(MViewHolder holder, int i) {

		String projectName = listData.get(i).getProjectName();
		holder.title.setText(projectName);

		// The image is chosen by exact project name. Other names show the layout's default image,
		// and a null name throws.
		if(projectName.equals("减缓压力")){
			holder.typeImage.setImageResource(R.mipmap.health_plan_sec_jianya);
		}else if(projectName.equals("燃烧脂肪")){
			holder.typeImage.setImageResource(R.mipmap.health_plan_sec_ranshao);
		}else if(projectName.equals("合理饮水")){
			holder.typeImage.setImageResource(R.mipmap.health_ys_sec_heshui);
		}else{
			holder.typeImage.setImageResource(R.mipmap.health_plan_icon_run);
		}

		// Appends the day unit to the cycle, so a cycle of 21 reads 21天.
		holder.dayNumer.setText(listData.get(i).getProjectCycle() + "天");

		String star = listData.get(i).getProjectIntensity();
		// Intensity is parsed from a string; a null or non-numeric value throws
		// NumberFormatException.
		int starInt = Integer.valueOf(star);
		// Shows the first n stars and removes the rest, so 4 shows star1 to star4 and hides star5;
		// values outside 1 to 5 change nothing, so a recycled row keeps the stars of the template
		// it showed before.
		if (starInt == 1) {
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.GONE);
			holder.star3.setVisibility(View.GONE);
			holder.star4.setVisibility(View.GONE);
			holder.star5.setVisibility(View.GONE);
		} else if (starInt == 2) {
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.VISIBLE);
			holder.star3.setVisibility(View.GONE);
			holder.star4.setVisibility(View.GONE);
			holder.star5.setVisibility(View.GONE);
		} else if (starInt == 3) {
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.VISIBLE);
			holder.star3.setVisibility(View.VISIBLE);
			holder.star4.setVisibility(View.GONE);
			holder.star5.setVisibility(View.GONE);
		} else if (starInt == 4) {
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.VISIBLE);
			holder.star3.setVisibility(View.VISIBLE);
			holder.star4.setVisibility(View.VISIBLE);
			holder.star5.setVisibility(View.GONE);
		} else if (starInt == 5) {
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.VISIBLE);
			holder.star3.setVisibility(View.VISIBLE);
			holder.star4.setVisibility(View.VISIBLE);
			holder.star5.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Holds the row's views, found once when the layout is inflated.
	 */
	public class MViewHolder extends RecyclerView.ViewHolder {

		public TextView title;
		public TextView dayNumer;

		public ImageView typeImage;

		public ImageView star1;
		public ImageView star2;
		public ImageView star3;
		public ImageView star4;
		public ImageView star5;

		public MViewHolder(View v) {
			super(v);

			title = (TextView) v.findViewById(R.id.title);
			dayNumer = (TextView) v.findViewById(R.id.dayNumer);


			typeImage = (ImageView) v.findViewById(R.id.typeImage);

			star1 = (ImageView) v.findViewById(R.id.star1);
			star2 = (ImageView) v.findViewById(R.id.star2);
			star3 = (ImageView) v.findViewById(R.id.star3);
			star4 = (ImageView) v.findViewById(R.id.star4);
			star5 = (ImageView) v.findViewById(R.id.star5);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener the tap is ignored; the position passed is the holder's
					// current position in the list.
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(v, getPosition());
					}
				}
			});

			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemLongClick(v, getPosition());
					}
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true;
				}
			});

		}
	}

	/**
	 * 定义接口
	 */
	public interface ItemClickListener {
		void onItemClick(View v, int pos);
		void onItemLongClick(View v, int pos);
		void onItemSubViewClick(View v, int pos);
	}

	/**
	 * Passing null stops forwarding of both taps and long presses.
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}


}
