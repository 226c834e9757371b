/*
 * Supplies one row per ClassifySubject to an AdapterView, showing its category name and a
 * Glide-loaded category image. The list reference and Context come from the constructor, and
 * setData can swap the list later. Each getView call inflates a fresh row, so no state carries
 * between rows. currentItem is only stored and returned; getView does not read it.
 */
package com.lordato.jhome.ui.adapter.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.classifyentity.ClassifySubject;

import java.util.ArrayList;

public class ClassifyListAdapter extends BaseAdapter {
    private Context cxt;
    private ArrayList<ClassifySubject> data;
    private int currentItem = 0;//记录当前选中item

    public ClassifyListAdapter(ArrayList<ClassifySubject> data, Context cxt) {
        this.data = data;
        this.cxt = cxt;
    }

    /**
     * Only the reference changes, so the AdapterView keeps its old rows until notifyDataSetChanged
     * is called on this adapter.
     */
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

    /**
     * The position doubles as the id, so ids follow position rather than the item.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final View convertView = LayoutInflater.from(cxt).inflate(R.layout.item_classify_layout, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.item_title = convertView.findViewById(R.id.item_title);
        viewHolder.item_ImageView = convertView.findViewById(R.id.iv_image);

        viewHolder.item_title.setText(data.get(i).getCate_name());

        // If the image load fails, the spjzsb_800 drawable is shown in its place.
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.spjzsb_800);
        Glide.with(cxt).load(data.get(i).getCate_image())
                .apply(options)
                .into(viewHolder.item_ImageView);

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
        ImageView item_ImageView;
    }

}
