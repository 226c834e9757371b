/*
 * Supplies one row per DesworksSubject, combining the work's own price and picture with the name
 * and picture of the first entry in its designer list. Every getView call inflates item_zuopin
 * anew, fills both text views and starts two independent Glide loads. Both loads share one
 * RequestOptions with the spjzsb_800 error image. The selection index is only stored and returned.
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
import com.lordato.jhome.api.entity.classifyentity.DesworksSubject;

import java.util.ArrayList;

public class ZuoPinListAdapter extends BaseAdapter {

    private Context cxt;
    ArrayList<DesworksSubject> data;
    private int currentItem = 0;//记录当前选中item


    public ZuoPinListAdapter(ArrayList<DesworksSubject> data, Context cxt) {
        this.data = data;
        this.cxt = cxt;
    }

    /**
     * Follow this with notifyDataSetChanged so the view redraws from the new list.
     */
    public void setData(ArrayList<DesworksSubject> data) {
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
        final View convertView = LayoutInflater.from(cxt).inflate(R.layout.item_zuopin, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_shijishi_name = convertView.findViewById(R.id.tv_shijishi_name);
        viewHolder.tv_zuopin_zaojia = convertView.findViewById(R.id.tv_zuopin_zaojia);
        viewHolder.tv_zuopin = convertView.findViewById(R.id.tv_zuopin);
        viewHolder.image_shejishi_touxinag = convertView.findViewById(R.id.image_shejishi_touxinag);

        // Only the first designer is read, so each entry's designer list must hold at least one
        // element; an empty list makes get(0) throw IndexOutOfBoundsException.
        viewHolder.tv_shijishi_name.setText(data.get(i).getDesigner().get(0).getGoods_name());
        // A price of 80000 shows as 造价: 80000.
        viewHolder.tv_zuopin_zaojia.setText(String.format("造价: %s", data.get(i).getPrice()));

        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.spjzsb_800);
        // The work's picture goes into the ImageView held in tv_zuopin, and the designer's picture
        // into image_shejishi_touxinag.
        Glide.with(cxt).load(data.get(i).getDefault_image())
                .apply(options)
                .into(viewHolder.tv_zuopin);
        Glide.with(cxt).load(data.get(i).getDesigner().get(0).getDefault_image())
                .apply(options)
                .into(viewHolder.image_shejishi_touxinag);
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
        TextView tv_shijishi_name;
        TextView tv_zuopin_zaojia;
        ImageView tv_zuopin;
        ImageView image_shejishi_touxinag;
    }

}
