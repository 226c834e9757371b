package cn.com.broadlink.blsfamily.bean.groupdev;

import java.util.List;

/**
 * A group device and the devices it joins.
 */
public class BLSGroupDevInfo {
    public String endpointId;
    public List<String> groupdevs;
}
