/*
 * One adapter that lists either change records or check records, with the same two-text row for
 * both. The constructor picks the mode once: a null change list switches to the check list. Every
 * count, item lookup and bind then reads only the chosen list. In change mode each row pairs a
 * fixed label with the record's time. In check mode it shows the check's name.
 */
package com.lordato.jhome.ui.adapter.cloudsteward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.decoration.ChangeBaseInfoModel;
import com.lordato.jhome.api.model.steward.CheckModel;

import java.util.ArrayList;

public class ProjectDataListAdapter extends BaseAdapter {
    private Context cxt;
    private ArrayList<ChangeBaseInfoModel> change;
    private ArrayList<CheckModel> check;
    /**
     * True means the change list is used and false means the check list. It is set only in the
     * constructor.
     */
    private boolean changeOrCheck = true;


    public ProjectDataListAdapter(Context cxt, ArrayList<ChangeBaseInfoModel> change, ArrayList<CheckModel> check) {
        this.cxt = cxt;
        this.change = change;
        this.check = check;
        // If both lists are given, change mode wins and the check list is never read. In change
        // mode the check list may be null.
        if (change == null) {
            changeOrCheck = false;
        }
    }

    @Override
    public int getCount() {
        return changeOrCheck ? change.size() : check.size();
    }

    @Override
    public Object getItem(int position) {
        return changeOrCheck ? change.get(position) : check.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(cxt).inflate(R.layout.item_check_chage, null);
            viewHolder = new ViewHolder();
            viewHolder.tvItemName = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.tvItemText = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String s = "";
        // Declared here but assigned only in change mode.
        ChangeBaseInfoModel itemInfo;
        if (changeOrCheck) {
            itemInfo = change.get(position);
            // Every change row has the same fixed label. The record's time goes into the content
            // view.
            s = "变更时间";
            // A null time clears the content text.
            if (itemInfo.getBgTime() != null) {
                viewHolder.tvItemText.setText(itemInfo.getBgTime());
            } else {
                viewHolder.tvItemText.setText("");
            }
        } else {
            // In check mode only the name is written. The content view keeps whatever text the
            // layout gives it.
            CheckModel checkModel = check.get(position);
            s = checkModel.getName();
        }
        viewHolder.tvItemName.setText(s);
        return convertView;
    }


    /**
     * Holds the label and content views, kept in the row's tag.
     */
    class ViewHolder {
        TextView tvItemName;
        TextView tvItemText;

    }
}
