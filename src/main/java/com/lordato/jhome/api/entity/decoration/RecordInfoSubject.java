/*
 * Bundles three nested results into one object: plan info, a RecordRoomInfoModel of rooms, and a
 * CheckMaterialListSubject that in turn carries a selected-list summary and its detail rows.
 */
package com.lordato.jhome.api.entity.decoration;

import com.lordato.jhome.api.model.decoration.MyPlanInfoModel;
import com.lordato.jhome.api.model.decoration.RecordRoomInfoModel;

public class RecordInfoSubject {
    private MyPlanInfoModel my_plan_info;
    private RecordRoomInfoModel all_room;
    /**
     * This nested subject is a type from this same package, so changes to its fields also reshape
     * this object.
     */
    private CheckMaterialListSubject my_selected_list_detail;

    public MyPlanInfoModel getMy_plan_info() {
        return my_plan_info;
    }

    public void setMy_plan_info(MyPlanInfoModel my_plan_info) {
        this.my_plan_info = my_plan_info;
    }

    public RecordRoomInfoModel getAll_room() {
        return all_room;
    }

    public void setAll_room(RecordRoomInfoModel all_room) {
        this.all_room = all_room;
    }

    public CheckMaterialListSubject getMy_selected_list_detail() {
        return my_selected_list_detail;
    }

    public void setMy_selected_list_detail(CheckMaterialListSubject my_selected_list_detail) {
        this.my_selected_list_detail = my_selected_list_detail;
    }
}
