/*
 * Groups a selected-list summary (CheckMaterialInfoModel) with its per-item detail rows
 * (CheckMaterialListModel); RecordInfoSubject nests this type as its selected-list detail.
 */
package com.lordato.jhome.api.entity.decoration;

import com.lordato.jhome.api.model.decoration.CheckMaterialInfoModel;
import com.lordato.jhome.api.model.decoration.CheckMaterialListModel;

import java.util.ArrayList;

public class CheckMaterialListSubject {

    private CheckMaterialInfoModel my_selected_list;

    /**
     * Detail rows are kept as a mutable ArrayList; the getter hands back the same list, so callers
     * that modify it change this object's state.
     */
    private ArrayList<CheckMaterialListModel> my_selected_list_details;

    public CheckMaterialInfoModel getMy_selected_list() {
        return my_selected_list;
    }

    public void setMy_selected_list(CheckMaterialInfoModel my_selected_list) {
        this.my_selected_list = my_selected_list;
    }

    public ArrayList<CheckMaterialListModel> getMy_selected_list_details() {
        return my_selected_list_details;
    }

    public void setMy_selected_list_details(ArrayList<CheckMaterialListModel> my_selected_list_details) {
        this.my_selected_list_details = my_selected_list_details;
    }
}
