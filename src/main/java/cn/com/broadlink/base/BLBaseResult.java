package cn.com.broadlink.base;

/**
 * Common result of every SDK call: status 0 is success, any other value an error code with msg.
 * "error" and "status" are two names of the same code.
 */
public class BLBaseResult {

    private int status;

    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getError() {
        return status;
    }

    public void setError(int error) {
        this.status = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean succeed() {
        return status == 0;
    }
}
