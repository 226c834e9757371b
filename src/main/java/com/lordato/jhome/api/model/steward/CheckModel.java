/*
 * Parcelable bean for one cloud acceptance record: name, planned and actual start and end times,
 * acceptance date, completion flag, a process-order value and a path. Each field is a String that
 * Gson maps from the Chinese or English JSON key in its SerializedName. writeToParcel and the
 * Parcel constructor must list the fields in the same order, which differs from the declaration
 * order.
 */
package com.lordato.jhome.api.model.steward;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 云验收数据model
 */

public class CheckModel implements Parcelable {
    /**
     * 名称
     */
    @SerializedName("名称")
    private String name;
    /**
     * 开始时间
     */
    @SerializedName("开始时间")
    private String start_time;
    /**
     * 完成时间
     */
    @SerializedName("完成时间")
    private String end_time;
    /**
     * 实际开始时间
     */
    @SerializedName("实际开始时间")
    private String real_start_time;
    /**
     * 实际完成时间
     */
    @SerializedName("实际完成时间")
    private String real_end_time;

    /**
     * 验收日期
     */
    @SerializedName("验收日期")
    private String check_time;

    /**
     * 完成标志
     */
    @SerializedName("是否完成")
    private String isend;

    /**
     * 验收流程标志
     */
    @SerializedName("ServicePlanOrder")
    private String ServicePlanOrder;

    /**
     * 位置：例如，改造前
     */
    @SerializedName("路径")
    private  String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getReal_start_time() {
        return real_start_time;
    }

    public void setReal_start_time(String real_start_time) {
        this.real_start_time = real_start_time;
    }

    public String getReal_end_time() {
        return real_end_time;
    }

    public void setReal_end_time(String real_end_time) {
        this.real_end_time = real_end_time;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    /**
     * Read from the JSON key 是否完成 and kept as the raw String.
     */
    public String getIsend() {
        return isend;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    public String getServicePlanOrder() {
        return ServicePlanOrder;
    }

    public void setServicePlanOrder(String servicePlanOrder) {
        // The field's capital S keeps it distinct from the parameter, so the assignment without
        // this still reaches the field.
        ServicePlanOrder = servicePlanOrder;
    }

    /**
     * Read from the JSON key 路径; per the field comment it names a location such as before the
     * work.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public CheckModel() {
    }

    /**
     * Reads isend, ServicePlanOrder and path before check_time, matching writeToParcel rather than
     * the field order. A new field must go at the same position in both methods.
     */
    public CheckModel(Parcel source) {
        this.name = source.readString();
        this.start_time = source.readString();
        this.end_time = source.readString();
        this.real_start_time = source.readString();
        this.real_end_time = source.readString();
        this.isend = source.readString();
        this.ServicePlanOrder = source.readString();
        this.path = source.readString();
        this.check_time = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All nine fields are Strings, so nulls survive the round trip as nulls.
        dest.writeString(this.name);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.real_start_time);
        dest.writeString(this.real_end_time);
        dest.writeString(this.isend);
        dest.writeString(this.ServicePlanOrder);
        dest.writeString(this.path);
        // check_time goes last, after path; keep this step in line with the constructor.
        dest.writeString(this.check_time);
    }

    /**
     * Lets Android rebuild instances from a Parcel and allocate typed arrays of them.
     */
    public static final Parcelable.Creator<CheckModel> CREATOR = new Creator<CheckModel>() {
        public CheckModel[] newArray(int size) {
            return new CheckModel[size];
        }

        @Override
        public CheckModel createFromParcel(Parcel source) {
            return new CheckModel(source);
        }

    };
}
