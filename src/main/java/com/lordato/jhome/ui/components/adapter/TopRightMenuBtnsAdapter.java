/*
 * Fills a RecyclerView with the rows of a popup menu. Each TRMenuItem becomes an inflated row with
 * an optional icon, its text and a divider, and the row's pressed background depends on whether it
 * is first, last or in between. The owning TopRightMenuView passes itself in, so a tapped row can
 * dismiss the popup before the click listener receives that row's index. setData and setShowIcon
 * replace adapter state and rebind every row. The click listener is set separately, and while it
 * is null a tap does nothing, not even dismiss.
 */
package com.lordato.jhome.ui.components.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.components.TopRightMenuView;
import com.lordato.jhome.ui.components.model.TRMenuItem;

import java.util.List;

public class TopRightMenuBtnsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<TRMenuItem> menuItems;
    private TopRightMenuView.OnMenuItemClickListener onMenuItemClickListener;

    private boolean showIcon;

    private TopRightMenuView topRightMenuView;


    public TopRightMenuBtnsAdapter(Context context, TopRightMenuView topRightMenuView, List<TRMenuItem> menuItems, boolean showIcon) {
        mContext = context;
        this.topRightMenuView = topRightMenuView;
        this.menuItems = menuItems;
        this.showIcon = showIcon;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but with attachToRoot false, so RecyclerView can attach and
        // recycle the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.trm_item_popup_menu_list, parent, false);
        return new TRMViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TRMenuItem trMenuItem = menuItems.get(position);
        if (holder instanceof TRMViewHolder) {
            TRMViewHolder trmViewHolder = (TRMViewHolder) holder;
            // Position picks the pressed background: row 0 gets the top shape, the last row the
            // bottom shape, and every other row the middle one. With a single item, position 0 is
            // matched first, so that row gets the top shape.
            if (position == 0) {  //第一项
                trmViewHolder.container.setBackground(addStateDrawable(mContext, -1, R.drawable.trm_popup_top_pressed));
            } else if (position == menuItems.size() - 1) {  //最后一项
                trmViewHolder.container.setBackground(addStateDrawable(mContext, -1, R.drawable.trm_popup_bottom_pressed));
            } else {
                trmViewHolder.container.setBackground(addStateDrawable(mContext, -1, R.drawable.trm_popup_middle_pressed));
            }
            if (showIcon) {
                trmViewHolder.icon.setVisibility(View.VISIBLE);
                int resId = trMenuItem.getIcon();
                // A non-positive icon id is turned into 0, which sets no image resource instead of
                // loading one.
                trmViewHolder.icon.setImageResource(resId > 0 ? resId : 0);
            } else {
                trmViewHolder.icon.setVisibility(View.GONE);
            }
            trmViewHolder.text.setText(trMenuItem.getText());
            // Only the last row hides its divider, so the popup ends without a trailing line.
            if (position == menuItems.size() - 1) {
                trmViewHolder.gray_7c_line.setVisibility(View.GONE);
            } else {
                trmViewHolder.gray_7c_line.setVisibility(View.VISIBLE);
            }
            // The index is read at bind time and captured by the click handler, which reports this
            // value.
            final int pos = trmViewHolder.getAdapterPosition();
            trmViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        // The popup closes before the callback runs, and only when a listener is
                        // set.
                        topRightMenuView.dismiss();
                        onMenuItemClickListener.onMenuItemClick(pos);
                    }
                }
            });
        }
    }


    /**
     * Builds a two-state background: the pressed state draws pressedId and every other state draws
     * normalId. An id of -1 means no drawable for that state, so passing -1 as normal leaves the
     * row bare until it is pressed. StateListDrawable uses the first entry that matches, and the
     * empty state set matches everything, so that entry must be added last.
     */
    private StateListDrawable addStateDrawable(Context context, int normalId, int pressedId) {
        StateListDrawable sd = new StateListDrawable();
        Drawable normal = normalId == -1 ? null : context.getResources().getDrawable(
                normalId);
        Drawable pressed = pressedId == -1 ? null : context.getResources().getDrawable(
                pressedId);
        sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sd.addState(new int[]{}, normal);
        return sd;
    }

    @Override
    public int getItemCount() {
        return menuItems == null ? 0 : menuItems.size();
    }


    /**
     * Stores the given list reference and rebinds all rows.
     */
    public void setData(List<TRMenuItem> menuItemList) {
        this.menuItems = menuItemList;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so the icon is shown or removed at once.
     */
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(TopRightMenuView.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Holds one row's views; the inflated root itself is the clickable container that takes the
     * state background.
     */
    private class TRMViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        ImageView icon;
        TextView text;
        ImageView gray_7c_line;

        public TRMViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            icon = (ImageView) itemView.findViewById(R.id.trm_menu_item_icon);
            text = (TextView) itemView.findViewById(R.id.trm_menu_item_text);
            gray_7c_line = (ImageView) itemView.findViewById(R.id.gray_7c_line);
        }
    }


}
