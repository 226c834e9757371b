package cn.com.broadlink.blsfamily.bean.endpoint;

/**
 * A change of one attribute of a device.
 */
public class BLSEndpointUpdateAttrParam {
    public String endpointId;
    public String attr;
    public String value;
}
