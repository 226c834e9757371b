/*
 * Pairs two int fields, actual_size and status, with a size name and a list of RoomModel. The ints
 * read 0 when unset, while room_size_name and all_room read null.
 */
package com.lordato.jhome.api.model.decoration;

import java.util.ArrayList;

public class RecordRoomInfoModel {
    private int actual_size;
    private String room_size_name;
    private int status;
    /**
     * Stored and returned by reference, so changes made through the list from getAll_room show up
     * in this object.
     */
    private ArrayList<RoomModel> all_room;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActual_size() {
        return actual_size;
    }

    public void setActual_size(int actual_size) {
        this.actual_size = actual_size;
    }

    public String getRoom_size_name() {
        return room_size_name;
    }

    public void setRoom_size_name(String room_size_name) {
        this.room_size_name = room_size_name;
    }

    public ArrayList<RoomModel> getAll_room() {
        return all_room;
    }

    public void setAll_room(ArrayList<RoomModel> all_room) {
        this.all_room = all_room;
    }
}
