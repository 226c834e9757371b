/*
 * Carries one portrait string, which is null until setPortrait is called.
 */
package com.lordato.jhome.api.entity.wisdomeye;

public class PortraitSubject {
    private String portrait;

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
