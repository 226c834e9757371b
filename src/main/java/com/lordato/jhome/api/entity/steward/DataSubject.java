/*
 * Groups four lists for a project: budget, contract and design images, and acceptance checks. Gson
 * fills each field from the JSON key given in its SerializedName annotation, not from the field
 * name, so the keys must match the data exactly, and a missing key leaves that list null.
 */
package com.lordato.jhome.api.entity.steward;

import com.google.gson.annotations.SerializedName;
import com.lordato.jhome.api.model.steward.CheckModel;
import com.lordato.jhome.api.model.steward.ImageModel;

import java.util.ArrayList;

public class DataSubject {

    /**
     * Changing an annotation string changes which JSON key is read and written, while renaming the
     * Java field leaves the mapping as it is.
     */
    @SerializedName("预算")
    private ArrayList<ImageModel> budget;
    @SerializedName("合同")
    private ArrayList<ImageModel> contract;
    /**
     * This is the only list of CheckModel items; the other three hold ImageModel.
     */
    @SerializedName("验收")
    private ArrayList<CheckModel> acceptance;
    @SerializedName("效果图")
    private ArrayList<ImageModel> design;

    public ArrayList<ImageModel> getBudget() {
        return budget;
    }

    public void setBudget(ArrayList<ImageModel> budget) {
        this.budget = budget;
    }

    public ArrayList<ImageModel> getContract() {
        return contract;
    }

    public void setContract(ArrayList<ImageModel> contract) {
        this.contract = contract;
    }

    public ArrayList<CheckModel> getAcceptance() {
        return acceptance;
    }

    public void setAcceptance(ArrayList<CheckModel> acceptance) {
        this.acceptance = acceptance;
    }

    public ArrayList<ImageModel> getDesign() {
        return design;
    }

    public void setDesign(ArrayList<ImageModel> design) {
        this.design = design;
    }
}
