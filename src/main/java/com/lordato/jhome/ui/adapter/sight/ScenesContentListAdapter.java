/*
 * Shows the steps of a scene as RecyclerView rows, followed by one extra footer row. Each step row
 * shows the step's delay and name. A tap on either goes to the OnScenesEditClick listener with the
 * row's position and model, and a tap on the footer's add control asks the listener to add a step.
 * getItemCount and getItemViewType both rely on the footer sitting at index size(), one past the
 * last step.
 */
package com.lordato.jhome.ui.adapter.sight;

import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.scenes.ItemScenesContentModel;
import com.lordato.jhome.ui.activity.sight.viewmodel.ScenesViewModel;

import java.util.List;

public class ScenesContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_FOOTER = 2;
    private Context context;
    /**
     * Shared by reference with the caller. After changing it, the caller must notify the adapter
     * so the count and the footer position stay in step.
     */
    private List<ItemScenesContentModel> mItemScenesContentModels;
    ScenesViewModel mCurrentViewModel;

    public ScenesContentListAdapter(Context context, List<ItemScenesContentModel> mItemScenesContentModels) {
        this.context = context;
        this.mItemScenesContentModels = mItemScenesContentModels;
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
        // Example: with three steps, positions 0 to 2 are step rows and position 3 is the footer.
        // With no steps, position 0 is the footer alone.
        if (position == mItemScenesContentModels.size()) {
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
            View view = LayoutInflater.from(context).inflate(R.layout.item_scenes_content_foot, null);
            holder = new FootViewHolder(view);
        } else if (viewType == ITEM_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_scenes_content, null);
            holder = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_scenes_content, null);
            holder = new MyViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder itemHolder = (MyViewHolder) holder;
            // Delays below one minute are shown as seconds with a fraction, so 1500 becomes "1.5s"
            // and 2000 becomes "2.0s". From 60000 up, integer division gives whole minutes, so
            // 90000 shows "1m" and the leftover seconds are dropped.
            int sustainTime = mItemScenesContentModels.get(position).getScenesContentModel().getDelay();
            if (sustainTime < 60000) {
                itemHolder.tv_delay.setText(String.format("%ss", Float.valueOf(sustainTime) / (float) 1000));
            } else {
                itemHolder.tv_delay.setText(String.format("%sm", sustainTime / 60000));
            }
            // The listener field is read at click time, so it may be set after binding. The
            // position reported is the one captured when this row was bound.
            itemHolder.tv_delay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnScenesEditClick) {
                        mOnScenesEditClick.oDelayClick(position, mItemScenesContentModels.get(position));
                    }
                }
            });
            itemHolder.tv_action_name.setText(mItemScenesContentModels.get(position).getScenesContentModel().getName());
            itemHolder.tv_action_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnScenesEditClick) {
                        mOnScenesEditClick.oActionClick(position, mItemScenesContentModels.get(position));
                    }
                }
            });
        } else if (holder instanceof FootViewHolder) {
            // The footer is rebound with a fresh listener each time it scrolls into view; it
            // carries no model, so the callback takes no arguments.
            FootViewHolder itemfootHolder = (FootViewHolder) holder;
            itemfootHolder.tv_add_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnScenesEditClick) {
                        mOnScenesEditClick.oAddCmdParam();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row, which is present even when the step list is empty.
        return mItemScenesContentModels.size() + 1;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_delay, tv_action_name;

        private MyViewHolder(View view) {
            super(view);
            tv_delay = view.findViewById(R.id.tv_delay);
            tv_action_name = view.findViewById(R.id.tv_action_name);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        TextView tv_add_action;

        public FootViewHolder(View itemView) {
            super(itemView);
            tv_add_action = itemView.findViewById(R.id.tv_add_action);
        }
    }


    private OnScenesEditClick mOnScenesEditClick;

    // Define the method that allows the parent activity or fragment to define the listener
    public void setOnScenesEditClickListener(OnScenesEditClick o) {
        this.mOnScenesEditClick = o;
    }

    /**
     * Row callbacks receive the step's position and its model. oAddCmdParam comes from the footer
     * and carries neither.
     */
    public interface OnScenesEditClick {
        void oDelayClick(int pos, ItemScenesContentModel itemScenesContentModel);

        void oActionClick(int pos, ItemScenesContentModel itemScenesContentModel);

        void oAddCmdParam();
    }

}
