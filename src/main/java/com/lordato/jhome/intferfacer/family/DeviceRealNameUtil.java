/*
 * Maps short device type keys to icon resource ids and back. Both lookups cover the same nine
 * key/icon pairs and fall back to the ZDY key and its icon for anything else. A round trip
 * therefore returns a listed key unchanged and turns any other key into "zdy"; for example, "zj"
 * has no icon of its own, so it maps to ICON_RES_ZDY and back to "zdy".
 */
package com.lordato.jhome.intferfacer.family;

import com.lordato.jhome.R;

public class DeviceRealNameUtil {
    /**
     * 智能门锁
     */
    public static final String MS = "ms";//智能门锁
    public static final int ICON_RES_MS = R.mipmap.icon_xx_lock;

    public static final String DN = "dn";
    public static final int ICON_RES_DN = R.mipmap.icon_xyh_dn;

    public static final String ZM = "zm";
    public static final int ICON_RES_ZM = R.mipmap.icon_bl_light;

    /**
     * 空调
     */
    public static final String KT = "kt";//空调
    public static final int ICON_RES_KT = R.mipmap.icon_bl_ac;

    /**
     * 电视
     */
    public static final String TV = "ds";//电视
    public static final int ICON_RES_TV = R.mipmap.icon_bl_tv;


    /**
     * 智能插座电源头套
     */
    public static final String ZJ = "zj";//智能插座电源头套

    /**
     * 智能窗帘电机
     */
    public static final String WIFICLDJ = "wificldj";//智能窗帘电机
    public static final int ICON_RES_WIFICLDJ = R.mipmap.icon_bl_wifi_curtain;

    /**
     * 空气检测仪
     */
    public static final String KQJCY = "kqjcy";//空气检测仪
    public static final int ICON_RES_KQJCY = R.mipmap.icon_bl_a1;

    /**
     * 截电盒
     */
    public static final String JDH = "jdh";//截电盒
    public static final int ICON_RES_JDH = R.mipmap.icon_bl_jdh;

    /**
     * 摄像头
     */
    public static final String SXT = "sxt";//摄像头
    public static final int ICON_RES_SXT = R.mipmap.icon_ez_camera;

    /**
     * 自定义
     */
    public static final String ZDY = "zdy";//自定义
    /**
     * The fallback pair shared by both lookups.
     */
    public static final int ICON_RES_ZDY = R.mipmap.icon_bl_custom;

    /**
     * A String switch throws NullPointerException when realName is null, and matching is exact and
     * case-sensitive: "kt" gives ICON_RES_KT, while "KT" falls to the default icon.
     */
    public static int getResIdByRealName(String realName) {
        int resId;
        switch (realName) {
            case MS:
                resId = ICON_RES_MS;
                break;
            case DN:
                resId = ICON_RES_DN;
                break;
            case ZM:
                resId = ICON_RES_ZM;
                break;
            case KT:
                resId = ICON_RES_KT;
                break;
            case TV:
                resId = ICON_RES_TV;
                break;
            case KQJCY:
                resId = ICON_RES_KQJCY;
                break;
            case JDH:
                resId = ICON_RES_JDH;
                break;
            case SXT:
                resId = ICON_RES_SXT;
                break;
            case WIFICLDJ:
                resId = ICON_RES_WIFICLDJ;
                break;
            // Unknown keys, including ZJ, get the custom icon.
            default:
                resId = ICON_RES_ZDY;
                break;
        }
        return resId;
    }

    /**
     * The case labels require these R.mipmap ids to be compile-time constants with distinct
     * values. ICON_RES_ZDY or any unlisted id returns "zdy".
     */
    public static String getRealNameByResId(int resId) {
        String name;
        switch (resId) {
            case ICON_RES_MS:
                name = MS;
                break;
            case ICON_RES_DN:
                name = DN;
                break;
            case ICON_RES_ZM:
                name = ZM;
                break;
            case ICON_RES_KT:
                name = KT;
                break;
            case ICON_RES_TV:
                name = TV;
                break;
            case ICON_RES_KQJCY:
                name = KQJCY;
                break;
            case ICON_RES_JDH:
                name = JDH;
                break;
            case ICON_RES_SXT:
                name = SXT;
                break;
            case ICON_RES_WIFICLDJ:
                name = WIFICLDJ;
                break;
            default:
                name = ZDY;
                break;
        }
        return name;
    }
}
