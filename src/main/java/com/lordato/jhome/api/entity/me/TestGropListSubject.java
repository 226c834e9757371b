package com.lordato.jhome.api.entity.me;

import java.util.ArrayList;

public class TestGropListSubject {
    private String groupName;
    private ArrayList<ChildListBean> childList = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<ChildListBean> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<ChildListBean> childList) {
        this.childList = childList;
    }

    public static class ChildListBean {
        private String viewType = "1"; // a device tile unless set to "0" (a section header)
        private String groupName;
        private String childName;
        private int openType;
        private int moudleType;
        private int iconResId;
        private int wifiDeviceType;

        public String getViewType() {
            return viewType;
        }

        public void setViewType(String viewType) {
            this.viewType = viewType;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getChildName() {
            return childName;
        }

        public void setChildName(String childName) {
            this.childName = childName;
        }

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }

        public int getMoudleType() {
            return moudleType;
        }

        public void setMoudleType(int moudleType) {
            this.moudleType = moudleType;
        }

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public int getWifiDeviceType() {
            return wifiDeviceType;
        }

        public void setWifiDeviceType(int wifiDeviceType) {
            this.wifiDeviceType = wifiDeviceType;
        }

    }
}
