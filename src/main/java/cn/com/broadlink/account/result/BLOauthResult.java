/*
 * Reply of queryIhcAccessToken and refreshAccessToken, filled by fastjson through its setters;
 * after a null response both tokens stay null.
 */
package cn.com.broadlink.account.result;

import cn.com.broadlink.base.BLBaseResult;

/**
 * Tokens of an OAuth sign-in.
 */
public class BLOauthResult extends BLBaseResult {

    private String accessToken;
    private String refreshToken;
    /**
     * Stays 0 when the reply carries no expires value, including on a failure result.
     */
    private int expires;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }
}
