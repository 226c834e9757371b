/*
 * Immutable pair posted whole by modifyPassword; its getters give the body keys oldpassword and
 * newpassword.
 */
package cn.com.broadlink.account.params;

/**
 * A password change.
 */
public class PasswordParam {

    private String oldpassword;
    private String newpassword;

    public PasswordParam(String oldpassword, String newpassword) {
        this.oldpassword = oldpassword;
        this.newpassword = newpassword;
    }

    public String getOldpassword() {
        return oldpassword;
    }

    public String getNewpassword() {
        return newpassword;
    }
}
