/*
 * Builds Android resource names from a format pattern and a function key, then resolves them by
 * name to mipmap or string ids. The key is substituted into the pattern, with _std or _unstd
 * appended for the two image variants, and looked up in the app's own package. A result of 0 means
 * no such resource exists. The FUN_ constants are the keys that fill the pattern, and the
 * BTN_TYPE_ constants are category labels.
 */
package com.lordato.jhome.ui.fragment.control.model;

import android.annotation.SuppressLint;
import android.content.Context;

public class BrodlinkFunactionHelper {
    private static final String TAG = "BrodlinkFunactionHelper";
    /**
     * 按钮图片资源后缀：
     * _std 为已学习（标准）按钮，_unstd 为未学习按钮
     * */
    public static final String RES_UNSTD_POSTFIX="_unstd";
    public static final String RES_STD_POSTFIX="_std";
    /**
     * 电视机顶盒（stb） 正则表达式
     */
    public final static String RES_REGEX_STRING_TV_STB = "btn_tv_stb_%s";
    @SuppressLint("DefaultLocale")
    public static int getResStdId(Context context,String regexString,String funaction){
        // Example: pattern RES_REGEX_STRING_TV_STB with FUN_POWER formats to btn_tv_stb_power_std,
        // which is looked up as a mipmap; callers must treat 0 as missing.
        return context.getResources().getIdentifier(String.format(regexString,funaction+RES_STD_POSTFIX), "mipmap",  context.getPackageName());
    }
    @SuppressLint("DefaultLocale")
    public static int getResUnStdId(Context context,String regexString,String funaction){
        return context.getResources().getIdentifier(String.format(regexString,funaction+RES_UNSTD_POSTFIX), "mipmap",  context.getPackageName());
    }
    @SuppressLint("DefaultLocale")
    public static int getResBtnNameResId(Context context,String regexString,String funaction){
        // No suffix is added here: with the same pattern, FUN_MUTE looks up the string resource
        // btn_tv_stb_mute.
        return context.getResources().getIdentifier(String.format(regexString,funaction), "string", context.getPackageName());
    }
    @SuppressLint("DefaultLocale")
    public static String getResBtnName(Context context,String regexString,String funactionKey){
        int resId = getResBtnNameResId(context, regexString, funactionKey);
        // Falls back to the raw key when no string exists, so a digit key such as 5 with no
        // btn_tv_stb_5 string is shown as 5.
        return resId==0?funactionKey:context.getResources().getString(resId);
    }

    public static final String FUN_POWER = "power";
    public static final String FUN_MUTE = "mute";
    public static final String FUN_NUMBER_1 = "1";
    public static final String FUN_NUMBER_2 = "2";
    public static final String FUN_NUMBER_3 = "3";
    public static final String FUN_NUMBER_4 = "4";
    public static final String FUN_NUMBER_5 = "5";
    public static final String FUN_NUMBER_6 = "6";
    public static final String FUN_NUMBER_7 = "7";
    public static final String FUN_NUMBER_8 = "8";
    public static final String FUN_NUMBER_9 = "9";
    public static final String FUN_NUMBER_0 = "0";
    public static final String FUN_DOT = "dot";
    public static final String FUN_TV_AV = "tv_av";
    public static final String FUN_CHANNEL_UP = "channel_up";
    public static final String FUN_VOLUME_UP = "volume_up";
    public static final String FUN_MENU = "menu";
    public static final String FUN_UP = "up";
    public static final String FUN_LEFT = "left";
    public static final String FUN_OK = "ok";
    public static final String FUN_RIGHT = "right";
    public static final String FUN_HOME = "home";
    public static final String FUN_BACK = "back";
    public static final String FUN_CHANNEL_DOWN = "channel_down";
    public static final String FUN_VOLUME_DOWN = "volume_down";
    public static final String FUN_EXIT = "exit";
    public static final String FUN_DOWN = "down";
    public static final String FUN_PLAY_BACK = "playback";
    public static final String FUN_STOP = "stop";
    public static final String FUN_PAUSE = "pause";
    public static final String FUN_PLAY = "play";
    public static final String FUN_FAST_BACKWARD = "fast_backward";
    public static final String FUN_FAST_FORWARD = "fast_forward";

    public static final String FUN_PREVIOUS = "previous";
    public static final String FUN_NEXT = "next";


    /**
     * Category labels are kept as literal display text; BTN_TYPE_CHANNELS is the same text the
     * channel fragment uses as its title.
     */
    public static final String BTN_TYPE_CUSTOM="自定义";
    public static final String BTN_TYPE_NUMBER="数字";
    public static final String BTN_TYPE_CHANNELS="频道列表";
    public static final String BTN_TYPE_MEDIA="多媒体";



}
