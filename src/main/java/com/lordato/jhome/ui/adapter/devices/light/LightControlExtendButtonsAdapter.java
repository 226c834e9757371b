/*
 * Shows the light's extra control buttons as a grid, one cell for each device entry from index 7
 * onward. The constructor loads two parallel icon tables from resources: standard icons and icons
 * for buttons that are not yet learned. onBindViewHolder uses each entry's studied flag to choose
 * the icon table, background and text colour. Taps on the icon or the label go to an optional
 * ButtonClickInterface listener. The listener gets the entry's index in the full data list, the
 * entry itself, and both icon ids for that button.
 */
package com.lordato.jhome.ui.adapter.devices.light;

import android.content.Context;
import android.content.res.TypedArray;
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

import java.util.ArrayList;
import java.util.List;

public class LightControlExtendButtonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries before this index are not shown by this adapter, so adapter position 0 maps to data
     * index 7.
     */
    private final int START_BUTTON_INDEX = 7;
    /**
     * This is the only view type, because getItemViewType always returns it, so onCreateViewHolder
     * always builds a GridViewHolder.
     */
    private final int CONTENT_TYPE = 0x00;
    private Context mContext;
    private LayoutInflater inflater;
    private ButtonClickInterface buttonClickInterface;
    /**
     * Indexed by adapter position, not by data index; holds the icons for buttons whose studied
     * flag is set.
     */
    private final int[] btnIds;
    /**
     * Parallel to btnIds, with the same indexing; holds the icons shown while a button is not
     * studied.
     */
    private final int[] unStubtnIds;

    List<DeviceControlDetailModel> mDevicesData;

    public LightControlExtendButtonsAdapter(Context context, List<DeviceControlDetailModel> mDevicesData) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        // getIntArray is only used here to get an array of the right length. The loop below
        // overwrites every slot with the entry's resource id, or -1 if the entry is not a resource
        // reference.
        btnIds = mContext.getResources().getIntArray(R.array.light_btns_extend_std_res);
        TypedArray ta = mContext.getResources().obtainTypedArray(R.array.light_btns_extend_std_res);
        for (int i = 0; i < btnIds.length; i++) {
            btnIds[i] = ta.getResourceId(i, -1);
        }
        // Releases the TypedArray before the same local is reused to read the second resource
        // array.
        ta.recycle();
        unStubtnIds = mContext.getResources().getIntArray(R.array.light_btns_extend_unstd_res);
        ta = mContext.getResources().obtainTypedArray(R.array.light_btns_extend_unstd_res);
        for (int i = 0; i < unStubtnIds.length; i++) {
            unStubtnIds[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();
        this.mDevicesData = mDevicesData;
    }

    public ButtonClickInterface getButtonClickInterface() {
        return buttonClickInterface;
    }

    /**
     * The listener is read when a click happens, not when a cell is bound, so setting it after the
     * grid is shown still takes effect.
     */
    public void setButtonClickInterface(ButtonClickInterface buttonClickInterface) {
        this.buttonClickInterface = buttonClickInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder contentHolder = null;
        View view = null;
        if (viewType == CONTENT_TYPE) {
            view = inflater.inflate(R.layout.item_light_btn, parent, false);
            contentHolder = new GridViewHolder(view);
        }
        return contentHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return CONTENT_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Converts the adapter position to a data index; for example, position 2 reads
        // mDevicesData.get(9), while the icons still come from btnIds[2] and unStubtnIds[2].
        final int pos = position + START_BUTTON_INDEX;
        LogUtil.d("绑定布局 ", "position : " + position);
        if (holder instanceof GridViewHolder) {
            GridViewHolder gg = (GridViewHolder) holder;
            RequestOptions options = new RequestOptions();
            // Sets background, icon and text colour in both branches, so a recycled cell never
            // keeps the look of its last button.
            if (mDevicesData.get(pos).isStudied()) {
                gg.iv_btn_off.setBackgroundResource(R.mipmap.btn_light_bg);
                Glide.with(mContext).load(btnIds[position]).apply(options).into(gg.iv_btn_off);
                gg.tv_btn_off.setTextColor(mContext.getResources().getColor(R.color.black_3));

            } else {
                gg.iv_btn_off.setBackgroundResource(R.mipmap.btn_bg_unstudied);
                Glide.with(mContext).load(unStubtnIds[position]).apply(options).into(gg.iv_btn_off);
                gg.tv_btn_off.setTextColor(mContext.getResources().getColor(R.color.gray_7c));

            }

            gg.tv_btn_off.setText(mDevicesData.get(pos).getButtonName());
            // Tags the label with its data index (pos), not its adapter position.
            gg.tv_btn_off.setTag(pos);
            gg.tv_btn_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickInterface != null) {
                        // The list always holds two ids, in this order: the standard icon first,
                        // then the unstudied icon. The receiver can redraw the button whichever
                        // state it ends up in.
                        buttonClickInterface.OnButtonClick(pos, mDevicesData.get(pos), new ArrayList<Integer>() {{
                            add(btnIds[position]);
                            add(unStubtnIds[position]);
                        }});
                    }
                }
            });

            // The icon gives the same callback as the label, so a tap anywhere on the cell does
            // the same thing.
            gg.iv_btn_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickInterface != null) {
                        buttonClickInterface.OnButtonClick(pos, mDevicesData.get(pos), new ArrayList<Integer>() {{
                            add(btnIds[position]);
                            add(unStubtnIds[position]);
                        }});
                    }  
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Returns zero when the list is null or holds 7 entries or fewer. For example, 10 entries
        // give 3 cells, for data indices 7, 8 and 9.
        if (mDevicesData != null && mDevicesData.size() > START_BUTTON_INDEX) {
            count += mDevicesData.size() - START_BUTTON_INDEX;
        }
        return count;
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_btn_off;
        TextView tv_btn_off;

        public GridViewHolder(View itemView) {
            super(itemView);
            iv_btn_off = (ImageView) itemView.findViewById(R.id.iv_action_btn);
            tv_btn_off = (TextView) itemView.findViewById(R.id.tv_btn_off);
        }
    }

    public static interface ButtonClickInterface {
        public void OnButtonClick(int pisition, DeviceControlDetailModel remoteControlUnit, ArrayList<Integer> onOffBitmap);
    }

}
