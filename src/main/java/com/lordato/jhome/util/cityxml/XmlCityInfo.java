/*
 * Reads the province and region data from the asset province_data.xml with a SAX parser, and
 * returns the list collected by XmlParserHandler.
 */
package com.lordato.jhome.util.cityxml;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 获取省市地区数据的工具类
 */
public class XmlCityInfo {


    public static List<ProvinceModel> initProvinceDatas(Context mContext) {
        List<ProvinceModel> provinceList = null;
        AssetManager asset = mContext.getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            provinceList = handler.getDataList();
        } catch (Exception e) {

        }

        // Stays null when opening or parsing fails, because the catch swallows every exception, so
        // callers must handle a null list.
        return provinceList;
    }
}
