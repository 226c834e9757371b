/*
 * Groups a room name and a float groundArea with a list of CustomizationModel entries. The list is
 * null until set and is stored and returned as the same reference.
 */
package com.lordato.jhome.api.model.decoration;

import java.util.ArrayList;

public class CustomizationListModel {
    private String roomName;
    /**
     * A primitive float, so it reads 0.0 when never set.
     */
    private float groundArea;
    private ArrayList<CustomizationModel> solutionInfoDetails;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public float getGroundArea() {
        return groundArea;
    }

    public void setGroundArea(float groundArea) {
        this.groundArea = groundArea;
    }

    public ArrayList<CustomizationModel> getSolutionInfoDetails() {
        return solutionInfoDetails;
    }

    public void setSolutionInfoDetails(ArrayList<CustomizationModel> solutionInfoDetails) {
        this.solutionInfoDetails = solutionInfoDetails;
    }
}
