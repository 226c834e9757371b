package com.obroria.openapi.search.callback;

import com.obroria.openapi.search.ObroriaDeviceAt;

public interface SearchDeviceListener {
    /**
     * 设备查找完成
     *
     * @param obroriaDeviceAt 设备
     */
    void onSuccess(ObroriaDeviceAt obroriaDeviceAt);

    /**
     * 设备查找失败
     */
    void onFailed();

    /**
     * @param e 异常
     */
    void onError(Throwable e);
}
