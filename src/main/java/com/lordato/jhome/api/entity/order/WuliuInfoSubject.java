/*
 * Holds a tracking record made of a number, a name, a phone, a delivery status and a list of
 * ListBean entries. Each ListBean pairs a time string with a status string. All values stay
 * exactly as the setters received them, and getList returns the same list object that setList
 * stored.
 */
package com.lordato.jhome.api.entity.order;

import java.util.ArrayList;

public class WuliuInfoSubject {
    private String number;
    private String expName;
    private String expPhone;
    private String deliverystatus;
    private ArrayList<ListBean> list;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExpName() {
        return expName;
    }

    public void setExpName(String expName) {
        this.expName = expName;
    }

    public String getExpPhone() {
        return expPhone;
    }

    public void setExpPhone(String expPhone) {
        this.expPhone = expPhone;
    }

    public String getDeliverystatus() {
        return deliverystatus;
    }

    public void setDeliverystatus(String deliverystatus) {
        this.deliverystatus = deliverystatus;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getList. Passing null makes getList return null.
     */
    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String time;
        private String status;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
