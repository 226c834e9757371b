/*
 * Wraps a BLIRCodeArea as a list row, or makes a header row holding only a title string, for a
 * sectioned list.
 */
package com.lordato.jhome.ui.fragment.control.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.lordato.jhome.api.model.BLIRCodeArea;

public class BlBrandSection extends SectionEntity<BLIRCodeArea> {
    public BlBrandSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public BlBrandSection(BLIRCodeArea blirCodeArea) {
        super(blirCodeArea);
    }
}
