package com.lordato.jhome.ui.adapter.wisdomeye.model;

import com.lordato.jhome.ui.activity.wisdomeye.IndexBar.bean.BaseIndexPinyinBean;

/**
 * A phone number of the address book, sorted by IndexBar under its contact's name.
 */
public class PhoneContactsModel extends BaseIndexPinyinBean {

    private String contacts;
    private String phoneNumber;
    private boolean checked;

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The number as the backend takes it: without the spaces the address book writes into it.
     */
    public String getNoSpacePhoneNumber() {
        return phoneNumber == null ? null : phoneNumber.replaceAll("\\s", "");
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String getTarget() {
        return contacts;
    }
}
