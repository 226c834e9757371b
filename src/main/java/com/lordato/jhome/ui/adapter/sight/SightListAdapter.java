/*
 * Binds a list of ServiceItemDeSubject records to RecyclerView rows that show a service name, its
 * details and an open-status button. Each row is bound by its adapter position, reading directly
 * from the list passed to the constructor. For a row whose status is "0", a tap on the button goes
 * to the OnOpenServiceClick listener set through setOnOpenServiceClickListener, with the row's
 * current adapter position.
 */
package com.lordato.jhome.ui.adapter.sight;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.sight.ServiceItemDeSubject;

import java.util.ArrayList;

public class SightListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_HEADER = 0x00000001;
    private static final int ITEM_TYPE_FOOTER = 0x00000002;
    private Context context;
    /**
     * Kept by reference as passed in, so the row count and content follow this list, and callers
     * that change it must notify the adapter.
     */
    private ArrayList<ServiceItemDeSubject> data;
    /**
     * May be null; it is checked at click time, so it can be set before or after rows are bound.
     */
    private OnOpenServiceClick mOnOpenServiceClick;

    public SightListAdapter(Context context, ArrayList<ServiceItemDeSubject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so onCreateViewHolder takes its last branch and each row
        // becomes a MyViewHolder.
        return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_TYPE_FOOTER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_fangyuan_foot_activity, null);
            return new FootViewHolder(view);
        } else if (viewType == ITEM_TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_service_sightlist, null);
            return new MyViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_service_sightlist, null);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder itemHolder = (MyViewHolder) holder;
            itemHolder.tv_service_name.setText(data.get(position).getServiceName());
            // Formatting with "%s" turns a null detail into the text "null" rather than passing
            // null to setText.
            itemHolder.tv_service_de.setText(String.format("%s", data.get(position).getServiceDetils()));
            // getOpen_status() must not return null here, because equals is called on it; any
            // value other than "0" is shown as already opened.
            if(data.get(position).getOpen_status().equals("0")){
                itemHolder.btn_open_service.setText("未开通");
                itemHolder.btn_open_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnOpenServiceClick != null) {
                            // The position is read when the tap happens rather than at bind time,
                            // so later insertions or removals still report the row's current
                            // index.
                            mOnOpenServiceClick.openServiceClick(holder.getAdapterPosition());
                        }
                    }
                });
            }else{
                itemHolder.btn_open_service.setText("已开通");
                // Holders are recycled, so the listener must be cleared here; otherwise a row
                // shown as opened could keep the click handler of an earlier unopened row.
                itemHolder.btn_open_service.setOnClickListener(null);
            }
        } else if (holder instanceof FootViewHolder) {
        }
    }


    @Override
    public int getItemCount() {
        // No null check, so data must be non-null before the RecyclerView asks for the count.
        return data.size();
    }

    class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }

    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_service_name;
        private TextView tv_service_de;
        private Button btn_open_service;

        private MyViewHolder(View view) {
            super(view);
            tv_service_name = (TextView) view.findViewById(R.id.tv_service_name);
            tv_service_de = (TextView) view.findViewById(R.id.tv_service_de);
            btn_open_service = view.findViewById(R.id.btn_open_service);
        }
    }

    public interface OnOpenServiceClick {
        /**
         * adapterPosition is the index of the tapped row in the adapter's data list.
         */
        void openServiceClick(int adapterPosition);
    }

    public void setOnOpenServiceClickListener(OnOpenServiceClick o) {
        mOnOpenServiceClick = o;
    }
}
