/*
 * Shows the steps of a scene while it runs, one RecyclerView row per ItemScenesContentModel, with
 * no footer. Each row shows the step's name and a result text chosen from the model's result flag.
 * It also shows a green background while the model reports it is executing, and white otherwise.
 * The rows register no click listeners, and everything is read only during binding, so progress
 * appears only when the models' flags change and the adapter is notified.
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
import com.lordato.jhome.api.model.scenes.ItemScenesContentModel;
import com.lordato.jhome.api.model.scenes.ScenesContentModel;
import com.lordato.jhome.ui.activity.sight.viewmodel.ScenesViewModel;

import java.util.List;

public class ScenesTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_FOOTER = 2;
    private Context context;
    /**
     * Shared by reference with the caller, whose changes to the items' flags show only after the
     * adapter is notified.
     */
    private List<ItemScenesContentModel> mScenesContentModel;
    ScenesViewModel mCurrentViewModel;

    public ScenesTaskListAdapter(Context context, List<ItemScenesContentModel> data) {
        this.context = context;
        mScenesContentModel = data;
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
        // Every position gets view type 0, so each row is inflated from item_scenes_task_list as a
        // MyViewHolder.
        int tpye;
                tpye = 0;
        return tpye;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_scenes_foot, null);
            holder = new FootViewHolder(view);
        } else if (viewType == ITEM_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_scenes_task_list, null);
            holder = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_scenes_task_list, null);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder itemHolder = (MyViewHolder) holder;
            itemHolder.tv_action_name.setText(mScenesContentModel.get(position).getScenesContentModel().getName());
            String resultString="";
            // Both colours are set on every bind because holders are recycled. Setting only the
            // green one would leave a finished step green when its holder is reused.
            itemHolder.con_item_task_scenes.setBackgroundColor(mScenesContentModel.get(position).isExecuting()?context.getResources().getColor(R.color.green_any):context.getResources().getColor(R.color.white));
            // Result flag values, as ScenesListFragment sets them: 0 waiting, 1 in its delay, 2
            // sending, 3 succeeded, 4 failed. Any other value leaves the result text empty,
            // because resultString starts as "".
            switch(mScenesContentModel.get(position).getResultFlag()) {
                case 0:
                    resultString = "等待执行";
                    break;
                case 1:
                case 2:
                    resultString = "执行中..";
                    break;
                case 3:
                    resultString = "执行成功";
                    break;
                case 4:
                    resultString = "执行失败";
                    break;
                }
             // Set on every bind, including the empty case, so a recycled holder never shows an
             // earlier step's result.
             itemHolder.tv_action_result.setText(resultString);

        }
    }

    /**
     * Unwraps the ScenesContentModel held by the item at pos, which must be within the list.
     */
    public ScenesContentModel getItem(int pos) {
        return mScenesContentModel.get(pos).getScenesContentModel();
    }

    @Override
    public int getItemCount() {
        // The count equals the list size, since there is no footer row.
        return mScenesContentModel.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_action_name, tv_action_result;
        private ConstraintLayout con_item_task_scenes;

        private MyViewHolder(View view) {
            super(view);
            con_item_task_scenes = view.findViewById(R.id.con_item_task_scenes);
            tv_action_name = view.findViewById(R.id.tv_action_name);
            tv_action_result = view.findViewById(R.id.tv_action_result);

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
     * Its methods take the inner ScenesContentModel, the same type that getItem returns.
     */
    public interface OnEditScenesClick {
        void editScenesClick(int pos, ScenesContentModel model);

        void delScenes(int pos, ScenesContentModel model);

        void addScenesClick();

        void execControl(int pos, ScenesContentModel model);
    }

}
