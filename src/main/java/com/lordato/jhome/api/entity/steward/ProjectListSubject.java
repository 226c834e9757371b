/*
 * Holds one page of customer project records with its paging figures: the current page index, the
 * record count and the page count. The three ints start at 0 and data starts as null, and nothing
 * here checks that the size of data fits those counts.
 */
package com.lordato.jhome.api.entity.steward;

import com.lordato.jhome.api.model.decoration.CustomerInfoModel;

import java.util.ArrayList;

public class ProjectListSubject {

    private int intPageIndex;
    private int intRecordCount;
    private int intPageCount;
    private ArrayList<CustomerInfoModel> data;

    /**
     * Returns the stored list itself, which is null until setData is called.
     */
    public ArrayList<CustomerInfoModel> getData() {
        return data;
    }

    public void setData(ArrayList<CustomerInfoModel> data) {
        this.data = data;
    }

    public int getIntPageIndex() {
        return intPageIndex;
    }

    public void setIntPageIndex(int intPageIndex) {
        this.intPageIndex = intPageIndex;
    }

    public int getIntRecordCount() {
        return intRecordCount;
    }

    public void setIntRecordCount(int intRecordCount) {
        this.intRecordCount = intRecordCount;
    }

    public int getIntPageCount() {
        return intPageCount;
    }

    public void setIntPageCount(int intPageCount) {
        this.intPageCount = intPageCount;
    }
}
