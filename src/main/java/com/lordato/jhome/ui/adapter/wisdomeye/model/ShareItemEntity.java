package com.lordato.jhome.ui.adapter.wisdomeye.model;

/**
 * A row of the share lists: a head row (layoutType 1, with a title) or a contact row (layoutType 2,
 * with the contact). actionType 100 shares the camera, 101 invites the contact.
 */
public class ShareItemEntity {

    private int layoutType;
    private int actionType;
    private String headTitleString;
    private ContactInfoBean contactInfo;

    /**
     * The row type the adapters show: the layout type.
     */
    public int getType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getHeadTitleString() {
        return headTitleString;
    }

    public void setHeadTitleString(String headTitleString) {
        this.headTitleString = headTitleString;
    }

    public ContactInfoBean getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfoBean contactInfo) {
        this.contactInfo = contactInfo;
    }

    public static class ContactInfoBean {
        private String contact_name;
        private String phone_number;

        public String getContact_name() {
            return contact_name;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }
    }
}
