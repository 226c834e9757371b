/*
 * Shows a list of TestFangJianListSubject rooms followed by one extra footer row that holds an add
 * button. getItemCount reports one more row than the data holds, and getItemViewType marks that
 * extra last position as the footer. onCreateViewHolder and onBindViewHolder then choose the
 * holder and the binding from that type. Taps on a room row and taps on the footer button both go
 * to the single OnSelectFangYuan listener: a room row passes its adapter position, and the footer
 * button calls onAddFangJian with no argument.
 */
package com.lordato.jhome.ui.adapter.smart;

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

public class FangJianListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_HEADER = 0x00000001;
    private static final int ITEM_TYPE_FOOTER = 0x00000002;
    private Context context;
    private ArrayList<TestFangJianListSubject> data;
    private OnSelectFangYuan mOnSelectFangYuan;
    /**
     * Set through setOnItemClickListener; none of the binding code in this class invokes it.
     */
    private OnItemClickListener mOnItemClickListener;

    public FangJianListAdapter(Context context, ArrayList<TestFangJianListSubject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // The test reduces to position == data.size(), which is the extra last index; with 3
        // rooms, positions 0 to 2 are rooms and position 3 is the footer.
        if ((position + 1) == data.size() + 1) {//最后一条表示FootView
            return ITEM_TYPE_FOOTER;
        } else {
            return 0;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_TYPE_FOOTER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_fangyuan_foot_activity, null);
            return new FootViewHolder(view);
        } else if (viewType == ITEM_TYPE_HEADER) {
            // This branch and the default one inflate the same row layout, so both produce a
            // MyViewHolder.
            view = LayoutInflater.from(context).inflate(R.layout.item_fangyuan_activity, null);
            return new MyViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_fangyuan_activity, null);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder itemHolder = (MyViewHolder) holder;
            // position is always below data.size() here, because the last index is given the
            // footer type and gets a FootViewHolder instead.
            itemHolder.tv_fangyuanname.setText(data.get(position).getFangJiaName());
            // The device count is inserted with "%s" in front of the fixed suffix; a count of 2
            // gives "2个设备".
            itemHolder.tv_fy_miaoshu.setText(String.format("%s个设备", data.get(position).getFyDeviceNum()));
            itemHolder.con_item_fangyuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSelectFangYuan != null) {
                        // The position is read when the tap happens, so the callback gets the
                        // row's current index even if items shifted after binding.
                        mOnSelectFangYuan.onSelectFangYuan(holder.getAdapterPosition());
                    }
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footHolder = (FootViewHolder) holder;
            // The footer holder is rebound like any other, so the listener is set again on every
            // bind; it does not depend on position.
            footHolder.add_fangjiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnSelectFangYuan != null) {
                        mOnSelectFangYuan.onAddFangJian();
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Null data gives zero rows, so no footer appears; an empty list gives 1, which is the
        // footer alone.
        return data == null ? 0 : data.size() + 1;
    }

    class FootViewHolder extends RecyclerView.ViewHolder {

        private Button add_fangjiang;

        public FootViewHolder(View view) {
            super(view);
            add_fangjiang = view.findViewById(R.id.add_fangjiang);
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The whole-row container that receives the room tap.
         */
        ConstraintLayout con_item_fangyuan;
        private TextView tv_fangyuanname;
        private TextView tv_fy_miaoshu;

        public MyViewHolder(View view) {
            super(view);
            con_item_fangyuan = view.findViewById(R.id.con_item_fangyuan);
            tv_fangyuanname = view.findViewById(R.id.tv_fangyuanname);
            tv_fy_miaoshu = view.findViewById(R.id.tv_fy_miaoshu);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    public void setmOnSelectFangYuan(OnSelectFangYuan o) {
        this.mOnSelectFangYuan = o;
    }

    /**
     * Callback for both row kinds: onSelectFangYuan receives a room's adapter position, and
     * onAddFangJian fires from the footer button.
     */
    public interface OnSelectFangYuan {
        void onSelectFangYuan(int position);

        void onAddFangJian();
    }
}
