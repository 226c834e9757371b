/*
 * Holds a login token pair with its lifetime and lets it be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor write and read the fields in the same fixed
 * order. isVaild judges the token by its stored expiry time and treats it as expired ten minutes
 * early.
 */
package com.obroria.openapi.cloud;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帐号使用的登录token
 */
public class AccessToken implements Parcelable {
    private String refresh_token;
    private String access_token;
    private int expires_in;
    private double expires_at;

    public AccessToken() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other would swap values between fields.
     */
    protected AccessToken(Parcel in) {
        refresh_token = in.readString();
        access_token = in.readString();
        expires_in = in.readInt();
        expires_at = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccess_token() {
        return access_token;
    }

    public double getExpires_at() {
        return expires_at;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    /**
     * expires_at is in seconds, so it is scaled to milliseconds and ten minutes are subtracted:
     * with expires_at 1,000,000 the token counts as valid only while the clock is before
     * 999,400,000 ms. An empty access token is never valid.
     */
    public boolean isVaild(){
        boolean vaild = false;
        if(access_token.length()>0){
            if(expires_at * 1000 - 10 * 60 * 1000 > System.currentTimeMillis()){
            vaild = true;
            }
        }
        return vaild;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_at(double expires_at) {
        this.expires_at = expires_at;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(refresh_token);
        dest.writeString(access_token);
        dest.writeInt(expires_in);
        dest.writeDouble(expires_at);
    }

    public static final Parcelable.Creator<AccessToken> CREATOR = new Parcelable.Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel source) {
            return new AccessToken(source);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
