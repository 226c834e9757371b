/*
 * Wraps a LocalDeviceModel with a display name and a child flag; a new instance starts as a child
 * with an empty name and a null device until the setters run.
 */
package com.lordato.jhome.api.model.device;

public class ScenesDeviceModel {
    LocalDeviceModel localDeviceModel;
    boolean isChild = true;
    String displayName = "";

    public LocalDeviceModel getLocalDeviceModel() {
        return localDeviceModel;
    }

    public void setLocalDeviceModel(LocalDeviceModel localDeviceModel) {
        this.localDeviceModel = localDeviceModel;
    }

    public boolean isChild() {
        return isChild;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
