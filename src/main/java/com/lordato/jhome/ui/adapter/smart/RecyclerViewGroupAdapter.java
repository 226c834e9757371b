/*
 * Displays the child list of a TestGropListSubject as a flat grid of group header rows and child
 * device cells. Each entry's getViewType string is mapped through mViewType to an int view type.
 * That type decides which holder is created, how the row is bound and, under a GridLayoutManager,
 * how many spans it takes. Group rows show a name; child cells load an icon with Glide, show a
 * name and report taps to ItemClickListener.
 */
package com.lordato.jhome.ui.adapter.smart;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.me.TestGropListSubject;

import java.util.HashMap;

public class RecyclerViewGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private TestGropListSubject mData;

    ItemClickListener itemClickListener;
    /**
     * Maps the data's string view types to int view types; it is filled in the constructor with
     * "0" mapped to 0 and "1" mapped to 1.
     */
    HashMap<String, Integer> mViewType;

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        // The span lookup is installed only if the RecyclerView already has a GridLayoutManager
        // when this adapter is attached, so the layout manager must be set before setAdapter.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) recyclerView.getLayoutManager());
            // Group rows take the full width, child items half of it
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 4, a group row takes 4 spans and a child cell takes 2,
                    // so two children share a row; integer division means a span count of 3 gives
                    // children 1 span each.
                    return (getItemViewType(position) == mViewType.get("0")) ? gridManager.getSpanCount() : (getItemViewType(position) == mViewType.get("1")) ? (gridManager.getSpanCount()) / 2 : 0;
                }
            });
        }
    }

    public RecyclerViewGroupAdapter(Context context, TestGropListSubject data) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mData = data;

        mViewType = new HashMap<>();
        mViewType.put("0", 0);
        mViewType.put("1", 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's view type must be "0" or "1"; any other string yields null from the map,
        // and unboxing it to int throws.
        return mViewType.get(mData.getChildList().get(position).getViewType());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // The Integer from the map is unboxed, so this comparison is numeric and not by reference.
        if (viewType == mViewType.get("0")) {
            view = inflater.inflate(R.layout.item_add_drvice_group, parent, false);
            holder = new GroupViewHolder(view);
        } else  if (viewType == (mViewType.get("1"))){
            view = inflater.inflate(R.layout.item_add_drvice_child, parent, false);
            holder = new ChildViewHolder(view);
        }else {
            view = inflater.inflate(R.layout.item_add_drvice_child, parent, false);
            holder = new ChildViewHolder(view);
        }
        return holder;
    }

    /**
     * Ids are positions, so they shift whenever entries are inserted or removed before them.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the data instead of being taken from the holder, so the cast
        // below relies on the data being unchanged since the holder was created.
        if (getItemViewType(position) == mViewType.get("0")) {
            GroupViewHolder gvholder = (GroupViewHolder) holder;
            gvholder.tv_group_name.setText(mData.getChildList().get(position).getGroupName());
        } else if (getItemViewType(position) == mViewType.get("1")){
            ChildViewHolder cvholder = (ChildViewHolder) holder;

            // Glide loads the value of getIconResId() into the icon view of the cell.
            Glide.with(mContext).load(mData.getChildList().get(position).getIconResId()).into(cvholder.iv_device);
            cvholder.tv_device_title.setText(mData.getChildList().get(position).getChildName());
            cvholder.item_child_ch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The click reports the position captured at bind time and reads the entry
                        // again from the child list at that index when tapped.
                        itemClickListener.onItemClickListener((position), mData.getChildList().get(position));
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        // mData and its child list must both be non-null; the count is the number of entries,
        // headers and children together.
        return mData.getChildList().size();
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView tv_device_title;
        ImageView iv_device;
        ConstraintLayout item_child_ch;

        public ChildViewHolder(View itemView) {
            super(itemView);
            tv_device_title = itemView.findViewById(R.id.tv_device_title);
            iv_device = itemView.findViewById(R.id.iv_device);
            item_child_ch = itemView.findViewById(R.id.item_child_ch);
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tv_group_name;

        public GroupViewHolder(View itemView) {
            super(itemView);
            tv_group_name = itemView.findViewById(R.id.tv_group_name);

        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        /**
         * item is the child-list entry at the reported position.
         */
        void onItemClickListener(int position, TestGropListSubject.ChildListBean item);
    }
}
