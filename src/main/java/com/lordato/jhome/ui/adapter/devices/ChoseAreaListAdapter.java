/*
 * Shows a list of BLIRCodeArea entries as RecyclerView rows, each labelled with the name from
 * getAreaName. The adapter keeps the list reference passed to its constructor rather than a copy.
 * A tap on a row's background view goes to the ItemOnclick listener set through
 * setItemOnclickInterface, along with the row index and its area.
 */
package com.lordato.jhome.ui.adapter.devices;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.BLIRCodeArea;
import com.lordato.jhome.util.LogUtil;

import java.util.List;

public class ChoseAreaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setItemOnclickInterface is called, and taps made before then are dropped.
     */
    private ItemOnclick itemOnclick;
    private Context mContext;
    private LayoutInflater inflater;
    List<BLIRCodeArea> mBLIRCodeArea;

    public ItemOnclick getButtonClickInterface() {
        return itemOnclick;
    }

    public void setItemOnclickInterface(ItemOnclick itemOnclick) {
        this.itemOnclick = itemOnclick;
    }

    public interface ItemOnclick {
        void OnItemOnclick(int position, BLIRCodeArea blircodeArea);

    }

    public ChoseAreaListAdapter(Context context, List<BLIRCodeArea> blircodeArea) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mBLIRCodeArea = blircodeArea;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chose_area_button, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtil.d("TTTT", "" + position);
        if (holder instanceof GridViewHolder) {
            GridViewHolder gg = (GridViewHolder) holder;
            gg.tv_area_name.setText(mBLIRCodeArea.get(position).getAreaName());
            // The listener reports the index this holder was bound with and reads the area from
            // the list again when tapped.
            int pos = position;
            gg.clv_item_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemOnclick != null)
                        itemOnclick.OnItemOnclick(pos, mBLIRCodeArea.get(pos));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives and
        // onBindViewHolder is never asked for a row.
        int count = 0;
        if (null != mBLIRCodeArea)
            count += mBLIRCodeArea.size();
        return count;
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        TextView tv_area_name;
        ConstraintLayout clv_item_bg;

        public GridViewHolder(View itemView) {
            super(itemView);
            tv_area_name = itemView.findViewById(R.id.tv_area_name);
            clv_item_bg = itemView.findViewById(R.id.clv_item_bg);
        }

    }

}
