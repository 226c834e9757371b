package cn.com.broadlink.account.params;

/**
 * Password sign-in with a phone number or an e-mail address.
 */
public class LoginParam {

    private String username;
    private String password;

    public LoginParam(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
