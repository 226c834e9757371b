/*
 * Carries six string fields plus a nested EnMaterialPhotoModel and can be flattened into an
 * Android Parcel and rebuilt through CREATOR. writeToParcel writes the strings and then the nested
 * model in a fixed order, and the Parcel constructor reads them back in that same order. The two
 * sequences match by position, so any field change must touch both. The nested model is written
 * with writeParcelable, which also records its class so the reader can recreate it.
 */
package com.lordato.jhome.api.entity.decoration;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordato.jhome.api.model.decoration.EnMaterialPhotoModel;

public class EnMaterialSubject implements Parcelable {

    private String gysName;
    private String serialNumber;
    private String empName;
    private String cgMoney;
    private String materialTrackingType;
    private String materialTrackingTypeName;

    public String getGysName() {
        return gysName;
    }

    public void setGysName(String gysName) {
        this.gysName = gysName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getCgMoney() {
        return cgMoney;
    }

    public void setCgMoney(String cgMoney) {
        this.cgMoney = cgMoney;
    }

    public String getMaterialTrackingType() {
        return materialTrackingType;
    }

    public void setMaterialTrackingType(String materialTrackingType) {
        this.materialTrackingType = materialTrackingType;
    }

    public String getMaterialTrackingTypeName() {
        return materialTrackingTypeName;
    }

    public void setMaterialTrackingTypeName(String materialTrackingTypeName) {
        this.materialTrackingTypeName = materialTrackingTypeName;
    }

    public EnMaterialPhotoModel getPath() {
        return path;
    }

    public void setPath(EnMaterialPhotoModel path) {
        this.path = path;
    }

    /**
     * Declared after its accessors but written and read last; it must stay last in both parcel
     * methods unless both are changed together.
     */
    private EnMaterialPhotoModel path;


    protected EnMaterialSubject(Parcel in) {
        gysName = in.readString();
        serialNumber = in.readString();
        empName = in.readString();
        cgMoney = in.readString();
        materialTrackingType = in.readString();
        materialTrackingTypeName = in.readString();
        // Passing the class loader of EnMaterialPhotoModel lets the framework locate that class
        // when it recreates the nested object; a null written for path reads back as null.
        path = in.readParcelable(EnMaterialPhotoModel.class.getClassLoader());
    }

    public static final Creator<EnMaterialSubject> CREATOR = new Creator<EnMaterialSubject>() {
        @Override
        public EnMaterialSubject createFromParcel(Parcel in) {
            return new EnMaterialSubject(in);
        }

        @Override
        public EnMaterialSubject[] newArray(int size) {
            return new EnMaterialSubject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gysName);
        dest.writeString(serialNumber);
        dest.writeString(empName);
        dest.writeString(cgMoney);
        dest.writeString(materialTrackingType);
        dest.writeString(materialTrackingTypeName);
        // flags is forwarded so the nested object sees the same write context as this one.
        dest.writeParcelable(path, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
