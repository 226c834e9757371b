/*
 * Holds one path string. Because it is Serializable and has only a String field, it can be written
 * out as a whole without custom code.
 */
package com.lordato.jhome.api.model.steward;

import java.io.Serializable;

public class ChangePath implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
