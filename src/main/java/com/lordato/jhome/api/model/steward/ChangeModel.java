/*
 * Parcelable bean for one change record: time, stage, explanation, total and a list of image
 * paths. Gson fills these from the Chinese JSON keys in the SerializedName annotations. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them, four strings
 * and then the list, or values land in the wrong fields.
 */
package com.lordato.jhome.api.model.steward;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 变更时间阶段model
 */

public class ChangeModel implements Parcelable {
    /**
     * 变更时间
     */
    @SerializedName("变更时间")
    private String change_time;
    /**
     * 变更阶段
     */
    @SerializedName("变更阶段")
    private String change_stage;
    /**
     * 变更说明
     */
    @SerializedName("变更说明")
    private String change_explain;
    /**
     * 合计
     */
    @SerializedName("合计")
    private String total;
    /**
     * 图片路径
     */
    @SerializedName("图片路径")
    private ArrayList<ChangePath> image_path;

    public String getChange_time() {
        return change_time;
    }

    public void setChange_time(String change_time) {
        this.change_time = change_time;
    }

    public String getChange_stage() {
        return change_stage;
    }

    public void setChange_stage(String change_stage) {
        this.change_stage = change_stage;
    }

    public String getChange_explain() {
        return change_explain;
    }

    public void setChange_explain(String change_explain) {
        this.change_explain = change_explain;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<ChangePath> getImage_path() {
        return image_path;
    }

    public void setImage_path(ArrayList<ChangePath> image_path) {
        this.image_path = image_path;
    }

    public ChangeModel() {
    }

    /**
     * Reads the four strings in write order, then the list, resolving its elements with
     * ChangePath's class loader.
     */
    public ChangeModel(Parcel source) {
        this.change_time = source.readString();
        this.change_stage = source.readString();
        this.change_explain = source.readString();
        this.total = source.readString();
        this.image_path = source.readArrayList(ChangePath.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings written as null come back as null from readString.
        dest.writeString(this.change_time);
        dest.writeString(this.change_stage);
        dest.writeString(this.change_explain);
        dest.writeString(this.total);
        // writeList writes each element by its runtime type, so ChangePath items must be a type
        // Parcel can write. A null list is written so that readArrayList returns null.
        dest.writeList(this.image_path);
    }

    /**
     * Lets Android rebuild instances from a Parcel and allocate typed arrays of them.
     */
    public static final Parcelable.Creator<ChangeModel> CREATOR = new Creator<ChangeModel>() {
        public ChangeModel[] newArray(int size) {
            return new ChangeModel[size];
        }

        @Override
        public ChangeModel createFromParcel(Parcel source) {
            return new ChangeModel(source);
        }

    };
}
