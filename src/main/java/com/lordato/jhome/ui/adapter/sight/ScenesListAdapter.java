/*
 * Shows a list of ScenesModel entries as RecyclerView rows, followed by one footer row with an add
 * button. Each row shows the scene's name and detail. Its button acts as delete while the
 * ScenesViewModel set through setmCurrentViewModel reports edit mode, and as edit otherwise;
 * tapping elsewhere on the row asks for the scene to run through execControl. Every tap goes to
 * the OnEditScenesClick listener, and row taps look up the model with getItem at the holder's
 * current adapter position. The mode is read only during binding, so after toggling edit mode the
 * rows must be rebound for the buttons to change.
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
import com.lordato.jhome.api.model.scenes.ScenesModel;
import com.lordato.jhome.ui.activity.sight.viewmodel.ScenesViewModel;

import java.util.List;

public class ScenesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_FOOTER = 2;
    private Context context;
    /**
     * Shared by reference with the caller, who must notify the adapter after changing it, because
     * the footer's index is derived from this list's size.
     */
    private List<ScenesModel> mScenesModels;
    ScenesViewModel mCurrentViewModel;

    public ScenesListAdapter(Context context, List<ScenesModel> data) {
        this.context = context;
        mScenesModels = data;
    }

    /**
     * Stores the model only when it is a ScenesViewModel. Null or any other AndroidViewModel
     * leaves the previous value in place, so rows keep binding in the mode it reports.
     */
    public void setmCurrentViewModel(AndroidViewModel mCurrentViewModel) {
        if (mCurrentViewModel instanceof ScenesViewModel) {
            this.mCurrentViewModel = (ScenesViewModel) mCurrentViewModel;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int tpye;
        // Example: with two scenes, positions 0 and 1 are scene rows and position 2 is the footer.
        // With no scenes, position 0 is the footer alone.
        if (position == mScenesModels.size()) {
            tpye = ITEM_TYPE_FOOTER;
        } else {
            tpye = 0;
        }
        return tpye;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_scenes_foot, null);
            holder = new FootViewHolder(view);
        } else if (viewType == ITEM_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sceneslist, null);
            holder = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sceneslist, null);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder itemHolder = (MyViewHolder) holder;
            itemHolder.tv_service_name.setText(mScenesModels.get(position).getScenesName());
            // String.format with "%s" turns a null detail into the text "null" rather than an
            // empty view.
            itemHolder.tv_service_de.setText(String.format("%s", mScenesModels.get(position).getScenesDetail()));
            // With no view model set, rows fall back to the edit-button state. Both branches set
            // text, background and listener, so a recycled holder never keeps the other mode's
            // button.
            if (null != mCurrentViewModel && mCurrentViewModel.isEdit()) {
                itemHolder.btn_open_service.setText("删除场景");
                itemHolder.btn_open_service.setBackground(context.getResources().getDrawable(R.drawable.btn_red2_15_background));
                itemHolder.btn_open_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is looked up at click time, not captured at bind, so it
                        // stays correct after rows above were inserted or removed. NO_POSITION,
                        // returned while the row is being removed or before a pending layout,
                        // makes the tap do nothing.
                        int pos = holder.getAdapterPosition();
                        if (null != mOnOpenServiceClick && pos != RecyclerView.NO_POSITION) {
                            mOnOpenServiceClick.delScenes(pos, getItem(pos));
                        }
                    }
                });
            } else {
                itemHolder.btn_open_service.setText("编辑场景");
                itemHolder.btn_open_service.setBackground(context.getResources().getDrawable(R.drawable.btn_yellow_15_background));
                itemHolder.btn_open_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (null != mOnOpenServiceClick && pos != RecyclerView.NO_POSITION) {
                            mOnOpenServiceClick.editScenesClick(pos, getItem(pos));
                        }
                    }
                });
            }
            // Taps on the row container, outside the button, ask for the scene to run. This
            // listener is the same in both modes.
            itemHolder.con_item_scenes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (null != mOnOpenServiceClick && pos != RecyclerView.NO_POSITION) {
                        mOnOpenServiceClick.execControl(pos, getItem(pos));
                    }
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            footViewHolder.btn_add_sences.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnOpenServiceClick) {
                        mOnOpenServiceClick.addScenesClick();
                    }
                }
            });
        }
    }

    /**
     * Takes an index into the scene list, not the footer. Passing size() makes the list throw
     * IndexOutOfBoundsException.
     */
    public ScenesModel getItem(int pos) {
        return mScenesModels.get(pos);
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row, shown even when there are no scenes.
        return mScenesModels.size() + 1;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_service_name, tv_service_de;
        private Button btn_open_service;
        ConstraintLayout con_item_scenes;

        private MyViewHolder(View view) {
            super(view);
            tv_service_name = view.findViewById(R.id.tv_service_name);
            tv_service_de = view.findViewById(R.id.tv_service_de);
            btn_open_service = view.findViewById(R.id.btn_open_service);
            con_item_scenes = view.findViewById(R.id.con_item_scenes);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        Button btn_add_sences;

        public FootViewHolder(View itemView) {
            super(itemView);
            btn_add_sences = itemView.findViewById(R.id.btn_add_sences);

        }
    }


    private OnEditScenesClick mOnOpenServiceClick;

    // Define the method that allows the parent activity or fragment to define the listener
    public void setOnOpenServiceClickListener(OnEditScenesClick o) {
        this.mOnOpenServiceClick = o;
    }

    /**
     * Row callbacks get the current adapter position and the model from getItem. addScenesClick
     * comes from the footer and carries no position.
     */
    public interface OnEditScenesClick {
        void editScenesClick(int pos, ScenesModel model);

        void delScenes(int pos, ScenesModel model);

        void addScenesClick();

        void execControl(int pos, ScenesModel model);
    }

}
