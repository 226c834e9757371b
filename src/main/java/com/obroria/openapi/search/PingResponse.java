package com.obroria.openapi.search;

public class PingResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    /** fastjson fills status through this setter. */
    public void setStatus(String status) {
        this.status = status;
    }
}
