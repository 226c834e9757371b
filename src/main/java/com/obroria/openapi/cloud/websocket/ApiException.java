/*
 * A runtime exception that carries a numeric error code for the cloud API and WebSocket layer.
 * handleException turns any Throwable into one: an existing ApiException passes through with its
 * code, timeouts and I/O errors map to their codes, and anything else maps to UNKNOW_EXCEPTION,
 * with every input logged first. getErrorMsg turns the code into text and appends the code number.
 */
package com.obroria.openapi.cloud.websocket;

import com.obroria.openapi.utils.Logger;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class ApiException extends RuntimeException {

    public static final int TIMEOUT_EXCEPTION = 10002;
    public static final int NET_EXCEPTION = 10004;
    public static final int UNKNOW_EXCEPTION = 10006;
    public static final int CREATE_PASSWORD_FAILED = 10007;
    public static final int REFRESH_TOKEN_FAILED = 10008;
    public static final int DEVICE_NOT_SUPPORT = 10010;
    public static final int HTTP_API_ERROR = 10009;
    public static final int TOKEN_EXPIRED=10000;
    public static final int WEBSOCKET_UNCONNECT=10001;
    /**
     * The only constructor always overwrites this default.
     */
    private int errorCode=WEBSOCKET_UNCONNECT;
    /**
     * Nothing passes this to the superclass constructor, so Throwable.getMessage() does not see
     * it; only getErrorMsg reads it.
     */
    private String message="";

    public ApiException(int errorCode) {
        this.errorCode=errorCode;
    }

    public static ApiException handleException(Throwable e) {
        Logger.e("APIExp","",e);

        // An RxJava timeout raises java.util.concurrent.TimeoutException and maps to
        // TIMEOUT_EXCEPTION, but a SocketTimeoutException is an IOException, so it maps to
        // NET_EXCEPTION.
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof TimeoutException) {
            return new ApiException(TIMEOUT_EXCEPTION);
        } else if (e instanceof IOException) {
            return new ApiException(NET_EXCEPTION);
        }

        return new ApiException(UNKNOW_EXCEPTION);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg(){
        // Known codes overwrite any message set earlier. Other codes keep the message from
        // setErrorMessage or fall back; for example, new ApiException(NET_EXCEPTION).getErrorMsg()
        // gives "Unknow Exception 10004".
        switch (errorCode){
            case TOKEN_EXPIRED:
                message="Token expired";
                break;
            case DEVICE_NOT_SUPPORT:
                message="Device Not Support";
                break;
            case WEBSOCKET_UNCONNECT:
                message="WebSocket unconnect";
                break;
            case TIMEOUT_EXCEPTION:
                message="TimeOut";
                break;
            case CREATE_PASSWORD_FAILED:
                message="Create Password Failed";
                break;
        }
        if (message.isEmpty()){
            message="Unknow Exception";
        }
        return message+" "+errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns this so calls can chain; the text appears in getErrorMsg only for codes that the
     * switch does not cover.
     */
    public ApiException setErrorMessage(String message) {
        this.message = message;
        return this;
    }
}
