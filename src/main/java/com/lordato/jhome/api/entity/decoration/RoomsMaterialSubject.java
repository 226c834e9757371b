/*
 * Pairs plan info (MyPlanInfoModel) with an ArrayList of RoomMaterialModel entries; the plan field
 * has the same type as the one in RecordInfoSubject.
 */
package com.lordato.jhome.api.entity.decoration;

import com.lordato.jhome.api.model.decoration.MyPlanInfoModel;
import com.lordato.jhome.api.model.decoration.RoomMaterialModel;

import java.util.ArrayList;

public class RoomsMaterialSubject {
    private MyPlanInfoModel my_plan_info;

    private ArrayList<RoomMaterialModel> material_list;

    /**
     * Returns the stored list itself, not a copy, so callers editing it modify this object; it is
     * null until set.
     */
    public ArrayList<RoomMaterialModel> getMaterial_list() {
        return material_list;
    }

    public void setMaterial_list(ArrayList<RoomMaterialModel> material_list) {
        this.material_list = material_list;
    }

    public MyPlanInfoModel getMy_plan_info() {
        return my_plan_info;
    }

    public void setMy_plan_info(MyPlanInfoModel my_plan_info) {
        this.my_plan_info = my_plan_info;
    }
}
