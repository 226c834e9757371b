/*
 * Feeds a RecyclerView with share entries using three row layouts: one placeholder row when the
 * list is null or empty, and otherwise one row per entity, with the layout chosen by the entity's
 * own type value. getItemCount records whether the list is empty in a flag that getItemViewType
 * then reads, so a position's view type is only right after a count has been taken. RecyclerView
 * asks for the count before it asks for view types. Each holder looks up its child views once,
 * when it is created.
 */
package com.lordato.jhome.ui.adapter.wisdomeye;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.adapter.wisdomeye.model.ShareItemEntity;

import java.util.List;

public class WisdomEyeShareListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "WisdomEyeShareListAdapter";

 /**
  * View-type codes compared against each entity's getType() value, so an entity that reports 0
  * would get the placeholder layout.
  */
 private static final int TYPE_EMPTY = 0;
 private static final int TYPE_HEAD = 1;
 private static final int TYPE_CONTENT = 2;
    Context context;
    List<ShareItemEntity> entityList;

    /**
     * Written only by getItemCount and read by getItemViewType.
     */
    private boolean isEmpty = false;

    public WisdomEyeShareListAdapter(Context context, List<ShareItemEntity> entityList) {
        this.entityList = entityList;
        this.context = context;
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_EMPTY:
                holder=new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false));
                break;
            case TYPE_HEAD:
                holder=new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wisdom_eye_share_ready_head, parent, false));
                break;
            // Any type other than 0 or 1, TYPE_CONTENT included, lands here and gets the content
            // layout.
            default:
                holder=new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wisdom_eye_share_ready_content, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same view type that onCreateViewHolder used to pick the holder class.
        switch (getItemViewType(position)){
            case TYPE_EMPTY:

                break;
            case TYPE_HEAD:

                break;
            case TYPE_CONTENT:

                break;
            default:

                break;

        }

    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row so that the placeholder shows. For example,
        // an empty list gives a count of 1 with isEmpty true, and a list of 3 gives 3 with isEmpty
        // false.
        if (entityList == null || entityList.size() == 0) {
            isEmpty = true;
            return 1;
        }
        isEmpty = false;
        return entityList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // When isEmpty is true, every position maps to the placeholder without touching
        // entityList, which may be null.
        return isEmpty ? TYPE_EMPTY :entityList.get(position).getType();
    }
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView tv_message;
        public EmptyViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            tv_message = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }
    class HeadViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView tv_head_title;
        Button btn_action;
        public HeadViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            tv_head_title = (TextView) itemView.findViewById(R.id.tv_head_title);
            btn_action = (Button) itemView.findViewById(R.id.btn_action);
        }
    }
    class ContentViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView tv_message;
        public ContentViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            tv_message = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }
}
