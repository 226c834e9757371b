// Stand-in for the EZOpen camera SDK com.videogo.exception.BaseException (SDK not served by Maven Central):
// an error answered by the camera cloud, with its error code.
package com.videogo.exception;

public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
