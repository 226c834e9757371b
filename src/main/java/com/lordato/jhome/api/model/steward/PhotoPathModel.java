/*
 * Gson bean pairing a photo code with a small-image address, both Strings read from the Chinese
 * JSON keys in the SerializedName annotations.
 */
package com.lordato.jhome.api.model.steward;

import com.google.gson.annotations.SerializedName;

public class PhotoPathModel {
    /**
     * 施工沟通 场景
     * 编号：1：施工前 2：施工中 3：施工后
     */
    @SerializedName("编号")
    private String photo_code;
    /**
     * 小图片地址
     */
    @SerializedName("小图片")
    private String photo_path;

    /**
     * The field comment gives codes 1, 2 and 3 for before, during and after construction. The
     * value is a String, so compare it with "1" rather than with a number.
     */
    public String getPhoto_code() {
        return photo_code;
    }

    public void setPhoto_code(String photo_code) {
        this.photo_code = photo_code;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }
}
