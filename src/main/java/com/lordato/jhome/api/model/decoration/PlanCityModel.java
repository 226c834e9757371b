/*
 * Holds one city entry for a decoration plan as three strings (region id, region name, city
 * letter); each setter stores its value as given, and every field reads null until it is set.
 */
package com.lordato.jhome.api.model.decoration;

public class PlanCityModel {
    private String region_id;
    private String region_name;
    private String city_letter;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getCity_letter() {
        return city_letter;
    }

    public void setCity_letter(String city_letter) {
        this.city_letter = city_letter;
    }
}
