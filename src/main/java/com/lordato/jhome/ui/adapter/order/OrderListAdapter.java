/*
 * Shows the goods lines of an order, one OrderDetailsSubject.OrderGoodsInfosBean per row, using
 * the item_ready_order layout. Each row shows an image loaded through Glide plus name, quantity
 * and price text. Rows take no clicks; binding only copies values into the cached views.
 */
package com.lordato.jhome.ui.adapter.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.order.OrderDetailsSubject;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Stored by reference, not copied; it must be non-null for getItemCount and binding to work.
     */
    private ArrayList<OrderDetailsSubject.OrderGoodsInfosBean> mOrderGoodsInfosBean;

    public OrderListAdapter(Context mContext, ArrayList<OrderDetailsSubject.OrderGoodsInfosBean> mOrderGoodsInfosBean) {
        this.context = mContext;
        this.mOrderGoodsInfosBean = mOrderGoodsInfosBean;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ready_order, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int index) {
        // Glide loads the image into the row's ImageView without blocking the bind.
        Glide.with(context).load(mOrderGoodsInfosBean.get(index).getGoods_image())
                .into(holder.iv_item_ry_order_cloth_pic);
        holder.tv_item_ry_order_clothname.setText(mOrderGoodsInfosBean.get(index).getGoods_name());
        // Quantity 2 produces "数量 x 2".
        holder.tv_item_ry_order_cloth_class.setText("数量 x " + mOrderGoodsInfosBean.get(index).getQuantity());
        // Concatenating a Double prints Java's double form, so a price of 12 shows as "¥12.0".
        holder.tv_item_ry_order_cloth_price.setText("¥" + Double.valueOf(mOrderGoodsInfosBean.get(index).getPrice()));
    }

    @Override
    public int getItemCount() {
        // One row per goods line; an empty list shows no rows.
        return mOrderGoodsInfosBean.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_item_ry_order_cloth_pic;

        private TextView tv_item_ry_order_clothname;

        private TextView tv_item_ry_order_cloth_class;

        private TextView tv_item_ry_order_cloth_price;

        public MyViewHolder(View view) {
            super(view);
            iv_item_ry_order_cloth_pic = (ImageView) view.findViewById(R.id.iv_item_ry_order_cloth_pic);
            tv_item_ry_order_clothname = (TextView) view.findViewById(R.id.tv_item_ry_order_clothname);
            tv_item_ry_order_cloth_class = (TextView) view.findViewById(R.id.tv_item_ry_order_cloth_class);
            tv_item_ry_order_cloth_price = (TextView) view.findViewById(R.id.tv_item_ry_order_cloth_price);

        }
    }

    private OnItemClickListener mOnItemClickListener;// 定义对外监听器的接口

    //对外监听器的接口
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        //定义一个方法
    }
}
