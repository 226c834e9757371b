// Stand-in for the iFlytek speech SDK com.iflytek.cloud.RecognizerResult (SDK not served by Maven Central).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** The result as JSON: {"sn","ls","bg","ed","sc","ws":[{"bg","slot","cw":[{"id","w","gm","sc"}]}]}. */
    public String getResultString() {
        return resultString;
    }
}
