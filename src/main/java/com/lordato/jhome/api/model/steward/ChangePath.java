package com.lordato.jhome.api.model.steward;

public class ChangePath {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
