/*
 * Lists the items of a plan before it starts. Each row shows the item name, its remark, the daily
 * target with a unit and an icon, and the item's name decides both the unit and the icon. Taps and
 * long presses on a row are passed, with the row's position, to the listener set through
 * setItemClickListener. That listener may be set at any time, since the holders read it only when
 * the event fires.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry;

import java.util.List;

public class HealthPlanPreviewAdapter extends RecyclerView.Adapter<HealthPlanPreviewAdapter.MViewHolder> {

	private Context mContext;
	private List<HpHealthProjectResultEntry.HpProjectItemRelationDTO> listData;

	private ItemClickListener mItemClickListener;

	public HealthPlanPreviewAdapter(Context context, List<HpHealthProjectResultEntry.HpProjectItemRelationDTO> listData) {
		this.mContext = context;
		this.listData = listData;
	}

	@Override
	public int getItemCount() {
		return listData == null ? 0 : listData.size() ;
	}

	@NonNull
	@Override
	public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// With no root the layout's own layout_ attributes are not applied, and RecyclerView gives
		// the row its default params.
		View v = View.inflate(parent.getContext(), R.layout.activity_health_plan_preview_list_item, null);
		return new MViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull MViewHolder holder, int i) {
		holder.name.setText(listData.get(i).getItemName());
		holder.kouhao.setText(listData.get(i).getRemark());

		String itemStr = listData.get(i).getItemName();
		// Only these two exact names set the target and icon; any other name leaves them as the
		// layout or the previous item left them, and a null name throws.
		if(itemStr.equals("健康行走")) {
			holder.stepNumber.setText(listData.get(i).getTargetNum() + "步");
			holder.image.setImageResource(R.mipmap.health_plan_icon_run);
		}else if(itemStr.equals("健康饮水")) {
			holder.stepNumber.setText(listData.get(i).getTargetNum() + "ml");
			holder.image.setImageResource(R.mipmap.health_ys_icon_yinshui);
		}
	}


	public class MViewHolder extends RecyclerView.ViewHolder {

		public TextView name;
		public TextView stepNumber;
		public TextView kouhao;

		public ImageView image;

		public MViewHolder(View v) {
			super(v);

			name = (TextView) v.findViewById(R.id.name);
			stepNumber = (TextView) v.findViewById(R.id.stepNumber);
			kouhao = (TextView) v.findViewById(R.id.kouhao);

			image = (ImageView) v.findViewById(R.id.image);


			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set the tap is ignored.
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
					// Returning true consumes the long press so no ordinary click follows it.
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
	 * Passing null turns off click and long-click forwarding.
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}


}
