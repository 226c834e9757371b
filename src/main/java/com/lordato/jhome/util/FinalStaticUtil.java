package com.lordato.jhome.util;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量: app keys, the role codes that UserInfoUtil.getManager() is compared with, and the
 * open activities that sign-out finishes.
 */
public class FinalStaticUtil {
    /**
     * WeChat app id (placeholder, like the other keys of this project).
     */
    public static final String WX_APPID = "YOUR_WX_APPID";
    /**
     * Camera SDK app key (placeholder).
     */
    public static final String EZ_APP_KEY = "YOUR_EZ_APP_KEY";

    /**
     * 角色: 业主 / 工程经理 / 总经理. A stored role of 0 means none was saved (see UserInfoUtil.getManager).
     */
    public static final int CUSTOMER = 1;
    public static final int ENGINEERING_MANAGER = 2;
    public static final int AUTHORITY_OF_PRESIDENT = 3;

    /**
     * Activities that are finished together on sign-out or sign-in.
     */
    public static List<AppCompatActivity> allActivity = new ArrayList<>();
}
