/*
 * Shows a list of orders in a RecyclerView, one row per AllOrdersByStatusSubject, with the goods
 * image, name, quantity, price, a status label and a set of action buttons that depends on the
 * status. onBindViewHolder reads each item's status as an integer and skips binding entirely for
 * 50. For every other status it shows or hides the buttons and attaches click handlers that
 * forward to nullable callback fields. The hosting screen installs those callbacks through the
 * setters at the end, and each callback gets the clicked view and the list index the row was bound
 * at. The host then looks the order up in the same list it passed to the constructor.
 */
package com.lordato.jhome.ui.adapter.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.order.AllOrdersByStatusSubject;
import com.lordato.jhome.util.LogUtil;

import java.util.ArrayList;

public class OrderDeListAdapter extends RecyclerView.Adapter<OrderDeListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Stored by reference, not copied, so getItemCount and every bind read the caller's current
     * contents; it must be non-null, and edits only show after the host notifies the adapter.
     */
    private ArrayList<AllOrdersByStatusSubject> mAllOrdersByStatusSubject;

    public OrderDeListAdapter(Context mContext, ArrayList<AllOrdersByStatusSubject> mAllOrdersByStatusSubject) {
        this.context = mContext;
        this.mAllOrdersByStatusSubject = mAllOrdersByStatusSubject;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only so the row gets its layout params; attachToRoot is false
        // because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_allorder_de, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Keeps this holder out of the recycled-view pool, so the visibility choices made for one
        // status are not carried onto a row with another status through view reuse.
        holder.setIsRecyclable(false);
        LogUtil.d(mAllOrdersByStatusSubject.get(position).getStatus() + " p= " + position);
        // Integer.valueOf throws NumberFormatException for a null or non-numeric status, which
        // would end the bind with an exception. A status of 50 binds nothing, so that row keeps
        // the inflated layout's contents and gets no click handlers.
        if (Integer.valueOf(mAllOrdersByStatusSubject.get(position).getStatus()) != 50) {
            Glide.with(context).load(mAllOrdersByStatusSubject.get(position).getGoods_image())
                    .into(holder.iv_item_ry_order_cloth_pic);
            holder.tv_item_ry_order_clothname.setText(mAllOrdersByStatusSubject.get(position).getGoods_name());
            // Quantity is inserted with %s, so a quantity of 3 shows as "数量 x 3".
            holder.tv_item_ry_order_cloth_class.setText(String.format("数量 x %s", mAllOrdersByStatusSubject.get(position).getQuantity()));
            // The price is boxed as a Double before formatting, so it prints in Java's double
            // form: a price of 12 shows as "¥12.0" and 12.5 as "¥12.5".
            holder.tv_item_ry_order_cloth_price.setText(String.format("¥%s", Double.valueOf(mAllOrdersByStatusSubject.get(position).getPrice())));
            // The status is parsed a second time here. A status other than 0, 11, 20, 30 or 40
            // matches no case, so the buttons and tv_stauts keep whatever the layout set, while
            // the goods fields above and the handlers below are still applied.
            switch (Integer.valueOf(mAllOrdersByStatusSubject.get(position).getStatus())) {
                // Cancelled: every action is hidden except btn_delete_order.
                case 0://0=>已取消,
                    holder.btn_pinglun_now.setVisibility(View.GONE);
                    holder.tv_shenqing_shouhou.setVisibility(View.GONE);
                    holder.btn_pay_now.setVisibility(View.GONE);
                    holder.btn_canel_order.setVisibility(View.GONE);
                    holder.btn_confirm_shouhuo.setVisibility(View.GONE);
                    holder.btn_show_wuliu.setVisibility(View.GONE);
                    holder.btn_yanchang.setVisibility(View.GONE);
                    holder.btn_tixing_fahuo.setVisibility(View.GONE);
                    holder.btn_shenqing_tuikuan.setVisibility(View.GONE);

                    holder.btn_delete_order.setVisibility(View.VISIBLE);
                    holder.tv_stauts.setText("已取消");

                    break;
                // Awaiting payment: only btn_pay_now and btn_canel_order are shown.
                case 11://11 = > 待付款,
                    holder.btn_pinglun_now.setVisibility(View.GONE);
                    holder.tv_shenqing_shouhou.setVisibility(View.GONE);
                    holder.btn_delete_order.setVisibility(View.GONE);

                    holder.btn_pay_now.setVisibility(View.VISIBLE);
                    holder.btn_canel_order.setVisibility(View.VISIBLE);

                    holder.btn_confirm_shouhuo.setVisibility(View.GONE);
                    holder.btn_show_wuliu.setVisibility(View.GONE);
                    holder.btn_yanchang.setVisibility(View.GONE);
                    holder.btn_tixing_fahuo.setVisibility(View.GONE);
                    holder.btn_shenqing_tuikuan.setVisibility(View.GONE);
                    holder.tv_stauts.setText("待付款");

                    break;
                // Awaiting shipment: only btn_tixing_fahuo and btn_shenqing_tuikuan are shown; the
                // log line records which positions took this branch.
                case 20://20 = > 待发货,
                    holder.btn_pinglun_now.setVisibility(View.GONE);
                    holder.tv_shenqing_shouhou.setVisibility(View.GONE);
                    holder.btn_delete_order.setVisibility(View.GONE);
                    holder.btn_pay_now.setVisibility(View.GONE);
                    holder.btn_canel_order.setVisibility(View.GONE);
                    holder.btn_confirm_shouhuo.setVisibility(View.GONE);
                    holder.btn_show_wuliu.setVisibility(View.GONE);
                    holder.btn_yanchang.setVisibility(View.GONE);

                    holder.btn_tixing_fahuo.setVisibility(View.VISIBLE);
                    holder.btn_shenqing_tuikuan.setVisibility(View.VISIBLE);
                    LogUtil.d("显示待发货 " + position);
                    holder.tv_stauts.setText("待发货");

                    break;
                // Awaiting receipt: only btn_confirm_shouhuo and btn_show_wuliu are shown.
                case 30://30 = > 待收货,
                    holder.btn_pinglun_now.setVisibility(View.GONE);
                    holder.tv_shenqing_shouhou.setVisibility(View.GONE);
                    holder.btn_delete_order.setVisibility(View.GONE);
                    holder.btn_pay_now.setVisibility(View.GONE);
                    holder.btn_canel_order.setVisibility(View.GONE);

                    holder.btn_confirm_shouhuo.setVisibility(View.VISIBLE);
                    holder.btn_show_wuliu.setVisibility(View.VISIBLE);
                    holder.btn_yanchang.setVisibility(View.GONE);
                    holder.btn_tixing_fahuo.setVisibility(View.GONE);
                    holder.btn_shenqing_tuikuan.setVisibility(View.GONE);
                    holder.tv_stauts.setText("待收货");

                    break;
                // Finished: btn_pinglun_now and tv_shenqing_shouhou are shown, and the label reads
                // "交易成功" rather than the "已完成" in the case comment. This last case has no break,
                // so a case added after it would need one.
                case 40://40 = > 已完成
                    holder.btn_pinglun_now.setVisibility(View.VISIBLE);
                    holder.tv_shenqing_shouhou.setVisibility(View.VISIBLE);
                    holder.btn_pay_now.setVisibility(View.GONE);
                    holder.btn_canel_order.setVisibility(View.GONE);
                    holder.btn_confirm_shouhuo.setVisibility(View.GONE);
                    holder.btn_show_wuliu.setVisibility(View.GONE);
                    holder.btn_yanchang.setVisibility(View.GONE);
                    holder.btn_tixing_fahuo.setVisibility(View.GONE);
                    holder.btn_shenqing_tuikuan.setVisibility(View.GONE);
                    holder.btn_delete_order.setVisibility(View.GONE);
                    holder.tv_stauts.setText("交易成功");
            }
            // Handlers are attached to every button whatever its visibility; a GONE view takes no
            // clicks, so only the buttons shown for the status can fire. Each handler reads its
            // callback field when it is clicked, not when it is bound, so a setter called after
            // binding still takes effect, and a null field makes the click a no-op.
            holder.item_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Passes the position captured when this row was bound, not the holder's
                        // current adapter position.
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            // The cancel button only fires for status 11, the only case that makes it visible.
            holder.btn_canel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCancelOrderClickListener != null) {
                        mOnCancelOrderClickListener.onClick(v, position);
                    }
                }
            });
            // The pay button only fires for status 11.
            holder.btn_pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPayOrderClickListener != null) {
                        mOnPayOrderClickListener.onClick(v, position);
                    }
                }
            });
            // btn_shenqing_tuikuan only fires for status 20.
            holder.btn_shenqing_tuikuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnShenQingTuiKuanClickListener != null) {
                        mOnShenQingTuiKuanClickListener.onClick(v, position);
                    }
                }
            });
            // btn_tixing_fahuo only fires for status 20.
            holder.btn_tixing_fahuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTiXingFaHuoClickListener != null) {
                        mOnTiXingFaHuoClickListener.onClick(v, position);
                    }
                }
            });
            // btn_show_wuliu only fires for status 30.
            holder.btn_show_wuliu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnChaKanWuLiuClickListener != null) {
                        mOnChaKanWuLiuClickListener.onClick(v, position);
                    }
                }
            });
            // btn_confirm_shouhuo only fires for status 30.
            holder.btn_confirm_shouhuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnConfirmOrderClickListener != null) {
                        mOnConfirmOrderClickListener.onClick(v, position);
                    }
                }
            });
            // btn_pinglun_now only fires for status 40.
            holder.btn_pinglun_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPinglunClickListener != null) {
                        mOnPinglunClickListener.onClick(v, position);
                    }
                }
            });
            // The delete button only fires for status 0.
            holder.btn_delete_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnDelOrderClickListener != null) {
                        mOnDelOrderClickListener.onClick(v, position);
                    }
                }
            });
            holder.btn_yanchang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // tv_shenqing_shouhou only fires for status 40; it is declared as a Button despite its
            // prefix.
            holder.tv_shenqing_shouhou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnShenqingShouHouClickListener != null) {
                        mOnShenqingShouHouClickListener.onClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list, including status-50 items that bind nothing; a null
        // list throws here.
        return mAllOrdersByStatusSubject.size();
    }

    /**
     * Looks up each child view once, when a row is inflated, so binding only sets values on the
     * cached references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_item_ry_order_cloth_pic;

        private TextView tv_item_ry_order_clothname;

        private TextView tv_item_ry_order_cloth_class;

        private TextView tv_item_ry_order_cloth_price;

        private TextView tv_stauts;

        private Button btn_pinglun_now, btn_delete_order, btn_pay_now, btn_canel_order,
                btn_confirm_shouhuo, btn_show_wuliu, btn_yanchang,
                btn_tixing_fahuo, btn_shenqing_tuikuan;
        /**
         * The cast at construction requires this id to be a Button (or a subclass) in
         * item_allorder_de, otherwise it throws ClassCastException.
         */
        private Button tv_shenqing_shouhou;

        /**
         * The row area whose click goes to OnItemClickListener.
         */
        RelativeLayout item_goods;

        public MyViewHolder(View view) {
            super(view);
            iv_item_ry_order_cloth_pic = (ImageView) view.findViewById(R.id.iv_item_ry_order_cloth_pic);
            tv_item_ry_order_clothname = (TextView) view.findViewById(R.id.tv_item_ry_order_clothname);
            tv_item_ry_order_cloth_class = (TextView) view.findViewById(R.id.tv_item_ry_order_cloth_class);
            tv_item_ry_order_cloth_price = (TextView) view.findViewById(R.id.tv_item_ry_order_cloth_price);
            tv_stauts = (TextView) view.findViewById(R.id.tv_stauts);
            btn_pinglun_now = (Button) view.findViewById(R.id.btn_pinglun_now);
            btn_delete_order = (Button) view.findViewById(R.id.btn_delete_order);
            btn_pay_now = (Button) view.findViewById(R.id.btn_pay_now);
            btn_canel_order = (Button) view.findViewById(R.id.btn_canel_order);
            btn_confirm_shouhuo = (Button) view.findViewById(R.id.btn_confirm_shouhuo);
            btn_show_wuliu = (Button) view.findViewById(R.id.btn_show_wuliu);
            btn_yanchang = (Button) view.findViewById(R.id.btn_yanchang);
            btn_tixing_fahuo = (Button) view.findViewById(R.id.btn_tixing_fahuo);
            btn_shenqing_tuikuan = (Button) view.findViewById(R.id.btn_shenqing_tuikuan);
            item_goods = (RelativeLayout) view.findViewById(R.id.item_goods);
            tv_shenqing_shouhou = (Button) view.findViewById(R.id.tv_shenqing_shouhou);
        }
    }


    /**
     * All ten callbacks start null and are set only through the setters below; the click handlers
     * check each one for null before calling it.
     */
    private OnItemClickListener mOnItemClickListener;// 定义对外监听器的接口
    private OnShenqingShouHouClickListener mOnShenqingShouHouClickListener;// 定义对外监听器的接口
    private OnPayOrderClickListener mOnPayOrderClickListener;// 定义对外监听器的接口
    private OnCancelOrderClickListener mOnCancelOrderClickListener;// 定义对外监听器的接口
    private OnShenQingTuiKuanClickListener mOnShenQingTuiKuanClickListener;// 定义对外监听器的接口
    private OnChaKanWuLiuClickListener mOnChaKanWuLiuClickListener;// 定义对外监听器的接口
    private OnTiXingFaHuoClickListener mOnTiXingFaHuoClickListener;// 定义对外监听器的接口
    private OnConfirmOrderClickListener mOnConfirmOrderClickListener;// 定义对外监听器的接口
    private OnPinglunClickListener mOnPinglunClickListener;// 定义对外监听器的接口
    private OnDelOrderClickListener mOnDelOrderClickListener;// 定义对外监听器的接口

    /**
     * Every callback interface here takes the clicked view and the bound list index, so the
     * receiver can look up the order in its own list.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        //定义一个方法
    }

    public interface OnShenqingShouHouClickListener {
        public void onClick(View view, int position);
        //定义一个方法
    }

    public interface OnCancelOrderClickListener {
        public void onClick(View view, int position);
        //定义一个方法
    }

    public interface OnPayOrderClickListener {
        public void onClick(View view, int position);
        //定义一个方法
    }

    public interface OnShenQingTuiKuanClickListener {
        public void onClick(View view, int position);
        //定义一个方法
    }

    public interface OnTiXingFaHuoClickListener {
        public void onClick(View view, int position);
        //定义一个方法
    }

    public interface OnChaKanWuLiuClickListener {
        public void onClick(View view, int position);
        //定义一个方法
    }

    public interface OnConfirmOrderClickListener {
        public void onClick(View view, int position);
        //定义一个方法
    }

    public interface OnDelOrderClickListener {
        public void onClick(View view, int position);
        //定义一个方法
    }

    public interface OnPinglunClickListener {
        public void onClick(View view, int position);
        //定义一个方法
    }

    /**
     * Each setter replaces any earlier listener, and passing null turns that click off; rows
     * already on screen pick up the change because their handlers read the field when clicked.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnShenqingShouHouListener(OnShenqingShouHouClickListener mOnShenqingShouHouClickListener) {
        this.mOnShenqingShouHouClickListener = mOnShenqingShouHouClickListener;
    }

    public void setOnCancelOrderClickListener(OnCancelOrderClickListener mOnCancelOrderClickListener) {
        this.mOnCancelOrderClickListener = mOnCancelOrderClickListener;
    }

    public void setOnPayOrderClickListener(OnPayOrderClickListener mOnPayOrderClickListener) {
        this.mOnPayOrderClickListener = mOnPayOrderClickListener;
    }

    public void setOnShenQingTuiKuanClickListener(OnShenQingTuiKuanClickListener mOnShenQingTuiKuanClickListener) {
        this.mOnShenQingTuiKuanClickListener = mOnShenQingTuiKuanClickListener;
    }

    public void setOnTiXingFaHuoClickListener(OnTiXingFaHuoClickListener mOnTiXingFaHuoClickListener) {
        this.mOnTiXingFaHuoClickListener = mOnTiXingFaHuoClickListener;
    }

    public void setOnChaKanWuLiuClickListener(OnChaKanWuLiuClickListener mOnChaKanWuLiuClickListener) {
        this.mOnChaKanWuLiuClickListener = mOnChaKanWuLiuClickListener;
    }

    public void setOnConfirmOrderClickListener(OnConfirmOrderClickListener mOnConfirmOrderClickListener) {
        this.mOnConfirmOrderClickListener = mOnConfirmOrderClickListener;
    }

    public void setOnDelOrderClickListener(OnDelOrderClickListener mOnDelOrderClickListener) {
        this.mOnDelOrderClickListener = mOnDelOrderClickListener;
    }

    public void setOnPinglunClickListener(OnPinglunClickListener mOnPinglunClickListener) {
        this.mOnPinglunClickListener = mOnPinglunClickListener;
    }
}
