/*
 * Holds the per-device statuses of a batch query as a list of id and status pairs, not a map; the
 * list stays null until setQueryDeviceMap is called.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

import java.util.List;

/**
 * Result of a batch cloud status query.
 */
public class BLQueryDeviceStatusResult extends BLBaseResult {

    private List<BLQueryDeviceStatus> queryDeviceMap;

    public List<BLQueryDeviceStatus> getQueryDeviceMap() {
        return queryDeviceMap;
    }

    public void setQueryDeviceMap(List<BLQueryDeviceStatus> queryDeviceMap) {
        this.queryDeviceMap = queryDeviceMap;
    }
}
