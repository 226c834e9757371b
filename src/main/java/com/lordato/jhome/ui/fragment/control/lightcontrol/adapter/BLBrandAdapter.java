/*
 * Binds BlBrandSection rows to two layouts: header rows get their header text in one view, and
 * item rows get their wrapped area's name in another.
 */
package com.lordato.jhome.ui.fragment.control.lightcontrol.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordato.jhome.R;
import com.lordato.jhome.ui.fragment.control.entity.BlBrandSection;

import java.util.List;

public class BLBrandAdapter extends BaseSectionQuickAdapter<BlBrandSection, BaseViewHolder> {
    public BLBrandAdapter(int layoutResId, int sectionHeadResId, List<BlBrandSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, BlBrandSection item) {
        helper.setText(R.id.tv_host_child_title,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlBrandSection item) {
        // Only the BLIRCodeArea constructor sets item.t, so item rows carry an area here while
        // header rows are routed to convertHead instead.
        helper.setText(R.id.tv_host_child_device_content,item.t.getAreaName());
    }
}
