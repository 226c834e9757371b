package cn.com.broadlink.blsfamily.bean.groupdev;

/**
 * A device id the cloud gave out for a virtual device.
 */
public class BLSVirtualDidInfo {
    public String did;
}
