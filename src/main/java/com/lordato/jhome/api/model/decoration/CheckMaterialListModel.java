/*
 * Holds a room's id, type, name, size and type index, a material count as text, an is_add number
 * and a list of CheckMaterialInfoDetailModel items.
 */
package com.lordato.jhome.api.model.decoration;

import java.util.ArrayList;

public class CheckMaterialListModel {
    private String id;
    private String room_type;
    private String room_name;
    private String room_size;
    private String roomtype_index;
    /**
     * This count is text and is not tied to the list: setMaterial does not update it, so it can
     * differ from material.size().
     */
    private String material_num;
    /**
     * An int that stays 0 until setIs_add is called.
     */
    private int is_add;
    private ArrayList<CheckMaterialInfoDetailModel> material;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getMaterial_num() {
        return material_num;
    }

    public void setMaterial_num(String material_num) {
        this.material_num = material_num;
    }

    public int getIs_add() {
        return is_add;
    }

    public void setIs_add(int is_add) {
        this.is_add = is_add;
    }

    public ArrayList<CheckMaterialInfoDetailModel> getMaterial() {
        return material;
    }

    /**
     * Stores the caller's list itself. Passing null makes getMaterial return null, so code that
     * iterates the result needs a check.
     */
    public void setMaterial(ArrayList<CheckMaterialInfoDetailModel> material) {
        this.material = material;
    }
}
