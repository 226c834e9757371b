package cn.com.broadlink.family.result;

import cn.com.broadlink.base.BLBaseResult;

/**
 * The code that lets another user join a family.
 */
public class BLFamilyInviteQrcodeGetResult extends BLBaseResult {

    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
