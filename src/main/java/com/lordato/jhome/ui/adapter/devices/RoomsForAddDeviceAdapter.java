/*
 * Shows a list of rooms, each row giving the room's name and device count, and passes taps to a
 * caller-supplied OnSelectFangYuan listener. The adapter keeps the list passed to its constructor
 * by reference. getItemViewType returns 0 for every position, so each row is built as a
 * MyViewHolder from item_fangyuan_activity. The footer branch, which would give an add-room
 * button, is reached only for view type 2.
 */
package com.lordato.jhome.ui.adapter.devices;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.me.TestFangJianListSubject;

import java.util.ArrayList;

public class RoomsForAddDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<TestFangJianListSubject> data;
    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_FOOTER = 2;

    public RoomsForAddDeviceAdapter(Context context, ArrayList<TestFangJianListSubject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // every position uses the regular room layout
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        //填充布局
        if (viewType == ITEM_TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_fangyuan_foot_activity, null);
            holder = new FootViewHolder(view);
        } else if (viewType == ITEM_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_fangyuan_activity, null);
            holder = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_fangyuan_activity, null);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder){
            final MyViewHolder itemHolder = (MyViewHolder) holder;
            // Rows are bound by index, so position must be below data.size(); getItemCount keeps
            // it there by returning the list size, or 0 for a null list.
            itemHolder.tv_fangyuanname.setText(data.get(position).getFangJiaName());
            // The count is formatted with %s and followed by a fixed suffix, so a count of 3 shows
            // as 3 then the suffix.
            itemHolder.tv_fy_miaoshu.setText(String.format("%s个设备",data.get(position).getFyDeviceNum()));
            itemHolder.con_item_fangyuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read with getAdapterPosition when the click happens, not
                    // when the row is bound, so the listener gets the row's current index even
                    // after moves without a rebind. That index can be RecyclerView.NO_POSITION
                    // while the row is being removed. With no listener set, the tap is ignored.
                    if (mOnSelectFangYuan != null)
                        mOnSelectFangYuan.onSelectFangJian(holder.getAdapterPosition());
                }
            });
        }else if (holder instanceof FootViewHolder){
            FootViewHolder footHolder = (FootViewHolder) holder ;
            footHolder.add_fangjiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The footer button only asks for a room to be added and passes no position.
                    if (mOnSelectFangYuan != null){
                        mOnSelectFangYuan.onAddFangJian();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_fangyuanname;
        private TextView tv_fy_miaoshu;
        ConstraintLayout con_item_fangyuan;

        public MyViewHolder(View view) {
            super(view);
            con_item_fangyuan = view
                    .findViewById(R.id.con_item_fangyuan);
            tv_fangyuanname = view
                    .findViewById(R.id.tv_fangyuanname);
            tv_fy_miaoshu = view
                    .findViewById(R.id.tv_fy_miaoshu);
        }
    }
    class FootViewHolder extends RecyclerView.ViewHolder {
        private Button add_fangjiang;

        public FootViewHolder(View view) {
            super(view);
            add_fangjiang = view
                    .findViewById(R.id.add_fangjiang);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Receives both room-selection and add-room taps. It is null until setmOnSelectFangYuan is
     * called, and each click handler checks for null first.
     */
    private OnSelectFangYuan mOnSelectFangYuan;

    public void setmOnSelectFangYuan(OnSelectFangYuan mOnSelectFangYuan) {
        this.mOnSelectFangYuan = mOnSelectFangYuan;
    }

    /**
     * The position given to onSelectFangJian indexes the same list passed to the constructor;
     * onAddFangJian comes from the footer button.
     */
    public interface
    OnSelectFangYuan {
        void onSelectFangJian(int position);
        void onAddFangJian();

    }
}
