package com.obroria.openapi.search;

public class PingResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    /** fastjson fills status through this setter; without it every ping read null and failed. */
    public void setStatus(String status) {
        this.status = status;
    }
}
