/*
 * Supplies the text-only category rows, one per ClassifySubject, and marks the row at currentItem
 * as selected so its layout can style it through the view's selected state. Callers set the
 * highlighted index with setCurrentItem and must then call notifyDataSetChanged for the rows
 * already on screen to redraw.
 */
package com.lordato.jhome.ui.adapter.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.classifyentity.ClassifySubject;

import java.util.ArrayList;

public class ClassifyTitleListAdapter extends BaseAdapter {
    private Context cxt;
    private ArrayList<ClassifySubject> data;
    private int currentItem = 0;//记录当前选中item

    public ClassifyTitleListAdapter(ArrayList<ClassifySubject> data, Context cxt) {
        this.data = data;
        this.cxt = cxt;
    }

    public void setData(ArrayList<ClassifySubject> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final View convertView = LayoutInflater.from(cxt).inflate(R.layout.item_classify_title_layout, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.item_title = convertView.findViewById(R.id.item_title);
        viewHolder.item_title.setText(data.get(i).getCate_name());
        // Exactly one row is selected, the one whose position equals currentItem. With currentItem
        // 2 and five rows only row 2 is selected, and an index outside 0..count-1 selects none.
        if (currentItem == i) {
            viewHolder.item_title.setSelected(true);
        }else {
            viewHolder.item_title.setSelected(false);
        }

        return convertView;
    }


    //设置当前选中的item(下标)
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    //获取当前选中的item（下标）
    public int getCurrentItem() {
        return currentItem;
    }


    class ViewHolder {
        TextView item_title;
    }

}
