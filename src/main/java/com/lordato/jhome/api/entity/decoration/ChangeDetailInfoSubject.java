/*
 * Carries eleven string fields that can be copied into an Android Parcel and rebuilt from one.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The two sequences match by position, so adding,
 * removing or reordering a field must change both, or every later field lands in the wrong slot.
 * The setters do no validation, and null strings survive the round trip because Parcel writes and
 * reads null strings.
 */
package com.lordato.jhome.api.entity.decoration;

import android.os.Parcel;
import android.os.Parcelable;

public class ChangeDetailInfoSubject implements Parcelable {

    private String jh_id;
    private String type;
    private String bgContent;
    private String preNum;
    private String nowNum;
    private String dj;
    private String bgName;
    private String pp;
    private String bgdetialDw;
    private String num;

    public String getJh_id() {
        return jh_id;
    }

    public void setJh_id(String jh_id) {
        this.jh_id = jh_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBgContent() {
        return bgContent;
    }

    public void setBgContent(String bgContent) {
        this.bgContent = bgContent;
    }

    public String getPreNum() {
        return preNum;
    }

    public void setPreNum(String preNum) {
        this.preNum = preNum;
    }

    public String getNowNum() {
        return nowNum;
    }

    public void setNowNum(String nowNum) {
        this.nowNum = nowNum;
    }

    public String getDj() {
        return dj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getBgdetialDw() {
        return bgdetialDw;
    }

    public void setBgdetialDw(String bgdetialDw) {
        this.bgdetialDw = bgdetialDw;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBgdj() {
        return bgdj;
    }

    public void setBgdj(String bgdj) {
        this.bgdj = bgdj;
    }

    /**
     * Declared after the accessors but still part of the parcel layout: it is the last value
     * written in writeToParcel and the last read in the Parcel constructor.
     */
    private String bgdj;


    /**
     * Rebuilds an instance for CREATOR; each readString here consumes the value written at the
     * same position in writeToParcel.
     */
    protected ChangeDetailInfoSubject(Parcel in) {
        jh_id = in.readString();
        type = in.readString();
        bgContent = in.readString();
        preNum = in.readString();
        nowNum = in.readString();
        dj = in.readString();
        bgName = in.readString();
        pp = in.readString();
        bgdetialDw = in.readString();
        num = in.readString();
        bgdj = in.readString();
    }

    /**
     * The Android framework looks up this factory by this exact public static field name to
     * unparcel the class; newArray only allocates an array of nulls.
     */
    public static final Creator<ChangeDetailInfoSubject> CREATOR = new Creator<ChangeDetailInfoSubject>() {
        @Override
        public ChangeDetailInfoSubject createFromParcel(Parcel in) {
            return new ChangeDetailInfoSubject(in);
        }

        @Override
        public ChangeDetailInfoSubject[] newArray(int size) {
            return new ChangeDetailInfoSubject[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(jh_id);
        parcel.writeString(type);
        parcel.writeString(bgContent);
        parcel.writeString(preNum);
        parcel.writeString(nowNum);
        parcel.writeString(dj);
        parcel.writeString(bgName);
        parcel.writeString(pp);
        parcel.writeString(bgdetialDw);
        parcel.writeString(num);
        parcel.writeString(bgdj);
    }
}
