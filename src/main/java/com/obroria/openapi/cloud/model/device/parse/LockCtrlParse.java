/*
 * Builds and reads URL-safe Base64 byte frames for lock control. getUnLockCmdBase64 encodes a
 * three-byte command, isLockNotify checks a frame's command word and byte 8, and parseNotification
 * decodes a frame of at least 14 bytes into a LockNotification using the layout described below.
 * Multi-byte fields are read big-endian. Null or empty input gives false or null rather than an
 * exception.
 */
package com.obroria.openapi.cloud.model.device.parse;

import android.text.TextUtils;
import android.util.Base64;

import com.obroria.openapi.cloud.model.device.lock.LockNotification;

/** Parses the data of lock notifications. */
public class LockCtrlParse {
  /*
  * Notification layout:
  bytes 0-1: cmd (0x1401)
  byte 3: version
  bytes 4-7: time
  byte 8: sensor type
  byte 9: event type
  byte 10: event value
  byte 11: user type
  bytes 12-13: user id
  */
  public static String getUnLockCmdBase64(boolean isLock) {
    // The third byte is 1 when isLock is false and 0 when it is true; for example,
    // getUnLockCmdBase64(false) encodes the bytes 08 0F 01.
    byte[] bytes = new byte[3];
    bytes[0] = 0x08;
    bytes[1] = 0x0f;
    bytes[2] = (!isLock) ? (byte) 0x01 : (byte) 0x00;

    // NO_WRAP keeps the output on one line, and URL_SAFE uses '-' and '_', which is what the
    // decoders in this class expect.
    return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
  }

  public static boolean isLockNotify(String base64Notify){
    boolean isLockNotify = false;
    if (!TextUtils.isEmpty(base64Notify)) {
      byte[] data = Base64.decode(base64Notify.getBytes(), Base64.URL_SAFE);
      // A frame shorter than 9 bytes has no byte 8, so the method returns false before indexing.
      if (data.length < 9) {
        return false;
      }
      // Masking with 0xff stops bytes above 0x7f from sign-extending; for example, bytes 0x14 0x01
      // give 0x1401.
      int cmd =
              ((0xff & data[0]) << 8) | (0xff & data[1]);  //cmd1
      byte type = data[8];
      // A frame counts only when byte 8, the sensor type in parseNotification's layout, equals 3.
      if (cmd == 0x1401 && type == 0x03) {
        isLockNotify = true;
      }
    }
    return isLockNotify;
  }
  public static LockNotification parseNotification(String base64Notify) {
    LockNotification notification = null;

    if (!TextUtils.isEmpty(base64Notify)) {
      byte[] data = Base64.decode(base64Notify.getBytes(), Base64.URL_SAFE);
      // 14 bytes is the shortest frame that reaches the user id at bytes 12-13, so a shorter frame
      // returns null instead of throwing.
      if (data.length < 14) {
        return null;
      }
      int index = 0;

      notification = new LockNotification();

      // version
      notification.setVersion(data[index + 3]);
      // Skips bytes 0-3 (command word, unused byte 2 and version) so that reading resumes at byte
      // 4, where the time starts.
      index += 3 + 1;

      // time
      int time = ((0xff & data[index]) << 24) | ((0xff & data[index + 1]) << 16)
              | ((0xff & data[index + 2]) << 8) | (0xff & data[index + 3]);
      // The four bytes form a signed int that is widened to long, so 0x80 0x00 0x00 0x00 becomes
      // -2147483648 rather than 2147483648.
      notification.setTime(time);
      index += 4;

      // sensor type
      notification.setSensorType(data[index]);
      // Bytes 8-11 (sensor type, event type, event value and user type) are passed unmasked, so
      // any value above 0x7f arrives negative.
      index++;

      // event type
      notification.setEventType(data[index]);
      index++;

      // event value
      notification.setEventValue(data[index]);
      index++;

      // user type
      notification.setUserType(data[index]);
      index++;

      // user id
      int userId = ((0xff & data[index]) << 8) | (data[index + 1] & 0xff);
      // The user id is unsigned, from 0 to 65535; for example, bytes 0x01 0x02 give 258.
      notification.setUserId(userId);
    }

    return notification;
  }
}
