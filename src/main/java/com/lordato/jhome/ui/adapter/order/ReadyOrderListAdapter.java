/*
 * Lists the goods on an order-confirmation screen from one of two sources: a list of cart goods,
 * or a single direct-order object. The constructor used decides fromCart, and onCreateViewHolder,
 * onBindViewHolder and getItemCount all branch on that flag. The cart source gives one row per
 * list element; the direct source always gives exactly one row. Both sources fill the same four
 * views in the item_ready_order row.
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
import com.lordato.jhome.api.entity.classifyentity.CartConfirmOrderSubject;
import com.lordato.jhome.api.entity.classifyentity.ForeignCirectOrderSubject;

import java.util.ArrayList;

public class ReadyOrderListAdapter extends RecyclerView.Adapter<ReadyOrderListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Set only by the cart constructor; stays null in direct mode.
     */
    private ArrayList<CartConfirmOrderSubject.GoodsBean> cartConfirmOrderSubjectData;
    /**
     * Set only by the direct-order constructor; stays null in cart mode.
     */
    private ForeignCirectOrderSubject foreignCirectOrderSubjectData;

    /**
     * Starts true and is cleared only by the direct-order constructor, so it always matches
     * whichever data field is non-null.
     */
    boolean fromCart = true;

    public ReadyOrderListAdapter(Context mContext, ArrayList<CartConfirmOrderSubject.GoodsBean> cartConfirmOrderSubjectData) {
        this.context = mContext;
        this.cartConfirmOrderSubjectData = cartConfirmOrderSubjectData;
    }

    /**
     * Direct-order mode: a single goods object shown as one row.
     */
    public ReadyOrderListAdapter(Context mContext, ForeignCirectOrderSubject foreignCirectOrderSubject) {
        this.context = mContext;
        this.foreignCirectOrderSubjectData = foreignCirectOrderSubject;
        fromCart = false;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate the same layout, so the holder is the same whichever source is in
        // use.
        if (fromCart) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_ready_order, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_ready_order, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int index) {
        if (fromCart) {
            Glide.with(context).load(cartConfirmOrderSubjectData.get(index).getGoods_image())
                    .into(holder.iv_item_ry_order_cloth_pic);
            holder.tv_item_ry_order_clothname.setText(cartConfirmOrderSubjectData.get(index).getGoods_name());
            holder.tv_item_ry_order_cloth_class.setText("数量 x " + cartConfirmOrderSubjectData.get(index).getQuantity());
            // A price of 12 shows as "¥12.0", because a Double is concatenated.
            holder.tv_item_ry_order_cloth_price.setText("¥" + Double.valueOf(cartConfirmOrderSubjectData.get(index).getPrice()));
        } else {
            // Direct mode ignores index: the one row reads every value from the single object, and
            // the image comes from getDefault_image instead of getGoods_image.
            Glide.with(context).load(foreignCirectOrderSubjectData.getDefault_image())
                    .into(holder.iv_item_ry_order_cloth_pic);
            holder.tv_item_ry_order_clothname.setText(foreignCirectOrderSubjectData.getGoods_name());
            holder.tv_item_ry_order_cloth_class.setText("数量 x " + foreignCirectOrderSubjectData.getQuantity());
            holder.tv_item_ry_order_cloth_price.setText("¥" + Double.valueOf(foreignCirectOrderSubjectData.getPrice()));
        }
    }

    @Override
    public int getItemCount() {
        // Cart mode counts the list, so an empty cart shows no rows; direct mode always reports
        // exactly one row.
        if (fromCart) {
            return cartConfirmOrderSubjectData.size();
        } else {
            return 1;
        }
    }

    /**
     * Caches the four child views once per inflated row so binding only sets values.
     */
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

    /**
     * These callbacks start null and are assigned only through the setters below.
     */
    private OnItemClickListener mOnItemClickListener;// 定义对外监听器的接口
    private OnEditClickListener mOnEditClickListener;// 定义对外监听器的接口
    private OnDeleteClickListener mOnDeleteClickListener;// 定义对外监听器的接口
    private OnResfreshListener mOnResfreshListener;
    private OnGoodsDetailClickListener mOnGoodsDetailClickListener;

    //对外监听器的接口
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        //定义一个方法
    }

    public interface OnEditClickListener {
        /**
         * Takes a position, a String index and an amount.
         */
        public void onEditClick(int position, String index, int amount);
        //定义一个方法
    }

    public interface OnDeleteClickListener {
        /**
         * Takes the view, an index and an amount.
         */
        public void onDeleteClick(View view, int index, int amount);
        //定义一个方法
    }

    public interface OnResfreshListener {
        public void onResfresh(boolean isRefresh);
    }

    public interface OnGoodsDetailClickListener {
        public void onClick(int index);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener mOnDeleteClickListener) {
        this.mOnDeleteClickListener = mOnDeleteClickListener;
    }

    public void setOnEditClickListener(OnEditClickListener mOnEditClickListener) {
        this.mOnEditClickListener = mOnEditClickListener;
    }

    public void setResfreshListener(OnResfreshListener mOnResfreshListener) {
        this.mOnResfreshListener = mOnResfreshListener;
    }

    public void setmOnGoodsDetailClickListener(OnGoodsDetailClickListener mOnGoodsDetailClickListener) {
        this.mOnGoodsDetailClickListener = mOnGoodsDetailClickListener;
    }
}
