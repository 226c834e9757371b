/*
 * Holds one room of a house as strings: its id, its name, the id of the house it belongs to and an
 * extend value. Each has a plain getter and setter, and none is checked.
 */
package com.lordato.jhome.api.model.device;

public class LocalRoomInfo {
    private String room_id;
    private String room_name;
    private String house_id;
    private String extend;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
