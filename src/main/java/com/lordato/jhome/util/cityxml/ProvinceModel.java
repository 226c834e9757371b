package com.lordato.jhome.util.cityxml;

import java.util.ArrayList;
import java.util.List;

/**
 * 省: its name and its cities, in the order of province_data.xml.
 */
public class ProvinceModel {
    private String name;
    private List<CityModel> cityList = new ArrayList<>();

    public ProvinceModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
