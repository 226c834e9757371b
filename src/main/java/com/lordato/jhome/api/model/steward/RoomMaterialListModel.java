/*
 * Holds one material listed for a room: its name, brand, type and image address, all as strings
 * that are stored without checks.
 */
package com.lordato.jhome.api.model.steward;

public class RoomMaterialListModel {
    private String materialName;
    private String materialBrand;
    private String materialType;
    private String imageUrl;

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialBrand() {
        return materialBrand;
    }

    public void setMaterialBrand(String materialBrand) {
        this.materialBrand = materialBrand;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
