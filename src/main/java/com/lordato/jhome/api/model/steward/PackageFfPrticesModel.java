/*
 * Holds one priced item of a package: its name, planned count and price, a factor, and the actual
 * count and price. All six are strings, so any arithmetic on them is left to the caller. Instances
 * can be sent in a Parcel, which carries the six fields as strings in a fixed order.
 */
package com.lordato.jhome.api.model.steward;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageFfPrticesModel implements Parcelable {
    private String itemName;
    private String count;
    private String price;
    private String factor;
    private String actualCount;
    private String actualPrice;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getActualCount() {
        return actualCount;
    }

    public void setActualCount(String actualCount) {
        this.actualCount = actualCount;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public PackageFfPrticesModel() {
    }

    /**
     * The reads must follow exactly the order of the writes in writeToParcel (itemName, count,
     * price, factor, actualCount, actualPrice); Parcel strings are not keyed by name, so swapping
     * two lines on one side would silently swap those values, for example count and price.
     */
    protected PackageFfPrticesModel(Parcel in) {
        itemName = in.readString();
        count = in.readString();
        price = in.readString();
        factor = in.readString();
        actualCount = in.readString();
        actualPrice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are ignored, since every field is a plain string written the same way each
        // time.
        dest.writeString(itemName);
        dest.writeString(count);
        dest.writeString(price);
        dest.writeString(factor);
        dest.writeString(actualCount);
        dest.writeString(actualPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageFfPrticesModel> CREATOR = new Creator<PackageFfPrticesModel>() {
        @Override
        public PackageFfPrticesModel createFromParcel(Parcel in) {
            return new PackageFfPrticesModel(in);
        }

        @Override
        public PackageFfPrticesModel[] newArray(int size) {
            return new PackageFfPrticesModel[size];
        }
    };
}
