/*
 * Holds the raw reply text of a library look-up; it stays null when the cloud returned nothing.
 */
package cn.com.broadlink.ircode.result;

import cn.com.broadlink.base.BLBaseResult;

/**
 * A code library answer: its JSON body.
 */
public class BLResponseResult extends BLBaseResult {

    private String responseBody;

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
