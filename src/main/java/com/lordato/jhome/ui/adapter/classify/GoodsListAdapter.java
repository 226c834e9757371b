/*
 * Supplies one product row per GoodsSubject, showing its name, a price prefixed with ￥ and its
 * default image loaded through Glide into the goods_item_good layout. A fresh row is inflated on
 * every getView call, so each row reflects the list entry at that position when it is drawn.
 * currentItem is kept only for callers through the setter and getter; getView ignores it.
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

public class GoodsListAdapter extends BaseAdapter {
    private Context cxt;
    private ArrayList<GoodsSubject> data;
    private int currentItem = 0;//记录当前选中item

    public GoodsListAdapter(ArrayList<GoodsSubject> data, Context cxt) {
        this.data = data;
        this.cxt = cxt;
    }

    /**
     * Only the reference changes; call notifyDataSetChanged afterwards to redraw.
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
        // Ids equal positions, so they shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final View convertView = LayoutInflater.from(cxt).inflate(R.layout.goods_item_good, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.good_deal = convertView.findViewById(R.id.good_deal);
        viewHolder.good_price = convertView.findViewById(R.id.good_price);
        viewHolder.good_img = convertView.findViewById(R.id.good_img);
        viewHolder.good_deal.setText(data.get(i).getGoods_name());
        // The price is formatted as text, so 199.00 shows as ￥ 199.00 and a null price as ￥ null.
        viewHolder.good_price.setText(String.format("￥ %s", data.get(i).getPrice()));

        // Failed image loads show spjzsb_800 instead.
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.spjzsb_800);
        Glide.with(cxt).load(data.get(i).getDefault_image())
                .apply(options)
                .into(viewHolder.good_img);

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
        TextView good_deal;
        TextView good_price;
        ImageView good_img;
    }

}
