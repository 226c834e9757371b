/*
 * Renders voice-command rows in a RecyclerView, choosing each row's layout from its "type" value.
 * Type 0 uses the right-side command layout and type 1 the left-side one.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.soundcontrol.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.lordato.jhome.R;

import java.util.List;
import java.util.Map;

public class VoiceControlAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

    public VoiceControlAdapter(@Nullable List<Map<String, String>> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<Map<String, String>>() {
            @Override
            protected int getItemType(Map<String, String> map) {
                // A missing or non-numeric "type" value makes Integer.valueOf throw
                // NumberFormatException.
                return Integer.valueOf(map.get("type"));
            }
        });
        getMultiTypeDelegate()
                .registerItemType(0, R.layout.item_voice_command_right)
                .registerItemType(1, R.layout.item_voice_command_left);
    }


    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        // Both registered layouts must contain tv_voice_content, because every row type fills that
        // same view.
        helper.setText(R.id.tv_voice_content, item.get("value"));
    }
}
