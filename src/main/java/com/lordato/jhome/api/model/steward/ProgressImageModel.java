/*
 * Carries the file address of one progress image as a single string.
 */
package com.lordato.jhome.api.model.steward;

public class ProgressImageModel {
    private String fileAddress;

    public String getFileAddress() {
        return fileAddress;
    }

    public void setFileAddress(String fileAddress) {
        this.fileAddress = fileAddress;
    }
}
