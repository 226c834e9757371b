/*
 * Shows a grid of devices as switch panels, or a single empty-state cell when the device list is
 * null or empty. getItemCount and getItemViewType use the same emptiness test, so a count of one
 * always pairs with the empty layout. onAttachedToRecyclerView makes that cell two spans wide in a
 * grid. Binding stores each device as the tag of three views and sends taps through the
 * SwitchControl callback: open/close presses to onControl, other taps to onItemClick. The callback
 * may be set at any time and is checked for null on every click.
 */
package com.lordato.jhome.ui.adapter.smart;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.me.TestListSubject;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.intferfacer.family.DeviceRealNameUtil;

import java.util.List;

/**
 * 开关面板
 */
public class RecyclerViewSwitchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int CONTENT_LAYOUT = 0;//内容布局的type
    private static final int EMPTY_LAYOUT = 1;//无数据布局的type
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The adapter keeps the caller's list itself, not a copy, so the caller must call a notify
     * method after changing it.
     */
    List<LocalDeviceModel> mDevicesData;
    private static final String TAG = "RecyclerViewSwitchAdapter";
    /**
     * Receives open/close and item taps; until setmSwitchControl is called it is null and taps do
     * nothing.
     */
    SwitchControl mSwitchControl;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager already set on the RecyclerView when the adapter is attached
        // gets this lookup; other managers are left as they are.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gg = (GridLayoutManager) layoutManager;
            gg.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With devices, each cell takes one span; with none, the lone empty cell takes
                    // two, so in a two-column grid the placeholder fills the whole row.
                    return mDevicesData != null && mDevicesData.size() != 0?1:2;
                }
            });
        }
    }

    public RecyclerViewSwitchAdapter(Context context, List<LocalDeviceModel> mDevicesData) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mDevicesData = mDevicesData;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The type comes from getItemViewType; any type other than EMPTY_LAYOUT falls through to
        // the content layout.
        switch (viewType) {
            case EMPTY_LAYOUT:
                holder = new EmptyViewHolder(inflater.inflate(R.layout.item_empty, parent, false));
                break;
            case CONTENT_LAYOUT:
            default:
                holder = new GridViewHolder(inflater.inflate(R.layout.item_smasrt, parent, false));
                break;
        }
        return holder;
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the slot rather than the device in it.
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseholder, final int position) {
        // pos is captured for the click listeners, which read the list again at click time, so a
        // tap acts on whatever device is at that index when pressed.
        final int pos = position;
        switch (getItemViewType(position)) {
            case CONTENT_LAYOUT:
                GridViewHolder holder = (GridViewHolder) baseholder;
                RequestOptions requestOptions = new RequestOptions();
                // The same image is shown while loading and when loading fails.
                requestOptions.error(R.mipmap.spzw).placeholder(R.mipmap.spzw);
                holder.tv_con_title.setText(mDevicesData.get(position).getEq_name());
                // INVISIBLE hides the status text but keeps its space in the layout.
                holder.tv_con_stauts.setVisibility(View.INVISIBLE);
                // The icon is a resource id looked up from the device's real name, not a URL.
                Glide.with(mContext).load(DeviceRealNameUtil.getResIdByRealName(mDevicesData.get(position).getEq_real_name())).apply(requestOptions).into(holder.img_ico);
                // Only devices whose sign is "3" get working open and close buttons; open sends
                // status 1 and close sends 0.
                if (mDevicesData.get(position).getEq_sign().equals("3")) {
                    holder.tv_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mSwitchControl != null)
                                mSwitchControl.onControl(1, mDevicesData.get(pos));
                        }
                    });
                    holder.tv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mSwitchControl != null)
                                mSwitchControl.onControl(0, mDevicesData.get(pos));
                        }
                    });
                } else {
                    // Holders are recycled, so listeners left by an earlier sign-3 device must be
                    // cleared, or these buttons would still control that device.
                    holder.tv_open.setOnClickListener(null);
                    holder.tv_close.setOnClickListener(null);
                }
                // The three views share this adapter as listener and carry the device as tag,
                // which onClick reads back.
                holder.img_ico.setOnClickListener(this);
                holder.tv_con_title.setOnClickListener(this);
                holder.item_con.setOnClickListener(this);
                holder.img_ico.setTag(mDevicesData.get(pos));
                holder.tv_con_title.setTag(mDevicesData.get(pos));
                holder.item_con.setTag(mDevicesData.get(pos));
                break;
            case EMPTY_LAYOUT:
                break;
        }
    }


    @Override
    public int getItemCount() {
        // Returns one even for a null or empty list, so that the empty layout is shown.
        return mDevicesData != null && mDevicesData.size() > 0 ? mDevicesData.size() : 1;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; clicks from any other id are ignored.
        switch (view.getId()) {
            case R.id.img_ico:
            case R.id.item_con:
            case R.id.tv_con_title:
                if (mSwitchControl != null)
                    mSwitchControl.onItemClick((LocalDeviceModel) view.getTag());
                break;
        }
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView img_ico;
        TextView tv_con_title;
        TextView tv_con_stauts;
        Switch sw_con_stauts;
        TextView tv_open;
        TextView tv_close;
        ConstraintLayout item_con;

        public GridViewHolder(View itemView) {
            super(itemView);
            img_ico = itemView.findViewById(R.id.img_ico);
            tv_con_title = itemView.findViewById(R.id.tv_con_title);
            tv_con_stauts = itemView.findViewById(R.id.tv_con_stauts);
            sw_con_stauts = itemView.findViewById(R.id.sw_con_stauts);
            tv_open = itemView.findViewById(R.id.tv_open);
            tv_close = itemView.findViewById(R.id.tv_close);
            item_con = itemView.findViewById(R.id.item_con);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same test as getItemCount, so an empty list's only item is always EMPTY_LAYOUT
        // and content positions always fall inside the list.
        return mDevicesData != null && mDevicesData.size() > 0 ? CONTENT_LAYOUT : EMPTY_LAYOUT;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        View container;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            container = itemView;
        }
    }


    public void setmSwitchControl(SwitchControl mSwitchControl) {
        this.mSwitchControl = mSwitchControl;
    }

    /**
     * onControl gets 1 for open and 0 for close from the buttons; onItemClick gets the device
     * tagged on the tapped view.
     */
    public interface SwitchControl {
        void onControl(int status, LocalDeviceModel localDeviceModel);

        void onChange(boolean check, int position, TestListSubject currentData);

        void onItemClick(LocalDeviceModel localDeviceModel);
    }
}
