/*
 * Supplies one row per DianPuSubject, filling store name, age and address text and loading the
 * store logo with Glide. Each getView inflates a new row and reads every field straight from the
 * list entry at that position. The list given to the constructor or setData must therefore stay
 * valid while the adapter is attached.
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
import com.lordato.jhome.api.entity.classifyentity.DianPuSubject;

import java.util.ArrayList;

public class DianPuListAdapter extends BaseAdapter {

    private Context cxt;
    private ArrayList<DianPuSubject> data;

    public DianPuListAdapter(ArrayList<DianPuSubject> data, Context cxt) {
        this.data = data;
        this.cxt = cxt;
    }

    /**
     * Callers must follow this with notifyDataSetChanged for the shown rows to change.
     */
    public void setData(ArrayList<DianPuSubject> data) {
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
        final View convertView = LayoutInflater.from(cxt).inflate(R.layout.item_dianpu, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_dianpu_title = convertView.findViewById(R.id.tv_dianpu_title);
        viewHolder.tv_dianpu_age = convertView.findViewById(R.id.tv_dianpu_age);
        viewHolder.tv_dianpu_dizhi = convertView.findViewById(R.id.tv_dianpu_dizhi);
        viewHolder.image_dianpu = convertView.findViewById(R.id.image_dianpu);

        viewHolder.tv_dianpu_title.setText(data.get(i).getStore_name());
        // The age value is inserted as text, so an age of 3 renders as 店龄: 3年 and a null age as
        // 店龄: null年.
        viewHolder.tv_dianpu_age.setText(String.format("店龄: %s年", data.get(i).getStore_age() ));
        // A null or empty address falls back to 此店铺无地址, giving 地址:此店铺无地址; any other value X gives
        // 地址:X with no space after the colon.
        viewHolder.tv_dianpu_dizhi.setText(String.format("地址:%s", data.get(i).getAddress() == null || "".equals(data.get(i).getAddress()) ? "此店铺无地址" : data.get(i).getAddress()));

        // A failed logo load shows spjzsb_800 instead.
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.spjzsb_800);
        Glide.with(cxt).load(data.get(i).getStore_logo())
                .apply(options)
                .into(viewHolder.image_dianpu);

        return convertView;
    }


    class ViewHolder {
        TextView tv_dianpu_title;
        TextView tv_dianpu_age;
        TextView tv_dianpu_dizhi;
        ImageView image_dianpu;
    }

}
