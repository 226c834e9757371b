package cn.com.broadlink.blirdaconlib;

/**
 * An air-conditioner state to make an IR code for.
 */
public class BLIrdaConState {
    public int status;
    public int mode;
    public int temperature;
    public int wind_speed;
    public int wind_direct;
}
