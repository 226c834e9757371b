/*
 * Serializable holder for one listing's name, room count and device count, starting at empty text
 * and zero so the getters return no null until a setter is given one.
 */
package com.lordato.jhome.api.entity.me;

import java.io.Serializable;

/***
 * 房源列表信息类
 */
public class TestFangYuanSubject implements Serializable {
    /**
     * These fields are package-private, so classes in this package can read or write them without
     * the setters.
     */
    int fangJianNum = 0;//居室数量
    int sheiBeiNum = 0;//设备数量
    String fangYuanName = "";//房源名称

    public String getFangYuanName() {
        return fangYuanName;
    }

    public void setFangYuanName(String fangYuanName) {
        this.fangYuanName = fangYuanName;
    }

    public int getFangJianNum() {
        return fangJianNum;
    }

    public void setFangJianNum(int fangJianNum) {
        this.fangJianNum = fangJianNum;
    }

    public int getSheiBeiNum() {
        return sheiBeiNum;
    }

    public void setSheiBeiNum(int sheiBeiNum) {
        this.sheiBeiNum = sheiBeiNum;
    }
}
