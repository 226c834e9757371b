package cn.com.broadlink.blsfamily.bean.member;

/**
 * A verification code and where it was sent.
 */
public class BLSVerifyCodeInfo {
    public String contact;
    public String vcode;
}
