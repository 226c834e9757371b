package com.obroria.openapi.search;

public class PingResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
