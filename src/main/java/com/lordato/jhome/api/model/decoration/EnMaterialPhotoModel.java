/*
 * Carries six lists of strings and implements Parcelable so it can travel in a Parcel. Its only
 * constructor reads from a Parcel, so code outside this package and its subclasses gets new
 * instances through CREATOR. writeToParcel writes the six lists in field order, and the
 * constructor reads them back in that same order.
 */
package com.lordato.jhome.api.model.decoration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EnMaterialPhotoModel implements Parcelable {

    private ArrayList<String> clpz;
    private ArrayList<String> xmjlclpz;
    private ArrayList<String> hcd;
    private ArrayList<String> clysd;
    private ArrayList<String> clyjsd;
    private ArrayList<String> shd;

    public ArrayList<String> getClpz() {
        return clpz;
    }


    public void setClpz(ArrayList<String> clpz) {
        this.clpz = clpz;
    }

    public ArrayList<String> getXmjlclpz() {
        return xmjlclpz;
    }

    public void setXmjlclpz(ArrayList<String> xmjlclpz) {
        this.xmjlclpz = xmjlclpz;
    }

    public ArrayList<String> getHcd() {
        return hcd;
    }

    public void setHcd(ArrayList<String> hcd) {
        this.hcd = hcd;
    }

    public ArrayList<String> getClysd() {
        return clysd;
    }

    public void setClysd(ArrayList<String> clysd) {
        this.clysd = clysd;
    }

    public ArrayList<String> getClyjsd() {
        return clyjsd;
    }

    public void setClyjsd(ArrayList<String> clyjsd) {
        this.clyjsd = clyjsd;
    }

    public ArrayList<String> getShd() {
        return shd;
    }

    public void setShd(ArrayList<String> shd) {
        this.shd = shd;
    }


    /**
     * createStringArrayList pairs with writeStringList, so a list written as null is read back as
     * null, and any getter may return null.
     */
    protected EnMaterialPhotoModel(Parcel in) {
        clpz = in.createStringArrayList();
        xmjlclpz = in.createStringArrayList();
        hcd = in.createStringArrayList();
        clysd = in.createStringArrayList();
        clyjsd = in.createStringArrayList();
        shd = in.createStringArrayList();

    }

    @Override
    public int describeContents() {
        // Zero means the written data holds no file descriptors.
        return 0;
    }

    /**
     * Changing the order of these writes without changing the reads in the constructor would put
     * each list into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(this.clpz);
        parcel.writeStringList(this.xmjlclpz);
        parcel.writeStringList(this.hcd);
        parcel.writeStringList(this.clysd);
        parcel.writeStringList(this.clyjsd);
        parcel.writeStringList(this.shd);
    }

    /**
     * Found by name when a Parcel is unmarshalled. newArray returns an array whose slots all start
     * null.
     */
    public static final Parcelable.Creator<EnMaterialPhotoModel> CREATOR = new Parcelable.Creator<EnMaterialPhotoModel>() {
        public EnMaterialPhotoModel createFromParcel(Parcel in) {
            return new EnMaterialPhotoModel(in);
        }

        public EnMaterialPhotoModel[] newArray(int size) {
            return new EnMaterialPhotoModel[size];
        }
    };
}
