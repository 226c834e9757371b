/*
 * Lays out a grid of device control buttons, one item_control_button view per
 * DeviceControlDetailModel entry. Each label comes from getButtonName, and its text colour shows
 * whether the button has been studied: white when isStudied is true, red_f8 otherwise. Taps on a
 * button's container go to the ButtonClickInterface listener, if one is set, with the row index
 * and the entry. The adapter holds the list reference given to its constructor rather than a copy,
 * and reads entries from it at bind time and again at click time.
 */
package com.lordato.jhome.ui.adapter.devices;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class DeviceControlListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setButtonClickInterface runs, and taps made before then do nothing.
     */
    private ButtonClickInterface buttonClickInterface;
    private Context mContext;
    private LayoutInflater inflater;
    List<DeviceControlDetailModel> mDevicesData;

    public ButtonClickInterface getButtonClickInterface() {
        return buttonClickInterface;
    }

    public void setButtonClickInterface(ButtonClickInterface buttonClickInterface) {
        this.buttonClickInterface = buttonClickInterface;
    }

    public interface ButtonClickInterface {
        void OnButtonClick(int position, DeviceControlDetailModel btnEntity);

    }

    public DeviceControlListAdapter(Context context, List<DeviceControlDetailModel> btnEntity) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mDevicesData = btnEntity;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_control_button, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtil.d("绑定布局 ", "position : " + position);
        if (holder instanceof GridViewHolder) {
            GridViewHolder gg = (GridViewHolder) holder;
            // Both branches set the colour because holders are recycled. Without this, a view last
            // bound to an unstudied entry would keep its red text when reused for a studied one.
            if (mDevicesData.get(position).isStudied())
                gg.tv_button_name.setTextColor(mContext.getResources().getColor(R.color.white));
            else
                gg.tv_button_name.setTextColor(mContext.getResources().getColor(R.color.red_f8));

            gg.tv_button_name.setText(mDevicesData.get(position).getButtonName());
            gg.tv_button_name.setTag(position);
            // The listener reports the index this holder was bound with and fetches the entry from
            // the list when tapped.
            int pos = position;
            gg.clv_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickInterface != null)
                        buttonClickInterface.OnButtonClick(pos, mDevicesData.get(pos));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding is never reached without data.
        int count = 0;
        if (null != mDevicesData)
            count += mDevicesData.size();
        return count;
    }

    class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView img_button;
        TextView tv_button_name;
        ConstraintLayout clv_button;

        public GridViewHolder(View itemView) {
            super(itemView);
            img_button = itemView.findViewById(R.id.iv_btn_custom);
            tv_button_name = itemView.findViewById(R.id.tv_button_name);
            clv_button = itemView.findViewById(R.id.clv_button);
        }

    }

}
