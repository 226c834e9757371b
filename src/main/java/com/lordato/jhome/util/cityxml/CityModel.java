package com.lordato.jhome.util.cityxml;

import java.util.ArrayList;
import java.util.List;

/**
 * 市: its name and its districts, in the order of province_data.xml.
 */
public class CityModel {
    private String name;
    private List<DistrictModel> districtList = new ArrayList<>();

    public CityModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
