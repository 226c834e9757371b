/*
 * Shows one table row per package price item: the item name, unit price, base count, factor,
 * actual count and actual price. Each value is turned into a string before it is set. Rows follow
 * the caller's list by position.
 */
package com.lordato.jhome.ui.adapter.cloudsteward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.steward.PackageFfPrticesModel;

import java.util.ArrayList;

public class SoftBasicPriceAdapter extends BaseAdapter {
    private Context cxt;
    /**
     * The caller's price items in display order. The size of this list is the number of rows.
     */
    private ArrayList<PackageFfPrticesModel> data;

    public SoftBasicPriceAdapter(Context cxt, ArrayList<PackageFfPrticesModel> data) {
        this.cxt = cxt;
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
        ViewHolder viewHolder;
        if (view == null) {
            // Views are inflated only when there is nothing to recycle. Later binds reuse the
            // holder stored in the view's tag.
            view = LayoutInflater.from(cxt).inflate(R.layout.item_soft_basic_price, null);
            viewHolder = new ViewHolder();
            viewHolder.tvProjectName = (TextView) view.findViewById(R.id.tv_project_name);
            viewHolder.tvSinglePrice = (TextView) view.findViewById(R.id.tv_single_price);
            viewHolder.tvSetBase = (TextView) view.findViewById(R.id.tv_set_base);
            viewHolder.tvCoefficient = (TextView) view.findViewById(R.id.tv_coefficient);
            viewHolder.tvRealNum = (TextView) view.findViewById(R.id.tv_real_num);
            viewHolder.tvRealPrice = (TextView) view.findViewById(R.id.tv_real_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Read by position on every bind, so all six texts are rewritten for recycled views.
        PackageFfPrticesModel packageFfPrticesModel = data.get(i);
        viewHolder.tvProjectName.setText(packageFfPrticesModel.getItemName());
        // The numeric values go through String.valueOf because TextView.setText(int) would treat
        // an int as a string resource id.
        viewHolder.tvSinglePrice.setText(String.valueOf(packageFfPrticesModel.getPrice()));
        viewHolder.tvSetBase.setText(String.valueOf(packageFfPrticesModel.getCount()));
        viewHolder.tvCoefficient.setText(String.valueOf(packageFfPrticesModel.getFactor()));
        viewHolder.tvRealNum.setText(String.valueOf(packageFfPrticesModel.getActualCount()));
        viewHolder.tvRealPrice.setText(String.valueOf(packageFfPrticesModel.getActualPrice()));
        return view;
    }

    /**
     * The six cell views of the row, looked up once per inflated view.
     */
    class ViewHolder {
        TextView tvProjectName;
        TextView tvSinglePrice;
        TextView tvSetBase;
        TextView tvCoefficient;
        TextView tvRealNum;
        TextView tvRealPrice;
    }
}
