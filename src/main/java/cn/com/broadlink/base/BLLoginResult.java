package cn.com.broadlink.base;

/**
 * Result of a sign-in: the user id and the login session every later cloud call sends.
 */
public class BLLoginResult extends BLBaseResult {

    private String userid;

    private String loginsession;

    private String nickname;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLoginsession() {
        return loginsession;
    }

    public void setLoginsession(String loginsession) {
        this.loginsession = loginsession;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
