package com.lordato.jhome.util;

/**
 * Icons and text of a lock record, by the event and user types of the lock's notifications
 * (the values of LockNotification's EVENT_TYPE_*, ALARM_TYPE_*, WARN_TYPE_* and USER_TYPE_*).
 */
public class LockNotificationUtil {

    private static final String[] ALARM_TEXT = {
            "门被撬", "强制开门", "指纹开门失败冻结", "密码开门失败冻结", "刷卡失败冻结",
            "钥匙开门失败冻结", "远程开门失败冻结", null, "胁迫开门", "Tesla 警告", "冻结"};

    private static final String[] WARN_TEXT = {
            "离家忘带钥匙提醒", "离家忘锁门提醒", "有人敲门提醒", "SOS 紧急呼救", "智能锁错误上锁提醒",
            "智能锁背面锁体被强拆卸", "智能锁被打开", "智能门长时间被开着", "低压报警", "用户添加",
            "用户删除", "用户初始化", "门铃"};

    /**
     * Icon of the event: 0 lock, 1 unlock, 2 alarm, 3 remote, 4 warning.
     */
    public static int getRecordIcon(int eventType) {
        switch (eventType) {
            case 0:
                return android.R.drawable.ic_lock_lock;
            case 1:
                return android.R.drawable.ic_partial_secure;
            case 2:
                return android.R.drawable.ic_dialog_alert;
            case 3:
                return android.R.drawable.ic_menu_call;
            case 4:
                return android.R.drawable.ic_dialog_info;
            default:
                return android.R.drawable.ic_menu_help;
        }
    }

    /**
     * Icon of the user type: 0 default, 1 fingerprint, 2 password, 3 card, 4 key, 5 phone,
     * 6 face, 7 palm vein, 8 iris, 9 temporary user.
     */
    public static int getRecordUserIcon(int userType) {
        switch (userType) {
            case 0:
                return android.R.drawable.ic_menu_myplaces;
            case 1:
                return android.R.drawable.ic_secure;
            case 2:
                return android.R.drawable.ic_menu_edit;
            case 3:
                return android.R.drawable.ic_menu_agenda;
            case 4:
                return android.R.drawable.ic_lock_lock;
            case 5:
                return android.R.drawable.ic_menu_call;
            case 6:
                return android.R.drawable.ic_menu_camera;
            case 7:
                return android.R.drawable.ic_menu_compass;
            case 8:
                return android.R.drawable.ic_menu_view;
            case 9:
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
            case 0:
                return "上锁";
            case 1:
                return "开锁";
            case 2:
                return "告警：" + textOf(ALARM_TEXT, eventValue);
            case 3:
                return "远程开锁";
            case 4:
                return "提醒：" + textOf(WARN_TEXT, eventValue);
            default:
                return "未知事件";
        }
    }

    private static String textOf(String[] texts, int value) {
        if (value >= 0 && value < texts.length && texts[value] != null) {
            return texts[value];
        }
        return "未知(" + value + ")";
    }
}
