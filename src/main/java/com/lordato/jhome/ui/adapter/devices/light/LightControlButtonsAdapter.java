/*
 * Shows at most eight light-control buttons, each with an icon that depends on whether its model
 * reports it as studied, and passes taps to a ButtonClickInterface. The constructor turns two
 * typed-array resources into drawable-id arrays, one for studied and one for unstudied icons, both
 * indexed by position. getItemCount caps the count at eight, and getItemViewType turns the eighth
 * slot into a footer when the list holds more than eight buttons. Clicks send the position, the
 * model at that position and, except for the footer icon, that slot's pair of icon ids.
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

import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LightControlButtonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context mContext;
    private ButtonClickInterface buttonClickInterface;
    /**
     * This is the upper bound on visible items, and MAX_BUTTON_COUNT - 1 is the position that can
     * turn into the footer.
     */
    private final int MAX_BUTTON_COUNT = 8;
    private final int CONTENT_TYPOE = 0;
    private final int FOOTER_TYPOE = 1;
    List<DeviceControlDetailModel> mDevicesData;

    public ButtonClickInterface getButtonClickInterface() {
        return buttonClickInterface;
    }

    public void setButtonClickInterface(ButtonClickInterface buttonClickInterface) {
        this.buttonClickInterface = buttonClickInterface;
    }

    public LightControlButtonsAdapter(Context context, List<DeviceControlDetailModel> mDevicesData) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mDevicesData = mDevicesData;

        // resolve the drawable resource ids listed in the typed arrays
        unStubtnIds = mContext.getResources().getIntArray(R.array.light_btns_normal_unstd_res);
        // getIntArray only sizes the array. Each slot is then overwritten with the drawable id
        // from the typed array, or -1 where an entry is not a resource reference.
        TypedArray unstudiedIcons = mContext.getResources().obtainTypedArray(R.array.light_btns_normal_unstd_res);
        for (int i = 0; i < unStubtnIds.length; i++) {
            unStubtnIds[i] = unstudiedIcons.getResourceId(i, -1);
        }
        // A TypedArray must be recycled after use; the ids already copied out stay valid.
        unstudiedIcons.recycle();

        btnIds = mContext.getResources().getIntArray(R.array.light_btns_normal_std_res);
        TypedArray studiedIcons = mContext.getResources().obtainTypedArray(R.array.light_btns_normal_std_res);
        for (int i = 0; i < btnIds.length; i++) {
            btnIds[i] = studiedIcons.getResourceId(i, -1);
        }
        studiedIcons.recycle();
    }


    /**
     * Both arrays are assigned once in the constructor and indexed by position, so each resource
     * array needs at least as many entries as visible items, up to eight.
     */
    private final int[] unStubtnIds;
    private final int[] btnIds;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder contentHolder = null;
        //填充布局
        if (viewType == CONTENT_TYPOE) {
            View view = inflater.inflate(R.layout.item_light_btn, parent, false);
            contentHolder = new GridViewHolder(view);
        } else if (viewType == FOOTER_TYPOE) {
            View view = inflater.inflate(R.layout.item_light_btn_footer, parent, false);
            contentHolder = new FooterViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_light_btn, parent, false);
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
        // the last slot becomes the footer when there are more buttons than fit
        int typeViewPosition = CONTENT_TYPOE;
        // With ten buttons, getItemCount returns 8, positions 0 to 6 are regular buttons and
        // position 7 is the footer. With exactly eight, the size test fails and all eight are
        // regular buttons.
        if (position == MAX_BUTTON_COUNT - 1 && mDevicesData.size() > MAX_BUTTON_COUNT) {
            return FOOTER_TYPOE;
        } else {
            typeViewPosition = CONTENT_TYPOE;
        }

        return typeViewPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int pos = position;
        LogUtil.d("绑定布局 ", "position : " + position);
        if (holder instanceof GridViewHolder) {
            GridViewHolder gg = (GridViewHolder) holder;
            RequestOptions options = new RequestOptions();
            // Studied buttons get the regular background, the studied icon and dark text.
            // Unstudied ones get the other background, the unstudied icon and grey text.
            if (mDevicesData.get(pos).isStudied()) {
                gg.iv_btn_off.setBackgroundResource(R.mipmap.btn_light_bg);
                gg.iv_btn_off.setImageResource(btnIds[pos]);
                gg.tv_btn_off.setTextColor(mContext.getResources().getColor(R.color.black_3));
            } else {
                gg.iv_btn_off.setBackgroundResource(R.mipmap.btn_bg_unstudied);
                gg.iv_btn_off.setImageResource(unStubtnIds[pos]);
                gg.tv_btn_off.setTextColor(mContext.getResources().getColor(R.color.gray_7c));
            }
            gg.tv_btn_off.setText(mDevicesData.get(pos).getButtonName());
            gg.tv_btn_off.setTag(pos);
            gg.tv_btn_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonClickInterface != null) {
                        // Each click builds a new list with this slot's studied id first and its
                        // unstudied id second.
                        buttonClickInterface.OnButtonClick(pos, mDevicesData.get(pos), new ArrayList<Integer>() {{
                            add(btnIds[pos]);
                            add(unStubtnIds[pos]);
                        }});
                    }
                }
            });
            // The icon sends the same callback as the label, so tapping either has the same
            // effect.
            gg.iv_btn_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonClickInterface != null) {
                        buttonClickInterface.OnButtonClick(pos, mDevicesData.get(pos), new ArrayList<Integer>() {{
                            add(btnIds[pos]);
                            add(unStubtnIds[pos]);
                        }});

                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // For the footer, only the label color and the click handlers are set here; its icon
            // and text stay as the footer layout defines them.
            footerViewHolder.tv_btn_off.setTextColor(mContext.getResources().getColor(R.color.black_3));
            footerViewHolder.tv_btn_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonClickInterface != null) {
                        // The footer reports position 7 with the model at that index, which is the
                        // eighth button in the list.
                        buttonClickInterface.OnButtonClick(pos, mDevicesData.get(pos), new ArrayList<Integer>() {{
                            add(btnIds[pos]);
                            add(unStubtnIds[pos]);
                        }});

                    }
                }
            });

            footerViewHolder.iv_btn_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonClickInterface != null) {
                        // Unlike the label, the footer icon passes null instead of an id list, so
                        // listeners that read ids must handle null.
                        buttonClickInterface.OnButtonClick(pos, mDevicesData.get(pos), null);
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        int count = 0;
        if (mDevicesData != null) {
            count += mDevicesData.size();
        }
        // Caps the count, so 12 buttons show as 8 items, while lists of eight or fewer show in
        // full.
        if (count > MAX_BUTTON_COUNT) {
            count = MAX_BUTTON_COUNT;
        }
        return count;
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_btn_off;
        TextView tv_btn_off;

        public GridViewHolder(View itemView) {
            super(itemView);
            iv_btn_off = itemView.findViewById(R.id.iv_action_btn);
            tv_btn_off = itemView.findViewById(R.id.tv_btn_off);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_btn_off;
        TextView tv_btn_off;

        public FooterViewHolder(View itemView) {
            super(itemView);
            iv_btn_off = itemView.findViewById(R.id.iv_action_btn);
            tv_btn_off = itemView.findViewById(R.id.tv_btn_off);
        }
    }


    /**
     * ids is either a two-element list of studied then unstudied drawable ids for the slot, or
     * null when the footer icon was tapped.
     */
    public interface ButtonClickInterface {
        void OnButtonClick(int position, DeviceControlDetailModel data, ArrayList<Integer> ids);
    }
}
