/*
 * Parcelable device record holding a mac map, masterDid and pk; configureDevice builds it from the
 * settings reply. The mac map travels through a Parcel as a JSON string and is parsed back into a
 * Map. For that reason the write order in writeToParcel and the read order in the Parcel
 * constructor must stay the same: mac, then masterDid, then pk.
 */
package com.obroria.openapi.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

public class ObroriaDeviceAt implements Parcelable {
    /**
     * CREATOR rebuilds instances through the protected Parcel constructor; newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<ObroriaDeviceAt> CREATOR = new Creator<ObroriaDeviceAt>() {
        @Override
        public ObroriaDeviceAt createFromParcel(Parcel in) {
            return new ObroriaDeviceAt(in);
        }

        @Override
        public ObroriaDeviceAt[] newArray(int size) {
            return new ObroriaDeviceAt[size];
        }
    };
    private Map<String, Object> mac;
    private String masterDid;
    private String pk;

    public ObroriaDeviceAt() {
    }

    protected ObroriaDeviceAt(Parcel in) {
        mac = JSONObject.parseObject(in.readString(), new TypeReference<Map<String, Object>>() {
        });
        masterDid = in.readString();
        pk = in.readString();
    }

    public Map<String, Object> getMac() {
        return mac;
    }

    public void setMac(Map<String, Object> mac) {
        this.mac = mac;
    }

    public String getMasterDid() {
        return masterDid;
    }

    public void setMasterDid(String masterDid) {
        this.masterDid = masterDid;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSONObject.toJSONString(mac));
        dest.writeString(masterDid);
        dest.writeString(pk);
    }
}
