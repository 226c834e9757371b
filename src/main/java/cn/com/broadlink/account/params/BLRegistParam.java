/*
 * Bean that regist posts whole, so each getter's property name (phoneOrEmail, countrycode, code,
 * password, nickname) becomes a request body key. Unlike the other param classes, it is built
 * empty and filled through setters.
 */
package cn.com.broadlink.account.params;

/**
 * A sign-up: contact, country code, verification code, password and nickname.
 */
public class BLRegistParam {

    /**
     * Holds either a phone number or an e-mail address in one field.
     */
    private String phoneOrEmail;
    private String countrycode;
    private String code;
    private String password;
    private String nickname;

    public String getPhoneOrEmail() {
        return phoneOrEmail;
    }

    public void setPhoneOrEmail(String phoneOrEmail) {
        this.phoneOrEmail = phoneOrEmail;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
