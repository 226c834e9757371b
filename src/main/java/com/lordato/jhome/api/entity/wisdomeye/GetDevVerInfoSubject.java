/*
 * Wraps a code, a message and a DataBean that holds a current version string, a latest version
 * string and an isUpgrading number.
 */
package com.lordato.jhome.api.entity.wisdomeye;

public class GetDevVerInfoSubject {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Both versions are strings, so comparing them with equals only tells whether they are the
     * same text, not which one is newer.
     */
    public static class DataBean {
        private String currentVersion;
        private String latestVersion;
        /**
         * An int that stays 0 until setIsUpgrading is called, so a 0 here cannot tell an unset
         * value from an explicit 0.
         */
        private int isUpgrading;

        public String getCurrentVersion() {
            return currentVersion;
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }

        public String getLatestVersion() {
            return latestVersion;
        }

        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        public int getIsUpgrading() {
            return isUpgrading;
        }

        public void setIsUpgrading(int isUpgrading) {
            this.isUpgrading = isUpgrading;
        }

    }
}
