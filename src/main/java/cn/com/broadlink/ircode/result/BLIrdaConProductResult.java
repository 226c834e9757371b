/*
 * Wraps the product description parsed from a script file; irdaInfo stays null when the script
 * could not be read.
 */
package cn.com.broadlink.ircode.result;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.blirdaconlib.BLIrdaConProduct;

/**
 * What an air-conditioner code script offers.
 */
public class BLIrdaConProductResult extends BLBaseResult {

    private BLIrdaConProduct irdaInfo;

    public BLIrdaConProduct getIrdaInfo() {
        return irdaInfo;
    }

    public void setIrdaInfo(BLIrdaConProduct irdaInfo) {
        this.irdaInfo = irdaInfo;
    }
}
