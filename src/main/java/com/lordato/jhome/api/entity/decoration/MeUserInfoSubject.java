/*
 * Holds a user's profile fields as strings: ids, names, portrait, mobile phone, email, birthday
 * and gender. Each sits behind a plain accessor with no format checks.
 */
package com.lordato.jhome.api.entity.decoration;

public class MeUserInfoSubject {
    private String user_id;
    private String user_name;
    private String nickname;
    /**
     * Holds the portrait as a string, stored and returned unchanged.
     */
    private String portrait;
    private String phone_mob;
    private String email;
    /**
     * Birthday is plain text, not a date type, so any age or date math needs parsing by the caller
     * first.
     */
    private String birthday;
    /**
     * Gender is also a string, and this class fixes no set of allowed values for it.
     */
    private String gender;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPhone_mob() {
        return phone_mob;
    }

    public void setPhone_mob(String phone_mob) {
        this.phone_mob = phone_mob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
