/*
 * Wraps a result made of a code, a message and one DataBean that holds a friend id and a phone
 * number.
 */
package com.lordato.jhome.api.entity.wisdomeye;

public class EzAddFriendSubject {
    /**
     * Kept as a String, so checks against it must use equals rather than ==.
     */
    private String code;
    private String msg;
    /**
     * Null until setData is called, so reading the friend id needs a null check on this first.
     */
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

    public static class DataBean {
        private String friendId;
        private String phone;

        public String getFriendId() {
            return friendId;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

    }
}
