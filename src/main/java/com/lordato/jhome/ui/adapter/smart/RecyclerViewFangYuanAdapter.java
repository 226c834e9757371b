/*
 * Shows houses as grid cells followed by one extra settings cell. getItemCount adds one to the
 * house count, and getItemViewType marks the last position as TYPE_FOOTER. Both kinds of cell
 * inflate the same layout and differ only in holder class, icon, label and click callback. Taps go
 * to ItemClickListener: a house cell passes its position and its house, and the settings cell
 * calls onFooterClickListener.
 */
package com.lordato.jhome.ui.adapter.smart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewFangYuanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final int TYPE_HEADER = 0x0001;
    final int TYPE_FOOTER = 0x0002;

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with its argument, so a null argument leaves mData
     * null and getItemCount would throw.
     */
    private List<GetHouseSubject> mData = new ArrayList<>();
    ItemClickListener itemClickListener;

    public RecyclerViewFangYuanAdapter(Context context, List<GetHouseSubject> mData) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the cell the parent's layout
        // params while leaving attachment to RecyclerView.
        View view = inflater.inflate(R.layout.item_smasrt_fangyuan, parent, false);
        return viewType == TYPE_FOOTER ? new FooterGridViewHolder(view) : new ItemGridViewHolder(view);
    }

    /**
     * Ids are simply positions, so an item's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LogUtil.d("TTTT", position + "");
        if (holder instanceof FooterGridViewHolder) {
            FooterGridViewHolder footerGridViewHolder = (FooterGridViewHolder) holder;
            footerGridViewHolder.iv_action_icon.setImageResource(R.mipmap.icon_sz_32);
            // The settings cell's label and icon are fixed and do not come from the data.
            footerGridViewHolder.tv_fangyuan.setText("房源设置");

            footerGridViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onFooterClickListener();
                    }
                }
            });
        } else {
            ItemGridViewHolder itemGridViewHolder = (ItemGridViewHolder) holder;
            itemGridViewHolder.iv_action_icon.setImageResource(R.mipmap.icon_home_32);
            itemGridViewHolder.tv_fangyuan.setText(mData.get(position).getHouse_name());
            itemGridViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Both the position and the house lookup use the adapter position read at
                        // tap time, so the item passed matches the position passed.
                        itemClickListener.onItemClickListener(holder.getAdapterPosition(), mData.get(holder.getAdapterPosition()));
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The last position is always the footer; with 2 houses the count is 3 and position 2 is
        // the settings cell, and with no houses position 0 is.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // There is always one row more than the list size, so even an empty list shows the
        // settings cell.
        return mData.size() + 1;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ItemGridViewHolder extends RecyclerView.ViewHolder {
        TextView tv_fangyuan;
        View rootView;
        ImageView iv_action_icon;

        public ItemGridViewHolder(View itemView) {
            super(itemView);
            tv_fangyuan = itemView.findViewById(R.id.tv_fangyuan);
            // rootView is looked up by id inside the cell, and click listeners are attached to it
            // rather than to itemView.
            rootView = itemView.findViewById(R.id.item_smart_fangyuan);
            iv_action_icon = itemView.findViewById(R.id.iv_action_icon);
        }
    }

    class FooterGridViewHolder extends RecyclerView.ViewHolder {
        TextView tv_fangyuan;
        ImageView iv_action_icon;
        View rootView;

        public FooterGridViewHolder(View itemView) {
            super(itemView);
            tv_fangyuan = itemView.findViewById(R.id.tv_fangyuan);
            iv_action_icon = itemView.findViewById(R.id.iv_action_icon);
            rootView = itemView.findViewById(R.id.item_smart_fangyuan);
        }
    }


    /**
     * Receives either a house tap, with its position and GetHouseSubject, or a tap on the trailing
     * settings cell.
     */
    public interface ItemClickListener {
        void onItemClickListener(int position, GetHouseSubject item);

        void onFooterClickListener();
    }
}
