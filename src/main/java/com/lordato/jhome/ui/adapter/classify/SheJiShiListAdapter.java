/*
 * Supplies one row per GoodsSubject for the item_shejishi layout, mapping the generic goods fields
 * onto its three text views and one Glide-loaded image view. Each getView call inflates the row
 * afresh and reads the entry at that position. Unlike several sibling adapters, this one keeps no
 * selection index.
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
import com.lordato.jhome.api.entity.classifyentity.GoodsSubject;

import java.util.ArrayList;

public class SheJiShiListAdapter extends BaseAdapter {

    private Context cxt;
    private ArrayList<GoodsSubject> data;

    public SheJiShiListAdapter(ArrayList<GoodsSubject> data, Context cxt) {
        this.data = data;
        this.cxt = cxt;
    }

    /**
     * The new list is shown only after the caller invokes notifyDataSetChanged.
     */
    public void setData(ArrayList<GoodsSubject> data) {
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
        // The row position is returned as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final View convertView = LayoutInflater.from(cxt).inflate(R.layout.item_shejishi, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_shijishi_name = convertView.findViewById(R.id.tv_shijishi_name);
        viewHolder.tv_shijishi_zhicheng = convertView.findViewById(R.id.tv_shijishi_zhicheng);
        viewHolder.tv_shijishi_jianjie = convertView.findViewById(R.id.tv_shijishi_jianjie);
        viewHolder.image_shejishi = convertView.findViewById(R.id.image_shejishi);

        // goods_name, cate_name and description serve as this row's three texts; a null value
        // leaves that TextView empty, since setText treats null as empty text.
        viewHolder.tv_shijishi_name.setText(data.get(i).getGoods_name());
        viewHolder.tv_shijishi_zhicheng.setText(data.get(i).getCate_name());
        viewHolder.tv_shijishi_jianjie.setText(data.get(i).getDescription());

        // spjzsb_800 replaces the picture when loading fails.
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.spjzsb_800);
        Glide.with(cxt).load(data.get(i).getDefault_image())
                .apply(options)
                .into(viewHolder.image_shejishi);

        return convertView;
    }


    class ViewHolder {
        TextView tv_shijishi_name;
        TextView tv_shijishi_zhicheng;
        TextView tv_shijishi_jianjie;
        ImageView image_shejishi;
    }

}
