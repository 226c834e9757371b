/*
 * Lays out a grid of named channel buttons from a list of DeviceControlDetailModel and forwards
 * taps, with the tapped index and model, to a ButtonClickInterface set by the caller. Each item
 * inflates item_tv_stb_channel into a GridViewHolder, and only its text is filled from the model.
 * The adapter keeps the caller's list by reference, so both the count and the contents follow that
 * list.
 */
package com.lordato.jhome.ui.adapter.devices;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.util.LogUtil;

import java.util.List;

public class TvStbChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context mContext;
    private ButtonClickInterface buttonClickInterface;
    List<DeviceControlDetailModel> mDevicesData;

    public ButtonClickInterface getButtonClickInterface() {
        return buttonClickInterface;
    }

    public void setButtonClickInterface(ButtonClickInterface buttonClickInterface) {
        this.buttonClickInterface = buttonClickInterface;
    }

    public TvStbChannelsAdapter(Context context, List<DeviceControlDetailModel> mDevicesData) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mDevicesData = mDevicesData;
    }



    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tv_stb_channel,parent, false);
        return new GridViewHolder(view);
    }

    /**
     * Ids are plain positions, so an item's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is copied into a final local so the anonymous listener can capture it. The
        // index is fixed at bind time, so a click reports the position the row had when it was
        // last bound.
        final int pos = position;
        LogUtil.d("绑定布局 ", "position : " +  position);
        if (holder instanceof GridViewHolder){
            GridViewHolder gg = (GridViewHolder) holder;
            gg.tv_btn_channel.setText(mDevicesData.get(pos).getButtonName());
            gg.channel_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonClickInterface != null) {
                        // The model is looked up in the list when the click happens. If the list
                        // changes without a rebind, the listener can get a different item than the
                        // one shown.
                        buttonClickInterface.OnButtonClick(pos,mDevicesData.get(pos));
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of failing.
        int count = 0;
        if (mDevicesData != null){
            count += mDevicesData.size();
        }
        return count;
    }
    class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_btn_channel;
        TextView tv_btn_channel;
        ConstraintLayout channel_container;

        public GridViewHolder(View itemView) {
            super(itemView);
            iv_btn_channel= itemView.findViewById(R.id.iv_btn_custom);
            tv_btn_channel = itemView.findViewById(R.id.tv_btn_channel);
            channel_container = itemView.findViewById(R.id.channel_container);
        }
    }

    public interface ButtonClickInterface {
         void OnButtonClick(int position, DeviceControlDetailModel data);
    }
}
