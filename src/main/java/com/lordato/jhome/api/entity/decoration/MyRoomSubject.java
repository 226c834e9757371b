/*
 * Holds a room status, an actual size, a size label and a RoomsModel of all rooms. Status and size
 * are ints here, so unset values read as 0, whereas SetMyRoomSubject holds the same-named fields
 * as strings.
 */
package com.lordato.jhome.api.entity.decoration;

import com.lordato.jhome.api.model.decoration.RoomsModel;

public class MyRoomSubject {
    private int status;
    private int actual_size;
    private String room_size_name;
    private RoomsModel all_room;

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

    public RoomsModel getAll_room() {
        return all_room;
    }

    public void setAll_room(RoomsModel all_room) {
        this.all_room = all_room;
    }
}
