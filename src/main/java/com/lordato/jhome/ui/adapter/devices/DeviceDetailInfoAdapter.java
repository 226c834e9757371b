/*
 * Lists a device's detail properties as title-and-value rows, followed by one footer row with a
 * delete button. getItemCount adds one to the list size, and getItemViewType marks the index equal
 * to the size as the footer, so the footer is always last and still appears for a null list.
 * Content rows and the delete button get a background that changes colour while pressed, built by
 * addStateDrawable. Taps go to the ButtonClickInterface listener: content rows call OnItemClick
 * with their index and model, and the footer calls OnDelButtonClick.
 */
package com.lordato.jhome.ui.adapter.devices;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.fragment.bldevice.model.DetailMenuItemModel;
import com.lordato.jhome.util.LogUtil;

import java.util.List;

public class DeviceDetailInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ButtonClickInterface buttonClickInterface;
    private Context mContext;
    private LayoutInflater inflater;

    public ButtonClickInterface getButtonClickInterface() {
        return buttonClickInterface;
    }

    public void setButtonClickInterface(ButtonClickInterface buttonClickInterface) {
        this.buttonClickInterface = buttonClickInterface;
    }

    public interface ButtonClickInterface {
        void OnDelButtonClick();

        void OnItemClick(int position, DetailMenuItemModel btnEntity);

    }

    List<DetailMenuItemModel> mDetailMenuItemModel;
    /**
     * These view type codes are returned by getItemViewType and checked in onCreateViewHolder to
     * pick the layout and holder class.
     */
    private final int CONTENT_TYPE = 0;
    private final int FOOTER_TYPE = 1;

    public DeviceDetailInfoAdapter(Context context, List<DetailMenuItemModel> btnEntity) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mDetailMenuItemModel = btnEntity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == CONTENT_TYPE) {
            View view = inflater.inflate(R.layout.item_detail_info, parent, false);
            holder = new ContentViewHolder(view);
        } else if (viewType == FOOTER_TYPE) {
            View view = inflater.inflate(R.layout.item_detail_info_footer, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_light_btn, parent, false);
            holder = new ContentViewHolder(view);
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are content and position 3 equals the size, so it is the
        // footer. A null list makes position 0 the footer and the only row.
        if (mDetailMenuItemModel == null || position == mDetailMenuItemModel.size()) {
            return FOOTER_TYPE;
        } else {
            return CONTENT_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtil.d("绑定布局 ", "position : " + position);
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder gg = (ContentViewHolder) holder;
            // Content holders are only bound for positions below the size, so get(position) stays
            // in range.
            gg.tv_property_name.setText(mDetailMenuItemModel.get(position).getDisplayTitle());
            gg.tv_property_value.setText(mDetailMenuItemModel.get(position).getDisplayValue());
            int pos = position;
            // The background is rebuilt on every bind, so each row gets its own StateListDrawable
            // instead of sharing one between views.
            gg.container.setBackground(addStateDrawable(mContext, R.color.white, R.color.white_50));
            gg.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickInterface != null)
                        buttonClickInterface.OnItemClick(pos, mDetailMenuItemModel.get(pos));
                }
            });
            // The last content row hides its divider because the footer comes next. The else
            // branch is needed because holders are recycled and may arrive with the line hidden.
            if (position == mDetailMenuItemModel.size() - 1) {
                gg.gray_7c_line.setVisibility(View.INVISIBLE);
            } else {
                gg.gray_7c_line.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer area is grey, while its delete button gets the same pressable white
            // background as the content rows.
            footerViewHolder.container.setBackgroundColor(mContext.getResources().getColor(R.color.gray_ea));
            footerViewHolder.btn_del.setBackground(addStateDrawable(mContext, R.color.white, R.color.white_50));
            footerViewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickInterface != null)
                        buttonClickInterface.OnDelButtonClick();
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // Starts at 1 to count the footer row.
        int count = 1;
        if (null != mDetailMenuItemModel)
            count += mDetailMenuItemModel.size();
        return count;
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        TextView tv_property_name;
        TextView tv_property_value;
        ImageView gray_7c_line;

        public ContentViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            tv_property_name = itemView.findViewById(R.id.tv_property_name);
            tv_property_value = itemView.findViewById(R.id.tv_property_value);
            gray_7c_line = itemView.findViewById(R.id.gray_7c_line);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        TextView btn_del;

        FooterViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            btn_del = itemView.findViewById(R.id.btn_del);
        }
    }

    /**
     * 生成带按压状态的背景
     */
    private StateListDrawable addStateDrawable(Context mContext, int normalResId, int pressedResId) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable drawable;
        Drawable pressed;
        // A normal id of -1 falls back to white.
        if (normalResId == -1) {
            drawable = new ColorDrawable(mContext.getResources().getColor(R.color.white));
        } else {
            drawable = new ColorDrawable(mContext.getResources().getColor(normalResId));
        }
        if (normalResId == 0) {
            pressed = null;
        } else {
            pressed = new ColorDrawable(mContext.getResources().getColor(pressedResId));
        }
        // The pressed entry must be added before the empty state set, because StateListDrawable
        // uses the first entry whose states match and an empty set matches every state. For the
        // call with R.color.white and R.color.white_50, the view shows white_50 while pressed and
        // white otherwise.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, drawable);
        return stateListDrawable;
    }
}
