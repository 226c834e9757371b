/*
 * Shows a share list in a RecyclerView that mixes header rows and contact rows, with each
 * ShareItemEntity's getType choosing its layout. A null or empty list yields one empty-layout row.
 * An entity's action type picks the button labels, with 101 giving invite and 100 giving share.
 * Button presses are forwarded to OnClickL: header buttons pass the entity, and contact buttons
 * pass the position and the entity.
 */
package com.lordato.jhome.ui.adapter.wisdomeye;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.adapter.wisdomeye.model.ShareItemEntity;
import com.lordato.jhome.util.LogUtil;

import java.util.List;

public class WisdomEyeReadyShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "WisdomEyeReadyShareAdapter";
    List<ShareItemEntity> entityList;
    Context context;
    OnClickL onClickL;
    /**
     * For a non-empty list, getItemViewType returns each entity's own getType, so entity types are
     * compared against these values.
     */
    private static final int LAYOUT_TYPE_EMPTY = 0;//空布局
    public static final int LAYOUT_TYPE_HEAD = 1;//头布局
    public static final int LAYOUT_TYPE_CONTENT = 2;//内容布局

    public WisdomEyeReadyShareAdapter(Context context, List<ShareItemEntity> entityList) {
        this.entityList = entityList;
        this.context = context;

    }

    /**
     * Optional. While it is null, button presses are ignored.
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
        // Type 2, and any type other than 0 or 1, falls to the default branch and gets a contact
        // holder.
        switch ((viewType)) {
            case LAYOUT_TYPE_EMPTY:
                holder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false));
                break;
            case LAYOUT_TYPE_HEAD:
                holder = new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wisdom_eye_share_ready_head, parent, false));
                break;
            default:
                holder = new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wisdom_eye_share_ready_content, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int pos = position;
        switch ((getItemViewType(position))) {
            case LAYOUT_TYPE_EMPTY:
                LogUtil.d(TAG, "无任何数据,空布局");
                break;
            case LAYOUT_TYPE_HEAD:
                LogUtil.d(TAG, "头布局");
                HeadViewHolder hh = (HeadViewHolder) holder;
                hh.tv_head_title.setText(entityList.get(pos).getHeadTitleString());

                // Only 101 and 100 set a label. Any other action type leaves the button text as
                // the layout or a previous bind left it.
                if (entityList.get(pos).getActionType() == 101) {
                    hh.btn_action.setText("一键邀请");
                } else if (entityList.get(pos).getActionType() == 100) {
                    hh.btn_action.setText("一键分享");
                }
                hh.btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickL != null) {
                            // The header button passes only the entity, with no position.
                            onClickL.onOneKeyBtnClick(entityList.get(pos));
                        }
                    }
                });
                break;
            case LAYOUT_TYPE_CONTENT:
                LogUtil.d(TAG, "内容布局");
                final ContentViewHolder cc = (ContentViewHolder) holder;

                // An empty contact name puts the phone number in the name field and hides the
                // number line. Otherwise both are shown, and visibility is reset to visible so a
                // recycled holder that hid the line shows it again.
                if (TextUtils.isEmpty(entityList.get(pos).getContactInfo().getContact_name())) {
                    cc.tv_con_name.setText(entityList.get(pos).getContactInfo().getPhone_number());
                    cc.tv_phone_number.setVisibility(View.GONE);
                } else {
                    cc.tv_con_name.setText(entityList.get(pos).getContactInfo().getContact_name());
                    cc.tv_phone_number.setText(entityList.get(pos).getContactInfo().getPhone_number());
                    cc.tv_phone_number.setVisibility(View.VISIBLE);
                }

                // Every action type other than 101 gets the share label here, unlike the header
                // row, which labels only 100 as share.
                if (entityList.get(pos).getActionType() == 101) {
                    cc.btn_action.setText("邀请");
                } else {
                    cc.btn_action.setText("分享");
                }
                cc.btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickL != null) {
                            // Passes the position captured at bind time together with the entity
                            // found at that index.
                            onClickL.onBtnClick(pos, entityList.get(pos));
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty gives 1 for the empty row. Otherwise one row is shown per entity, so
        // headers count as entries of the list.
        return entityList == null ? 1 : entityList.size() == 0 ? 1 : entityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 when there is no data. Otherwise it returns the entity's declared type at this
        // position.
        return entityList == null ? LAYOUT_TYPE_EMPTY : entityList.size() == 0 ? LAYOUT_TYPE_EMPTY : entityList.get(position).getType();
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
        Button btn_action;
        View container;

        public ContentViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            tv_phone_number = (TextView) itemView.findViewById(R.id.tv_phone_number);
            tv_con_name = (TextView) itemView.findViewById(R.id.tv_con_name);
            btn_action = (Button) itemView.findViewById(R.id.btn_action);
        }
    }


    /**
     * onOneKeyBtnClick is called from header rows, and onBtnClick is called from contact rows.
     */
    public interface OnClickL {
        void onOneKeyBtnClick(ShareItemEntity entity);

        void onBtnClick(int position, ShareItemEntity entity);
    }
}
