/*
 * Holds latitude and longitude text, a sameCount value and a list of CustomerInfoCameraModel
 * entries, all kept exactly as set.
 */
package com.lordato.jhome.api.entity.steward;

import com.lordato.jhome.api.model.decoration.CustomerInfoCameraModel;
import java.util.ArrayList;

public class ProjectMapSubject {
    /**
     * The coordinates are strings, so numeric use needs Double.parseDouble on each, which throws
     * for null or non-numeric text.
     */
    private String latitudeData;
    private String longitudeData;
    /**
     * Also a string, so counting with it or comparing it as a number requires parsing.
     */
    private String sameCount;
    private ArrayList<CustomerInfoCameraModel> custinfo;

    public String getLatitudeData() {
        return latitudeData;
    }

    public void setLatitudeData(String latitudeData) {
        this.latitudeData = latitudeData;
    }

    public String getLongitudeData() {
        return longitudeData;
    }

    public void setLongitudeData(String longitudeData) {
        this.longitudeData = longitudeData;
    }

    public String getSameCount() {
        return sameCount;
    }

    public void setSameCount(String sameCount) {
        this.sameCount = sameCount;
    }

    public ArrayList<CustomerInfoCameraModel> getCustinfo() {
        return custinfo;
    }

    public void setCustinfo(ArrayList<CustomerInfoCameraModel> custinfo) {
        this.custinfo = custinfo;
    }
}
