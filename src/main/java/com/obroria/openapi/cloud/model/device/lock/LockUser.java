/*
 * Holds a device user's type, id and name, and can pass through an Android Parcel, where
 * writeToParcel and the Parcel constructor must keep the same field order and CREATOR rebuilds
 * instances.
 */
package com.obroria.openapi.cloud.model.device.lock;

import android.os.Parcel;
import android.os.Parcelable;

//设备用户
public class LockUser implements Parcelable {

    private int userType;
    private int userId;
    private String userName;

    public LockUser() {
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userType);
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (type, id, then name); a new
     * field must go at the same position in both, or every later read shifts.
     */
    protected LockUser(Parcel in) {
        this.userType = in.readInt();
        this.userId = in.readInt();
        this.userName = in.readString();
    }

    public static final Parcelable.Creator<LockUser> CREATOR = new Parcelable.Creator<LockUser>() {
        @Override
        public LockUser createFromParcel(Parcel source) {
            return new LockUser(source);
        }

        @Override
        public LockUser[] newArray(int size) {
            return new LockUser[size];
        }
    };
}
