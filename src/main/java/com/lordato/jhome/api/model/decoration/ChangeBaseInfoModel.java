/*
 * Carries six string fields and a list of path strings, and implements Parcelable so an instance
 * can be written to a Parcel and rebuilt from it. writeToParcel and the Parcel constructor walk
 * the fields in the same order, six strings and then the list, because a Parcel is read back by
 * position. CREATOR hands incoming parcels to that constructor, and the no-argument constructor
 * builds an empty instance for ordinary use.
 */
package com.lordato.jhome.api.model.decoration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChangeBaseInfoModel implements Parcelable {

    private String jh_id;
    private String bgjd;
    private String bgName;
    private String bgTime;
    private String bgDemo;
    private String zcDj;
    private ArrayList<String> path;

    /**
     * Exposed as id although the field is jh_id, so callers use getId and setId for it.
     */
    public String getId() {
        return jh_id;
    }

    public void setId(String jh_id) {
        this.jh_id = jh_id;
    }

    public String getBgjd() {
        return bgjd;
    }

    public void setBgjd(String bgjd) {
        this.bgjd = bgjd;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public String getBgTime() {
        return bgTime;
    }

    public void setBgTime(String bgTime) {
        this.bgTime = bgTime;
    }

    public String getBgDemo() {
        return bgDemo;
    }

    public void setBgDemo(String bgDemo) {
        this.bgDemo = bgDemo;
    }

    public String getZcDj() {
        return zcDj;
    }

    public void setZcDj(String zcDj) {
        this.zcDj = zcDj;
    }

    public ArrayList<String> getPath() {
        return path;
    }

    public void setPath(ArrayList<String> path) {
        this.path = path;
    }

    public static Creator<ChangeBaseInfoModel> getCREATOR() {
        return CREATOR;
    }

    /**
     * Android looks up this static field by name when rebuilding instances from a Parcel. newArray
     * only allocates the array, and every slot starts null.
     */
    public static final Creator<ChangeBaseInfoModel> CREATOR =
            new Creator<ChangeBaseInfoModel>() {

        @Override
        public ChangeBaseInfoModel createFromParcel(Parcel in) {
            return new ChangeBaseInfoModel(in);
        }

        @Override
        public ChangeBaseInfoModel[] newArray(int size) {
            return new ChangeBaseInfoModel[size];
        }
    };

    /**
     * Reads mirror writeToParcel exactly. A new field has to go in at the same position in both
     * methods, or every later field is read from the wrong data.
     */
    public ChangeBaseInfoModel(Parcel source) {
        this.jh_id = source.readString();
        this.bgjd = source.readString();
        this.bgName = source.readString();
        this.bgTime = source.readString();
        this.bgDemo = source.readString();
        this.zcDj = source.readString();
        // Pairs with writeList, so a path written as null comes back as null here.
        this.path = source.readArrayList(String.class.getClassLoader());

    }

    public ChangeBaseInfoModel() {

    }

    @Override
    public int describeContents() {
        // Zero means the written form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.jh_id);
        parcel.writeString(this.bgjd);
        parcel.writeString(this.bgName);
        parcel.writeString(this.bgTime);
        parcel.writeString(this.bgDemo);
        parcel.writeString(this.zcDj);
        parcel.writeList(this.path);
    }
}
