package cn.com.broadlink.blsfamily.bean.endpoint;

import java.util.List;

/**
 * The devices of a family.
 */
public class BLSEndpointListData {
    public List<BLSEndpointInfo> endpoints;
}
