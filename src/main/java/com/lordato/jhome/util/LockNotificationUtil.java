/*
 * Turns a lock record's event type, user type and event value into a system drawable id or a
 * Chinese label. The public methods switch on the event or user type constants and fall back to a
 * help icon or 未知事件 for anything else. For alarm and warning events the value is an index into one
 * of two text tables. That lookup goes through textOf, so out-of-range values and empty slots
 * become a readable placeholder instead of an exception.
 */
package com.lordato.jhome.util;

import com.obroria.openapi.cloud.model.device.lock.LockNotification;

/**
 * Icons and text of a lock record, by the event and user types of the lock's notifications
 * (the values of LockNotification's EVENT_TYPE_*, ALARM_TYPE_*, WARN_TYPE_* and USER_TYPE_*).
 */
public class LockNotificationUtil {

    /**
     * Alarm labels indexed by event value; index 7 holds no text and is shown as 未知(7).
     */
    private static final String[] ALARM_TEXT = {
            "门被撬", "强制开门", "指纹开门失败冻结", "密码开门失败冻结", "刷卡失败冻结",
            "钥匙开门失败冻结", "远程开门失败冻结", null, "胁迫开门", "Tesla 警告", "冻结"};

    /**
     * Warning labels indexed by event value; there are 13 entries, so values 0 to 12 have a text.
     */
    private static final String[] WARN_TEXT = {
            "离家忘带钥匙提醒", "离家忘锁门提醒", "有人敲门提醒", "SOS 紧急呼救", "智能锁错误上锁提醒",
            "智能锁背面锁体被强拆卸", "智能锁被打开", "智能门长时间被开着", "低压报警", "用户添加",
            "用户删除", "用户初始化", "门铃"};

    /**
     * Icon of the event.
     */
    public static int getRecordIcon(int eventType) {
        // Any event type other than these five gets the generic help icon.
        switch (eventType) {
            case LockNotification.EVENT_TYPE_LOCK:
                return android.R.drawable.ic_lock_lock;
            case LockNotification.EVENT_TYPE_UNLOCK:
                return android.R.drawable.ic_partial_secure;
            case LockNotification.EVENT_TYPE_ALARM:
                return android.R.drawable.ic_dialog_alert;
            case LockNotification.EVENT_TYPE_REMOTE:
                return android.R.drawable.ic_menu_call;
            case LockNotification.EVENT_TYPE_WARN:
                return android.R.drawable.ic_dialog_info;
            default:
                return android.R.drawable.ic_menu_help;
        }
    }

    /**
     * Icon of the user type.
     */
    public static int getRecordUserIcon(int userType) {
        // Unknown user types also fall back to the help icon, so a type not listed here still
        // shows an icon.
        switch (userType) {
            case LockNotification.USER_TYPE_Default:
                return android.R.drawable.ic_menu_myplaces;
            case LockNotification.USER_TYPE_Finger:
                return android.R.drawable.ic_secure;
            case LockNotification.USER_TYPE_Password:
                return android.R.drawable.ic_menu_edit;
            case LockNotification.USER_TYPE_Card:
                return android.R.drawable.ic_menu_agenda;
            case LockNotification.USER_TYPE_Key:
                return android.R.drawable.ic_lock_lock;
            case LockNotification.USER_TYPE_Phone:
                return android.R.drawable.ic_menu_call;
            case LockNotification.USER_TYPE_Face:
                return android.R.drawable.ic_menu_camera;
            case LockNotification.USER_TYPE_PalmPrint:
                return android.R.drawable.ic_menu_compass;
            case LockNotification.USER_TYPE_Iris:
                return android.R.drawable.ic_menu_view;
            case LockNotification.USER_TYPE_Temp:
                return android.R.drawable.ic_menu_recent_history;
            default:
                return android.R.drawable.ic_menu_help;
        }
    }

    /**
     * Text of the event; for an alarm or a warning the value names which one.
     */
    public static String getRecordString(int eventType, int eventValue) {
        switch (eventType) {
            case LockNotification.EVENT_TYPE_LOCK:
                return "上锁";
            case LockNotification.EVENT_TYPE_UNLOCK:
                return "开锁";
            case LockNotification.EVENT_TYPE_ALARM:
                // Example: value 0 gives 告警：门被撬, while value 11 is past the table and gives
                // 告警：未知(11).
                return "告警：" + textOf(ALARM_TEXT, eventValue);
            case LockNotification.EVENT_TYPE_REMOTE:
                return "远程开锁";
            case LockNotification.EVENT_TYPE_WARN:
                return "提醒：" + textOf(WARN_TEXT, eventValue);
            default:
                return "未知事件";
        }
    }

    /**
     * Checks the range before indexing, so negative or too large values, like a null slot, return
     * 未知(value) rather than throw.
     */
    private static String textOf(String[] texts, int value) {
        if (value >= 0 && value < texts.length && texts[value] != null) {
            return texts[value];
        }
        return "未知(" + value + ")";
    }
}
