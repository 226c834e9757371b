/*
 * Plain device record (pk, did, verify flag, name, type) that can be carried in Android Parcels,
 * such as intent extras; DeviceCache looks devices up by did.
 */
package com.obroria.openapi.cloud;

import android.os.Parcel;
import android.os.Parcelable;

public class ObroriaDevice implements Parcelable {

    private String pk;

    private String did;

    private boolean verify;

    private String name;

    private String type;

    public ObroriaDevice() {
    }


    /**
     * Fields are read in the exact order writeToParcel writes them; changing one method without
     * the other misaligns every later field.
     */
    protected ObroriaDevice(Parcel in) {
        pk = in.readString();
        did = in.readString();
        // The flag travels as one byte, 1 or 0; any nonzero byte reads as true.
        verify = in.readByte() != 0;
        name = in.readString();
        type = in.readString();
    }

    /**
     * The Parcelable framework uses this factory to rebuild instances and arrays.
     */
    public static final Creator<ObroriaDevice> CREATOR = new Creator<ObroriaDevice>() {
        @Override
        public ObroriaDevice createFromParcel(Parcel in) {
            return new ObroriaDevice(in);
        }

        @Override
        public ObroriaDevice[] newArray(int size) {
            return new ObroriaDevice[size];
        }
    };

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getPk() {
        return pk;
    }

    public String getType() {
        return type;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pk);
        dest.writeString(did);
        dest.writeByte((byte) (verify ? 1 : 0));
        dest.writeString(name);
        dest.writeString(type);
    }
}
