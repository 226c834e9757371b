// Stand-in for the EZOpen camera SDK com.videogo.openapi.bean.EZDeviceInfo (SDK not served by Maven Central):
// a device of the account with its cameras.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a device's serial, name, upgrade flag, online status and cameras; the Parcel form writes
 * them in field order, the flag as a single byte and the cameras through EZCameraInfo.CREATOR, and
 * the Parcel constructor reads them back in that order.
 */
public class EZDeviceInfo implements Parcelable {
    private String deviceSerial;
    private String deviceName;
    private boolean supportUpgrade;
    private int status;
    private List<EZCameraInfo> cameraInfoList = new ArrayList<>();

    public EZDeviceInfo(String deviceSerial, String deviceName, boolean supportUpgrade, int status, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.supportUpgrade = supportUpgrade;
        this.status = status;
        this.cameraInfoList = cameraInfoList;
    }

    protected EZDeviceInfo(Parcel in) {
        deviceSerial = in.readString();
        deviceName = in.readString();
        supportUpgrade = in.readByte() != 0;
        status = in.readInt();
        cameraInfoList = in.createTypedArrayList(EZCameraInfo.CREATOR);
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** A newer firmware is available for the device. */
    public boolean isSupportUpgrade() {
        return supportUpgrade;
    }

    /** 1 when the device is online. */
    public int getStatus() {
        return status;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    @Override
    public String toString() {
        return "EZDeviceInfo{deviceSerial=" + deviceSerial + ", deviceName=" + deviceName + ", cameras=" + cameraInfoList.size() + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeByte((byte) (supportUpgrade ? 1 : 0));
        dest.writeInt(status);
        dest.writeTypedList(cameraInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            return new EZDeviceInfo(in);
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
