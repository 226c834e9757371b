/*
 * Holds one room of a decoration solution: four descriptive strings (type, name, size, type index)
 * and the materials listed for that room. No field is checked or converted, and nothing is filled
 * until a setter runs.
 */
package com.lordato.jhome.api.model.decoration;

import java.util.ArrayList;

public class RoomMaterialModel {
    private String room_type;
    private String room_name;
    private String room_size;
    private String roomtype_index;
    /**
     * getMaterial returns this same list object, not a copy, so a caller's changes to it show
     * here; it is null until setMaterial is called.
     */
    private ArrayList<MaterialModel> material;

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_size() {
        return room_size;
    }

    public void setRoom_size(String room_size) {
        this.room_size = room_size;
    }

    public String getRoomtype_index() {
        return roomtype_index;
    }

    public void setRoomtype_index(String roomtype_index) {
        this.roomtype_index = roomtype_index;
    }

    public ArrayList<MaterialModel> getMaterial() {
        return material;
    }

    public void setMaterial(ArrayList<MaterialModel> material) {
        this.material = material;
    }
}
