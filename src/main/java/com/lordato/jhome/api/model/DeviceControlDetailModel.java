/*
 * Mutable holder for one control entry: two boolean flags, two names and a linked
 * ModuleContentDataModel. The flags start false and the names start as empty strings rather than
 * null, so their getters return non-null values unless a caller sets null.
 */
package com.lordato.jhome.api.model;

public class DeviceControlDetailModel {
    private boolean isStudied = false;
    private String funName = "";
    private String buttonName = "";
    /**
     * Has no default, so it stays null until setModuleContentDataModel is called, and callers need
     * to check it before use.
     */
    private ModuleContentDataModel moduleContentDataModel;
    private boolean isPresetButton=false;

    /**
     * The getter keeps the field's "is" name while the setter is setPresetButton, so bean-style
     * naming sees the property as presetButton. isStudied and setStudied follow the same pattern.
     */
    public boolean isPresetButton() {
        return isPresetButton;
    }

    public void setPresetButton(boolean presetButton) {
        isPresetButton = presetButton;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public boolean isStudied() {
        return isStudied;
    }

    public void setStudied(boolean studied) {
        isStudied = studied;
    }

    public ModuleContentDataModel getModuleContentDataModel() {
        return moduleContentDataModel;
    }

    public void setModuleContentDataModel(ModuleContentDataModel moduleContentDataModel) {
        this.moduleContentDataModel = moduleContentDataModel;
    }
}
