/*
 * Checks the utilities other features depend on, under Robolectric with a plain Application. The
 * Wi-Fi test sets an SSID through the shadowed WifiManager and reads it back through WifiUtil with
 * Wi-Fi on and then off. The cache test writes a file into the cache, then reads the size through
 * LocaUtil before and after clearing. The XML test runs XmlParserHandler through a SAX parser, and
 * the last two call JhomeUtil's static checks with fixed inputs.
 */
package com.lordato.jhome.util;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lordato.jhome.util.cityxml.ProvinceModel;
import com.lordato.jhome.util.cityxml.XmlParserHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the utilities that jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    /**
     * Adding a lock checks the SSID for the lock's hotspot name, the floor-heating set-up asks
     * for Wi-Fi when there is no SSID.
     */
    @Test
    public void connectedSsidIsUnquotedAndNullWithoutWifi() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set without quotes, and the same plain string must come back.
        shadowOf(info).setSSID("CloudHome-01");
        shadowOf(wifiManager).setConnectionInfo(info);
        wifiManager.setWifiEnabled(true);
        WifiUtil wifiUtil = new WifiUtil(context);
        assertEquals("CloudHome-01", wifiUtil.getWifiConnectedSsid());

        // The connection info stays set; only Wi-Fi being off must make both SSID and BSSID null.
        wifiManager.setWifiEnabled(false);
        assertNull(wifiUtil.getWifiConnectedSsid());
        assertNull(wifiUtil.getWifiConnectedBssid());
    }

    /**
     * Settings: "clear cache" empties the cache and the label then reads 0B.
     */
    @Test
    public void clearingTheCacheLeavesNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getCacheDir(), "image_cache");
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, "a.jpg"));
        // 2048 bytes give the cache a non-zero size before the clear.
        out.write(new byte[2048]);
        out.close();
        LocaUtil locaUtil = new LocaUtil(context);
        // getCacheSize returns a formatted string, so emptiness is checked as the text "0B".
        assertNotEquals("0B", locaUtil.getCacheSize());

        locaUtil.clearAppCache();
        assertEquals("0B", locaUtil.getCacheSize());
    }

    /**
     * Booking a room: each city's districts are the ones written inside it.
     */
    @Test
    public void districtsBelongToTheirCity() throws Exception {
        // P1 has C1 with D1 and D2 and C2 with D3, and P2 has C3 with D4. D3 must be the first
        // district of C2, not a third district of C1.
        String xml = "<root><province name=\"P1\">"
                + "<city name=\"C1\"><district name=\"D1\"/><district name=\"D2\"/></city>"
                + "<city name=\"C2\"><district name=\"D3\"/></city>"
                + "</province><province name=\"P2\"><city name=\"C3\"><district name=\"D4\"/></city></province></root>";
        XmlParserHandler handler = new XmlParserHandler();
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        List<ProvinceModel> provinces = handler.getDataList();

        assertEquals(2, provinces.size());
        assertEquals(2, provinces.get(0).getCityList().get(0).getDistrictList().size());
        assertEquals("D3", provinces.get(0).getCityList().get(1).getDistrictList().get(0).getName());
        assertEquals("C3", provinces.get(1).getCityList().get(0).getName());
    }

    /**
     * Sign-in, registration and addresses take only eleven-digit mobile numbers.
     */
    @Test
    public void phoneCheckTakesOnlyElevenDigitMobileNumbers() {
        // 13812345678 passes, 12812345678 fails on its second digit 2, and 1381234567 fails with
        // only ten digits.
        org.junit.Assert.assertTrue(JhomeUtil.checkPhone("13812345678"));
        org.junit.Assert.assertFalse(JhomeUtil.checkPhone("12812345678"));
        org.junit.Assert.assertFalse(JhomeUtil.checkPhone("1381234567"));
    }

    /**
     * The cart adds prices exactly: 19.9 * 3 is 59.7, not 59.699999999999996.
     */
    @Test
    public void cartTotalIsExact() {
        double line = JhomeUtil.doAction("19.9", "3", 3);
        // A delta of 0 demands exact equality of the doubles.
        assertEquals(59.7, line, 0);
        // The first result is turned back into text and fed in again, so an error such as
        // 59.699999999999996 would carry into this check as well.
        assertEquals(60.0, JhomeUtil.doAction(Double.toString(line), "0.3", 1), 0);
    }
}
