/*
 * Nests its payload two levels deep. The result holds a code, a message and a DataBean, and that
 * DataBean holds the access token and an expiry time string. Reading the token means calling
 * getResult().getData().getAccessToken(), and either of the first two calls can return null.
 */
package com.lordato.jhome.api.entity.wisdomeye;

public class GetEzAccessTokenSubject {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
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

        public static class DataBean {
            private String accessToken;
            /**
             * A string, so using it as a time needs parsing; nothing here checks its format.
             */
            private String expireTime;

            public String getAccessToken() {
                return accessToken;
            }

            public void setAccessToken(String accessToken) {
                this.accessToken = accessToken;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }

        }

    }
}
