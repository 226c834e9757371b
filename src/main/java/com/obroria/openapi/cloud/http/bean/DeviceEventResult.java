/*
 * Holds one device event parsed from the events endpoint and packs it into a fixed 14-byte record
 * returned as URL-safe Base64. toBase64 maps the event name to a data type and event id and turns
 * created_at into Unix seconds. It takes the user type and id from data, falling back to 0 for
 * each value it cannot obtain.
 */
package com.obroria.openapi.cloud.http.bean;

import android.util.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DeviceEventResult {

    private String created_at;
    private String did;
    private String id;
    private String level;
    private String name;
    private DataBean data;

    public String getCreated_at() {
        return created_at;
    }

    public DataBean getData() {
        return data;
    }

    public String getDid() {
        return did;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }


    public String getName() {
        return name;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }


    public void setName(String name) {
        this.name = name;
    }

    /**
     * Nested object of an event; toBase64 reads only its two ints, which stay 0 if the JSON lacks
     * them.
     */
    public static class DataBean {

        private int user_id;
        private int user_type;

        public int getUser_id() {
            return user_id;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }
    }

    /**
     * Layout: bytes 0–3 are a fixed header, 4–7 the seconds big-endian, 8 fixed, 9 the data type,
     * 10 the event id, 11 the user type, and 12–13 the user id big-endian.
     */
    public String toBase64() {
        // Names outside the chain below leave both values at 0. Matching is exact and
        // case-sensitive, and name must not be null.
        int dataType = 0;
        int eventId = 0;
        if (name.equals("UNLOCKED")) {
            dataType = 1;
        } else if (name.equals("REMOTE_UNLOCK")) {
            dataType = 3;
        } else if (name.equals("LOCK_BROKEN")) {
            dataType = 2;
        } else if (name.equals("DOOR_FORCED_OPEN")) {
            eventId = 1;
            dataType = 2;
        } else if (name.equals("LOCK_FINGERPRINT_FRONZEN")) {
            eventId = 2;
            dataType = 2;
        } else if (name.equals("LOCK_PASSWORD_FRONZEN")) {
            eventId = 3;
            dataType = 2;
        } else if (name.equals("LOCK_CARD_FRONZEN")) {
            eventId = 4;
            dataType = 2;
        } else if (name.equals("LOCK_KEY_FRONZEN")) {
            eventId = 5;
            dataType = 2;
        } else if (name.equals("LOCK_REMOTE_FRONZEN")) {
            eventId = 6;
            dataType = 2;
        } else if (name.equals("KIDNAP")) {
            eventId = 8;
            dataType = 2;
        } else if (name.equals("LOCK_TESLA_ALERT")) {
            eventId = 9;
            dataType = 2;
        } else if (name.equals("LOCK_FRONZEN")) {
            eventId = 10;
            dataType = 2;
        } else if (name.equals("LOCK_KEY_FORGOTTEN")) {
            eventId = 0;
            dataType = 4;
        } else if (name.equals("LOCK_DOOR_REMIND")) {
            eventId = 1;
            dataType = 4;
        } else if (name.equals("DOOR_KNOCK")) {
            eventId = 2;
            dataType = 4;
        } else if (name.equals("SOS")) {
            eventId = 3;
            dataType = 4;
        } else if (name.equals("DOOR_UNCLOSED")) {
            eventId = 4;
            dataType = 4;
        } else if (name.equals("DOOR_LOCKED")) {
            eventId = 5;
            dataType = 4;
        } else if (name.equals("DOOR_UNLOCKED")) {
            eventId = 6;
            dataType = 4;
        } else if (name.equals("LOCK_NORMAL_OPEN_ON")) {
            eventId = 7;
            dataType = 4;
        } else if (name.equals("LOW_BATTERY")) {
            eventId = 8;
            dataType = 4;
        } else if (name.equals("LOCK_ADD_USER")) {
            eventId = 9;
            dataType = 4;
        } else if (name.equals("LOCK_DEL_USER")) {
            eventId = 10;
            dataType = 4;
        } else if (name.equals("LOCK_INIT_USER")) {
            eventId = 11;
            dataType = 4;
        } else if (name.equals("DOOR_BELL_RING")) {
            eventId = 12;
            dataType = 4;
        }
        long epochSeconds = 0;
        try {
            // Z is rewritten as an explicit zero offset so both forms share one path. A
            // 20-character stamp grows to 25, with the offset's colon at index 22.
            String timestamp = created_at.replace("Z", "+00:00");
            String normalized;
            try {
                // drop the character at index 22 so that the offset reads +hhmm
                normalized = timestamp.substring(0, 22) + timestamp.substring(23);
            } catch (IndexOutOfBoundsException e) {
                // Stamps shorter than 23 characters end up here, and like any unparseable stamp
                // they leave epochSeconds at 0.
                throw new ParseException("Invalid length", 0);
            }
            // The offset inside the text decides the instant, so the default time zone does not
            // shift the result.
            epochSeconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(normalized).getTime()/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Without a data object both user fields are 0.
        int userType = data == null ? 0 : data.getUser_type();
        int userId = data == null ? 0 : data.getUser_id();
        int valueSize = 14;
        byte[] record_result = new byte[valueSize];
        int pos = 0;
        record_result[pos++] = 0x14;
        record_result[pos++] = 0x01;
        record_result[pos++] = 0x0B;
        record_result[pos++] = 0;
        // Only the low 32 bits of the seconds are kept, most significant byte first.
        record_result[pos++] = (byte) ((epochSeconds >> 24) & 0xff);
        record_result[pos++] = (byte) ((epochSeconds >> 16) & 0xff);
        record_result[pos++] = (byte) ((epochSeconds >> 8) & 0xff);
        record_result[pos++] = (byte) ((epochSeconds >> 0) & 0xff);

        record_result[pos++] = 0x03;
        // Casting to byte keeps the low 8 bits, so values above 255 wrap.
        record_result[pos++] = (byte) dataType;
        record_result[pos++] = (byte) eventId;
        record_result[pos++] = (byte) userType;

        // 门锁事件userID
        record_result[pos++] = (byte) ((userId >> 8) & 0xff);
        // Low 16 bits of the user id, high byte first: 300 gives 0x01 then 0x2C.
        record_result[pos++] = (byte) ((userId >> 0) & 0xff);
        // URL-safe Base64 uses - and _ in place of + and /; 14 bytes leave one = of padding.
        return Base64.encodeToString(record_result, Base64.URL_SAFE);
    }

}
