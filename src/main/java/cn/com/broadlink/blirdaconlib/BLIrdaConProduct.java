package cn.com.broadlink.blirdaconlib;

/**
 * What an air-conditioner code script offers: its name and temperature range.
 */
public class BLIrdaConProduct {
    public String name;
    public int min_temperature;
    public int max_temperature;
}
