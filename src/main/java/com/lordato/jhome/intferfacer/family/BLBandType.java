/*
 * Integer codes for infrared code device categories, where 0 stands for all categories and 1 to 7
 * each name a single device kind.
 */
package com.lordato.jhome.intferfacer.family;

public class BLBandType {
    public static final int BL_IRCODE_DEVICE_ALL = 0;

    /**
     * 电视
     */
    public static final int BL_IRCODE_DEVICE_TV = 1;

    /**
     * 机顶盒
     */
    public final static int BL_IRCODE_DEVICE_TV_BOX = 2;

    /**
     * 空调
     */
    public final static int BL_IRCODE_DEVICE_AC = 3;

    public final static int BL_IRCODE_DEVICE_MOTOR = 4;

    public final static int BL_IRCODE_DEVICE_SWITCH = 5;

    public final static int BL_IRCODE_DEVICE_LIGHT = 6;

    public final static int BL_IRCODE_DEVICE_DOOR = 7;
}
