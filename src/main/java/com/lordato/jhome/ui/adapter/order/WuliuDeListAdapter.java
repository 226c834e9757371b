/*
 * Adapts a list of WuliuInfoSubject.ListBean entries to RecyclerView rows, each showing the
 * entry's status and time text. The row at position 0 gets a larger tv_top with a yellow
 * background, and every later row gets a smaller one with a borderless background, so the first
 * entry stands out from the rest.
 */
package com.lordato.jhome.ui.adapter.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.order.WuliuInfoSubject;

import java.util.ArrayList;

public class WuliuDeListAdapter extends RecyclerView.Adapter<WuliuDeListAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied. The caller owns the list and must notify the adapter after
     * changing it, because getItemCount and binding read it directly.
     */
    private ArrayList<WuliuInfoSubject.ListBean> mInfoData;

    public WuliuDeListAdapter(Context context, ArrayList<WuliuInfoSubject.ListBean> data) {
        this.context = context;
        mInfoData = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the item's XML layout params
        // apply and RecyclerView itself adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_wuliu_info_de, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Both branches set size and background because holders are recycled. Without that, a
        // holder first bound at position 0 and later reused lower down would keep the large yellow
        // marker. The sizes are raw pixels, since LayoutParams width and height are pixel values.
        ViewGroup.LayoutParams lp = holder.tv_top.getLayoutParams();
        if (position == 0) {
            lp.width = 40;
            lp.height = 40;
            holder.tv_top.setLayoutParams(lp);
            holder.tv_top.setBackgroundResource(R.drawable.background_yuan_me_yellow);
        } else {
            lp.width = 27;
            lp.height = 27;
            holder.tv_top.setLayoutParams(lp);
            holder.tv_top.setBackgroundResource(R.drawable.background_yuan_noborder);
        }
        holder.tv_wuliu_info.setText(mInfoData.get(position).getStatus());
        holder.tv_wuliu_date.setText(mInfoData.get(position).getTime());
    }


    @Override
    public int getItemCount() {
        return mInfoData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_top, tv_wuliu_info, tv_wuliu_date;

        public MyViewHolder(View view) {
            super(view);
            tv_top = (TextView) view.findViewById(R.id.tv_top);
            tv_wuliu_info = (TextView) view.findViewById(R.id.tv_wuliu_info);
            tv_wuliu_date = (TextView) view.findViewById(R.id.tv_wuliu_date);
        }
    }

    // Define the listener interface
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    // Define the method that allows the parent activity or fragment to define the listener
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    // Define listener member variable
    private OnItemClickListener mOnItemClickListener;


}
