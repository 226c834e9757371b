/*
 * Shows one row per customer project with the customer name, building, address, stage name, and a
 * progress bar of stages done out of the total. The stage counts arrive as strings and are parsed
 * before use. Every text is rewritten on each bind so recycled rows do not keep old values.
 */
package com.lordato.jhome.ui.adapter.cloudsteward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.decoration.CustomerInfoModel;

import java.util.ArrayList;

/**
 * 项目列表适配器
 */
public class ProjectListAdapter extends BaseAdapter {
    /**
     * The caller's list of projects, shown in list order.
     */
    private ArrayList<CustomerInfoModel> data;
    private Context cxt;

    /**
     * This constructor takes the data first and the context second, unlike the other adapters
     * here.
     */
    public ProjectListAdapter(ArrayList<CustomerInfoModel> data, Context cxt) {
        this.data = data;
        this.cxt = cxt;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(cxt).inflate(R.layout.project_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.customName = (TextView) convertView.findViewById(R.id.custom_name);
            viewHolder.projectAddress = (TextView) convertView.findViewById(R.id.project_address);
            viewHolder.projectName = (TextView) convertView.findViewById(R.id.project_name);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.projectProgress = (ProgressBar) convertView.findViewById(R.id.project_progress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Looked up fresh by position on every bind.
        CustomerInfoModel customerInfoModel = data.get(position);
        // Each text is written from its field; a null field clears the view's text.
        if (customerInfoModel.getCustom_name() != null) {
            viewHolder.customName.setText(customerInfoModel.getCustom_name());
        } else {
            viewHolder.customName.setText("");
        }
        // The building value goes into the project-name view.
        if (customerInfoModel.getCustom_building() != null) {
            viewHolder.projectName.setText(customerInfoModel.getCustom_building());
        } else {
            viewHolder.projectName.setText("");
        }
        if (customerInfoModel.getCustom_address() != null) {
            viewHolder.projectAddress.setText(customerInfoModel.getCustom_address());
        } else {
            viewHolder.projectAddress.setText("");
        }
        if (customerInfoModel.getStage_name() != null) {
            viewHolder.tvState.setText(customerInfoModel.getStage_name());
        } else {
            viewHolder.tvState.setText("");
        }
        // The max is set from a non-empty value, and to 0 otherwise. Integer.valueOf throws
        // NumberFormatException on non-numeric text.
        if (customerInfoModel.getStage_all() != null && !"".equals(customerInfoModel.getStage_all())) {

            // The max is set before the progress because setProgress clamps to the current max. In
            // the other order, a recycled bar with max 3 would cut a progress of 5 down to 3
            // before the new max of 8 took effect.
            viewHolder.projectProgress.setMax(Integer.valueOf(customerInfoModel.getStage_all()));
        } else {
            // With max 0, any progress set after this is clamped to 0, so the bar shows empty.
            viewHolder.projectProgress.setMax(0);
        }
        // The progress is set the same way, 0 for an empty value. ProgressBar clamps progress to
        // 0..max, so with max 8 and done 3 the bar shows 3 of 8.
        if (customerInfoModel.getStage_done() != null && !"".equals(customerInfoModel.getStage_done())) {
            viewHolder.projectProgress.setProgress(Integer.valueOf(customerInfoModel.getStage_done()));
        } else {
            viewHolder.projectProgress.setProgress(0);
        }
        return convertView;
    }

    /**
     * Holds the four text views and the progress bar, stored in the row's tag.
     */
    class ViewHolder {
        TextView customName;
        TextView projectName;
        TextView projectAddress;
        ProgressBar projectProgress;
        TextView tvState;
    }
}
