package cn.com.broadlink.blsfamily.bean.endpoint;

/**
 * A device (endpoint) of a family.
 */
public class BLSEndpointInfo {
    public String endpointId;
    public String friendlyName;
    public String productId;
    public String roomId;
    public String mac;
    public String cookie;
}
