/*
 * Wraps a ResultBean that holds only a code and a message, with no data part.
 */
package com.lordato.jhome.api.entity.wisdomeye;

public class GetEzRegVerCodeSubject {
    /**
     * Null until setResult is called, so getResult().getCode() needs a null check on the result
     * first.
     */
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

    }
}
