/*
 * Shows a grid of custom buttons for a device, each with a background image loaded by Glide and a
 * name, and forwards taps to a ButtonClickInterface set by the caller. Rows use item_tv_stb_custom
 * with a GridViewHolder. Binding reads each model's module content for the image source and its
 * button name for the label. The list comes from the constructor and is kept by reference.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.util.LogUtil;

import java.util.List;

public class TvStbCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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

    public TvStbCustomAdapter(Context context, List<DeviceControlDetailModel> mDevicesData) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mDevicesData = mDevicesData;
    }




    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tv_stb_custom,parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This final copy of the position is what the listener below captures, so it stays the
        // index from this bind.
        final int pos = position;
        LogUtil.d("绑定布局 ", "position : " +  position);
        if (holder instanceof GridViewHolder){
            GridViewHolder gg = (GridViewHolder) holder;
            // With default options, Glide applies no placeholder or transform.
            RequestOptions options = new RequestOptions();
            // The load goes through getModuleContentDataModel, so that must be non-null for every
            // bound item or binding throws.
            Glide.with(mContext).load(mDevicesData.get(pos).getModuleContentDataModel().getBackground()).apply(options).into(gg.iv_btn_custom);
            gg.tv_btn_custom.setText(mDevicesData.get(pos).getButtonName());
            gg.channel_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonClickInterface != null) {
                        // Passes the bound index with the model found at that index at click time.
                        // Nothing happens when no listener is set.
                        buttonClickInterface.OnButtonClick(pos,mDevicesData.get(pos));
                    }
                }
            });
        }
    }


    /**
     * Returns the full list size, or 0 for a null list, with no cap on the number of buttons.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (mDevicesData != null){
            count += mDevicesData.size();
        }
        return count;
    }
    class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_btn_custom;
        TextView tv_btn_custom;
        ConstraintLayout channel_container;

        public GridViewHolder(View itemView) {
            super(itemView);
            iv_btn_custom= itemView.findViewById(R.id.iv_btn_custom);
            tv_btn_custom = itemView.findViewById(R.id.tv_btn_custom);
            // The whole container is the click target, not only the image or the text.
            channel_container = itemView.findViewById(R.id.channel_container);
        }
    }

    public interface ButtonClickInterface {
         void OnButtonClick(int position, DeviceControlDetailModel data);
    }
}
