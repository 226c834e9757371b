/*
 * Pairs a list of letter strings with a list of PlanCityModel entries; the class keeps the two
 * lists independent, so any alignment between letters and cities depends on whoever fills them.
 */
package com.lordato.jhome.api.entity.decoration;

import com.lordato.jhome.api.model.decoration.PlanCityModel;

import java.util.ArrayList;

public class PlanCitySubject {
    private ArrayList<String> city_letter;
    private ArrayList<PlanCityModel> city_list;

    public ArrayList<String> getCity_letter() {
        return city_letter;
    }

    public void setCity_letter(ArrayList<String> city_letter) {
        this.city_letter = city_letter;
    }

    public ArrayList<PlanCityModel> getCity_list() {
        return city_list;
    }

    public void setCity_list(ArrayList<PlanCityModel> city_list) {
        this.city_list = city_list;
    }
}
