/*
 * Holds one priced line item as seven strings and implements Parcelable so it can be passed
 * between Android components. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR links the two so the item can be rebuilt
 * from a Parcel.
 */
package com.lordato.jhome.api.model.decoration;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomizationModel implements Parcelable {
    private String itemName;
    private String description;
    private String unit;
    private String size;
    private String count;
    /**
     * Price and total are independent strings. Nothing here computes totalPrice from price and
     * count, so callers must keep them consistent.
     */
    private String price;
    private String totalPrice;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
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

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public CustomizationModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position in both methods, or every later field gets the wrong value.
     */
    protected CustomizationModel(Parcel in) {
        itemName = in.readString();
        description = in.readString();
        unit = in.readString();
        size = in.readString();
        count = in.readString();
        price = in.readString();
        totalPrice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemName);
        dest.writeString(description);
        dest.writeString(unit);
        dest.writeString(size);
        dest.writeString(count);
        dest.writeString(price);
        dest.writeString(totalPrice);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling. newArray
     * returns an array of the given size filled with nulls.
     */
    public static final Creator<CustomizationModel> CREATOR = new Creator<CustomizationModel>() {
        @Override
        public CustomizationModel createFromParcel(Parcel in) {
            return new CustomizationModel(in);
        }

        @Override
        public CustomizationModel[] newArray(int size) {
            return new CustomizationModel[size];
        }
    };
}
