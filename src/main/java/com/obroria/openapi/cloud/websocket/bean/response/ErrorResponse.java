/*
 * An error reply that holds just an error code string.
 */
package com.obroria.openapi.cloud.websocket.bean.response;

public class ErrorResponse {
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Prints the code in quotes, e.g. ErrorResponse{errorCode='x'}, and 'null' inside the quotes
     * when the code is unset.
     */
    @Override
    public String toString() {
        return "ErrorResponse{errorCode='" + errorCode + "'}";
    }
}
