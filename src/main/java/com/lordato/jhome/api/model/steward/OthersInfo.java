/*
 * Parcelable bean holding a fit name, an amount as a float and an id. Its only constructor takes a
 * Parcel and is protected, so callers outside the package and its subclasses obtain instances
 * through CREATOR.
 */
package com.lordato.jhome.api.model.steward;

import android.os.Parcel;
import android.os.Parcelable;

public class OthersInfo implements Parcelable {

    private String fitName;
    private float fitMoney;
    private int jh_id;

    public String getFitName() {
        return fitName;
    }

    public void setFitName(String fitName) {
        this.fitName = fitName;
    }

    public float getFitMoney() {
        return fitMoney;
    }

    public void setFitMoney(float fitMoney) {
        this.fitMoney = fitMoney;
    }

    public int getJh_id() {
        return jh_id;
    }

    public void setJh_id(int jh_id) {
        this.jh_id = jh_id;
    }

    /**
     * Reads in write order, string then float then int. A float keeps only about seven significant
     * digits of the amount.
     */
    protected OthersInfo(Parcel in) {
        fitName = in.readString();
        fitMoney = in.readFloat();
        jh_id = in.readInt();
    }

    public static final Creator<OthersInfo> CREATOR = new Creator<OthersInfo>() {
        @Override
        public OthersInfo createFromParcel(Parcel in) {
            return new OthersInfo(in);
        }

        @Override
        public OthersInfo[] newArray(int size) {
            return new OthersInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fitName);
        parcel.writeFloat(fitMoney);
        parcel.writeInt(jh_id);
    }
}
