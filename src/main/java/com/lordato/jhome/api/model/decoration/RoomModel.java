/*
 * Holds a room's name, size and the all_room value as plain strings, with one getter and one
 * setter for each and no checks or conversion.
 */
package com.lordato.jhome.api.model.decoration;

public class RoomModel {
    private String name;
    private String size;
    private String all_room;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAll_room() {
        return all_room;
    }

    public void setAll_room(String all_room) {
        this.all_room = all_room;
    }
}
