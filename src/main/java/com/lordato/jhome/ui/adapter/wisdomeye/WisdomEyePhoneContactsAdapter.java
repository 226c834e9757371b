/*
 * Shows phone contacts in a RecyclerView, each with a name, a number and a checkbox, and falls
 * back to a single empty-layout row when the list is null or empty. The adapter only reads each
 * model's checked flag. Clicking the checkbox or the whole row reports the position and the
 * opposite of the stored flag to OnClickL, so the stored value changes only through the listener's
 * side.
 */
package com.lordato.jhome.ui.adapter.wisdomeye;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.adapter.wisdomeye.model.PhoneContactsModel;
import com.lordato.jhome.util.LogUtil;

import java.util.List;

public class WisdomEyePhoneContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "WisdomEyeReadyShareAdapter";
    List<PhoneContactsModel> mPhoneContactsModel;
    Context context;
    OnClickL onClickL;
    /**
     * getItemViewType returns 0 for the empty row and 1 for contacts. Value 1 has no constant and
     * reaches the default branch of onCreateViewHolder.
     */
    private static final int LAYOUT_TYPE_EMPTY = 0;//空布局

    public WisdomEyePhoneContactsAdapter(Context context, List<PhoneContactsModel> entityList) {
        this.mPhoneContactsModel = entityList;
        this.context = context;

    }

    /**
     * Optional. While it is null, clicks on rows and checkboxes do nothing.
     */
    public void setOnClickL(OnClickL onClickL) {
        this.onClickL = onClickL;
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch ((viewType)) {
            case LAYOUT_TYPE_EMPTY:
                holder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false));
                break;
            default:
                holder = new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wisdom_eye_share_contacts_content, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int pos = position;
        switch ((getItemViewType(position))) {
            case LAYOUT_TYPE_EMPTY:
                LogUtil.d(TAG, "无任何数据,空布局");
                break;
            default:
                LogUtil.d(TAG, "通讯录内容布局");
                final ContentViewHolder cc = (ContentViewHolder) holder;
                cc.tv_con_name.setText(mPhoneContactsModel.get(pos).getContacts());
                cc.tv_phone_number.setText(mPhoneContactsModel.get(pos).getPhoneNumber());
                // The box is set from the model on every bind, so a recycled holder does not keep
                // the check state of another contact.
                cc.cb_chose.setChecked(mPhoneContactsModel.get(pos).isChecked());

                cc.cb_chose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickL != null) {
                            // Reports the negation of the model's flag rather than the CheckBox's
                            // own state. If the model is checked, false is sent, whatever the box
                            // now shows.
                            onClickL.onCheckChanged(pos, !mPhoneContactsModel.get(pos).isChecked());
                        }
                    }
                });

                // A click anywhere on the row reports exactly what a checkbox click would.
                cc.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickL != null) {
                            onClickL.onCheckChanged(pos, !mPhoneContactsModel.get(pos).isChecked());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one row, which holds the empty layout. Otherwise the
        // count is the list size, for example 0 contacts gives 1 row and 5 contacts gives 5 rows.
        return mPhoneContactsModel == null ? 1 : mPhoneContactsModel.size() == 0 ? 1 : mPhoneContactsModel.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list has contacts, not on position. A non-empty
        // list makes every row a content row.
        return mPhoneContactsModel == null ? LAYOUT_TYPE_EMPTY : mPhoneContactsModel.size() == 0 ? LAYOUT_TYPE_EMPTY : 1;
    }

    // 无效果，空布局ViewHolder
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_message;
        View container;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            tv_message = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }

    // 一键邀请/一键分享，头布局
    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tv_head_title;
        Button btn_action;
        View container;

        public HeadViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            tv_head_title = (TextView) itemView.findViewById(R.id.tv_head_title);
            btn_action = (Button) itemView.findViewById(R.id.btn_action);
        }
    }

    // 内容，通讯录项布局
    class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_phone_number, tv_con_name;
        CheckBox cb_chose;
        View container;

        public ContentViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            tv_phone_number = (TextView) itemView.findViewById(R.id.tv_phone_number);
            tv_con_name = (TextView) itemView.findViewById(R.id.tv_con_name);
            cb_chose = (CheckBox) itemView.findViewById(R.id.cb_chose);
        }
    }


    /**
     * Receives the row position and the requested new check state.
     */
    public interface OnClickL {
        void onCheckChanged(int position, boolean isCheck);
    }
}
