// Stand-in for the EZOpen camera SDK com.videogo.openapi.bean.EZAccessToken (SDK not served by Maven Central).
package com.videogo.openapi.bean;

public class EZAccessToken {
    private final String accessToken;

    public EZAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
