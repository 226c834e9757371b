/*
 * Holds a project state as a code and a name, both strings. The lowercase-s accessor names follow
 * the field names sCode and sName.
 */
package com.lordato.jhome.api.model.steward;

public class ProjectStateModel {
    private String sCode;
    private String sName;

    public String getsCode() {
        return sCode;
    }

    public void setsCode(String sCode) {
        this.sCode = sCode;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }
}
