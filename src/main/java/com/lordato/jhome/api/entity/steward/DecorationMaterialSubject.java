/*
 * Pairs a location name with a list of RoomMaterialListModel entries; both are stored and returned
 * as the same references.
 */
package com.lordato.jhome.api.entity.steward;

import com.lordato.jhome.api.model.steward.RoomMaterialListModel;
import java.util.ArrayList;

public class DecorationMaterialSubject {
    private String locationName;
    private ArrayList<RoomMaterialListModel> materialList;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public ArrayList<RoomMaterialListModel> getMaterialList() {
        return materialList;
    }

    /**
     * The list is kept by reference, so edits made through it after this call show in
     * getMaterialList.
     */
    public void setMaterialList(ArrayList<RoomMaterialListModel> materialList) {
        this.materialList = materialList;
    }
}
