/*
 * Lists local hosts by display name, or a single empty-state row when the list is null or empty.
 * getItemCount, getItemViewType and onBindViewHolder all use the same emptiness test, so a bound
 * content position always indexes the list. Taps on a row's container pass the position and host
 * to an optional ItemClickListener.
 */
package com.lordato.jhome.ui.adapter.smart;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordato.jhome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地主机列表
 */
public class RvLocalDevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list, which may be null; the adapter keeps
     * that list, not a copy.
     */
    private List<BaseHostTag> mData = new ArrayList<>();
    ItemClickListener itemClickListener;
    final int TYPE_HEADER = 0;  //无数据时的空布局type
    public RvLocalDevicesAdapter(Context context,List<BaseHostTag> data){
        mContext = context;
        inflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-empty list uses its size as the view type, so three hosts give type 3 for every
        // row, while an empty list gives TYPE_HEADER. onCreateViewHolder treats every type other
        // than TYPE_HEADER as content.
        return mData != null && mData.size() >0 ? mData.size() : TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  viewType == TYPE_HEADER ?   new HeadViewHolder(inflater.inflate(R.layout.item_empty, parent, false)) : new ContentViewHolder(inflater.inflate(R.layout.item_host, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(getItemViewType(position) != TYPE_HEADER) {
            final BaseHostTag host = mData.get(position);
            ContentViewHolder cc = (ContentViewHolder) holder;
            // TextUtils.isEmpty catches both null and empty names, which show a fixed unknown-name
            // text instead.
            cc.tv_host_name.setText(TextUtils.isEmpty(host.getHostDisplayString()) ? "未知名称" : host.getHostDisplayString());
            cc.item_child_ch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                      // position is fixed at bind time, but the host is read again at click time,
                      // so the click reports whatever host is at that index then.
                      itemClickListener.onItemClickListener(position,mData.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list still gives one row, so that the empty layout appears.
        return mData != null && mData.size() >0 ? mData.size() : 1;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder{
        TextView tv_host_name;
        ConstraintLayout item_child_ch;
        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_host_name = itemView.findViewById(R.id.tv_host_name);
            item_child_ch = itemView.findViewById(R.id.item_child_ch);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder{
        TextView tv_host_name;
        ConstraintLayout item_child_ch;
        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_host_name = itemView.findViewById(R.id.tv_host_name);
            item_child_ch = itemView.findViewById(R.id.item_child_ch);
        }
    }

    public void setItemClickListener(ItemClickListener onClickListener){
        itemClickListener = onClickListener;
    }

    public interface ItemClickListener{
        void onItemClickListener(int position,BaseHostTag data);
    }
}
