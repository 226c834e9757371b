// Stand-in for the iFlytek speech SDK com.iflytek.cloud.ErrorCode (SDK not served by Maven Central):
// the codes the stand-in answers with.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Nothing was heard. */
    public static final int MSP_ERROR_NO_DATA = 10118;
    /** The speech matches nothing in the grammar. */
    public static final int ERROR_NO_MATCH = 20005;
    public static final int ERROR_INVALID_PARAM = 20012;
    /** A listening session is already running. */
    public static final int ERROR_ENGINE_BUSY = 20019;
    /** SpeechUtility.createUtility was not called with an appid. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
    public static final int ERROR_INVALID_GRAMMAR = 23108;
}
