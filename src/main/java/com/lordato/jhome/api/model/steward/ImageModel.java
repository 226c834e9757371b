/*
 * Holds one image path and can travel in a Parcel. The Parcel form is that single string:
 * writeToParcel writes it and the Parcel constructor reads it back, so the two must change
 * together.
 */
package com.lordato.jhome.api.model.steward;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageModel implements Parcelable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ImageModel() {
    }

    protected ImageModel(Parcel in) {
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR field is what the Parcelable framework looks up to rebuild instances, one
     * by one through createFromParcel or as empty arrays through newArray.
     */
    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
