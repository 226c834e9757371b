package cn.com.broadlink.ircode.result;

import cn.com.broadlink.base.BLBaseResult;

/**
 * The IR code (hex) of an air-conditioner state.
 */
public class BLIrdaConDataResult extends BLBaseResult {

    private String ircode;

    public String getIrcode() {
        return ircode;
    }

    public void setIrcode(String ircode) {
        this.ircode = ircode;
    }
}
