package cn.com.broadlink.blsfamily.bean.endpoint;

import java.util.List;

/**
 * One page of the user's devices and how many there are in all.
 */
public class BLSEndpointListPageData {
    public int total;
    public List<BLSEndpointInfo> endpoints;
}
