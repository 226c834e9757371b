/*
 * Holds one service item's name, detail text and open status as plain strings, each null until
 * set; nothing here limits which values open_status may take.
 */
package com.lordato.jhome.api.entity.sight;

/***
 * 服务项目详情主题信息类
 */
public class ServiceItemDeSubject {

    /**
     * These fields are package-private, so code in this package can reach them directly.
     */
    String serviceName;
    String serviceDetils;
    String open_status;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceDetils() {
        return serviceDetils;
    }

    public void setServiceDetils(String serviceDetils) {
        this.serviceDetils = serviceDetils;
    }

    public String getOpen_status() {
        return open_status;
    }

    public void setOpen_status(String open_status) {
        this.open_status = open_status;
    }
}
