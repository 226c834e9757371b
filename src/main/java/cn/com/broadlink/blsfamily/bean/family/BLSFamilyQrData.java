package cn.com.broadlink.blsfamily.bean.family;

/**
 * An invitation code of a family.
 */
public class BLSFamilyQrData {

    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
