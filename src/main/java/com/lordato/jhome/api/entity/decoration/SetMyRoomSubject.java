/*
 * Holds room settings as strings: a status, an actual size, two room string fields, a size label
 * and a RoomsModel of all rooms. It mirrors MyRoomSubject but keeps status and size as text and
 * adds rooms_str and rooms_size_str, so values must be parsed before numeric use.
 */
package com.lordato.jhome.api.entity.decoration;

import com.lordato.jhome.api.model.decoration.RoomsModel;

public class SetMyRoomSubject {
    private String status;
    private String actual_size;
    /**
     * Both strings are stored exactly as given; this class does not build them from all_room or
     * check that they agree with it.
     */
    private String rooms_str;
    private String rooms_size_str;
    private String room_size_name;
    private RoomsModel all_room;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActual_size() {
        return actual_size;
    }

    public void setActual_size(String actual_size) {
        this.actual_size = actual_size;
    }

    public String getRooms_str() {
        return rooms_str;
    }

    public void setRooms_str(String rooms_str) {
        this.rooms_str = rooms_str;
    }

    public String getRooms_size_str() {
        return rooms_size_str;
    }

    public void setRooms_size_str(String rooms_size_str) {
        this.rooms_size_str = rooms_size_str;
    }

    public String getRoom_size_name() {
        return room_size_name;
    }

    public void setRoom_size_name(String room_size_name) {
        this.room_size_name = room_size_name;
    }

    public RoomsModel getAll_room() {
        return all_room;
    }

    public void setAll_room(RoomsModel all_room) {
        this.all_room = all_room;
    }
}
