/*
 * Holds the user's profile and session data as returned at login: identity and contact fields, the
 * session token, and per-service account fields for bolian, yingshi, the lock service and two
 * third-party account ids. Every field is a String that a setter stores as given. This class does
 * no parsing, defaulting or validation, so a field stays null until its setter runs.
 */
package com.lordato.jhome.api.model.login;

public class LoginModel {
    private String user_id;
    private String name;
    private String phone_mob;
    /**
     * The session token is kept as opaque text, and nothing here checks whether it is empty or has
     * expired.
     */
    private String token;
    private String portrait;
    private String gender;
    private String birthday;
    private String email;
    /**
     * cloud_manager_competence is kept as raw text, so any reading of its value is left to the
     * caller.
     */
    private String cloud_manager_competence;
    /**
     * is_bolian and is_yingshi are flags stored as strings rather than booleans, so callers
     * compare their text, and either one reads null until it is set.
     */
    private String is_bolian;
    private String bolian_pwd;
    private String is_yingshi;
    private String yingshi_accountId;
    private String yingshi_account_token;
    /**
     * The expiry time is a string as well, with no date or number parsing here, so any check
     * against the clock is up to the code that reads it.
     */
    private String yingshi_account_expireTime;
    /**
     * The lock token pair uses the same two roles as LockTokenModel, but as separate fields that
     * are set one by one.
     */
    private String lock_access_token;
    private String lock_refresh_token;
    /**
     * The two third-party account ids are independent strings, and either or both may be null for
     * a user who has not linked that account.
     */
    private String wechat_openid;
    private String alipay_user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_mob() {
        return phone_mob;
    }

    public void setPhone_mob(String phone_mob) {
        this.phone_mob = phone_mob;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCloud_manager_competence() {
        return cloud_manager_competence;
    }

    public void setCloud_manager_competence(String cloud_manager_competence) {
        this.cloud_manager_competence = cloud_manager_competence;
    }

    public String getIs_bolian() {
        return is_bolian;
    }

    public void setIs_bolian(String is_bolian) {
        this.is_bolian = is_bolian;
    }

    public String getBolian_pwd() {
        return bolian_pwd;
    }

    public void setBolian_pwd(String bolian_pwd) {
        this.bolian_pwd = bolian_pwd;
    }

    public String getIs_yingshi() {
        return is_yingshi;
    }

    public void setIs_yingshi(String is_yingshi) {
        this.is_yingshi = is_yingshi;
    }

    public String getYingshi_accountId() {
        return yingshi_accountId;
    }

    public void setYingshi_accountId(String yingshi_accountId) {
        this.yingshi_accountId = yingshi_accountId;
    }

    public String getYingshi_account_token() {
        return yingshi_account_token;
    }

    public void setYingshi_account_token(String yingshi_account_token) {
        this.yingshi_account_token = yingshi_account_token;
    }

    public String getYingshi_account_expireTime() {
        return yingshi_account_expireTime;
    }

    public void setYingshi_account_expireTime(String yingshi_account_expireTime) {
        this.yingshi_account_expireTime = yingshi_account_expireTime;
    }

    public String getLock_access_token() {
        return lock_access_token;
    }

    public void setLock_access_token(String lock_access_token) {
        this.lock_access_token = lock_access_token;
    }

    public String getLock_refresh_token() {
        return lock_refresh_token;
    }

    public void setLock_refresh_token(String lock_refresh_token) {
        this.lock_refresh_token = lock_refresh_token;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }

    public String getAlipay_user_id() {
        return alipay_user_id;
    }

    public void setAlipay_user_id(String alipay_user_id) {
        this.alipay_user_id = alipay_user_id;
    }
}
