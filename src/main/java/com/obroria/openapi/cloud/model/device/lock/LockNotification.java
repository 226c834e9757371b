/*
 * Holds one decoded lock notification (version, timestamp, sensor type, event type and value, user
 * type and user id), with every field starting at zero. The integer constants name the codes
 * carried in those fields: event types, warning types, alarm types and user types. The two
 * annotations let lint check values returned by the annotated getters, while the setters accept
 * any int. Instances sort by timestamp through compareTo, oldest first, and toString prints one
 * field per line for logging.
 */
package com.obroria.openapi.cloud.model.device.lock;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Lock notification. */
public class LockNotification implements Comparable<LockNotification> {

  /** event/notify type */
  public static final int EVENT_TYPE_LOCK = 0; // 锁定

  /**
   * Event codes run 0 to 4 and are the only values listed in the EventType annotation below.
   */
  public static final int EVENT_TYPE_UNLOCK = 1; // 开锁
  public static final int EVENT_TYPE_ALARM = 2; // 告警
  public static final int EVENT_TYPE_REMOTE = 3; // 远程
  public static final int EVENT_TYPE_WARN = 4; // 警告
  /*
  警告类型 WarnType:
  0:离家忘带钥匙提醒
  1:离家忘锁门提醒
  2:有人敲门提醒
  3:SOS 紧急呼救
  4:智能锁错误上锁提醒
  5:智能锁背面锁体被强拆卸
  6:智能锁被打开
  7:智能门长时间被开着
  8:低压报警
  9:用户添加
  10:用户删除
  11:用户初始化
  12:门铃
  * */
  public static final int WARN_TYPE_ForgetKey = 0;
  public static final int WARN_TYPE_LockDoor = 1;
  public static final int WARN_TYPE_KnockDoor = 2;
  public static final int WARN_TYPE_SOS = 3;
  public static final int WARN_TYPE_WrongClosed = 4;
  public static final int WARN_TYPE_BackLocked = 5;
  public static final int WARN_TYPE_Unlocked = 6;
  public static final int WARN_TYPE_AlwaysOpen = 7;
  public static final int WARN_TYPE_LowVoltage = 8;
  public static final int WARN_TYPE_UserAdd = 9;
  public static final int WARN_TYPE_UserDelete = 10;
  public static final int WARN_TYPE_UserInit = 11;
  public static final int WARN_TYPE_Bell = 12;


  /*
  * 告警类型
	AlarmType:
	0:Door pry 门被撬
	1:Force open 强制开门
	2:Freeze fingerprint 指纹开门失败冻结
	3:Freeze password 密码开门失败冻结
	4:Freeze card 刷卡失败冻结
	5:Freeze key 钥匙开门失败冻结
	6:Freeze remote 远程开门失败冻结
	8:Threaten unlock 胁迫开门
	9:Tesla 警告
	10:冻结
	* **/
  public static final int ALARM_TYPE_DoorPry = 0;
  public static final int ALARM_TYPE_ForceOpen = 1;
  public static final int ALARM_TYPE_FreezeFingerPrint = 2;
  public static final int ALARM_TYPE_FreezePassword = 3;
  public static final int ALARM_TYPE_FreezeCard = 4;
  public static final int ALARM_TYPE_FreezeKey = 5;
  public static final int ALARM_TYPE_FreezeRemote = 6;
  /**
   * The alarm codes skip 7, so no constant has that value.
   */
  public static final int ALARM_TYPE_ThreatenUnlock = 8;
  public static final int ALARM_TYPE_Tesla = 9;
  public static final int ALARM_TYPE_Freeze = 10;

  /*
  用户类型UserType:
  0:默认
  1:指纹
  2:密码
  3：卡片
  4：钥匙
  5:手机（远程）
  6：人脸
  7.掌静脉
  8.虹膜
  9.临时用户
  */
  public static final int USER_TYPE_Default = 0;
  public static final int USER_TYPE_Finger = 1;
  public static final int USER_TYPE_Password = 2;
  public static final int USER_TYPE_Card = 3;
  public static final int USER_TYPE_Key = 4;
  public static final int USER_TYPE_Phone = 5;
  public static final int USER_TYPE_Face = 6;
  public static final int USER_TYPE_PalmPrint = 7;
  public static final int USER_TYPE_Iris = 8;
  public static final int USER_TYPE_Temp = 9;

  /**
   * SOURCE retention keeps the annotation out of the compiled class, so it only guides static
   * checks and nothing checks the range at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({
    USER_TYPE_Default,
    USER_TYPE_Finger,
    USER_TYPE_Password,
    USER_TYPE_Card,
    USER_TYPE_Key,
    USER_TYPE_Phone,
    USER_TYPE_Face,
    USER_TYPE_PalmPrint,
    USER_TYPE_Iris,
    USER_TYPE_Temp
  })
  public @interface UserType {}

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({
    EVENT_TYPE_LOCK,
    EVENT_TYPE_UNLOCK,
    EVENT_TYPE_ALARM,
    EVENT_TYPE_REMOTE,
    EVENT_TYPE_WARN
  })
  public @interface EventType {}

  /**
   * With every field at zero, a fresh instance reads as a lock event (EVENT_TYPE_LOCK) by a
   * default user (USER_TYPE_Default).
   */
  private int version = 0;
  /**
   * LockCtrlParse fills this from a signed 32-bit int, so a first time byte of 0x80 or more
   * arrives here as a negative value.
   */
  private long time = 0; // 时间戳
  private int sensorType = 0;
  private int eventType = 0; // value of EventType
  /**
   * LockCtrlParse sets this and the type fields from single signed bytes, so they range from -128
   * to 127; for example, byte 0xFF becomes -1.
   */
  private int eventValue = 0;
  private int userType = 0; // value of UserType
  private int userId = 0;

  /**
   * Produces seven lines with no trailing newline, for example "ver: 1\ntime: 100\n...\nuserId:
   * 5".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ver: " + version + "\n");
    sb.append("time: " + time + "\n");
    sb.append("sensorType: " + sensorType + "\n");
    sb.append("eventType: " + eventType + "\n");
    sb.append("eventValue: " + eventValue + "\n");
    sb.append("userType: " + userType + "\n");
    sb.append("userId: " + userId);

    return sb.toString();
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  /**
   * Marked as UserType, so lint compares callers' values with the USER_TYPE constants even though
   * the value is the sensor type.
   */
  @UserType
  public int getSensorType() {
    return sensorType;
  }

  public void setSensorType(int sensorType) {
    this.sensorType = sensorType;
  }

  @UserType
  public int getUserType() {
    return userType;
  }

  public void setUserType(int userType) {
    this.userType = userType;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  @EventType
  public int getEventType() {
    return eventType;
  }

  public void setEventType(int eventType) {
    this.eventType = eventType;
  }

  public int getEventValue() {
    return eventValue;
  }

  public void setEventValue(int eventValue) {
    this.eventValue = eventValue;
  }

  /**
   * Orders by time only, so two notifications with the same timestamp compare as 0 even when every
   * other field differs; equals is not overridden, so it still means identity. Explicit
   * comparisons avoid the overflow that subtracting two longs and casting to int could cause.
   */
  @Override
  public int compareTo(@NonNull LockNotification other) {
    if (this.time < other.getTime()) {
      return -1;
    } else if (this.time > other.getTime()) {
      return 1;
    } else {
      return 0;
    }
  }
}
