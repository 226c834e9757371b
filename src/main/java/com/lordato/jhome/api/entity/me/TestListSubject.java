/*
 * Holds a single name string behind a plain getter and setter.
 */
package com.lordato.jhome.api.entity.me;

public class TestListSubject {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
