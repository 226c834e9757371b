/*
 * Holds two lists of strings, isYingshiMember and noYingshiMember. Each list is null until set,
 * and getters and setters pass the list itself rather than a copy, so editing a returned list
 * changes this object.
 */
package com.lordato.jhome.api.entity.wisdomeye;

import java.util.List;

public class EzOpenUserSubject {

    private List<String> isYingshiMember;
    private List<String> noYingshiMember;

    public List<String> getIsYingshiMember() {
        return isYingshiMember;
    }

    public void setIsYingshiMember(List<String> isYingshiMember) {
        this.isYingshiMember = isYingshiMember;
    }

    public List<String> getNoYingshiMember() {
        return noYingshiMember;
    }

    public void setNoYingshiMember(List<String> noYingshiMember) {
        this.noYingshiMember = noYingshiMember;
    }
}
