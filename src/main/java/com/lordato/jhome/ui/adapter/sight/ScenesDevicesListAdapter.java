/*
 * Lists scene devices as one flat RecyclerView list in which group header rows and device rows are
 * mixed, as marked by each model's isChild flag. Header rows show the group's display name only.
 * Device rows show the device's display name and report a tap on the whole row to the
 * OnSelectDeviceListener with its position and model. The list order alone decides which devices
 * sit under which header, since the adapter keeps no grouping of its own.
 */
package com.lordato.jhome.ui.adapter.sight;

import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.ScenesDeviceModel;
import com.lordato.jhome.ui.activity.sight.viewmodel.ScenesViewModel;

import java.util.List;

public class ScenesDevicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_FOOTER = 2;
    private Context context;
    /**
     * Shared by reference with the caller, who must notify the adapter after changing it. Header
     * and device entries must already be in display order.
     */
    private List<ScenesDeviceModel> mScenesDeviceModel;
    ScenesViewModel mCurrentViewModel;

    public ScenesDevicesListAdapter(Context context, List<ScenesDeviceModel> mScenesDeviceModel) {
        this.context = context;
        this.mScenesDeviceModel = mScenesDeviceModel;
    }

    /**
     * Stores the model only when it is a ScenesViewModel. Null or any other AndroidViewModel
     * leaves the previous value in place.
     */
    public void setmCurrentViewModel(AndroidViewModel mCurrentViewModel) {
        if (mCurrentViewModel instanceof ScenesViewModel) {
            this.mCurrentViewModel = (ScenesViewModel) mCurrentViewModel;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int tpye;
        // Child entries use view type 0, a device row. Other entries use ITEM_TYPE_HEADER, which
        // inflates the group header layout.
        if (mScenesDeviceModel.get(position).isChild()) {
            tpye = 0;
        } else {
            tpye = ITEM_TYPE_HEADER;
        }
        return tpye;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_scenes_device, null);
            holder = new FootViewHolder(view);
        } else if (viewType == ITEM_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_scenes_device_header, null);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_scenes_device, null);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            // The listener field is read at click time, so it may be set after binding. The
            // position passed is the one captured when this row was bound.
            final MyViewHolder item = (MyViewHolder) holder;
            item.tv_devicen_ame.setText(mScenesDeviceModel.get(position).getDisplayName());
            item.con_item_scenes_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnSelectDeviceListener) {
                        mOnSelectDeviceListener.onChose(position, mScenesDeviceModel.get(position));
                    }
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            // Header rows get no click listener, so a tap on a group name reaches no callback.
            HeaderViewHolder itemHeader = (HeaderViewHolder) holder;
            itemHeader.tv_gropname.setText(mScenesDeviceModel.get(position).getDisplayName());
        }
    }

    @Override
    public int getItemCount() {
        // There is no extra footer row here, unlike ScenesListAdapter and
        // ScenesContentListAdapter. The count equals the list size, and every position maps to one
        // model.
        return mScenesDeviceModel.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout con_item_scenes_device;
        private TextView tv_devicen_ame;

        private MyViewHolder(View view) {
            super(view);
            con_item_scenes_device = view.findViewById(R.id.con_item_scenes_device);
            tv_devicen_ame = view.findViewById(R.id.tv_devicen_ame);
        }
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_gropname;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tv_gropname = itemView.findViewById(R.id.tv_gropname);

        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        Button btn_add_sences;

        public FootViewHolder(View itemView) {
            super(itemView);
            btn_add_sences = itemView.findViewById(R.id.btn_add_sences);

        }
    }

    private OnSelectDeviceListener mOnSelectDeviceListener;

    // Define the method that allows the parent activity or fragment to define the listener
    public void setOnSelectDeviceListener(OnSelectDeviceListener o) {
        this.mOnSelectDeviceListener = o;
    }

    /**
     * Called with the tapped row's position and its model. Only device rows, not header rows,
     * trigger it.
     */
    public interface OnSelectDeviceListener {
        void onChose(int pos, ScenesDeviceModel scenesDeviceModel);
    }

}
