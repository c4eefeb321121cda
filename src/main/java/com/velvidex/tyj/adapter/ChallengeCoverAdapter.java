/*
 * Shows a list of challenge cover images and lets the user pick one of them. The selection is kept
 * as a single index, selectPosition. A tap stores the tapped row's index, redraws every row so
 * only that row shows its check mark, and then tells the optional CoverSelectedListener. Callers
 * read the choice back through getSelectItem or getSelectPosition, and refreshDatas clears it
 * whenever the list is replaced.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HcChallengeCoverGallery;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.view.RoundAngleImageView;

import java.util.List;

public class ChallengeCoverAdapter extends RecyclerView.Adapter {

    private List<HcChallengeCoverGallery> covers;
    private Context mContext;
    /**
     * -1 means no cover is chosen; any other value is an index into covers.
     */
    private int selectPosition = -1;
    private CoverSelectedListener listener;


    public ChallengeCoverAdapter(List<HcChallengeCoverGallery> covers, Context context) {
        this.covers = covers;
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cover, parent, false);
        return new VH(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VH vh = (VH) holder;
        final HcChallengeCoverGallery data = covers.get(position);
        GlideImageLoader.displayChallengeImage(mContext, data.getPhotoUrl(), vh.cover);
        // This is checked on every bind because holders are reused; without the else branch a
        // recycled row could keep an old check mark.
        if (selectPosition == vh.getAdapterPosition()) {
            vh.isSelect.setVisibility(View.VISIBLE);
        } else {
            vh.isSelect.setVisibility(View.GONE);
        }
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full redraw is needed because both the previously selected row and the new one
                // change. Re-tapping the selected row skips the redraw but still notifies the
                // listener.
                if (selectPosition != position){
                    selectPosition = position;
                    notifyDataSetChanged();
                }
                if (listener != null){
                    listener.onSelect(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return covers.size();
    }


    /**
     * Appending leaves existing indices unchanged, so the current selection stays valid.
     */
    public void loadMoreDatas(List<HcChallengeCoverGallery> list) {
        covers.addAll(list);
        notifyDataSetChanged();
    }

    public void refreshDatas(List<HcChallengeCoverGallery> galleryList) {
        covers.clear();
        covers.addAll(galleryList);
        // The selection is reset because the old index may point to a different cover, or past the
        // end, in the new list.
        selectPosition = -1;
        notifyDataSetChanged();
    }

    class VH extends RecyclerView.ViewHolder {
        RoundAngleImageView cover;
        ImageView isSelect;
        public VH(View itemView) {
            super(itemView);
            cover = (RoundAngleImageView) itemView.findViewById(R.id.cover);
            isSelect = (ImageView) itemView.findViewById(R.id.isSelected);
        }
    }

    public HcChallengeCoverGallery getSelectItem(){
        // Returns null both for an empty list and when nothing is selected.
        if (getItemCount() > 0 && selectPosition != -1){
            return covers.get(selectPosition);
        }

        return null;
    }

    public int getSelectPosition(){
        return this.selectPosition;
    }

    public interface CoverSelectedListener{
        void onSelect(int position);
    }

    public void setCoverSelectedListener(CoverSelectedListener listener){
        this.listener = listener;
    }
}
