/*
 * Builds the province, city and district tree from SAX events. Each start tag makes a model from
 * its name attribute and adds it under the element that is open at that point. End tags close that
 * context again. The finished tree is read through getDataList once parsing has ended.
 */
package com.lordato.jhome.util.cityxml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler of province_data.xml:
 * {@code <root><province name=".."><city name=".."><district name=".."/></city></province></root>}.
 * A city belongs to the province it is written in, a district to its city.
 */
public class XmlParserHandler extends DefaultHandler {
    /**
     * Provinces in document order; this list is the root of the parsed tree.
     */
    private List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel currentProvince;
    private CityModel currentCity;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The name is read before the tag is checked; a missing name attribute gives null, and
        // null is then stored as the model's name.
        String name = attributes.getValue("name");
        if ("province".equals(qName)) {
            currentProvince = new ProvinceModel(name);
            provinceList.add(currentProvince);
        } else if ("city".equals(qName) && currentProvince != null) {
            currentCity = new CityModel(name);
            currentProvince.getCityList().add(currentCity);
        } else if ("district".equals(qName) && currentCity != null) {
            currentCity.getDistrictList().add(new DistrictModel(name));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Closing a province clears both contexts, so a stray city or district after it finds no
        // open parent and is skipped.
        if ("province".equals(qName)) {
            currentProvince = null;
            currentCity = null;
        } else if ("city".equals(qName)) {
            currentCity = null;
        }
    }
}
