/*
 * Immutable values posted whole by retrievePassword, whose successful reply also signs the user
 * in; the getters give the body keys username, vcode and newpassword.
 */
package cn.com.broadlink.account.params;

/**
 * A new password set with a verification code.
 */
public class RetrievePasswordParam {

    private String username;
    private String vcode;
    private String newpassword;

    public RetrievePasswordParam(String username, String vcode, String newpassword) {
        this.username = username;
        this.vcode = vcode;
        this.newpassword = newpassword;
    }

    public String getUsername() {
        return username;
    }

    public String getVcode() {
        return vcode;
    }

    public String getNewpassword() {
        return newpassword;
    }
}
