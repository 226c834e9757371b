package cn.com.broadlink.blsfamily.bean;

import cn.com.broadlink.base.BLBaseResult;

/**
 * A family cloud reply: status, msg and the data of the call.
 */
public class BLSBaseDataResult<T> extends BLBaseResult {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
