/*
 * Lists floor-heating devices in a ListView, one row for each IntelligentModel. Each row shows the
 * device name and one status line. The status line depends on whether status info is present,
 * whether the device is offline, and whether it is switched off. Row views are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.lordato.jhome.ui.adapter.floorheating;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.dinuan.IntelligentModel;

import java.util.ArrayList;

public class DiDuanListAdapter extends BaseAdapter {
    private ArrayList<IntelligentModel> intellList;
    private Context cxt;

    public DiDuanListAdapter(Context cxt, ArrayList<IntelligentModel> intellList) {
        this.intellList = intellList;
        this.cxt = cxt;
    }

    @Override
    public int getCount() {
        return intellList.size();
    }

    @Override
    public Object getItem(int i) {
        return intellList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        final ViewHolder viewHolder;
        // Inflates a new row only when there is no view to reuse. Otherwise the cached holder is
        // read back from the tag, so findViewById runs once per row view.
        if (view == null) {
            v = LayoutInflater.from(cxt).inflate(R.layout.item_dinuan_list, null);
            viewHolder = new ViewHolder();
            viewHolder.dinuanName = (TextView) v.findViewById(R.id.dinuan_name);
            viewHolder.diNuanState = (TextView) v.findViewById(R.id.dinuan_state);
            viewHolder.diNuanWen = (TextView) v.findViewById(R.id.dinuan_cur);
            v.setTag(viewHolder);
        } else {
            v = view;
            viewHolder = (ViewHolder) view.getTag();
        }
        IntelligentModel intelligentModel = intellList.get(i);
        // A null or empty remark falls back to a default label numbered from 1, so the row at
        // index 0 gets suffix 1.
        if (intelligentModel.getEq_remarks() != null && !"".equals(intelligentModel.getEq_remarks())) {
            viewHolder.dinuanName.setText(intelligentModel.getEq_remarks());
        }else {
            viewHolder.dinuanName.setText("地暖设备" + (i + 1));
        }
        // Missing info is treated the same as offline. When online, the k_close flag chooses grey
        // standby text over green heating text. Both show the current and set temperatures.
        if (intelligentModel.getInfo() != null && !intelligentModel.getInfo().isOffline()) {
            if (intelligentModel.getInfo().isK_close()) {
                viewHolder.diNuanWen.setText("室温" + intelligentModel.getInfo().getTemp_cur() + "℃ 设定" + intelligentModel.getInfo().getTemp_set() + "℃  待机");
                viewHolder.diNuanWen.setTextColor(Color.parseColor("#999999"));
            } else {
                viewHolder.diNuanWen.setText("室温" + intelligentModel.getInfo().getTemp_cur() + "℃ 设定" + intelligentModel.getInfo().getTemp_set() + "℃ 地暖制热");
                viewHolder.diNuanWen.setTextColor(Color.parseColor("#A2CD5A"));
            }
        } else {
            viewHolder.diNuanWen.setText("离线");
            viewHolder.diNuanWen.setTextColor(Color.parseColor("#F8523C"));
        }
        // Cleared on every bind so a reused row never shows text left from an earlier device.
        viewHolder.diNuanState.setText("");
        return v;
    }

    class ViewHolder {
        TextView dinuanName;
        TextView diNuanWen;
        TextView diNuanState;
    }

}
