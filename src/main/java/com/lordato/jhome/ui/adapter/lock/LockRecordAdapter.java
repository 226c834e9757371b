/*
 * Binds each door-lock event record to a timeline row. The event icon, user-type icon and status
 * text come from LockNotificationUtil lookups on the record's type and value.
 */
package com.lordato.jhome.ui.adapter.lock;

import android.text.format.DateFormat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.lock.LockRecordModel;
import com.lordato.jhome.util.LockNotificationUtil;

import java.util.Date;
import java.util.List;

public class LockRecordAdapter extends BaseQuickAdapter<LockRecordModel, BaseViewHolder> {

    public LockRecordAdapter(List<LockRecordModel> datas) {
        super(R.layout.item_lock_record, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, LockRecordModel item) {
        helper.setImageResource(R.id.timebar_item_icon, LockNotificationUtil.getRecordIcon(item.getEventType()))
                .setImageResource(R.id.timebar_item_usertype_icon, LockNotificationUtil.getRecordUserIcon(item.getUserType()))
                .setText(R.id.timebar_item_statusInfo, LockNotificationUtil.getRecordString(item.getEventType(),item.getEventValue()))
                .setText(R.id.timebar_item_userInfo,item.getUserName()==null?helper.itemView.getContext().getString(R.string.userNo,item.getUserId()):item.getUserName())
                .setText(R.id.timebar_item_time, DateFormat.format("yyyy-MM-dd HH : mm : ss",new Date(item.getTime()*1000L)));
    }
}
