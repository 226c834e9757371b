/*
 * Shows the user's saved addresses in a RecyclerView. Each row shows the consignee and phone on
 * one line and the address below. Each row has two tap targets, an edit area and a select area.
 * Each reports the row position to its own optional listener, which the host screen registers
 * through the setters.
 */
package com.lordato.jhome.ui.adapter.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.me.AddressListSubject;

import java.util.ArrayList;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<AddressListSubject> data;

    public AddressListAdapter(Context context, ArrayList<AddressListSubject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so the row's root layout params are not taken from the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_de, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Joins the consignee and phone number with a single space.
        holder.address_name_phone.setText(data.get(position).getConsignee() + " " + data.get(position).getPhone_mob());
        holder.address_deital.setText(data.get(position).getAddress());
        // The click handlers capture the position as it was at bind time. If items are inserted or
        // removed without rebinding, a callback may report a stale index.
        holder.edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEditClickListener != null) {
                    mOnEditClickListener.onClick(position);
                }
            }
        });
        holder.lay_order_create_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no select listener is set.
                if (mOnSelectClickListener != null) {
                    mOnSelectClickListener.onSelectClick(position);
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView address_name_phone;
        private TextView address_deital;
        private RelativeLayout edit_address;
        private RelativeLayout lay_order_create_add_address;

        public MyViewHolder(View view) {
            super(view);
            address_name_phone = (TextView) view.findViewById(R.id.address_name_phone);
            lay_order_create_add_address = (RelativeLayout) view.findViewById(R.id.lay_order_create_add_address);
            // Looked up inside the select area's layout, so the edit target sits within the select
            // target.
            edit_address = (RelativeLayout) lay_order_create_add_address.findViewById(R.id.lay_edit_address);
            address_deital = (TextView) view.findViewById(R.id.address_deital);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are shown.
        return data == null ? 0 : data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnEditClickListener {
        void onClick(int position);
    }

    public interface OnSelectClickListener {
        void onSelectClick(int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnEditClickListener mOnEditClickListener;
    private OnSelectClickListener mOnSelectClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The edit listener is read on each click, so it can be set or replaced after binding.
     */
    public void setmOnEditClickListener(OnEditClickListener mOnEditClickListener) {
        this.mOnEditClickListener = mOnEditClickListener;
    }

    public void setmOnSelectClickListener(OnSelectClickListener mOnSelectClickListener) {
        this.mOnSelectClickListener = mOnSelectClickListener;
    }
}
