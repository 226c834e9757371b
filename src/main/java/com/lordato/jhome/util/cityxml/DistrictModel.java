/*
 * A district or county, known only by name, at the leaf of the province tree.
 */
package com.lordato.jhome.util.cityxml;

/**
 * 区/县
 */
public class DistrictModel {
    private String name;

    public DistrictModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
