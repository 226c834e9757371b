/*
 * Shows each MaterialInfoSubject as a row containing its name, a spec line, a brand line and an
 * image loaded through Glide with a placeholder. Rows are recycled through a ViewHolder. The list
 * passed to the constructor is read directly, so changes to it appear on the next refresh.
 */
package com.lordato.jhome.ui.adapter.decoration;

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
import com.lordato.jhome.api.entity.decoration.MaterialInfoSubject;

import java.util.ArrayList;

public class MaterialListAdapter extends BaseAdapter {

    private ArrayList<MaterialInfoSubject> list;
    private Context cxt;

    public MaterialListAdapter(Context cxt,ArrayList<MaterialInfoSubject> list) {
        this.list = list;
        this.cxt = cxt;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            // Inflated without a parent. The holder then caches the four views so recycled rows
            // skip findViewById.
            view = LayoutInflater.from(cxt).inflate(R.layout.choice_material_item, null);
            holder = new ViewHolder();

            holder.tvGoodsName = (TextView) view.findViewById(R.id.tv_material_name);
            holder.tvGoodsSpec = (TextView) view.findViewById(R.id.tv_goods_type);
            holder.tvGoodsPrice = (TextView) view.findViewById(R.id.tv_material_price);
            holder.ivGoods = (ImageView) view.findViewById(R.id.iv_material);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MaterialInfoSubject subject = list.get(i);
        holder.tvGoodsName.setText(subject.getMaterial_name());

        // Fills the material_choice_spec string resource's format with the goods type.
        String spec = String.format(cxt.getResources().getString(R.string.material_choice_spec),
                subject.getMaterial_goods_type());
        holder.tvGoodsSpec.setText(spec);

        // The view held as tvGoodsPrice receives the brand, formatted with
        // material_choice_catename; no price is shown.
        String price = String.format(cxt.getResources().getString(R.string.material_choice_catename)
                ,subject.getMaterial_brand());
        holder.tvGoodsPrice.setText(price);

        // The placeholder shows while the material image loads, and Glide replaces any image left
        // from the recycled row.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.spzw);
        Glide.with(cxt)
                .load(subject.getMaterial_img())
                .apply(requestOptions)
                .into(holder.ivGoods);
        return view;
    }

    /**
     * Holds the row's views. Despite its name, tvGoodsPrice shows the brand line.
     */
    class ViewHolder {
        TextView tvGoodsName;
        TextView tvGoodsSpec;
        TextView tvGoodsPrice;
        ImageView ivGoods;
    }
}
