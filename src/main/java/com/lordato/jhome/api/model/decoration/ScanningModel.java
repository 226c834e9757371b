/*
 * Bundles one material detail subject with a list of checked-material models, with no logic beyond
 * the accessors.
 */
package com.lordato.jhome.api.model.decoration;

import com.lordato.jhome.api.entity.decoration.MaterialDetailedInfoSubject;

import java.util.ArrayList;

public class ScanningModel {
    private MaterialDetailedInfoSubject list;
    /**
     * Public as well as behind accessors, so callers may replace it directly; it starts null, not
     * empty.
     */
    public ArrayList<CheckMaterialListModel> my_selected_list_details;

    public MaterialDetailedInfoSubject getList() {
        return list;
    }

    public void setList(MaterialDetailedInfoSubject list) {
        this.list = list;
    }

    public ArrayList<CheckMaterialListModel> getMy_selected_list_details() {
        return my_selected_list_details;
    }

    public void setMy_selected_list_details(ArrayList<CheckMaterialListModel> my_selected_list_details) {
        this.my_selected_list_details = my_selected_list_details;
    }

}
