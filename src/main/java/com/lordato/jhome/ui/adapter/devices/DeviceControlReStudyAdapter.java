/*
 * Shows each learnable button of a device as a row with an icon, its name and a study control, and
 * sends taps on that control to onReStudyClick. The type string given to the constructor picks
 * where icons come from. "LIGHT" uses two fixed drawable tables that the constructor builds from
 * array resources. Other types look up icons by function name in a DeviceControlDetailViewModel
 * read from a static field of TVFragment or STBBoxFragment. Each row's icon and label depend on
 * isStudied, and entries with an empty function name load their picture with Glide instead.
 */
package com.lordato.jhome.ui.adapter.devices;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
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
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.fragment.control.STBBoxFragment;
import com.lordato.jhome.ui.fragment.control.tvcontrol.TVFragment;
import com.lordato.jhome.util.LogUtil;

import java.util.List;

public class DeviceControlReStudyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ButtonClickInterface buttonClickInterface;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Stays null for LIGHT, whose rows never read it. For every other type, it must hold a view
     * model before a row with a non-empty function name is bound.
     */
    private DeviceControlDetailViewModel mViewModel;

    public ButtonClickInterface getButtonClickInterface() {
        return buttonClickInterface;
    }

    public void setButtonClickInterface(ButtonClickInterface buttonClickInterface) {
        this.buttonClickInterface = buttonClickInterface;
    }

    public interface ButtonClickInterface {
        void onReStudyClick(int position, DeviceControlDetailModel btnEntity);

    }

    List<DeviceControlDetailModel> mDevicesData;
    private String mType;

    public DeviceControlReStudyAdapter(Context context, String type, List<DeviceControlDetailModel> btnEntity) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mDevicesData = btnEntity;
        mType = type;


        // Any type other than LIGHT or TV, including null, falls through to STBBoxFragment's view
        // model.
        if ("LIGHT".equals(mType)) {

        } else if ("TV".equals(mType)) {
            // The static field is read once here, so a view model assigned to it later is not seen
            // by this adapter.
            mViewModel = TVFragment.detailViewModel;


        } else {
            mViewModel = STBBoxFragment.detailViewModel;
        }

        // getIntArray only sizes the array. Each slot is then overwritten with the drawable id
        // from the typed array, or -1 where an entry has no resource.
        int[] normalBtnIds = mContext.getResources().getIntArray(R.array.light_btns_normal_std_res);
        TypedArray res = mContext.getResources().obtainTypedArray(R.array.light_btns_normal_std_res);
        for (int i = 0; i < normalBtnIds.length; i++) {
            normalBtnIds[i] = res.getResourceId(i, -1);
        }
        res.recycle();

        int[] extendBtnIds = mContext.getResources().getIntArray(R.array.light_btns_extend_std_res);
        res = mContext.getResources().obtainTypedArray(R.array.light_btns_extend_std_res);
        for (int i = 0; i < extendBtnIds.length; i++) {
            extendBtnIds[i] = res.getResourceId(i, -1);
        }

        // Joins the normal and extend tables. With 3 normal and 2 extend ids, btnIds has 5 slots:
        // indices 0 to 2 come from the normal table, and index 3 takes extendBtnIds[3 - 3], the
        // first extend id.
        btnIds = new int[normalBtnIds.length + extendBtnIds.length];
        for (int i = 0; i < btnIds.length; i++) {
            if (i < normalBtnIds.length) {
                btnIds[i] = normalBtnIds[i];
            } else {
                btnIds[i] = extendBtnIds[i - normalBtnIds.length];
            }
        }
        res.recycle();

        // The same two-step build repeats for the unstudied tables, reusing the local arrays, to
        // fill unStubtnIds.
        normalBtnIds = mContext.getResources().getIntArray(R.array.light_btns_normal_unstd_res);
        res = mContext.getResources().obtainTypedArray(R.array.light_btns_normal_unstd_res);
        for (int i = 0; i < normalBtnIds.length; i++) {
            normalBtnIds[i] = res.getResourceId(i, -1);
        }
        res.recycle();

        extendBtnIds = mContext.getResources().getIntArray(R.array.light_btns_extend_unstd_res);
        res = mContext.getResources().obtainTypedArray(R.array.light_btns_extend_unstd_res);
        for (int i = 0; i < extendBtnIds.length; i++) {
            extendBtnIds[i] = res.getResourceId(i, -1);
        }

        unStubtnIds = new int[normalBtnIds.length + extendBtnIds.length];
        for (int i = 0; i < unStubtnIds.length; i++) {
            if (i < normalBtnIds.length) {
                unStubtnIds[i] = normalBtnIds[i];
            } else {
                unStubtnIds[i] = extendBtnIds[i - normalBtnIds.length];
            }
        }
        res.recycle();

    }

    /**
     * Icon tables for LIGHT rows are indexed directly by row position, so a LIGHT list must not
     * hold more entries than the tables have slots.
     */
    private int[] btnIds, unStubtnIds;

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_control_resutudy, parent, false);
        // The type is fixed for the adapter's lifetime, so setting the LIGHT background once per
        // created view is enough; recycled holders keep it.
        if ("LIGHT".equals(mType))
            view.findViewById(R.id.iv_action_btn).setBackground(mContext.getResources().getDrawable(R.mipmap.btn_light_bg));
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
            // The studied and unstudied branches mirror each other. They differ only in the table
            // or id getter used for the icon and in the study label text.
            if (mDevicesData.get(position).isStudied()) {
                if ("LIGHT".equals(mType))
                    gg.iv_action_btn.setImageResource(btnIds[position]);
                else if ("".equals(mDevicesData.get(position).getFunName())) {
                    Glide.with(mContext)
                            .load(mDevicesData.get(position).getModuleContentDataModel().getBackground()).apply(new RequestOptions()).into(gg.iv_action_btn);
                } else {
                    // getBtnCotrolModel maps the function name to a control model, whose getStdId
                    // gives the studied icon id.
                    int id = mViewModel.getBtnCotrolModel(mDevicesData.get(position).getFunName()).getStdId();
                    // An id of -1 means no icon is defined, and the layout's default icon is shown.
                    if (id != -1)
                        gg.iv_action_btn.setImageResource(id);
                    else
                        gg.iv_action_btn.setImageResource(R.drawable.ic_action);
                }
                gg.tv_restudy.setText("重新学习");
            } else {
                if ("LIGHT".equals(mType))
                    gg.iv_action_btn.setImageResource(unStubtnIds[position]);
                else if ("".equals(mDevicesData.get(position).getFunName())) {
                    Glide.with(mContext)
                            .load(mDevicesData.get(position).getModuleContentDataModel().getBackground()).apply(new RequestOptions()).into(gg.iv_action_btn);
                } else {
                    // Same lookup, but getUnStdId gives the icon shown before the button has been
                    // studied.
                    int id = mViewModel.getBtnCotrolModel(mDevicesData.get(position).getFunName()).getUnStdId();
                    if (id != -1)
                        gg.iv_action_btn.setImageResource(id);
                    else
                        gg.iv_action_btn.setImageResource(R.drawable.ic_action);
                }
                gg.tv_restudy.setText("学习");
            }
            // The button name is set outside the branches because it does not depend on study
            // state.
            gg.tv_btn_off.setText(mDevicesData.get(position).getButtonName());

            int pos = position;
            // Only the study icon is clickable. It passes the bind-time index and the entry to
            // onReStudyClick when a listener is set.
            gg.iv_restudy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickInterface != null)
                        buttonClickInterface.onReStudyClick(pos, mDevicesData.get(pos));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        int count = 0;
        if (null != mDevicesData)
            count += mDevicesData.size();
        return count;
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_action_btn;
        ImageView iv_restudy;
        TextView tv_btn_off;
        TextView tv_restudy;
        ConstraintLayout clv_button;

        public GridViewHolder(View itemView) {
            super(itemView);
            iv_action_btn = itemView.findViewById(R.id.iv_action_btn);
            iv_restudy = itemView.findViewById(R.id.iv_restudy);
            tv_btn_off = itemView.findViewById(R.id.tv_btn_off);
            tv_restudy = itemView.findViewById(R.id.tv_restudy);
        }

    }

}
